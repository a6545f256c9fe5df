package com.lansatra.jra.sample;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Contains all information about the hotspot method. Identified by the method
 * id in Java.
 */
public class MethodSample implements Comparable
{
    private String m_methodName;
    private String m_id;
    private boolean m_isOptimized;
    private boolean m_isNative = false;
    private int m_sampleCount = 0;
    private int m_timesInTraceCount = 0;
    private Map m_aggregatedPredecessorMap;
    private Map m_aggregatedSuccessorMap;
    private Set m_calltraces = new LinkedHashSet();
    
    /**
     * Constructor.
     */
    public MethodSample()
    {
    }
    
    /**
     * Constructor.
     * 
     * @param methodID
     *            the id associated with the method name.
     */
    public MethodSample(String methodID)
    {
        this();
        setId(methodID);
    }
    
    /**
     * Clones this object. All calltraces associated with this method will be
     * <B>not</B> cloned.
     */
    public Object clone()
    {
        MethodSample methodSample = new MethodSample(this.getId());
        methodSample.setMethodName(this.getMethodName());
        methodSample.setOptimized(this.isOptimized());
        methodSample.setNative(this.isNative());
        return methodSample;
    }
    
    /**
     * Add a calltrace to this method.
     * 
     * @param calltrace
     *            the calltrace
     */
    public void addCalltrace(CallTrace calltrace)
    {
        m_calltraces.add(calltrace);
    }
    
    /**
     * Returns the id of the method sample.
     * 
     * @return the id of the method sample
     */
    public String getId()
    {
        return m_id;
    }
    
    /**
     * Returns the method name. Will return the full package name of the method.
     * 
     * @return the method name
     */
    public String getMethodName()
    {
        return m_methodName;
    }
    
    /**
     * Returns the short method name. Will return the the classname and the
     * method signature, not the entire package name.
     * 
     * @return the short method name
     */
    public String getShortMethodName()
    {
        if (isNative())
        {
            return getMethodName();
        }
        else
        {
            String fullClassName = getClassName();
            String methodSignature = getMethodName().substring(getMethodName().indexOf('#'));
            String extractedClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
            return extractedClassName + methodSignature;
        }
    }
    
    /**
     * Returns the class name of the sampled method. Will return the full
     * package path.
     * 
     * @return the class name.
     */
    public String getClassName()
    {
        if (isNative())
        {
            return getMethodName();
        }
        else
        {
            return getMethodName().substring(0, getMethodName().indexOf('#'));
        }
    }
    
    /**
     * Sets the id of the method.
     * 
     * @param id
     *            the id.
     */
    public void setId(String id)
    {
        m_id = id;
    }
    
    /**
     * Sets the method name.
     * 
     * @param methodName
     */
    public void setMethodName(String methodName)
    {
        m_methodName = methodName;
    }
    
    /**
     * Returns the number of times the method was sampled as the main method.
     * 
     * @return the method sample count.
     */
    public int getSampleCount()
    {
        return m_sampleCount;
    }
    
    /**
     * Returns the times this method was seen as part of a stack trace.
     * 
     * @return the times this method was seen as part of a stack trace.
     */
    public int getTimesInTraceCount()
    {
        return m_timesInTraceCount;
    }
    
    /**
     * Increase the sample count by one.
     */
    public void increaseSampleCount()
    {
        m_sampleCount++;
    }
    
    /**
     * Increase the times in stack trace. (Top as well as anywhere else in the
     * trace)
     */
    public void increaseTimesInTraceCount()
    {
        m_timesInTraceCount++;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object value)
    {
        // Requires the exact class, so a subclass instance also throws here.
        if (!value.getClass().equals(MethodSample.class))
        {
            throw new RuntimeException("Trying to compare a MethodSample with "
                    + "an object of type " + value.getClass().getName());
        }
        // Orders by sample count, higher first: counts 5 and 3 put the 5 first.
        return ((MethodSample) value).getSampleCount() - getSampleCount();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return getShortMethodName() + " " + getSampleCount();
    }
    
    /**
     * Returns the aggregated predecessor map. The method samples in the
     * aggregated predecessor map are not to be considered the immediate
     * predecessors to this method.
     * 
     * @return the aggregated predecessor map
     */
    public Map getAggregatedPredecessorMap()
    {
        if (m_aggregatedPredecessorMap == null)
        {
            m_aggregatedPredecessorMap = new HashMap(0);
        }
        return m_aggregatedPredecessorMap;
    }
    
    /**
     * Returns the aggregated successor map. The method samples in the
     * aggregated successor map are not to be considered the immediate
     * successors to this method.
     * 
     * @return the aggregated successor map
     */
    public Map getAggregatedSuccessorMap()
    {
        if (m_aggregatedSuccessorMap == null)
        {
            m_aggregatedSuccessorMap = new HashMap(0);
        }
        return m_aggregatedSuccessorMap;
    }
    
