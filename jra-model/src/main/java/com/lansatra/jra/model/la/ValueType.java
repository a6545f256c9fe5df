package com.lansatra.jra.model.la;

/**
 * The name and stream size of one value of an event type.
 */
public class ValueType
{
    private final String m_name;
    private final int m_size;
    
    /**
     * @param name the name of the value.
     * @param size the number of bytes the value takes in the latency data stream (see {@link Parser}).
     */
    public ValueType( String name, int size )
    {
        m_name = name;
        // Size 0 means a UTF string in the stream, not an empty value.
        m_size = size;
    }
}
