package com.lansatra.jra.model.sample;

/**
 * The CPU load at one point in time.
 */
public class CpuLoadSample {
    private final long m_time;
    private final double m_all;
    private final double m_user;
    private final double m_system;

    /**
     * @param nanosSince1970 the time of the sample.
     * @param all the total load.
     * @param user the load of the JVM in user mode.
     * @param system the load of the JVM in system mode.
     */
    public CpuLoadSample(long nanosSince1970, double all, double user, double system) {
        // The time is in nanoseconds since 1970. Only the total load has a getter.
        m_time = nanosSince1970;
        m_all = all;
        m_user = user;
        m_system = system;
    }

    public double getAll() {
        return m_all;
    }
}
