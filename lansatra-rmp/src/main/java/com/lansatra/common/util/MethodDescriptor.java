/*
 * Parses a JVM-style method descriptor such as "(I[Ljava.lang.String;)V" into readable parameter
 * and return type strings, in both fully qualified and package-free forms. It can also build such
 * a descriptor from a reflected Method, using dotted class names as Class.getName gives them.
 * createHumanReadable walks the types between the parentheses, calling
 * convertOneVariableToHumanReadable once per type and then once for the return type. Equality and
 * hashing rest only on the formal descriptor string, and getParameterTypes loads Class objects
 * back from the qualified parameter list.
 */
package com.lansatra.common.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class MethodDescriptor {
    /**
     * The descriptor string, e.g. "(IJ)V", as given or as built from a Method.
     */
    private String m_formalDescriptor;
    /**
     * Comma-separated parameter types with full class names and one "[]" per array level, e.g.
     * "int,java.lang.String[]".
     */
    private String m_parameters;
    private String m_returnType;
    /**
     * This field and the next hold the return and parameter types with each class name cut after
     * its last dot.
     */
    private String m_nonQualifiedReturnType;
    private String m_nonQualifiedParameters;


    /**
     * Result holder for one parse pass, so that createHumanReadable can return both strings; the
     * enclosing class reads its fields directly.
     */
    class HumanReadableForm {
        private String m_returnType;
        private String m_parameters;

        public String getParameters() {
            return m_parameters;
        }
        public String getReturnType() {
            return m_returnType;
        }
        public void setParameters(String parameters) {
            m_parameters = parameters;
        }
        public void setReturnType(String returnType) {
            m_returnType = returnType;
        }
    }

    /**
     * Throws MalformedDescriptorException if the string does not follow the grammar that
     * createHumanReadable accepts.
     */
    public MethodDescriptor(String descriptor) throws MalformedDescriptorException {
        initializeFromDescriptor(descriptor);
    }
    
    public MethodDescriptor(Method m) {
		// A parse failure here only goes to Debug.exception, which prints nothing unless debugging
		// is on, and the constructor still returns.
		try {
			initializeFromDescriptor(createFormalDescriptor(m));
		} catch (MalformedDescriptorException ignored) {
			Debug.exception(ignored);
		}
    }

    public MethodDescriptor(String parameters, String returnType) throws MalformedDescriptorException {
        m_parameters = parameters;
        m_returnType = returnType;
        createFormalDescriptor();
    }
    
    public static String createFormalDescriptor(Method m) {
    	// Builds "(" plus each parameter's code plus ")" plus the return type's code; int
    	// f(String, long[]) gives "(Ljava.lang.String;[J)I".
    	StringBuffer s = new StringBuffer("(");
    	Class parameters[] = m.getParameterTypes();
    	for(int i = 0; i < parameters.length; i++) {
    		appendDescriptorForClass(parameters[i], s);
    	}
    	s.append(")");
    	appendDescriptorForClass(m.getReturnType(), s);
    	return s.toString();
    }

    private void initializeFromDescriptor(String descriptor) throws MalformedDescriptorException {
        // Set first because createHumanReadable quotes this field, not its argument, in its error
        // messages.
        m_formalDescriptor = descriptor;

        // Two full parses of the same string, the first keeping package names and the second
        // dropping them.
        HumanReadableForm hr = createHumanReadable(m_formalDescriptor, true);

        m_parameters = hr.m_parameters;
        m_returnType = hr.m_returnType;

        hr = createHumanReadable(m_formalDescriptor, false);

        m_nonQualifiedParameters = hr.m_parameters;
        m_nonQualifiedReturnType = hr.m_returnType;
    }
    
	private static void appendDescriptorForClass(Class aClass, StringBuffer s) {
		// Class.getName of an array is already in descriptor form, such as "[J" for long[] or
		// "[Ljava.lang.String;" for String[].
		if(!aClass.isPrimitive()) {
    		String className = aClass.getName();
    		if(className.charAt(0) == '[') {
//    			Array, no need to add more
    			s.append(className);
    		} else {
//    			Class or interface
    			s.append("L");
    			s.append(className);
    			//TODO - is the above correct or should it be separated with "/" instead of "."
    			s.append(";");
    		}
    	} else	if (aClass == byte.class) {
    		// Each primitive maps to its one-letter JVM code; note J for long and Z for boolean.
    		s.append("B");
    	} else if (aClass == short.class) {
    		s.append("S");
    	} else if (aClass == char.class) {
    		s.append("C");
    	} else if (aClass == int.class) {
    		s.append("I");
    	} else if (aClass == long.class) {
    		s.append("J");
    	} else if (aClass == float.class) {
    		s.append("F");
    	} else if (aClass == double.class) {
    		s.append("D");
    	} else if (aClass == boolean.class) {
    		s.append("Z");
    	} else if (aClass == void.class) {
    		s.append("V");
    	}
	}    
    

    /**
     * Convert one variable
     * @param position  The current position in the descriptor string
     * @param source    The descriptor string
     * @param destination Where we should store a human readable representation of the type
     * @param fullyQualified Should we use fully qualified class names or not?
     * @return The new position in the descriptor string after consuming the type
     * @throws MalformedDescriptorException
     */
    private int convertOneVariableToHumanReadable(int position, StringBuffer source, StringBuffer destination, boolean fullyQualified) throws MalformedDescriptorException {
        // Consumes one type code and any text belonging to it, appends the readable name, and
        // returns the position of the first unread character.
        char ch = source.charAt(position++);
        switch(ch) {
            case 'B':
                destination.append("byte");
                break;
            case 'C':
                destination.append("char");
                break;
            case 'D':
                destination.append("double");
                break;
            case 'F':
                destination.append("float");
                break;
            case 'I':
                destination.append("int");
                break;
            case 'J':
                destination.append("long");
                break;
            case 'L':
                // Length of the class name counted from position, since indexOf runs only on the
                // remaining text.
                int classNameLength = source.substring(position).indexOf(';');
                if(classNameLength == -1) {
                    throw new MalformedDescriptorException("Class name (L) not terminated by ; in descriptor: "
                            + source);
                }
                String fullyQualifiedName = source.substring(position, position + classNameLength);
                // For "Ljava.lang.String;I" at position 1, the name has 16 characters, so position
                // moves to 18, the 'I'.
                position = position + classNameLength + 1;

                if(fullyQualified) {
                    destination.append(fullyQualifiedName);
                } else {
                    // With no dot, lastIndexOf gives -1 and the whole name is kept; nested names
                    // keep their '$', e.g. "Map$Entry".
                    destination.append(fullyQualifiedName.substring(fullyQualifiedName.lastIndexOf('.') + 1));
                }
                break;
            case 'S':
                destination.append("short");
                break;
            case 'V':
                destination.append("void");
                break;
            case 'Z':
                destination.append("boolean");
                break;
            case '[':
                // Recursing for the element type before appending "[]" turns "[[I" into "int[][]".
                position = convertOneVariableToHumanReadable(position, source, destination, fullyQualified);
                destination.append("[]");
                break;
            default:
                // Any other character, such as a lower-case letter or a ')' where the return type
                // belongs, is rejected.
                throw new MalformedDescriptorException("Unknown type designator: " + ch);
        }

        return position;
    }
    
    private HumanReadableForm createHumanReadable(String descriptor, boolean fullyQualified) throws MalformedDescriptorException {
        HumanReadableForm humanReadable = new HumanReadableForm();

        StringBuffer source = new StringBuffer(descriptor);
        // An empty string fails in charAt with StringIndexOutOfBoundsException before this check.
        if(source.charAt(0) != '(') {
            throw new MalformedDescriptorException("Descriptor does not begin with '(': " + m_formalDescriptor);
        }

        StringBuffer parameters = new StringBuffer();
        int position = 1;
        while(position < source.length() && source.charAt(position) != ')') {
            // position is above 1 for every parameter after the first, so commas go only between
            // parameters; "(IJ)V" gives "int,long".
            if(position > 1) {
                parameters.append(",");
            }
            
            position = convertOneVariableToHumanReadable(position, source, parameters, fullyQualified);
        }
        // The input ran out before a ')', as in "(I".
        if(position >= source.length()) {
            throw new MalformedDescriptorException("No ')' found in descriptor: " + m_formalDescriptor);
        }
        humanReadable.m_parameters = parameters.toString();

        // Step past ')' to the return type, which must be present; "(I)" fails here.
        position++;
        if(position >= source.length()) {
            throw new MalformedDescriptorException("No return type found in descriptor: " + m_formalDescriptor);
        }

        StringBuffer returnType = new StringBuffer();
        position = convertOneVariableToHumanReadable(position, source, returnType, fullyQualified);

        // Exactly one return type must end the string, so "(I)VI" is rejected.
        if(position != source.length()) {
            throw new MalformedDescriptorException("No more input expected after return type in descriptor: "
                    + m_formalDescriptor);
        }

        humanReadable.m_returnType = returnType.toString();

        return humanReadable;
    }

    private void createFormalDescriptor() throws MalformedDescriptorException {
        throw new MalformedDescriptorException("Conversion not handled yet!");
    }

    /**
     * Builds e.g. "void run(int,long)", with no spaces after the commas.
     */
    public String getHumanReadable(String methodName) {
        return getReturnType() + " " + methodName + "(" + getParameters() + ")";
    }

    public String getNonQualifiedHumanReadable(String methodName) {
        return getNonQualifiedReturnType() + " " + methodName + "(" + getNonQualifiedParameters() + ")";
    }

    public String getFormalDescriptor() {
        return m_formalDescriptor;
    }

    public String getParameters() {
        return m_parameters;
    }

    /**
     * Get the Class objects for the parameter types of this descriptor.
     * @param cl The classloader to use to load the parameter classes. Is allowed to be a 
     * 			 system classloader for common classes
     * @return An array of class objects representing the types of the parameters to this method
     */
    public Class[] getParameterTypes(ClassLoader cl) throws ClassNotFoundException {
        // Splits the qualified parameter list on commas, loads each element type and rebuilds
        // array classes; an empty list gives an empty array. Because initialize is true,
        // Class.forName runs static initializers of the classes it loads.
        ArrayList parameters = new ArrayList();
        
        StringTokenizer tokenizer = new StringTokenizer(getParameters(), ",");
        while(tokenizer.hasMoreTokens()) {
        	String parameter = tokenizer.nextToken();
        	//Arrays are rendered as the element type followed by one "[]" per dimension
        	int dimensions = 0;
        	// "java.lang.String[][]" leaves "java.lang.String" with dimensions 2.
        	while(parameter.endsWith("[]")) {
        		parameter = parameter.substring(0, parameter.length() - 2);
        		dimensions++;
        	}
        	try {
        		//This handles classes
	            Class aClass = Class.forName(parameter, true, cl);
	            parameters.add(getArrayType(aClass, dimensions));  //If parsing did work correctly it will not be a primitive
        	} catch (ClassNotFoundException e) {
        		//This handles primitives
        		Class primitiveType = getPrimitiveParameterType(parameter);
        		if(primitiveType != null) {
        			parameters.add(getArrayType(primitiveType, dimensions));
        		} else {
        			//If everything fails rethrow the exception
        			throw e;
        		}
        	}
        }

        Class[] parameterArray = new Class[parameters.size()];
        return (Class[]) parameters.toArray(parameterArray);
    }

    public String getReturnType() {
        return m_returnType;
    }

    public String getNonQualifiedParameters() {
        return m_nonQualifiedParameters;
    }

    public String getNonQualifiedReturnType() {
        return m_nonQualifiedReturnType;
    }

    public String toString() {
        return getHumanReadable("<method>");
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MethodDescriptor))
            return false;
        MethodDescriptor other = (MethodDescriptor) obj;
        // Descriptors are equal when their formal strings match exactly, and hashCode uses the
        // same string.
        return other.getFormalDescriptor().equals(getFormalDescriptor());
    }

    public int hashCode() {
        return getFormalDescriptor().hashCode();
    }

	private Class getPrimitiveParameterType(String parameter) {

		if(parameter.equals("int")) {
			return int.class;
		} else if(parameter.equals("boolean")) {
			return boolean.class;
		} else if(parameter.equals("double")) {
			return double.class;
		} else if(parameter.equals("long")) {
			return long.class;
		} else if (parameter.equals("float")) {
			return float.class;
		} else if (parameter.equals("char")) {
			return char.class;
		} else if (parameter.equals("short")) {
			return short.class;
		} else if (parameter.equals("byte")) {
			return byte.class;
		} 
			// Any other name, including "void", gives null, which getParameterTypes treats as not
			// found.
			return null;	
	}

	/**
	 * @return the class of an array with the given number of dimensions of elementType,
	 *         or elementType itself for no dimensions
	 */
	private static Class getArrayType(Class elementType, int dimensions) {
		if(dimensions == 0) {
			return elementType;
		}
		// Array.newInstance creates a throwaway array with as many dimensions as entries in the
		// int array, each of length zero; its class is the wanted type, so int and 2 give
		// int[][].class.
		return Array.newInstance(elementType, new int[dimensions]).getClass();
	}
}
