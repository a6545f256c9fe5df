package com.lansatra.jra.model.la;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of latency event of a producer, drawn on one of the producer's levels. The value types
 * describe, in order, the values every event of this type carries.
 */
public class EventType
{
    private final Integer m_id;
    private final String m_name;
    private final Producer m_producer;
    private final Level m_level;
    private String m_description;
    /**
     * Order matters: values are read by position, so the i-th value of an event has the i-th value
     * type.
     */
    private final List m_valueTypes = new ArrayList();
    /**
     * Stays 0 until setEventCount is called; adding events does not update it.
     */
    private int m_eventCount;
    
    /**
     * @param id the type id, unique within the producer.
     * @param name the name of the type.
     * @param producer the producer of events of this type.
     * @param level the level events of this type are drawn on.
     */
    public EventType( Integer id, String name, Producer producer, Level level )
    {
        m_id = id;
        m_name = name;
        m_producer = producer;
        m_level = level;
    }
    
    /**
     * @return the type id.
     */
    public Integer getId() {
        return m_id;
    }
    
    public void setDescription( String description ) {
        m_description = description;
    }
    
    /**
     * Appends the type of the next value of events of this type.
     */
    public void addValueType( ValueType valueType ) {
        m_valueTypes.add( valueType );
    }
    
    /**
     * @return the level events of this type are drawn on.
     */
    public Level getLevel() {
        return m_level;
    }
    
    /**
     * @return the number of events of this type in the model, counted after parsing.
     */
    public int getEventCount() {
        return m_eventCount;
    }
    
    public void setEventCount( int count ) {
        m_eventCount = count;
    }
}
