package com.lansatra.jra.model.sample;

/**
 * A change of the GC mode (heuristic) during the recording.
 */
public class GcHeuristicChange {
    /**
     * Long.MIN_VALUE marks an unset change time. The heuristics and the reason can be set but have
     * no getters.
     */
    private long m_changeTime = Long.MIN_VALUE;
    private String m_newHeuristic = null;
    private String m_oldHeuristic = null;
    private String m_reason = null;

    /**
     * @return The time of the change in nanoseconds since 1970, or
     *         Long.MIN_VALUE.
     */
    public long getChangeTime() {
        return m_changeTime;
    }

    public void setChangeTime(long changeTime) {
        m_changeTime = changeTime;
    }

    public void setNewHeuristic(String heuristic) {
        m_newHeuristic = heuristic;
    }

    public void setOldHeuristic(String heuristic) {
        m_oldHeuristic = heuristic;
    }

    public void setReason(String reason) {
        m_reason = reason;
    }
}
