/*
 * Checked exception that MethodDescriptor throws when a descriptor string cannot be parsed.
 */
package com.lansatra.common.util;

public class MalformedDescriptorException extends Exception {
    public MalformedDescriptorException() { }

    public MalformedDescriptorException(String s) {
        super(s);
    }
}
