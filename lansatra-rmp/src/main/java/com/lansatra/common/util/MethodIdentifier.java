/*
 * Names one method by its declaring class name, method name and MethodDescriptor, and renders it
 * as text such as "int java.util.List.size()", or "int List.size()" without the package. Two
 * identifiers are equal when all three parts are equal, and hashCode combines those same parts.
 */
package com.lansatra.common.util;

import java.lang.reflect.Method;

public class MethodIdentifier {

    /**
     * Leaves every field null, so equals, hashCode and the readable forms then throw
     * NullPointerException.
     */
    public MethodIdentifier() {

    }

    public MethodIdentifier(String className, String methodName, MethodDescriptor descriptor) {
        m_className = className;
        m_methodName = methodName;
        m_descriptor = descriptor;
    }

    /**
     * Throws MalformedDescriptorException when the descriptor string does not parse.
     */
    public MethodIdentifier(String className, String methodName, String formalDescriptor) throws MalformedDescriptorException {
        this(className, methodName, new MethodDescriptor(formalDescriptor));
    }
    
    public MethodIdentifier(Method m) {
    	m_className = m.getDeclaringClass().getName();
    	m_methodName = m.getName();
    	// Throws nothing, because MethodDescriptor(Method) handles its own parse errors.
    	m_descriptor = new MethodDescriptor(m);
    }

    public String getClassName() {
        return m_className;
    }
    
    public String getNonQualifiedClassName() {
    	return ClassIdentifier.getBaseClassName(getClassName());
    }

    public String getMethodName() {
        return m_methodName;
    }

    public MethodDescriptor getDescriptor() {
        return m_descriptor;
    }

    public String toString() {
        return getHumanReadable();
    }

    public String getHumanReadable() {
        // The class-qualified method name takes the place of the plain method name in the
        // descriptor's "return name(params)" form.
        return getDescriptor().getHumanReadable(getClassName() + "." + getMethodName());
    }

    public String getNonQualifiedHumanReadable() {
    	return getDescriptor().getNonQualifiedHumanReadable(getNonQualifiedClassName() + "." + getMethodName());
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MethodIdentifier))
            return false;
        MethodIdentifier other = (MethodIdentifier) obj;
        return other.getClassName().equals(getClassName()) && other.getMethodName().equals(getMethodName())
                && other.getDescriptor().equals(getDescriptor());
    }

    public int hashCode() {
        // A bitwise OR of the three hashes, so equal identifiers still get equal codes.
        return getClassName().hashCode() | getMethodName().hashCode() | getDescriptor().hashCode();
    }

    private String m_className;
    private String m_methodName;
    private MethodDescriptor m_descriptor;
    
    public static final String STR_CODING_DELIM = "!";
}
