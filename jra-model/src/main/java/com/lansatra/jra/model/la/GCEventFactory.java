/*
 * Turns the garbage-collection samples in a Recording's memory info into latency events in a
 * Model. The constructor builds one Producer with four Levels. It registers an EventType for old
 * and young collections and one for every pause type and pause-part type listed by the recording's
 * PauseTypes, keeping the pause and part types in name-keyed maps. addGCEventsToModel then walks
 * every GcSample, makes events for the collection, each of its pauses and each pause part, and
 * puts those the parse filter accepts into the GC range holder for the type's level.
 * convertCallTraceToStackTrace is a separate helper that turns call traces into deduplicated model
 * stack traces.
 */
package com.lansatra.jra.model.la;

import com.lansatra.jra.model.PauseTypes;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.parser.ParseConstants;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.GcPause;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.jra.model.sample.PausePart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GCEventFactory {
    
    /**
     * Converts milliseconds to nanoseconds, so 3 ms becomes 3,000,000 ns.
     */
    private static final long MILLION = 1000000; //10^6
    
    /**
     * Shared by every event type that uses them; the order value types are added to a type matches
     * the order values are added to its events.
     */
    private static final ValueType GC_REASON_TYPE = new ValueType( "GC Reason", 4 );
    private static final ValueType GC_INDEX = new ValueType( "GC Event Index", 4 );
    
    private static final ValueType GC_PAUSE = new ValueType( "GC Pause", 4 );
    
    private Recording recording;
    
    private Producer gcProducer;
   
    private EventType ocType;
    private EventType ycType;

    /**
     * Filled once in the constructor and read while converting pauses, so a pause or part whose
     * type name was not registered here finds no EventType.
     */
    private HashMap pauseTypeNameMap = new HashMap();
    private HashMap pausePartTypeNameMap = new HashMap();
    
    /**
     * These counters and the frame-list map live as long as the factory, so trace and method ids
     * handed out by earlier calls are not reused by later ones.
     */
    protected int lastTraceId = 0;
    protected int lastMethodId = 0;    
    protected HashMap frameListMap = new HashMap();
    
    /**
     * Nanosecond VM start stamp added to every converted time, so GC events share the time base of
     * that stamp.
     */
    private long gcEventConversionTerm;    
    
    
    public GCEventFactory( Recording aRecording ) {

        recording = aRecording;
        
        // Model keys producers by id, so any other producer added with Short.MIN_VALUE as its id
        // would replace this one in the model.
        gcProducer = new Producer( new Short( Short.MIN_VALUE ), "Garbage Collector" );
         
     
        Level ocLevel = new Level( gcProducer, "Old Collection", new Short( (short) 0 ) );
        Level ycLevel = new Level( gcProducer, "Young Collection", new Short( (short) 1 ) );
        Level pauseLevel = new Level( gcProducer, "Pause", new Short( (short) 2 ) );
        Level pausePartLevel = new Level( gcProducer, "Pause Part", new Short( (short) 3 ) );
        
        gcProducer.addLevel(ocLevel);
        gcProducer.addLevel(ycLevel);
        gcProducer.addLevel(pauseLevel);
        gcProducer.addLevel(pausePartLevel);                
        
        // Ids run in creation order: old collection 0, young 1, then each pause type followed by
        // its parts, e.g. pause A 2, its part 3, pause B 4, its part 5.
        int eventTypeIndex = 0;       
                
        ocType = new EventType( new Integer( eventTypeIndex++ ), 
                                    "Old Collection", gcProducer, ocLevel );

        ocType.setDescription( "Old Collection" );
        ocType.addValueType( GC_REASON_TYPE );
        ocType.addValueType( GC_INDEX );
                
        ycType = new EventType( new Integer( eventTypeIndex++ ), 
                                    "Young Collection", gcProducer, ycLevel );

        ycType.setDescription( "Young Collection" );
        ycType.addValueType( GC_REASON_TYPE );
        ycType.addValueType( GC_INDEX );
        
        gcProducer.addEventType( ocType );
        gcProducer.addEventType( ycType );
        
        PauseTypes pauseTypes = recording.getPauseTypes();
        
        for( Iterator pauseIter = pauseTypes.getGcPauseTypes().iterator(); pauseIter.hasNext(); ) {
            String pauseTypeName = (String)pauseIter.next();

            EventType pauseEventType = new EventType( new Integer( eventTypeIndex++ ),
                    pauseTypeName, gcProducer, pauseLevel );
             
            pauseEventType.setDescription( "A GC Pause" );
            pauseEventType.addValueType( GC_INDEX );
            
            gcProducer.addEventType( pauseEventType );            
           
            pauseTypeNameMap.put( pauseTypeName, pauseEventType );
            
            // Part types are registered under every pause type that lists them; a part name listed
            // twice overwrites its earlier map entry with the later EventType.
            for( Iterator partIter = pauseTypes.getPausePartTypes( pauseTypeName ).iterator(); partIter.hasNext(); ) {
                String partTypeName = (String)partIter.next();
                
                EventType partEventType = new EventType( new Integer( eventTypeIndex++ ),
                        partTypeName, gcProducer, pausePartLevel );
            
                partEventType.setDescription( "A GC Pause Part" );
                partEventType.addValueType( GC_INDEX );
                partEventType.addValueType( GC_PAUSE );
                
                gcProducer.addEventType( partEventType );
                
                pausePartTypeNameMap.put( partTypeName, partEventType );
            }
            
        }
     
        gcEventConversionTerm = recording.getJRockitInfo().getVmStartTimeStampNanos();
    }
    
    
    /**
     * The producer and GC object are registered before the memory-info checks, so they exist in
     * the model even when no GC events are added.
     */
    public void addGCEventsToModel( Model model ) {

        assert com.lansatra.util.Timer.addTiming("Add GC events");
        
        recording.getLogger().log( ParseConstants.PARSE_BEGIN_TASK_INFO, "Creating GC latency events" );
         
        model.addProducer( gcProducer );
        model.getGC(); // Create the GC object itself.
        model.setGCProducer(gcProducer);

        if( recording.getMemoryInfo() == null ) {
            // No memory data, no GC events.
            return;
        }

        List gcSamples = recording.getMemoryInfo().getGcSamples();
        if( gcSamples == null ) {
            return;
        }

        for( Iterator iter = gcSamples.iterator(); iter.hasNext(); ) {
            GcSample sample = (GcSample) iter.next();
            addSampleEventsToModel( sample, model );
        }
    }
    
    /**
     * Values are added as reason then index, matching GC_REASON_TYPE then GC_INDEX on both
     * collection types; a missing reason is stored as "Unknown".
     */
    private void addSampleEventsToModel(GcSample sample, Model model) {
        
        EventType type;
        
        if( sample.isYoungCollection() ) {
            type = ycType;
        } else {
            type = ocType;
        }
        
        Event event = new Event( type, null, getLatencyTime(
                sample.getStartTime() ), getLatencyTime( sample.getEndTime() ),
                -1, model.nextEventIndex() );
        
        
        if( sample.getGcReason() != null ) {
            event.addValues( new Object[] {sample.getGcReason().getDescription()} );
        } else {
            event.addValues( new Object[] {"Unknown"} );
        }
        
        addIndexInformation( event, sample );

        IRangeHolder holder = model.getGC().getHolder( type.getLevel() );
        
        // A null filter keeps every event; the pauses below are converted even when the collection
        // event itself is filtered out.
        if( model.getParseFilter() == null || model.getParseFilter().accept( event ) ) {
            holder.add( event );
        }
        
        List gcPauses = sample.getGcPauses();

        for (Iterator iter = gcPauses.iterator(); iter.hasNext();) {
            GcPause pause = (GcPause) iter.next();
            addGcPauseEventsToModel( pause, sample, model );
        }
        
    }
    
    
    private void addIndexInformation( Event event, GcSample sample ) {
        event.addValue( new Integer( sample.getIndex() ) );
    }    
    
    private void addGcPauseEventsToModel(GcPause pause, GcSample sample, Model model) {

        // Requires the pause's type name to be one registered in the constructor, since its level
        // is read below to pick the holder.
        EventType pauseType = (EventType)pauseTypeNameMap.get( pause.getType() );
        
        Event pauseEvent = new Event( pauseType, null, getLatencyTime(
                pause.getStartTime() ), getLatencyTime( pause.getEndTime() ),
                -1, model.nextEventIndex() );
        
        addIndexInformation( pauseEvent, sample );
        if( model.getParseFilter() == null || model.getParseFilter().accept( pauseEvent ) ) {
            model.getGC().getHolder( pauseType.getLevel() ).add( pauseEvent );
        }
        
        List parts = pause.getPauseParts();
        
        for( Iterator iter = parts.iterator(); iter.hasNext(); ) {
            PausePart part = (PausePart)iter.next();
            
            EventType partType = (EventType)pausePartTypeNameMap.get( part.getType() ); 
            
            Event partEvent = new Event( partType, null, getLatencyTime(
                                         part.getStartTime() ), getLatencyTime( part.getEndTime() ),
                                      -1, model.nextEventIndex() );
            
            addIndexInformation( partEvent, sample );
            // Part values are the sample index and then the owning pause's type name, matching
            // GC_INDEX then GC_PAUSE.
            partEvent.addValue( pause.getType() );
            if( model.getParseFilter() == null || model.getParseFilter().accept( partEvent ) ) {
                model.getGC().getHolder( partType.getLevel() ).add( partEvent );
            }
            
            
        }
    }

    
        
    /**
     * The ms second resolution is too weak for this, so we use the nanosecond time stamp field
     * in JRockitInfo, and return the total here.
     */
    private long getLatencyTime(double gcTime) {
        // Example: 12.5 ms gives 12,500,000 ns plus the VM start stamp; the cast drops any
        // fraction of a nanosecond.
        return (long)(gcTime * MILLION) + gcEventConversionTerm;
    }

    /**
     * The ms second resolution is too weak for this, so we use the nanosecond time stamp field
     * in JRockitInfo, and return the total here.
     */
    private long getLatencyTime(long gcTime) {
        return (gcTime  * MILLION) + gcEventConversionTerm;
    }
    
    
    /**
     * Converts a call trace into a stack trace registered in the model and returns its id,
     * or null if no frames remain.
     */
    protected Long convertCallTraceToStackTrace(CallTrace callTrace, Model model ) {
        Long id;

        // Starting the loop at 1 drops a leading frame whose readable name begins with "Garbage
        // Collection".
        int removeFactor = 0;
        // Skip a leading "Garbage Collection" frame.
        if ((callTrace.getMethodCount() > 0) && (callTrace.getMethod(0).getHumanReadableMethodName().startsWith("Garbage Collection"))) {
            removeFactor = 1;
        }

        ArrayList l = new ArrayList();
        // peel-off relevant methods and create frames from them
        for (int i = removeFactor; i < callTrace.getMethodCount(); i++) {
            MethodSample m = callTrace.getMethod(i);
            String className = m.getClassName().replace('/', '.');
            // Takes the part after '#', so "x#run(I)V" gives descriptor "run(I)V" and name "run";
            // without '#' the whole string is used, and a string without '(' throws
            // StringIndexOutOfBoundsException.
            String descriptor = m.getMethodName().substring(m.getMethodName().indexOf("#")+1);
            String methodName = descriptor.substring(0, descriptor.indexOf("("));
            // The empty file name matches the one given to methods created below, so a later trace
            // reuses them.
            Method method = model.findMethodSimple(methodName, className, descriptor, "");
            if (method == null) {
                // Skips ids already taken in the model before assigning one.
                while (model.getMethod(new Long(lastMethodId)) != null)
                    lastMethodId++;
                method = new Method(
                    new Long(lastMethodId++),
                    className,
                    methodName,
                    descriptor,
                    "",
                    0,
                    m.isNative());
                model.addMethod(method);
            }
            // The method is registered before this check; leading native frames are skipped, and
            // the first native frame after any kept frame ends the trace.
            if (m.isNative())
                // native methods (and the frames below them) are of no interest
                if (l.size() > 0)
                    break;
                else
                    continue;
            short bci = -1;
            Frame f = Frame.createFrame(model, method.getId().longValue(), bci, false, m.isOptimized().booleanValue());
            l.add(f);
        }
        if (l.size() == 0)
            return null;
        // ArrayList equality compares element by element, so two traces with equal frame lists
        // share one id and one StackTrace.
        if ( (id = (Long) frameListMap.get(l)) == null) {
            id = new Long(lastTraceId);
            // Probes upward past ids already present in the model, then advances past the chosen
            // id for the next call.
            while (model.getStackTrace(id) != null) {
                lastTraceId++;
                id = new Long(lastTraceId);
            }
            lastTraceId++;
            frameListMap.put(l, id);
            StackTrace stacktrace = new StackTrace(id, (Frame[])l.toArray(new Frame[l.size()]));
            model.addStackTrace(stacktrace);
            return id;
        }
        return id;
    }
}
