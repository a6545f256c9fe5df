package com.lansatra.jra.application;

import com.lansatra.jra.sample.CallTrace;
import com.lansatra.jra.sample.MethodSample;

import java.util.ArrayList;

/**
 * This class manages the list of call traces of a recording.
 */
public class CallTraceHandler {

    private static CallTraceHandler m_singleton = null;
    private ArrayList m_traces;

    /**
     * Construct an empty call trace list. The private constructor is needed
     * to ensure singleton behaviour.
     */
    private CallTraceHandler() {
        super();
        m_traces = new ArrayList(2000); 
    }

    
    /**
     * Get the singleton instance. The first time this message is called it
     * will create the instance.
     */
    public static CallTraceHandler getInstance() {
        if (m_singleton == null) {
            m_singleton = new CallTraceHandler();
        
        }
        return m_singleton;
    }

    /**
     * Reset singleton.
     *
     */
    public static void reset() {
        // Callers still holding the old instance keep its old list.
        m_singleton = new CallTraceHandler();    
    }
    
    /**
     * @return The trace list
     */
    public ArrayList getTraces() {
        // Returns the live list, so changes made through it affect this handler.
        return m_traces;
    }

    /**
     * Adds a CallTrace to the list.
     * 
     * @param trace
     */
    public void addTrace(CallTrace trace) {
        getTraces().add(trace);
    }

    

    /**
     * This method must only be called after all calltraces have shown up (after
     * the scanner has been run, and all method samples have been registered in
     * a method mapper). The reason for that is that calltraces on files may refer 
     * to methods before they are declared.
     * It will update the predecessor and successor methods for the methods in 
     * the calltrace.
     * Also it will replace all method ID strings with references to the actual
     * methods. This means that after the call the calltraces will refer to
     * instances that also are referred to by the method mapper.
     * 
     * @param mapper 
     */
    public void updateMethodSamplesWithRelatives(MethodMapper mapper) {
        // Traces are not expected to be added after this point, so unused capacity is released.
        getTraces().trimToSize();
        int numberOfTraces = getTraces().size();
        for (int i = 0; i < numberOfTraces; i++) {
            CallTrace trace = (CallTrace) getTraces().get(i);
            // IDs are resolved first so that the relatives linked below are the mapper's
            // instances.
            replaceMethodsInTrace(mapper, trace);
            int traceLength = trace.getMethods().size();
            for (int k = 0; k < traceLength; k++) {
                // This method is in trace...
                MethodSample method = trace.getMethod(k);

                method.addCalltrace(trace);

                // It has a successor...
                if (k > 0) {
                    MethodSample successor = trace.getMethod(k - 1);
                    method.addSuccessor(successor);
                }
                // It has a predecessor...
                if (k < traceLength - 1) {
                    MethodSample predecessor = trace.getMethod(k + 1);
                    method.addPredecessor(predecessor);
                }
            }
        }
    }

    private static void replaceMethodsInTrace(MethodMapper mapper, CallTrace trace) {
        int traceLength = trace.getMethods().size();
        for (int k = 0; k < traceLength; k++) {
            String id = trace.getMethodID(k);
            MethodSample method = mapper.lookupMethod(id);
            // An unknown ID aborts the whole update. Earlier entries of this trace have already
            // been replaced and counted.
            if(method == null) {
                throw new RuntimeException("Error. This method was never registered: " + id);
            }
            trace.setMethod(k, method);
            // Counted once per occurrence. Running the update twice doubles the counts and the
            // relatives added above.
            method.increaseTimesInTraceCount();
        }
    }
}
