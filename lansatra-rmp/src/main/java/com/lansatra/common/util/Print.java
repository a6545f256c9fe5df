/*
 * Writes messages tagged "[JRockit] " to the console, with warnings, errors and stack traces on
 * standard error and info on standard output. Setting the jrockit.quiet system property to "true"
 * silences every method.
 */
package com.lansatra.common.util;

public final class Print {
    /**
     * Read once at class load; Boolean.valueOf gives true only for "true" in any letter case, so a
     * missing or other value leaves output on.
     */
    public final static boolean QUIET = Boolean.valueOf(System.getProperty("jrockit.quiet")).booleanValue();

    public static void warning(String warning) {
         if (!QUIET) {
            System.err.println("[JRockit] " + warning);
            System.err.flush();
        }
    }

    public static void error(String error) {
         if (!QUIET) {
            System.err.println("[JRockit] " + error);
            System.err.flush();
        }
    }

    public static void info(String info) {
        if (!QUIET) {
            System.out.println("[JRockit] " + info);
            System.out.flush();
        }
    }

    public static void exception(Throwable t) {
         if (!QUIET) {
            System.err.println("[JRockit] Stack trace from exception in Management Server.");
            // printStackTrace writes to standard error, so the trace follows the header line on
            // the same stream.
            t.printStackTrace();
            System.err.flush();
        }
    }
}
