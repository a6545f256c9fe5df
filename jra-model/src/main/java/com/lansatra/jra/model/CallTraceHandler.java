package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.MethodSample;

import java.util.ArrayList;

public class CallTraceHandler {

    private ArrayList m_traces = new ArrayList(2000);

    CallTraceHandler() {
    }

    public ArrayList getTraces() {
        return m_traces;
    }

    public void addTrace(CallTrace trace) {
        getTraces().add(trace);
    }

    // Execution samples

    public void updateMethodSamplesWithRelatives(MethodMapper methodMapper) {
        // Releases the spare capacity left from the initial 2000 slots before the traces are
        // walked.
        getTraces().trimToSize();
        // For all execution samples.
        int numberOfTraces = getTraces().size();
        for (int i = 0; i < numberOfTraces; ++i) {
            CallTrace trace = (CallTrace) getTraces().get(i);
            int traceLength = trace.getMethodCount();
            // Index 0 is treated as the top of the stack: the frame at k-1 is recorded as
            // successor and the frame at k+1 as predecessor, so a one-frame trace gets neither.
            for (int k = 0; k < traceLength; ++k) {
                MethodSample method = trace.getMethod(k);
                method.addCalltrace(trace);
                // Add the successor, if we aren't the last in the stack.
                if (k > 0) {
                    MethodSample successor = trace.getMethod(k - 1);
                    method.addSuccessor(successor);
                }
                // Add the predecessor, if we aren't the first item in the
                // stack.
                if (k < traceLength - 1) {
                    MethodSample predecessor = trace.getMethod(k + 1);
                    method.addPredecessor(predecessor);
                }
            }
        }
    }

}
