package com.lansatra.jra.model.la;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the producer descriptions of a zipped recording and adds the producers to a model before
 * the latency data is parsed. The recording XML names each description with
 * <code>&lt;latencyproducers&gt;&lt;producer id="<i>short</i>" zippath="lat_producers/<i>file</i>"/&gt;</code>;
 * the id is the producer's id in the latency data.
 * <p>
 * A description is an XML document (any encoding the XML declaration names):
 * <pre>
 * &lt;producer name="<i>producer name</i>"&gt;
 *   &lt;level order="<i>short</i>" name="<i>level name</i>"/&gt;                 (any number)
 *   &lt;eventtype id="<i>int</i>" level="<i>level order</i>" name="<i>type name</i>" description="<i>text</i>"&gt;   (any number)
 *     &lt;value name="<i>value name</i>" size="<i>bytes</i>"/&gt;                  (any number, in value order)
 *   &lt;/eventtype&gt;
 * &lt;/producer&gt;
 * </pre>
 * All attributes are required except <code>description</code>. A level must come before the event
 * types on it. Other elements are logged and ignored. The names and descriptions here take
 * precedence over those of the same producer, level or event type in the latency data, which adds
 * only what a description lacks; the values of events are always read as the latency data's own
 * definitions say (see {@link Parser}).
 */
public class ProducerFactory
{
    /** The producers read so far. */
    private final List m_producers = new ArrayList();
    
    public ProducerFactory()
    {
    }
    
    /**
     * Reads one producer description.
     * 
     * @param id the id of the producer.
     * @param in the description; closed when read.
     * @param logger for reporting ignored elements.
     * @throws IOException the description cannot be read.
     * @throws SAXException the description is malformed.
     */
    public void addProducer( Short id, InputStream in, Logger logger ) throws IOException, SAXException {
        DescriptionHandler handler = new DescriptionHandler( id, logger );
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // External entities are turned off, so a description cannot pull in other files or
            // URLs through entity references.
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            factory.newSAXParser().parse( in, handler );
        } catch ( ParserConfigurationException e ) {
            // Only a parser configuration failure is wrapped here; the feature calls already throw
            // SAXExceptions.
            throw new SAXException( e );
        }
        // A document without a producer element adds nothing and fails.
        if ( handler.m_producer == null ) {
            throw new SAXException( "No producer element in the description of producer " + id );
        }
        // Each call appends, so reading the same id twice yields two producers.
        m_producers.add( handler.m_producer );
    }
    
    /**
     * Adds all producers read to the model.
     */
    public void addProducersToModel( Model model ) {
        // Must run before the latency data is parsed for the descriptions to take precedence.
        for ( Iterator iter = m_producers.iterator(); iter.hasNext(); ) {
            model.addProducer( (Producer)iter.next() );
        }
    }
    
    /**
     * @return the value of a required short attribute.
     * @throws SAXException the attribute is absent or no short.
     */
    public static short getShortValue( Attributes attrs, String name ) throws SAXException {
        String value = getRequiredValue( attrs, name );
        try {
            // Whitespace around the number is allowed; values outside -32768 to 32767 fail.
            return Short.parseShort( value.trim() );
        } catch ( NumberFormatException e ) {
            throw new SAXException( "Attribute " + name + " is no short: " + value );
        }
    }
    
    private static String getRequiredValue( Attributes attrs, String name ) throws SAXException {
        String value = attrs.getValue( name );
        if ( value == null ) {
            throw new SAXException( "Missing required attribute " + name );
        }
        return value;
    }
    
    /**
     * Builds the producer of one description.
     */
    private static class DescriptionHandler extends DefaultHandler
    {
        private final Short m_id;
        private final Logger m_logger;
        private Producer m_producer;
        private EventType m_eventType;
        
        DescriptionHandler( Short id, Logger logger )
        {
            m_id = id;
            m_logger = logger;
        }
        
        public void startElement( String uri, String localName, String qName, Attributes attrs ) throws SAXException {
            if ( "producer".equals( qName ) ) {
                // A second producer element starts a new producer, dropping the levels and types
                // read before it.
                m_producer = new Producer( m_id, getRequiredValue( attrs, "name" ) );
            } else if ( "level".equals( qName ) && m_producer != null ) {
                m_producer.addLevel( new Level( m_producer, getRequiredValue( attrs, "name" ),
                                                new Short( getShortValue( attrs, "order" ) ) ) );
            } else if ( "eventtype".equals( qName ) && m_producer != null ) {
                // The level must appear earlier in the document, since SAX delivers elements in
                // order.
                Level level = m_producer.getLevel( new Short( getShortValue( attrs, "level" ) ) );
                if ( level == null ) {
                    throw new SAXException( "Event type on an undefined level in producer " + m_id );
                }
                m_eventType = new EventType( new Integer( getIntValue( attrs, "id" ) ),
                                             getRequiredValue( attrs, "name" ), m_producer, level );
                // Null when the attribute is absent.
                m_eventType.setDescription( attrs.getValue( "description" ) );
                // Added at its start, so later value elements fill in the type already in the
                // producer.
                m_producer.addEventType( m_eventType );
            } else if ( "value".equals( qName ) && m_eventType != null ) {
                m_eventType.addValueType( new ValueType( getRequiredValue( attrs, "name" ), getIntValue( attrs, "size" ) ) );
            } else {
                m_logger.warning( "Ignored element " + qName + " in the description of producer " + m_id );
            }
        }
        
        public void endElement( String uri, String localName, String qName ) {
            if ( "eventtype".equals( qName ) ) {
                // Clearing ends the type, so value elements after it are logged and ignored.
                m_eventType = null;
            }
        }
        
        private static int getIntValue( Attributes attrs, String name ) throws SAXException {
            String value = getRequiredValue( attrs, name );
            try {
                // The size is not range checked here, unlike the single byte of the latency data.
                return Integer.parseInt( value.trim() );
            } catch ( NumberFormatException e ) {
                throw new SAXException( "Attribute " + name + " is no int: " + value );
            }
        }
    }
}
