package com.lansatra.jra.model.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * A pause of a GC, made of {@link PausePart}s. It has the type and times that
 * a part has. Times are milliseconds since the VM start.
 */
public class GcPause extends PausePart {
    /**
     * An untyped list, filled in the order addPausePart is called. getPauseParts returns this live
     * list.
     */
    private final List m_pauseParts = new ArrayList();

    /**
     * @return The length of the pause in milliseconds.
     */
    public double getLength() {
        // Can be negative or meaningless if the inherited times were never set.
        return getEndTime() - getStartTime();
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
