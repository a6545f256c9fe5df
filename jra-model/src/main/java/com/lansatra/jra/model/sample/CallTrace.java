package com.lansatra.jra.model.sample;

/**
 * An immutable call trace: the {@link MethodSample}s through which a point
 * of the code was reached. Index 0 is the leaf, the method closest to the
 * sample point.
 */
public class CallTrace {

    public static final CallTrace[] EMPTY_ARRAY = new CallTrace[0];

    private final MethodSample[] m_methods;

    /**
     * @param methods the methods, leaf first.
     */
    public CallTrace(MethodSample[] methods) {
        // The array is stored without copying, so the trace stays unchanged only while the caller
        // leaves the array alone.
        m_methods = methods;
    }

    public int getMethodCount() {
        return m_methods.length;
    }

    public MethodSample getMethod(int index) {
        return m_methods[index];
    }

    /**
     * @return The first index of an equal method, or -1.
     */
    public int indexOf(MethodSample method) {
        return indexOf(method, 0);
    }

    private int indexOf(Object method, int from) {
        for (int i = from; i < m_methods.length; i++) {
            // Matches with equals(), while isPartOfTrace compares entries by identity. A null
            // entry in the trace throws NullPointerException.
            if (m_methods[i].equals(method)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tells whether a chain of methods occurs in this trace, from an
     * occurrence of its first method at or after an offset.
     *
     * @param methods the chain, first method first.
     * @param doForwardSearch true to match the chain towards the leaf (lower
     *            indexes), false towards the root.
     * @param offset the index in this trace to match the first method at.
     * @return true if the chain is matched (the same method objects).
     */
    public boolean isPartOfTrace(Object[] methods, boolean doForwardSearch, int offset) {
        for (int i = 0; i < methods.length; i++) {
            // A forward search walks towards the leaf (lower indexes), a backward one towards the
            // root.
            int index = doForwardSearch ? offset - i : offset + i;
            // Out of the trace or unmatched: try the next occurrence of the first method.
            if (index < 0 || index > m_methods.length - 1 || m_methods[index] != methods[i]) {
                // The search resumes after the current offset, so each recursion moves strictly
                // forward and ends. An empty chain returns true without recursing.
                int newOffset = indexOf(methods[0], offset + 1);
                if (newOffset == -1) {
                    return false;
                }
                return isPartOfTrace(methods, doForwardSearch, newOffset);
            }
        }
        return true;
    }
}