    /**
     * Calculates and returns the successor map to an array of method samples.
     * The method samples will be in the order that they appear in the traces.
     * Only the immediate successor will be included in the map.
     * 
     * @param calltraces
     *            the calltraces to search for the successor
     * @param methods
     *            the methods to look for
     * @return the successor map.
     */
    public Map getSuccessorMap(Set calltraces, Object[] methods)
    {
        // we always base it on the first element in the array
        MethodSample arrayRootMethod = (MethodSample) methods[0];
        Map successors = new HashMap(0);
        for (Iterator iterCalltrace = calltraces.iterator(); iterCalltrace
                .hasNext();)
        {
            CallTrace calltrace = (CallTrace) iterCalltrace.next();
            // Only the first occurrence of the root in each trace is used for the index. Root not
            // found gives -1.
            int methodIndex = calltrace.getMethods().indexOf(arrayRootMethod);
            if (calltrace.isPartOfTrace(methods, true, methodIndex))
            {
                // The chain runs toward the leaf, so its last method sits len - 1 below the root.
                // With the root at 3 and two methods, the last is at 2 and the successor at 1.
                int successorIndex = methodIndex - (methods.length - 1);
                // A last method at index 0 is the leaf itself and has no successor.
                if (successorIndex > 0)
                {
                    MethodSample successor = calltrace
                            .getMethod(successorIndex - 1);
                    addSuccessor(successors, successor);
                }
            }
        }
        return successors;
    }
    
    /**
     * Calculates and returns the predecessor map to an array of method samples.
     * The method samples will be in the order that they appear in the traces.
     * Only the predecessor to the last element in the array will be calculated.
     * 
     * @param calltraces
     *            the calltraces to search for the predecessor
     * @param methods
     *            the methods to look for
     * @return the predecessor map.
     */
    public Map getPredecessorMap(Set calltraces, Object[] methods)
    {
        MethodSample arrayRootMethod = (MethodSample) methods[0];
        Map predecessors = new HashMap(0);
        for (Iterator iterCalltrace = calltraces.iterator(); iterCalltrace
                .hasNext();)
        {
            CallTrace calltrace = (CallTrace) iterCalltrace.next();
            int methodIndex = calltrace.getMethods().indexOf(arrayRootMethod);
            if (calltrace.isPartOfTrace(methods, false, methodIndex))
            {
                // The chain runs toward the root, so its last method sits len - 1 above
                // methodIndex. With the root at 1 and two methods, the predecessor is at 3.
                int predecessorIndex = methodIndex + (methods.length - 1);
                // Skips traces where the chain already reaches the root end.
                if (predecessorIndex < calltrace.getMethods().size() - 1)
                {
                    MethodSample predecessor = calltrace
                            .getMethod(predecessorIndex + 1);
                    addPredecessor(predecessors, predecessor);
                }
            }
        }
        return predecessors;
    }
    
    /**
     * Add a successor to this method. Will be added to the aggregated
     * successors map.
     * 
     * @param successor
     *            the successor to add
     */
    public void addSuccessor(MethodSample successor)
    {
        addSuccessor(getAggregatedSuccessorMap(), successor);
    }
    
    /**
     * Add a successor to this in the specified successor map.
     * 
     * @param successors
     *            the successor map
     * @param successor
     *            the successor that will be added to the map
     * 
     */
    public void addSuccessor(Map successors, MethodSample successor)
    {
        Integer count = (Integer) successors.get(successor);
        if (count == null)
        {
            successors.put(successor, new Integer(1));
        }
        else
        {
            Integer newCount = new Integer(count.intValue() + 1);
            successors.put(successor, newCount);
        }
    }
    
    /**
     * Add a predecessor to this method.
     * 
     * @param predecessor
     *            the predecessor to add.
     */
    public void addPredecessor(MethodSample predecessor)
    {
        addPredecessor(getAggregatedPredecessorMap(), predecessor);
    }
    
    /**
     * Add a predecessor to this in the specified predecessor map.
     * 
     * @param predecessors
     *            the predecessor map
     * @param predecessor
     *            the predecessor that will be added to the map
     * 
     */
    public void addPredecessor(Map predecessors, MethodSample predecessor)
    {
        Integer count = (Integer) predecessors.get(predecessor);
        if (count == null)
        {
            predecessors.put(predecessor, new Integer(1));
        }
        else
        {
            Integer newCount = new Integer(count.intValue() + 1);
            predecessors.put(predecessor, newCount);
        }
    }
    
    /**
     * Returns true if the this method is optimized (JIT compiled).
     * 
     * @return true if the method is optimized.
     */
    public boolean isOptimized()
    {
        return m_isOptimized;
    }
    
    /**
     * Sets the flag that the method is optimized.
     * 
     * @param isOptimized
     *            true if method is optimized.
     */
    public void setOptimized(boolean isOptimized)
    {
        m_isOptimized = isOptimized;
    }
    
    /**
     * Returns true if the method is the native one.
     * 
     * @return true if the method is native.
     */
    public boolean isNative()
    {
        return m_isNative;
    }
    
    /**
     * Sets the flag to mark the method as native.
     * 
     * @param isNative
     *            true if the method is native.
     */
    public void setNative(boolean isNative)
    {
        m_isNative = isNative;
    }
    
    /**
     * Returns all calltraces associated with this method.
     * 
     * @return a set of all calltraces.
     */
    public Set getCalltraces()
    {
        return m_calltraces;
    }
    
}
