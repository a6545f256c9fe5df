package com.lansatra.util;

/**
 * Turns the VM's names of types and methods into Java source form:
 * <code>pkg/Cls</code> into <code>pkg.Cls</code>, <code>[I</code> into <code>int[]</code>,
 * <code>pkg/Cls#name(ILjava/lang/String;)V</code> into
 * <code>pkg.Cls.name(int, java.lang.String) void</code>.
 */
public final class NameDemangler {

	private NameDemangler() {
	}

	/**
	 * Demangles a method name: <code>[class#]name(descriptor)return</code>.
	 * @param mangled the method name, with or without its class (pkg/Cls#).
	 * @param skipReturn if true, the return type is left out.
	 * @return <code>[pkg.Cls.]name(params)</code>, followed by a space and the return type unless skipped.
	 * @exception NameFormatException the name is not of that form.
	 */
	public static String demangleMethod(String mangled, boolean skipReturn) throws NameFormatException {
		// A null name gives open -1. The ')' is searched for only after the '('.
		int open = mangled == null ? -1 : mangled.indexOf('(');
		int close = open < 0 ? -1 : mangled.indexOf(')', open);
		// open 0 means nothing stands before '(', so there is no method name.
		if (open <= 0 || close < 0) {
			throw new NameFormatException("Not a method name: " + mangled);
		}
		StringBuffer result = new StringBuffer();
		// Searching back from open finds a '#' in the class or name part only, never one in the
		// parameters. With no '#', hash is -1 and the name starts at index 0.
		int hash = mangled.lastIndexOf('#', open);
		if (hash >= 0) {
			result.append(demangleType(mangled.substring(0, hash))).append('.');
		}
		result.append(mangled.substring(hash + 1, open)).append('(');
		int pos = open + 1;
		// Each call moves pos past one parameter. For example, (ILjava/lang/String;) yields int,
		// then java.lang.String.
		while (pos < close) {
			if (pos > open + 1) {
				result.append(", ");
			}
			pos = demangleDescriptor(mangled, pos, close, result);
		}
		result.append(')');
		StringBuffer returnType = new StringBuffer();
		// 'V' is valid only as the whole return type, since demangleDescriptor has no case for it.
		if (close + 2 == mangled.length() && mangled.charAt(close + 1) == 'V') {
			returnType.append("void");
		} else if (demangleDescriptor(mangled, close + 1, mangled.length(), returnType) != mangled.length()) {
			throw new NameFormatException("More than one return type: " + mangled);
		}
		if (!skipReturn) {
			result.append(' ').append(returnType);
		}
		return result.toString();
	}

	/**
	 * Demangles a type name: an internal class name (<code>pkg/Cls</code>) or an
	 * array descriptor (<code>[I</code>, <code>[[Lpkg/Cls;</code>).
	 * @param mangled the type name.
	 * @return the type in source form.
	 * @exception NameFormatException the name is empty or a bad descriptor.
	 */
	public static String demangleType(String mangled) throws NameFormatException {
		if (mangled == null || mangled.length() == 0) {
			throw new NameFormatException("Empty type name");
		}
		// A plain class name is not checked further; only '/' becomes '.'.
		if (mangled.charAt(0) != '[') {
			return mangled.replace('/', '.');
		}
		StringBuffer result = new StringBuffer();
		// A descriptor followed by more text, such as [II, is rejected.
		if (demangleDescriptor(mangled, 0, mangled.length(), result) != mangled.length()) {
			throw new NameFormatException("Not one type: " + mangled);
		}
		return result.toString();
	}

	/**
	 * Appends the source form of the field descriptor at pos.
	 * @return the index after the descriptor.
	 */
	private static int demangleDescriptor(String s, int pos, int end, StringBuffer out) throws NameFormatException {
		int dimensions = 0;
		while (pos < end && s.charAt(pos) == '[') {
			dimensions++;
			pos++;
		}
		if (pos >= end) {
			throw new NameFormatException("Missing type in " + s);
		}
		char c = s.charAt(pos++);
		switch (c) {
		case 'B': out.append("byte"); break;
		case 'C': out.append("char"); break;
		case 'D': out.append("double"); break;
		case 'F': out.append("float"); break;
		case 'I': out.append("int"); break;
		case 'J': out.append("long"); break;
		case 'S': out.append("short"); break;
		case 'Z': out.append("boolean"); break;
		case 'L':
			int semicolon = s.indexOf(';', pos);
			// A ';' at or past end belongs to later text, such as the return type, so it does not
			// close this type.
			if (semicolon < 0 || semicolon >= end) {
				throw new NameFormatException("Missing ';' in " + s);
			}
			out.append(s.substring(pos, semicolon).replace('/', '.'));
			pos = semicolon + 1;
			break;
		default:
			throw new NameFormatException("Bad type '" + c + "' in " + s);
		}
		// The brackets go after the element type, once per leading '['.
		while (--dimensions >= 0) {
			out.append("[]");
		}
		return pos;
	}
}
