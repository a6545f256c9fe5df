package com.lansatra.jra.model.sample;

/**
 * Stores information about the profiling of a native (VM internal) lock.
 */
public class NativeLockProfilingSample {
    private String m_lockName = null;
    private int m_numberOfTimesAcquired = Integer.MIN_VALUE;
    private int m_numberOfTimesContended = Integer.MIN_VALUE;
    private int m_numberOfTimesTryFailed = Integer.MIN_VALUE;

    public String getLockName() {
        return m_lockName;
    }

    public void setLockName(String lockName) {
        m_lockName = lockName;
    }

    public int getNumberOfTimesAcquired() {
        return m_numberOfTimesAcquired;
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

    /**
     * @return How often a try to take the lock failed.
     */
    public int getNumberOfTimesTryFailed() {
        return m_numberOfTimesTryFailed;
    }

    public void setNumberOfTimesTryFailed(int number) {
        m_numberOfTimesTryFailed = number;
    }
}
