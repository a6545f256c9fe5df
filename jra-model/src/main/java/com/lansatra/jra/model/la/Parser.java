package com.lansatra.jra.model.la;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.range.IRangeHolder;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Reads the binary latency data (the <code>.lat</code> file beside a plain recording, or the
 * <code>.lat</code> entry of a zipped one) into a model.
 * <p>
 * Layout: big-endian as written by <code>java.io.DataOutputStream</code>; every string is
 * <code>writeUTF</code> (2-byte length, modified UTF-8). In order:
 * <pre>
 * int     version                              1
 * int     producer count, each:
 *   short   producer id                        (Short.MIN_VALUE is the GC producer's)
 *   UTF     producer name
 *   u2      level count, each:
 *     short   level order
 *     UTF     level name
 *   int     event type count, each:
 *     int     type id                          (unique within the producer)
 *     short   level order                      (a level of this producer)
 *     UTF     type name
 *     UTF     type description
 *     u1      value count, each:
 *       UTF     value name
 *       u1      value size
 * int     method count, each:
 *   long    method id
 *   UTF     class name, UTF method name, UTF descriptor, UTF source file name ("" if unknown)
 *   boolean native
 *   int     line table length, each entry:
 *     short   byte code index                  (ascending)
 *     short   line number
 * int     stack trace count, each:
 *   long    trace id                           (within int range: events refer to it by an int)
 *   u2      frame count, each (leaf first):
 *     long    method id
 *     short   byte code index                  (-1 if unknown)
 *     boolean inlined
 *     boolean optimized
 * records up to the end of the stream, each:
 *   u1      tag
 *   tag 0, an event:
 *     short   producer id, int type id         (defined above)
 *     int     thread platform id
 *     long    start, long end                  (nanoseconds of the VM's clock, as the XML's time_ns)
 *     int     stack trace id                   (-1 for none)
 *     the values, one per value of the type, in order, by its size:
 *       0 = a UTF string, 1 = byte, 2 = short, 4 = int, 8 = long, any other n = n raw bytes
 *   tag 1, a data loss:
 *     int     thread platform id
 *     long    start, long end                  (as for an event)
 * </pre>
 * (u1, u2 are unsigned byte and unsigned short.) Times are converted to nanoseconds since 1970 by
 * adding the recording's relative nanos offset (JRockitInfo), and threads are looked up in the
 * recording's ThreadInfo by platform id (null if unknown). A producer, level or event type the
 * model already has (from a producer description, see {@link ProducerFactory}) is kept; the data's
 * definition only fills in what is missing, and always tells how the values are read.
 * <p>
 * Events go into one range holder per thread and level, which sorts them by start; the events of
 * one thread on one level must not overlap. The model's parse filter, if set, drops events. Data
 * losses become events without a type in the model's data loss list.
 */
public class Parser
{
    /** The latency data version this parser reads. */
    public static final int VERSION = 1;
    
    /**
     * A tag byte comes before each record that follows the stack traces; any other value fails the
     * parse.
     */
    private static final int EVENT_RECORD = 0;
    private static final int DATA_LOSS_RECORD = 1;
    
    private final Model m_model;
    private final DataInputStream m_in;
    private final Recording m_recording;
    
    /** Added to the stream's times to get nanoseconds since 1970. */
    private final long m_timeOffset;
    
    /** Producer and type id (Long, see key) to Object[] { EventType, int[] value sizes }. */
    private final HashMap m_types = new HashMap();
    
    /** List of Level and thread id to IRangeHolder. */
    private final HashMap m_holders = new HashMap();
    
    private Parser( Model model, DataInputStream in, Recording recording )
    {
        m_model = model;
        m_in = in;
        m_recording = recording;
        // Read once; the same offset is added to every start and end.
        m_timeOffset = recording.getJRockitInfo().getRelativeNanosOffset();
    }
    
    /**
     * Reads the latency data into the model.
     * 
     * @param model the model, holding the producers of the producer descriptions.
     * @param in the latency data.
     * @param recording the recording, its XML already parsed.
     * @throws IOException the data cannot be read or is malformed.
     */
    public static void parse( Model model, DataInputStream in, Recording recording ) throws IOException {
        new Parser( model, in, recording ).parse();
    }
    
    private void parse() throws IOException {
        int version = m_in.readInt();
        if ( version != VERSION ) {
            throw new IOException( "Unsupported latency data version " + version );
        }
        // Only version 1 gets this far.
        m_model.setVersion( version );
        
        // The sections carry no markers, so they must be read in exactly the stream's order.
        for ( int p = readCount(); p > 0; p-- ) {
            readProducer();
        }
        for ( int m = readCount(); m > 0; m-- ) {
            readMethod();
        }
        for ( int t = readCount(); t > 0; t-- ) {
            readStackTrace();
        }
        // A clean end of stream can only come between records; a stream ending inside a record
        // throws EOFException from the typed reads.
        for ( int tag = m_in.read(); tag != -1; tag = m_in.read() ) {
            if ( tag == EVENT_RECORD ) {
                readEvent();
            } else if ( tag == DATA_LOSS_RECORD ) {
                int thread = m_in.readInt();
                long start = m_in.readLong() + m_timeOffset;
                long end = m_in.readLong() + m_timeOffset;
                // A data loss gets no type, stack trace id -1 and index 0, and takes no event
                // index.
                m_model.addDataLossEvent( new Event( null, getThread( thread ), start, end, -1, 0 ) );
            } else {
                throw new IOException( "Unknown latency record tag " + tag );
            }
        }
    }
    
    private void readProducer() throws IOException {
        Short id = new Short( m_in.readShort() );
        String name = m_in.readUTF();
        // A producer the model already has keeps its own name; the name read here only names a new
        // one.
        Producer producer = m_model.getProducer( id );
        if ( producer == null ) {
            producer = new Producer( id, name );
            m_model.addProducer( producer );
        }
        for ( int l = m_in.readUnsignedShort(); l > 0; l-- ) {
            Short order = new Short( m_in.readShort() );
            // The name is read even when the level exists, to keep the stream in step.
            String levelName = m_in.readUTF();
            if ( producer.getLevel( order ) == null ) {
                producer.addLevel( new Level( producer, levelName, order ) );
            }
        }
        for ( int t = readCount(); t > 0; t-- ) {
            Integer typeId = new Integer( m_in.readInt() );
            // The level must be defined earlier in the same record or by the producer description.
            Level level = producer.getLevel( new Short( m_in.readShort() ) );
            if ( level == null ) {
                throw new IOException( "Event type " + typeId + " of producer " + id + " is on an undefined level" );
            }
            // The full definition is read even for a known type, to stay in step and to get the
            // value sizes.
            EventType type = new EventType( typeId, m_in.readUTF(), producer, level );
            type.setDescription( m_in.readUTF() );
            // The value count and each size are single unsigned bytes, so each is 0 to 255.
            int[] sizes = new int[m_in.readUnsignedByte()];
            for ( int v = 0; v < sizes.length; v++ ) {
                String valueName = m_in.readUTF();
                sizes[v] = m_in.readUnsignedByte();
                type.addValueType( new ValueType( valueName, sizes[v] ) );
            }
            if ( producer.getEventType( typeId ) == null ) {
                producer.addEventType( type );
            }
            // The kept type is paired with the sizes from the data, so values are read by the
            // data's sizes even when a description defined the type.
            m_types.put( key( id.shortValue(), typeId.intValue() ), new Object[] { producer.getEventType( typeId ), sizes } );
        }
    }
    
    private void readMethod() throws IOException {
        Long id = new Long( m_in.readLong() );
        String className = m_in.readUTF();
        String name = m_in.readUTF();
        String descriptor = m_in.readUTF();
        String fileName = m_in.readUTF();
        boolean isNative = m_in.readBoolean();
        int lines = readCount();
        Method method = new Method( id, className, name, descriptor, fileName, lines, isNative );
        for ( int i = 0; i < lines; i++ ) {
            short bci = m_in.readShort();
            method.setLineNumberTable( i, bci, m_in.readShort() );
        }
        m_model.addMethod( method );
    }
    
    private void readStackTrace() throws IOException {
        Long id = new Long( m_in.readLong() );
        Frame[] frames = new Frame[m_in.readUnsignedShort()];
        for ( int f = 0; f < frames.length; f++ ) {
            long methodId = m_in.readLong();
            short bci = m_in.readShort();
            boolean inlined = m_in.readBoolean();
            // Arguments evaluate left to right, so this last read is the optimized flag, after
            // inlined.
            frames[f] = Frame.createFrame( m_model, methodId, bci, inlined, m_in.readBoolean() );
        }
        m_model.addStackTrace( new StackTrace( id, frames ) );
    }
    
    private void readEvent() throws IOException {
        short producerId = m_in.readShort();
        int typeId = m_in.readInt();
        Object[] type = (Object[])m_types.get( key( producerId, typeId ) );
        if ( type == null ) {
            throw new IOException( "Event of undefined type " + typeId + " of producer " + producerId );
        }
        EventType eventType = (EventType)type[0];
        int thread = m_in.readInt();
        long start = m_in.readLong() + m_timeOffset;
        long end = m_in.readLong() + m_timeOffset;
        // Arguments evaluate left to right, so the stack trace id is read after end, as the layout
        // says.
        Event event = new Event( eventType, getThread( thread ), start, end, m_in.readInt(), m_model.nextEventIndex() );
        
        int[] sizes = (int[])type[1];
        // Values are read before filtering, so a dropped event still consumes its bytes.
        Object[] values = new Object[sizes.length];
        for ( int v = 0; v < sizes.length; v++ ) {
            values[v] = readValue( sizes[v] );
        }
        event.addValues( values );
        
        if ( m_model.getParseFilter() == null || m_model.getParseFilter().accept( event ) ) {
            getHolder( eventType.getLevel(), thread ).add( event );
        }
    }
    
    private Object readValue( int size ) throws IOException {
        switch ( size ) {
        case 0:
            return m_in.readUTF();
        case 1:
            return new Byte( m_in.readByte() );
        case 2:
            return new Short( m_in.readShort() );
        case 4:
            return new Integer( m_in.readInt() );
        case 8:
            return new Long( m_in.readLong() );
        default:
            // Any size other than 0, 1, 2, 4 or 8, for example 3 or 16, is kept as raw bytes.
            byte[] bytes = new byte[size];
            m_in.readFully( bytes );
            return bytes;
        }
    }
    
    private IRangeHolder getHolder( Level level, int thread ) {
        // A list is equal by its elements, so an equal level and thread pair finds the same
        // holder.
        Object key = Arrays.asList( new Object[] { level, new Integer( thread ) } );
        IRangeHolder holder = (IRangeHolder)m_holders.get( key );
        if ( holder == null ) {
            holder = new GC.SortingHolder();
            // Each holder is registered with the model once, when it is first made.
            m_holders.put( key, holder );
            m_model.addRangeHolder( holder );
        }
        return holder;
    }
    
    private JRAThread getThread( int platformId ) {
        // Null when the platform id is not in the thread info.
        return m_recording.getThreadInfo().getThread( new Integer( platformId ) );
    }
    
    private int readCount() throws IOException {
        int count = m_in.readInt();
        // A negative count would make a loop read nothing and leave the next section misread, so
        // it fails here.
        if ( count < 0 ) {
            throw new IOException( "Negative count in latency data: " + count );
        }
        return count;
    }
    
    /**
     * Producer id in the high 32 bits, type id in the low. Producer -1 with type 5 gives
     * 0xFFFFFFFF00000005; the mask keeps a negative type id such as -1 from sign-extending over
     * the producer bits.
     */
    private static Long key( short producerId, int typeId ) {
        return new Long( ( (long)producerId << 32 ) | ( typeId & 0xFFFFFFFFL ) );
    }
}
