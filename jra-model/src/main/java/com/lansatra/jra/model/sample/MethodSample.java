package com.lansatra.jra.model.sample;

import com.lansatra.util.NameDemangler;
import com.lansatra.util.NameFormatException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Identity is the id alone: equals compares only m_id, and hashCode returns the value cached by
 * setId. The id must not change while the sample is a key in a hash-based map.
 */
public class MethodSample implements Comparable
{
    /**
     * One Integer instance is shared as the first count for every map entry.
     */
    private static final Integer s_ONE = new Integer(1);
    private String m_methodName = "unknownclass#unknownmethod";
    private long m_id = Long.MIN_VALUE;
    private Boolean m_isOptimized = null;
    private Boolean m_isNative = null;
    private int m_sampleCount = 0;
    private int m_timesInTraceCount = 0;
    private Map m_aggregatedPredecessorMap;
    private Map m_aggregatedSuccessorMap;
    private ArrayList m_calltracesList;
    private CallTrace[] m_calltraces;
    private int m_hash;

    public MethodSample() {
	super();
    }
    public MethodSample(long methodID) {
	this();
	setId(methodID);
    }

    /**
     * Copies only the name and flags. The id, counts, maps and call traces stay as they are.
     */
    public void updateFrom(MethodSample other) {
	m_methodName = other.m_methodName;
	m_isNative = other.m_isNative;
	m_isOptimized = other.m_isOptimized;
    }

    /**
     * Builds a new sample with the same id, name and flags. Counts, maps and call traces are not
     * carried over.
     */
    public Object clone()
    {
        MethodSample clone = new MethodSample(getId());
        clone.setNative(isNative());
        clone.setMethodName(getMethodName());
        clone.setOptimized(isOptimized());
        return clone;
    }

    /**
     * Traces are kept as a list while they are being added and as an array once read. Adding after
     * a read copies the array back into a new list.
     */
    public void addCalltrace(CallTrace trace) {
	if (m_calltracesList == null) {
	    m_calltracesList = new ArrayList();
	    if (m_calltraces != null) {
		m_calltracesList.addAll(Arrays.asList(m_calltraces));
		m_calltraces = null;
	    }
	}
	m_calltracesList.add(trace);
    }

    public boolean equals(Object other)
    {
	if (other == this) {
	    return true;
	}
	// If a MethodSample is compared with a non MethodSample.
	if (!(other instanceof MethodSample)) {
	    return false;
	}
        if (((MethodSample)other).m_id == m_id){
	    return true;
	}
	return false;
    }

    public int hashCode()
    {
	return m_hash;
    }

    public long getId()
    {
	return m_id;
    }
    
    public String getMethodName()
    {
	return m_methodName;
    }
    
    /**
     * Gets a human readable form of the method name. If the method is native or none
     * of the methods parameters could not be demangled the runtime representation is returned.
     * By default, the returned name does also include full return type for non supported string formats.
     * @see #getHumanReadableMethodName(boolean)
     */
    public String getHumanReadableMethodName() {
        return getHumanReadableMethodName(false);
    }

    /**
     * Gets a human readable form of the method name. If the method is native or none
     * of the methods parameters could not be demangled the runtime representation is returned.
     * @param skipReturn - if true, the return type is not appended to the returned method name
     *                     if in a non supported return type format. If the return type is supported,
     *                     a blank string is returned for the return type.
     */
    public String getHumanReadableMethodName(boolean skipReturn)
    {
        try {
            // When the native flag is unknown, or demangling fails, the raw name is returned.
            if (isNative() != null && m_methodName != null) {
                return (isNative()) ? m_methodName :
                    NameDemangler.demangleMethod(m_methodName, skipReturn);
            } else {
                return m_methodName;
            }
        } catch (NameFormatException e) {
            return m_methodName;
        }
    }
    
    public String getHumanReadableClassName() {
        String className = getClassName();
        try {
            return NameDemangler.demangleType(className);
        } catch (NameFormatException e) {
            return className;
        }
    }
    
    /**
     * Returns the method name without package name. Inner class names
     * are separated by '.' rather than '$'. For native methods, or when
     * the native flag is unknown, the full method name is returned.
     */
    public String getShortMethodName(){
        // For example, "a/b/Outer$Inner#run" gives the class part "Outer.Inner" and the method
        // part "run" before demangling.
        if (isNative() != null && !isNative())
        {
            String classNamePart = getClassName();
            // The length is taken before the package is stripped, so the substring below skips the
            // whole class part and the '#'.
            int fullClassLen = classNamePart.length();
            int pkgSep = classNamePart.lastIndexOf('/');
            if (pkgSep == -1) {
                pkgSep = classNamePart.lastIndexOf('.');
            }
            classNamePart = classNamePart.substring(pkgSep + 1);
            classNamePart = classNamePart.replace('$','.');
            
            String methodWithoutClass =
                m_methodName.substring(fullClassLen + 1);
            
            try {
                methodWithoutClass =
                    NameDemangler.demangleMethod(methodWithoutClass, true);
            } catch (NameFormatException e) {
                // Unable to demangle; keep the raw method part.
            }
            
            return new StringBuffer(classNamePart).append('.').
                append(methodWithoutClass).toString();            
        } else
            return getMethodName();
    }

    /**
     * Returns the class part of the method name, i.e. everything before '#'.
     * For native methods the whole method name is returned.
     */
    public String getClassName() {
        // A non-native name without '#' makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        return (isNative() != null && isNative()) ? m_methodName :
            m_methodName.substring(0, m_methodName.indexOf('#'));
    }

