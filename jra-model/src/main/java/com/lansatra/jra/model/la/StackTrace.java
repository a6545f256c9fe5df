package com.lansatra.jra.model.la;

/**
 * A stack trace of latency events, frame 0 being the leaf. Equal by id only, so that the
 * model can look a trace up by its id (see {@link #getLookupObject(long)}).
 */
public class StackTrace
{
    private final Long m_id;
    private final Frame[] m_frames;
    
    /**
     * @param id the trace id, unique within a model.
     * @param frames the frames, leaf first.
     */
    public StackTrace( Long id, Frame[] frames )
    {
        m_id = id;
        m_frames = frames;
    }
    
    /**
     * @return an object equal to the stack trace of the given id, to look it up by.
     */
    public static Object getLookupObject( long id ) {
        // The frames are null; this object serves only equals and hashCode.
        return new StackTrace( new Long( id ), null );
    }
    
    public boolean equals( Object object ) {
        // A null id would throw here.
        return object instanceof StackTrace && m_id.equals( ((StackTrace)object).m_id );
    }
    
    public int hashCode() {
        return m_id.hashCode();
    }
}
