package com.lansatra.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs (at level FINE) the time passed between named points of a run.
 */
public final class Timer {

	/**
	 * The logger the timings go to.
	 */
	private static final Logger s_logger = Logger.getLogger(Timer.class.getName());

	/**
	 * The time of the last timing, in ms; 0 before the first.
	 */
	private static long s_lastTime;

	private Timer() {
	}

	/**
	 * Logs the time since the last timing under a name.
	 * @param name of the point reached.
	 * @return true, so that a call can stand in an assert statement.
	 */
	public static synchronized boolean addTiming(String name) {
		// Wall clock time is used, so a clock change between calls can show a negative difference.
		long now = System.currentTimeMillis();
		if (s_logger.isLoggable(Level.FINE)) {
			// s_lastTime 0 means no earlier timing, so the first call logs only the name.
			s_logger.fine(s_lastTime == 0 ? name : name + " (" + (now - s_lastTime) + " ms since the last timing)");
		}
		// This is updated even when FINE is off, so each difference is measured from the previous
		// call.
		s_lastTime = now;
		return true;
	}
}
