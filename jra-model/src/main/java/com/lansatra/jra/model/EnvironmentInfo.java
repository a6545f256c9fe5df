/*
 * Keeps process snapshots in the order they are added, and treats the first as the start and the
 * last as the end of the recording.
 */
package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.ProcessSnapshot;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentInfo {

    private List m_processSnapshots = new ArrayList(2);

    public List getProcessSnapshots() {
        return m_processSnapshots;
    }

    public void addProcessSnapshot(ProcessSnapshot snapshot) {
        m_processSnapshots.add(snapshot);
    }

    public ProcessSnapshot getProcessSampleAtStart() {
        if (m_processSnapshots.size() > 0) {
            return (ProcessSnapshot) m_processSnapshots.get(0);
        }
        return null;
    }

    /**
     * Needs at least two snapshots, so with only one it returns null even though
     * getProcessSampleAtStart returns that snapshot.
     */
    public ProcessSnapshot getProcessSampleAtEnd() {
        if (m_processSnapshots.size() > 1) {
            return (ProcessSnapshot) m_processSnapshots
                    .get(m_processSnapshots.size() - 1);
        }
        return null;
    }
}
