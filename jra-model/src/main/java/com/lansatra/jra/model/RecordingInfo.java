package com.lansatra.jra.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters a recording was started with (the <code>opt_</code>
 * attributes of <code>&lt;dump&gt;</code>).
 */
public class RecordingInfo {

    private final List m_recordingParameters = new ArrayList();

    /**
     * Keeps the order added. Parameters with the same key are all kept.
     */
    public void addRecordingParameter(RecordingParameter parameter) {
        m_recordingParameters.add(parameter);
    }

    /**
     * @return The {@link RecordingParameter}s, in document order.
     */
    public List getRecordingParameters() {
        return m_recordingParameters;
    }
}
