package com.lansatra.jra.model.la;

import java.util.HashMap;

/**
 * A source of latency events: it owns the levels its event types are drawn on and the event types.
 * Producers come from the latency data itself (see {@link Parser}), from the producer descriptions
 * of a zipped recording (see {@link ProducerFactory}) and from the {@link GCEventFactory}, whose
 * producer has the id <code>Short.MIN_VALUE</code>.
 */
public class Producer
{
    private final Short m_id;
    private final String m_name;
    
    /** Level order (Short) to Level. */
    private final HashMap m_levels = new HashMap();
    
    /** Event type id (Integer) to EventType. */
    private final HashMap m_eventTypes = new HashMap();
    
    /**
     * @param id the producer id, unique within a recording.
     * @param name the name of the producer.
     */
    public Producer( Short id, String name )
    {
        m_id = id;
        m_name = name;
    }
    
    /**
     * @return the producer id.
     */
    public Short getId() {
        return m_id;
    }
    
    /**
     * Adds a level, replacing a level of the same order.
     */
    public void addLevel( Level level ) {
        // Keys are Short; a lookup with an Integer of the same number finds nothing.
        m_levels.put( level.getOrder(), level );
    }
    
    /**
     * @return the level of the given order, or null if there is none.
     */
    public Level getLevel( Short order ) {
        return (Level)m_levels.get( order );
    }
    
    /**
     * Adds an event type, replacing an event type of the same id.
     */
    public void addEventType( EventType type ) {
        // Keys are Integer, so lookups must pass an Integer, not a Short or Long.
        m_eventTypes.put( type.getId(), type );
    }
    
    /**
     * @return the event type of the given id, or null if there is none.
     */
    public EventType getEventType( Integer id ) {
        return (EventType)m_eventTypes.get( id );
    }
}
