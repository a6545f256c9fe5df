package com.lansatra.jra.model.sample;

/**
 * A part of a GC pause. Times are milliseconds since the VM start.
 */
public class PausePart {
    private String m_type = null;
    /**
     * The times have no sentinel and read 0.0 until set, which cannot be told apart from a part at
     * VM start. An unset type reads null.
     */
    private double m_startTime;
    private double m_endTime;

    /**
     * @return The part type, from PauseTypes.
     */
    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        m_type = type;
    }

    public double getStartTime() {
        return m_startTime;
    }

    public void setStartTime(double startTime) {
        m_startTime = startTime;
    }

    public double getEndTime() {
        return m_endTime;
    }

    public void setEndTime(double endTime) {
        m_endTime = endTime;
    }
}