    public final void setId(long id)
    {
	m_id = id;
        // This is the same folding as Long.hashCode, for example id 5 gives hash 5.
        m_hash = (int)(m_id ^ (m_id >>> 32));
    }
    
    public final void setMethodName(String methodName)
    {
	m_methodName = methodName;
    }
    
    public int getSampleCount() 
    {
	return m_sampleCount;
    }
    
    public int getTimesInTraceCount(){
	return m_timesInTraceCount;
    }
    
    public void increaseSampleCount()
    {
        m_sampleCount++;
    }
    public void increaseSampleCount(int count)
    {
        m_sampleCount += count;
    }
    
    public void increaseTimesInTraceCount(){
        m_timesInTraceCount++;
    }
    
    /**
     * MethodSample specific compare method.
     * The larger one is smaller i.e. first in sorted order.
     * @param object an object of type MethodSample
     * @return a negative integer if the object compared against should be sorted before this.
     *        zero if the objects have the same 'size' (and could be conidered equal).
     *        a positive integer otherwise.
     */
    public int compareTo(Object object)
    {
        // Only the exact class is accepted, so subclasses throw too. The order is descending by
        // sample count, and samples with different ids can compare as 0.
        Class c = object.getClass();
        if (c.equals(MethodSample.class)){
            return ((MethodSample)object).getSampleCount() - getSampleCount();
        } else {
            throw new RuntimeException("Trying to compare a MethodSample with an object of type " + object.getClass().getName()); 
        }
    }
    
    public String toString(){
        return getShortMethodName() + " " + getSampleCount();
    }
    
    /**
     * The map is created lazily and returned live, so callers' changes land in this sample.
     */
    public Map getAggregatedPredecessorMap()
    {
        if (m_aggregatedPredecessorMap == null)
            m_aggregatedPredecessorMap = new HashMap(0);
        return m_aggregatedPredecessorMap;
    }
    
    public Map getAggregatedSuccessorMap()
    {
        if (m_aggregatedSuccessorMap == null)
            m_aggregatedSuccessorMap = new HashMap(0);
        return m_aggregatedSuccessorMap;
    }
    
    /**
     * methods[0] is the root method, and an empty array throws. The successor lies at the next
     * lower index past the matched run, for example offset 5 with 3 methods gives index 3 and the
     * successor at 2. The check index > 0 keeps index - 1 in range.
     */
    public Map getSuccessorMap(CallTrace[] calltraces, Object[] methods)
    {
        MethodSample rootMethod = (MethodSample)methods[0];
        Map successorMap = new HashMap(0);
        for (int idx = calltraces.length; --idx>=0;) {
            CallTrace trace = calltraces[idx];
            int offset = trace.indexOf(rootMethod);
            if (trace.isPartOfTrace(methods, true, offset)) {
                int index = -1;
                if ((index = offset - (methods.length - 1)) > 0) {
                    MethodSample nextMethod = trace.getMethod(index - 1);
                    addSuccessor(successorMap, nextMethod);
                }
            }
        }
        return successorMap;
    }

    /**
     * The predecessor lies at the next higher index, for example offset 2 with 3 methods gives
     * index 4 and reads position 5, which needs at least 6 methods in the trace.
     */
    public Map getPredecessorMap(CallTrace[] calltraces, Object[] methods)
    {
        MethodSample rootMethod = (MethodSample)methods[0];
        Map predecessorMap = new HashMap(0);
        for (int idx = calltraces.length; --idx>=0;) {
            CallTrace trace = calltraces[idx];
            int offset = trace.indexOf(rootMethod);
            if (trace.isPartOfTrace(methods, false, offset)) {
                int index = -1;
                if ((index = offset + (methods.length - 1)) < trace.getMethodCount() - 1) {
                    MethodSample previousMethod = trace.getMethod(index + 1);
                    addPredecessor(predecessorMap, previousMethod);
                }
            }
        }
        return predecessorMap;
    }

    public void addSuccessor(MethodSample method)
    {
        addSuccessor(getAggregatedSuccessorMap(), method);
    }
    
    public void addSuccessor(Map successorMap, MethodSample method)
    {
        // The entry counts how often the method was added. Keys match by id through equals and
        // hashCode.
        Integer noOfCalls = (Integer)successorMap.get(method);
        successorMap.put(method, (noOfCalls == null) ? s_ONE : new Integer(noOfCalls.intValue() + 1));
    }

    public void addPredecessor(MethodSample method)
    {
        addPredecessor(getAggregatedPredecessorMap(), method);
    }

    public void addPredecessor(Map predecessorMap, MethodSample method)
    {
        Integer noOfCalls = (Integer)predecessorMap.get(method);
        predecessorMap.put(method, (noOfCalls == null) ? s_ONE : new Integer(noOfCalls.intValue() + 1));
    }
    public Boolean isOptimized(){
	return m_isOptimized;
    }
    public void setOptimized(Boolean isOptimized)
    {
	m_isOptimized = isOptimized;
    }
    public Boolean isNative(){
	return m_isNative;
    }
    public void setNative(Boolean isNative)
    {
	m_isNative = isNative;
    }
    
    public CallTrace[] getCalltraces() {
	// The array is built once and cached, and the list is dropped. With no traces, the shared
	// CallTrace.EMPTY_ARRAY is returned.
	if (m_calltraces == null) {
	    if (m_calltracesList == null) {
		m_calltraces = CallTrace.EMPTY_ARRAY;
	    } else {
		m_calltraces = (CallTrace[]) m_calltracesList.toArray(new CallTrace[m_calltracesList.size()]);
	    }
	    m_calltracesList = null;
	}
	return m_calltraces;
    }
}
