package com.lansatra.jra.model.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * A pause of a GC, made of {@link PausePart}s. Times are milliseconds since
 * the VM start.
 */
public class GcPause {
    private final List m_pauseParts = new ArrayList();
    private String m_type = null;
    private double m_startTime;
    private double m_endTime;

    /**
     * @return The pause type, from PauseTypes.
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

    /**
     * @return The length of the pause in milliseconds.
     */
    public double getLength() {
        return m_endTime - m_startTime;
    }

    public void addPausePart(PausePart part) {
        m_pauseParts.add(part);
    }

    /**
     * @return The {@link PausePart}s, in document order.
     */
    public List getPauseParts() {
        return m_pauseParts;
    }
}
