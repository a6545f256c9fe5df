/*
 * Holds the profile of one native lock, filled in by setters: a name and three counts, of which
 * only the contended count can be read back.
 */
package com.lansatra.jra.model.sample;

/**
 * Stores information about the profiling of a native (VM internal) lock.
 */
public class NativeLockProfilingSample {
    private String m_lockName = null;
    /**
     * Each count stays at Integer.MIN_VALUE until its setter is called, so an unset count can be
     * told apart from a real zero.
     */
    private int m_numberOfTimesAcquired = Integer.MIN_VALUE;
    private int m_numberOfTimesContended = Integer.MIN_VALUE;
    private int m_numberOfTimesTryFailed = Integer.MIN_VALUE;

    public void setLockName(String lockName) {
        m_lockName = lockName;
    }

    public void setNumberOfTimesAcquired(int number) {
        m_numberOfTimesAcquired = number;
    }

    public int getNumberOfTimesContended() {
        return m_numberOfTimesContended;
    }

    public void setNumberOfTimesContended(int number) {
        m_numberOfTimesContended = number;
    }

    public void setNumberOfTimesTryFailed(int number) {
        m_numberOfTimesTryFailed = number;
    }
}
