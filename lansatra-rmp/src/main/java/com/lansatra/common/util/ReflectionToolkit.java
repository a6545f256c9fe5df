/*
 * Turns an array of method identifiers into one "!"-delimited string and back. Each identifier
 * takes three fields in the order class name, formal descriptor, method name, so
 * decodeArrayFromString accepts what encodeArrayToString produces.
 */
package com.lansatra.common.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class ReflectionToolkit {

    public static final String ENCODING_DELIMITER = "!";

    /**
     * Unencodes a string back into an array of MethodIdentifiers.
     * @param identifierString A String representation produced by the
     *                         encodeArrayToString method
     * @return an array of MethodIdentifiers
     */
    public static MethodIdentifier[] decodeArrayFromString(String identifierString) throws MalformedDescriptorException {
        // The tokenizer skips empty tokens and does not return delimiters, so an empty string
        // decodes to an empty array.
        StringTokenizer tokenizer = new StringTokenizer(identifierString, ENCODING_DELIMITER, false);

        ArrayList mList = new ArrayList();
        while (tokenizer.hasMoreTokens()) {
            String className = tokenizer.nextToken();
            // Tokens are taken in threes; a token count that is not a multiple of three makes
            // nextToken throw NoSuchElementException partway through a group.
            String descriptor = tokenizer.nextToken();
            String methodName = tokenizer.nextToken();

            // The constructor takes the method name before the descriptor, which is the reverse of
            // the encoded order.
            mList.add(new MethodIdentifier(className, methodName, descriptor));
        }

        MethodIdentifier[] methodArray = new MethodIdentifier[mList.size()];
        for (int i = 0; i < methodArray.length; i++) {
            methodArray[i] = (MethodIdentifier)mList.get(i);
        }
        return methodArray;
    }

    /**
     * Encodes an array of MethodIdentifiers into a single delimited string.
     */
    public static String encodeArrayToString(MethodIdentifier[] identifiers) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < identifiers.length; i++) {
            result.append(identifiers[i].getClassName());
            result.append(ENCODING_DELIMITER);
            result.append(identifiers[i].getDescriptor().getFormalDescriptor());
            result.append(ENCODING_DELIMITER);
            result.append(identifiers[i].getMethodName());

            // The delimiter goes only between identifiers, so "C!D!m" holds one entry and an empty
            // array encodes to "".
            if (i < identifiers.length - 1)
                result.append(ENCODING_DELIMITER);
        }

        return result.toString();
    }

}
