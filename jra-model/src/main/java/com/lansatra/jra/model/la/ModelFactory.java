/*
 * Static entry points that build a latency Model from a recording. createModel stores the model on
 * the recording, adds producers, installs the parse filter, parses the stream and appends GC
 * events. It always post-processes, even on failure. createGCOnlyModel skips parsing and builds
 * only GC events. Post-processing swaps each event's info flags, used as a stack trace id, for the
 * resolved trace and tallies events per type.
 */
package com.lansatra.jra.model.la;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.parser.ParseConstants;
import com.lansatra.jra.model.range.IRange;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipException;

import org.xml.sax.SAXException;

public class ModelFactory {

	private ModelFactory() {
	}
	
	
	public static Model createModel( Recording recording, ProducerFactory factory, 
	                                    DataInputStream dataInputStream,
	                                        Map parseProperties ) throws IOException {

        recording.getLogger().log( ParseConstants.PARSE_BEGIN_TASK_INFO, "Parsing latency data" );

	    Model model = new Model( recording.getLogger() );
        
        // Stored before parsing, so the recording holds the model even if parsing throws; the
        // single-argument createModel returns this value.
        recording.setLatencyModel( model );
	    
	    factory.addProducersToModel( model );
        
        // Set before parsing and GC conversion because both read it; a missing property gives
        // null, meaning every event is kept.
        model.setParseFilter( (EventFilter)parseProperties.get( ParseConstants.PARSE_LATENCY_EVENT_FILTER ) );
	    
	    try {	    
	        Parser.parse( model, dataInputStream, recording  );

	        GCEventFactory gcFactory = new GCEventFactory( recording );
	        gcFactory.addGCEventsToModel( model );	        
	        
	        
	        recording.getLogger().log( ParseConstants.PARSE_BEGIN_TASK_INFO, "Post processing latency data.");
	        assert com.lansatra.util.Timer.addTiming("Postprocessing events");
	        
	    } finally {
	    
	        // Runs even when parsing throws, so events already added are resolved before the
	        // exception propagates.
	        postProcess( recording, model );
	    }
	    
	    return model;
	}

    /**
     * Creates a model containing only data that can be derived from the memory info,
     * e.g. garbage collection data.
     * 
     * @param recording
     * @return the new model.
     */
    public static Model createGCOnlyModel( Recording recording ) {
        // Uses the Model's default logger rather than the recording's.
        Model model = new Model();
        
        GCEventFactory gcFactory = new GCEventFactory( recording );
        gcFactory.addGCEventsToModel( model );             
        
        postProcess( recording, model );
        
        return model;
    }

    private static void postProcess( Recording recording, Model model ) {
        assert com.lansatra.util.Timer.addTiming("Updating stack traces.");
        
        // Resolve stack traces once, at creation time.
        for (Iterator e = model.getEvents( IRange.INFINITE_RANGE ); e.hasNext();) {
            Event ev = (Event) e.next();
            // An info flag with no matching trace leaves the event's stack trace null; the flags
            // are then cleared to 0.
            ev.setStackTrace(model.getStackTrace(ev.getInfoFlags()));
            ev.setInfoFlags(0);
            
            // Also count how many events there are of every type.
            ev.getEventType().setEventCount(ev.getEventType().getEventCount() + 1);
            
        }        
    }
    
    
	/**
	 * Returns the latency model already stored in the recording.
	 */
	public static Model createModel(Recording recording) throws SAXException, ZipException, IOException, IllegalArgumentException {

		// Returns whatever model the recording holds, which is null if none was stored.
		return recording.getLatencyModel();
	}
}
