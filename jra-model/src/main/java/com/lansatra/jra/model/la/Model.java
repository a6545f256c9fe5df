/*
 * Central store for one latency recording: producers by id, stack traces, methods indexed by id
 * and by name, interned frames, data-loss events, the range holders that event queries iterate,
 * and the GC producer and object. Event indexes come from a running counter that nextEventIndex
 * pre-increments. Loaders consult the optional parse filter to decide which events to keep.
 */
package com.lansatra.jra.model.la;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.IRangeHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class Model {
	
	Logger LOG = Logger.getLogger( "com.lansatra.jra.model.la");
	
	private HashMap producers = new HashMap(); 
	/**
	 * Traces map to themselves, so getStackTrace can find one through the lookup object built from
	 * a bare id; this relies on StackTrace equality matching that object.
	 */
	private HashMap traces = new HashMap();
	private HashMap methods = new HashMap(); 
	/**
	 * Self-map used by uniqueFrame to return one shared instance per equal Frame.
	 */
	private HashMap frames = new HashMap();
	private List dataLosses = new ArrayList();
	private int version;
    /**
     * A set, so adding the same holder twice has no effect; iteration order, and so event order
     * across holders, is unspecified.
     */
    private Set rangeHolders = new HashSet();
	
	Model() {
	}

    Model(Logger log) {
        LOG = log;
    }
    
    public Producer getProducer( Short producerId ) {
    	return (Producer)producers.get( producerId );
    }
    
    public void addProducer( Producer producer ) {
    	producers.put( producer.getId(), producer );
    }
    
    public void addRangeHolder( IRangeHolder holder ) {
        rangeHolders.add( holder );
    }
    
    public Collection getProducers() {
    	return producers.values();
    }
    
    public void addStackTrace( StackTrace trace ) {
    	traces.put( trace, trace );
    }
    
    public String toString() {
        return ( new StringBuffer("#producers:")).append(producers.size()).append(
                            ", #events:").append( getEventCount() ).append(", #traces:").append( traces.size() )
                            .toString();
    }
    
    /**
     * Returns all events that overlap the given time range.
     *
     * @return An <code>Iterator</code> containing all overlapping Events.
     */
    public Iterator getEvents( IRange range ) {
        // Walks all range holders, passing IRangeHolder.ALWAYS_TRUE_FILTER so no event is dropped
        // beyond the range test.
        return new RangeIterator( getRangeHolders(), range, IRangeHolder.ALWAYS_TRUE_FILTER );
    }

    public Iterator getEvents( IRange range, IRangeFilter filter ) {
        return new RangeIterator( getRangeHolders(), range, filter );
    }    

    public Collection getRangeHolders() {
        return rangeHolders;
    }
   
    public StackTrace getStackTrace( long traceId ) {
    	return (StackTrace)traces.get(StackTrace.getLookupObject(traceId));
    }

    public void addDataLossEvent( Event e ) {
        dataLosses.add(e);
    }

    public List getDataLossEvents() {
        return Collections.unmodifiableList(dataLosses); 
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    
    public Method getMethod(Long methodId) {
    	return (Method)methods.get(methodId);
    }
    
       
    /**
     * Method name to every Method with that name; findMethodSimple scans the list comparing class,
     * descriptor and file name.
     */
    private HashMap nameToMethodMap = new HashMap();
    
    
    public Method findMethodSimple(String methodName, String className, String descriptor, String fileName) {

    	ArrayList l = (ArrayList)nameToMethodMap.get(methodName);
    	if (l != null)
    		for (Iterator iter = l.iterator(); iter.hasNext(); ) {
    			Method m = (Method)iter.next();
    			if (m.getClassName().equals(className) &&
    				m.getFormalDescriptor().equals(descriptor) &&
    				m.getFileName().equals(fileName))
    				return m;
    		}
    	return null;
    }
    
    /**
     * No duplicate check: a second method with the same id replaces the first in the id map but
     * both stay in the name list.
     */
    public void addMethod(Method method) {
    	methods.put(method.getId(), method);

    	ArrayList l = (ArrayList)nameToMethodMap.get(method.getMethodName());
    	if (l == null) {
    		l = new ArrayList();
    		nameToMethodMap.put(method.getMethodName(), l);
    	}
    	l.add(method);
    }
    
    
    private Producer gcProducer;
    
    
    /**
     * Set by the GCEventFactory.
     */
    void setGCProducer( Producer gcProducer ) {
        this.gcProducer = gcProducer;
    }

    /**
     * Returns the Producer belonging to GC events, or null if none has been set.
     */
    public Producer getGCProducer() {
        return gcProducer;
    }

    private GC gc;
    
    /**
     * Enables the model to make sure there is at most one representation per Frame.
     */
    public Frame uniqueFrame(Frame frame) {
        // The first frame stored wins; later equal frames are replaced by it.
        Frame uniq = (Frame) frames.get(frame);
        if( uniq == null ) {
            uniq = frame;
            frames.put(uniq, uniq);
        }
        return uniq;
    }
    
    public GC getGC() {
        // Created on first call, so every caller shares one GC instance.
        if( gc == null ) {
            gc = new GC(this);
        }
        return gc;
    }
    
    
    private int m_eventCount = 0;

    void setEventCount( int count ) {
        m_eventCount = count;
    }

    public int getEventCount() {
        return m_eventCount;
    }

    /**
     * Pre-increments, so starting at 0 the first index is 1 and getEventCount equals the number of
     * indexes handed out.
     */
    int nextEventIndex() {
        return ++m_eventCount;
    }
    
    
    private EventFilter m_filter;

    
    /**
     * Null means no filtering; callers shown check for null before calling accept.
     */
    public void setParseFilter( EventFilter filter ) {
        m_filter = filter;
    }

    public EventFilter getParseFilter() {
        return m_filter;
    }    
    
}
