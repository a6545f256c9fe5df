package com.lansatra.jra.model.la;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.Range;

/**
 * A latency event: a time range in nanoseconds since 1970 of one thread, of one event type,
 * with the values its type describes. Ordered by start time, as every IRange.
 * <p>
 * Until the model is post processed the info flags hold the id of the event's stack trace
 * (-1 for none); then the stack trace is set and the flags are cleared.
 */
public class Event implements IRange
{
    /**
     * Shared by all events without values; addValues never writes into it, it only replaces
     * m_values.
     */
    private static final Object[] NO_VALUES = new Object[0];
    
    private final EventType m_eventType;
    private final JRAThread m_thread;
    private final long m_startTime;
    private final long m_endTime;
    /**
     * Not final: holds the stack trace id until post processing, then is cleared.
     */
    private int m_infoFlags;
    private final int m_index;
    private Object[] m_values = NO_VALUES;
    private StackTrace m_stackTrace;
    
    /**
     * @param eventType the type of the event; null for a data loss.
     * @param thread the thread of the event, or null if none or unknown.
     * @param startTime the start in nanoseconds since 1970.
     * @param endTime the end in nanoseconds since 1970.
     * @param infoFlags the stack trace id until post processing.
     * @param index the number of the event in the model.
     */
    public Event( EventType eventType, JRAThread thread, long startTime, long endTime, int infoFlags, int index )
    {
        m_eventType = eventType;
        m_thread = thread;
        m_startTime = startTime;
        m_endTime = endTime;
        m_infoFlags = infoFlags;
        m_index = index;
    }
    
    /**
     * Appends values, in the order of the event type's value types.
     */
    public void addValues( Object[] values ) {
        // Each call copies all values into a new array, so adding n values one at a time costs
        // O(n^2) copying.
        Object[] all = new Object[m_values.length + values.length];
        System.arraycopy( m_values, 0, all, 0, m_values.length );
        System.arraycopy( values, 0, all, m_values.length, values.length );
        m_values = all;
    }
    
    /**
     * Appends one value.
     */
    public void addValue( Object value ) {
        addValues( new Object[] { value } );
    }
    
    public int getInfoFlags() {
        return m_infoFlags;
    }
    
    public void setInfoFlags( int infoFlags ) {
        m_infoFlags = infoFlags;
    }
    
    /**
     * @param stackTrace the stack trace of the event, or null if none.
     */
    public void setStackTrace( StackTrace stackTrace ) {
        m_stackTrace = stackTrace;
    }
    
    public EventType getEventType() {
        return m_eventType;
    }
    
    /**
     * Orders by start time.
     */
    public int compareTo( Object object ) {
        long other = ((IRange)object).getStartTimestamp();
        // Compares rather than subtracting, so start times far apart cannot overflow the int
        // result. Events with equal start compare as 0 whatever their end, type or thread.
        return m_startTime < other ? -1 : ( m_startTime == other ? 0 : 1 );
    }
    
    public long getDuration() {
        // An infinite end marker gives INFINITE_DURATION rather than a difference taken from the
        // marker value.
        if ( m_startTime == NEGATIVE_INFINITY || m_endTime == POSITIVE_INFINITY ) {
            return INFINITE_DURATION;
        }
        return m_endTime - m_startTime;
    }
    
    public long getDuration( IRange cropRange ) {
        return Range.getDuration( cropRange, this );
    }
    
    public long getStartTimestamp() {
        return m_startTime;
    }
    
    public long getEndTimestamp() {
        return m_endTime;
    }
    
    public String toString() {
        return Range.formatRange( this );
    }
}
