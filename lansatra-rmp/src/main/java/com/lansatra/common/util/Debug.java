/*
 * Debug output depends on the jrockit.managementserver.debug system property, which must read
 * "true" in any letter case, and on Print.QUIET being false. The static initializer chooses the
 * streams that getOut and getErr return. These are the real System.out and System.err when DEBUG
 * holds, and otherwise one shared stream that drops every byte, so callers can write to them
 * without testing the flag. The print, println, stamp and exception methods test DEBUG themselves
 * and write straight to System.out or System.err.
 */
package com.lansatra.common.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class Debug {

	/** Use debugging output? */
	public static final boolean USE_DEBUGGING =
		Boolean.valueOf(System.getProperty("jrockit.managementserver.debug")).booleanValue();
	
	/** Debug printouts if USE_DEBUGGING and not Print.QUIET */
    public static final boolean DEBUG = USE_DEBUGGING && !Print.QUIET;
    
    private static PrintStream m_out;
    private static PrintStream m_err;
    private static PrintStream m_ignoringPrintStream;
    
    static {
    	// This notice appears whenever the property is set, even when Print.QUIET suppresses all
    	// other debug output.
    	if (USE_DEBUGGING)
    		System.out.println("Debug printing is enabled...");
    	
    	if (DEBUG) {
    		m_out = System.out;
    		m_err = System.err;
    	} else {
    		// Discards everything written to it
    		m_ignoringPrintStream = new PrintStream (new OutputStream () {
				
				// The empty write(int) discards each byte; PrintStream's array writes reach it
				// through OutputStream's default per-byte loop.
				public void write(int b) throws IOException {
				}
    			
    		});
    		m_out = m_ignoringPrintStream;
    		m_err = m_ignoringPrintStream;			
    	}
    }

    private Debug() {
    	
    }
    
    public static void println(String s) {
        if (DEBUG) {
            System.out.println(s);
            System.out.flush();
        }
    }
    
    public static void print(String s) {
        if (DEBUG) {
            System.out.print(s);
            System.out.flush();
        }        
    }
    
    public static void println(Class c, String s) {
        println(getClassName(c) + ": " + s);
    }
    
    public static void println(Object o, String s) {
        println(o.getClass(), s);
    }
    
    public static void stamp(String s) {
        println("<" + System.currentTimeMillis() + " | " + Thread.currentThread().hashCode() + " >" + s);
    }
    
    public static String getClassName(Class c) {
        String fullName = c.getName();
        // With no dot, lastIndexOf gives -1, so the substring starts at 0 and keeps the whole
        // name.
        return fullName.substring(fullName.lastIndexOf(".") + 1);
    }    
    
    public static void stamp(Class c, String s) {
        println("" + System.currentTimeMillis() + " | " + getClassName(c) + ": " + s);
    }

    public static void exception(Throwable t) {
        if (DEBUG) {
            System.err.println("[JRockit] DEBUG Stack trace from exception in Management Server.");
            t.printStackTrace();
            System.err.flush();
        }
    }

	public static PrintStream getErr() {
		return m_err;
	}
	public static PrintStream getOut() {
		return m_out;
	}
	public static void setErr(PrintStream err) {
		m_err = err;
	}
	public static void setOut(PrintStream out) {
		m_out = out;
	}

}
