package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.DiagCmdInvocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects diagnostic command invocations in the order added. The getter returns this live list,
 * not a copy.
 */
public class DiagCmdInfo {
    /**
     * The invocations
     */
    protected List invocations = new ArrayList();

    /**
     * Constructor
     */
    public DiagCmdInfo() {
    }

    /**
     * Adds an invocation to the list.
     *
     * @param invocation the invocation to add.
     */
    public void addInvocation(DiagCmdInvocation invocation) {
        invocations.add(invocation);
    }

    /**
     * Returns a list containing all the invocations found in the recording.
     *
     * @return The diag cmd invocations
     */
    public List getInvocations() {
        return invocations;
    }
}
