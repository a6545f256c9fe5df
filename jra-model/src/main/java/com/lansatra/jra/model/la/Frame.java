package com.lansatra.jra.model.la;

/**
 * One frame of a {@link StackTrace}: a method, a byte code index in it and how the code ran.
 * Equal over all fields; the model keeps one instance per distinct frame.
 */
public class Frame
{
    private final long m_methodId;
    private final short m_bci;
    private final boolean m_inlined;
    private final boolean m_optimized;
    
    /**
     * Private so frames are only made through createFrame, which keeps one instance per distinct
     * frame in a model.
     */
    private Frame( long methodId, short bci, boolean inlined, boolean optimized )
    {
        m_methodId = methodId;
        m_bci = bci;
        m_inlined = inlined;
        m_optimized = optimized;
    }
    
    /**
     * Returns the model's instance of the frame.
     * 
     * @param model the model the frame belongs to.
     * @param methodId the id of the frame's {@link Method} in the model.
     * @param bci the byte code index, -1 if unknown.
     * @param inlined whether the method was inlined into its caller.
     * @param optimized whether the method ran optimized code.
     */
    public static Frame createFrame( Model model, long methodId, short bci, boolean inlined, boolean optimized ) {
        // The new frame is dropped if the model already has an equal one; callers must keep the
        // returned instance.
        return model.uniqueFrame( new Frame( methodId, bci, inlined, optimized ) );
    }
    
    public boolean equals( Object object ) {
        if ( !(object instanceof Frame) ) {
            return false;
        }
        Frame other = (Frame)object;
        return m_methodId == other.m_methodId && m_bci == other.m_bci
                        && m_inlined == other.m_inlined && m_optimized == other.m_optimized;
    }
    
    public int hashCode() {
        // The two low bits hold the flags. Example: method id 5, bci -1, inlined, not optimized
        // gives (5*31 - 1)*4 + 2 = 618.
        return ( (int)( m_methodId ^ ( m_methodId >>> 32 ) ) * 31 + m_bci ) * 4
                        + ( m_inlined ? 2 : 0 ) + ( m_optimized ? 1 : 0 );
    }
}
