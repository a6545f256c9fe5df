package com.lansatra.jra.model.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * The processes running on the machine at one point of the recording.
 */
public class ProcessSnapshot {
    /**
     * Samples keep the order they were added in. getProcessSamples returns this same list, not a
     * copy.
     */
    private final List m_processSamples = new ArrayList();

    public void addProcessSample(ProcessSample sample) {
        m_processSamples.add(sample);
    }

    /**
     * @return The {@link ProcessSample}s.
     */
    public List getProcessSamples() {
        return m_processSamples;
    }
}
