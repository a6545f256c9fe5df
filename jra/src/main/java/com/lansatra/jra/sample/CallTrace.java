package com.lansatra.jra.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * CallTrace is a class for describing a trace. A trace is an array of <code>MethodSample</code>s that describes
 * the way in which a particular part of the code was reached. The first element in the array is called
 * the leaf element, and contains the part of the trace that is closest to the sample point.
 * 
 * @see MethodSample
 */
public class CallTrace {
	/**
	 * Holds MethodSample objects, leaf first; the capacity of 1 only sizes the initial array.
	 */
	private ArrayList m_methods = new ArrayList(1);

	/**
	 * Returns the live list, so changes made through it change this trace.
	 */
	public ArrayList getMethods() {
		return m_methods;
	}

	public MethodSample getMethod(int index) {
		return (MethodSample) getMethods().get(index);
	}

	public String getMethodID(int index) {
		return (String) getMethods().get(index);
	}

	public void setMethod(int index, MethodSample method) {
		getMethods().set(index, method);
	}

	public void addMethod(MethodSample method) {
		getMethods().add(method);
	}

	/**
	 * Lists the full method names leaf first, each followed by a newline. An empty trace gives
	 * Object.toString().
	 */
	public String getTraceString() {
		if (getMethods().size() > 0) {
			String traceString = "";
			for (int i = 0; i < getMethods().size(); i++) {
				MethodSample method = getMethod(i);
				traceString = traceString + method.getMethodName() + "\n";
			}
		return traceString;
		}
		return super.toString();
	}


	/**
	 * Names the trace after its leaf method, or falls back to Object.toString() when the trace is
	 * empty.
	 */
	public String toString() {
		if (getMethods().isEmpty()) {
			return super.toString();
		}
		return "Trace: " + getMethod(0).getShortMethodName();
	}

	/**
	 * Checks whether methods occurs as a chain starting at offset. A forward search walks toward
	 * the leaf (offset, offset - 1, ...) and a backward search walks toward the root. For example,
	 * with trace [c, b, a] and methods [a, b], a forward search from offset 2 matches. An offset
	 * of -1 always mismatches, which makes the retry search the whole trace.
	 */
	public boolean isPartOfTrace(Object[] methods, boolean doForwardSearch, int offset) {
		for (int i = 0; i < methods.length; i++) {
			int index;
			if (doForwardSearch) {
				index = offset - i;
			} else
			{
				index = offset + i;
			}
			// Running past the root end means no match; a later occurrence cannot help.
			if (index > (getMethods().size() - 1)) {
				return false;
			}

			MethodSample methodInTree = (MethodSample) methods[i];
			// Past the leaf: a later occurrence of the first method may hold the chain, as for a mismatch
			MethodSample methodInTrace = index < 0 ? null : getMethod(index);
			// Elements are compared by reference, because MethodSample overrides neither equals
			// nor hashCode.
			if (methodInTrace != methodInTree) {
				List remaindingTrace = getMethods().subList(offset + 1, getMethods().size());
				int newOffset = remaindingTrace.indexOf(methods[0]);
				if (newOffset == -1) {
					return false;
				}
				// newOffset is relative to the sublist starting at offset + 1
				return isPartOfTrace(methods, doForwardSearch, offset + 1 + newOffset);
			}
		}
		return true;
	}
}
