/*
 * Holds recording-wide facts about the VM and the recording, set one by one through setters and
 * read back by getters. Numeric fields start at the MIN_VALUE of their type and strings at null,
 * and the derived methods treat those markers as not set. The derived methods layer fallbacks.
 * getRecordingTime picks the actual time over the expected time. The synthetic start, end and
 * VM-start nanos fall back from recorded nanos to millisecond times and then to zero.
 * getRelativeNanosOffset combines the VM start in milliseconds since 1970 with the synthetic VM
 * start to map VM-relative nanos onto nanos since 1970.
 */
package com.lansatra.jra.model;

import com.lansatra.jra.model.parser.Version;

/**
 * Contains the info that isn't related to some specific part of the JVM. For
 * example JRA version, timestamp and similar.
 */
public class JRockitInfo {

    private String m_comment = null;

    private boolean m_isCancelledRecording = false;

    private String m_gcSystemName = null;

    private String m_jrockitVersion = null;

    private String m_operatingSystemName = null;

    /**
     * Starts as Version.VERSION_UNKNOWN instead of null, so getVersion returns a value until
     * setVersion is called.
     */
    private Version m_version = Version.VERSION_UNKNOWN;
    
    /**
     * Double.MIN_VALUE is the smallest positive double, so unlike the integer and long markers
     * this unset value is above zero.
     */
    private double m_contextSwitchRate = Double.MIN_VALUE;

    private String m_recordingTimestamp = null;

    private String m_vmArguments = null;

    private String m_vmInfoName = null;

    private String m_uptimeString = null;

    /**
     * Expected recording length in seconds; getRecordingTime and getSyntheticRecordingEndNanos use
     * it only when the actual time is missing.
     */
    private int m_recordingTime = Integer.MIN_VALUE;

    /**
     * Actual recording length in seconds, preferred over the expected length by getRecordingTime
     * and getSyntheticRecordingEndNanos.
     */
    private int m_actualRecordingTime = Integer.MIN_VALUE;
    
    private int m_numberOfTotalThreadsAtStart = Integer.MIN_VALUE;
    private int m_numberOfTotalThreadsAtEnd = Integer.MIN_VALUE;
    
    private int m_numberOfDaemonThreadsAtStart = Integer.MIN_VALUE;
    private int m_numberOfDaemonThreadsAtEnd = Integer.MIN_VALUE;
    
    private int m_numberOfThreadsStarted = Integer.MIN_VALUE;
    
    private int m_numberOfTotalExceptionsThrown = Integer.MIN_VALUE;
    private int m_numberOfAsynchronousExceptionsThrown = Integer.MIN_VALUE;
    
    private int m_numberOfCpus = Integer.MIN_VALUE;

    private long m_totalPhysicalMemorySize = Long.MIN_VALUE;

    private long m_vmStartTime = Long.MIN_VALUE;

    /**
     * VM start time expressed as VM relative nanos.
     */
    private long m_vmStartNanos = Long.MIN_VALUE;

    /**
     * The current time expressed as milliseconds since January 1, 1970.
     */
    private long m_currentTime = Long.MIN_VALUE;

    /**
     * The current time expressed as nanoseconds since VM start.
     */
    private long m_currentTimeNanos = Long.MIN_VALUE;

    /**
     * VM Uptime expressed in milliseconds.
     */
    private long m_uptime = Long.MIN_VALUE;
    
    /**
     * Cache for getRelativeNanosOffset; Long.MIN_VALUE means not yet computed.
     */
    private long m_relativeNanosTo1970Offset = Long.MIN_VALUE;

    /**
     * Package-private, so instances are created only within this package.
     */
    JRockitInfo() {
    }

    public boolean isCancelledRecording() {
        return m_isCancelledRecording;
    }

    public void setCancelledRecording(boolean isCancelled) {
        m_isCancelledRecording = isCancelled;
    }

    public long getTotalPhysicalMemorySize() {
        return m_totalPhysicalMemorySize;
    }

    public void setTotalPhysicalMemorySize(long size) {
        m_totalPhysicalMemorySize = size;
    }

    public String getGcSystemName() {
        return m_gcSystemName;
    }

    public String getJrockitVersion() {
        return m_jrockitVersion;
    }

    public int getNumberOfCpus() {
        return m_numberOfCpus;
    }

    public String getOperatingSystemName() {
        return m_operatingSystemName;
    }

    public int getExpectedRecordingTime() {
        return m_recordingTime;
    }

    /**
     * Any actual time of 0 or more wins, so an actual 45 with an expected 60 returns 45. While the
     * actual time is still Integer.MIN_VALUE, the expected value is returned, and that may itself
     * be the unset marker.
     */
    public int getRecordingTime() {
        // Prefer the actual recording time
        if (getActualRecordingTime() >= 0) {
            return getActualRecordingTime();
        } else {
            return getExpectedRecordingTime();
        }
    }

    public String getVmInfoName() {
        return m_vmInfoName;
    }

    public Version getVersion() {
        return m_version;
    }

    public void setGcSystemName(String gcSystemName) {
        m_gcSystemName = gcSystemName;
    }

    public void setJrockitVersion(String jrockitVersion) {
        m_jrockitVersion = jrockitVersion;
    }

    public void setNumberOfCpus(int numberOfCpus) {
        m_numberOfCpus = numberOfCpus;
    }

    public void setOperatingSystemName(String operatingSystemName) {
        m_operatingSystemName = operatingSystemName;
    }

    public void setRecordingTime(int recordingTime) {
        m_recordingTime = recordingTime;
    }

    public void setVmInfoName(String info) {
        m_vmInfoName = info;
    }

    public void setVersion(Version version) {
        m_version = version;
    }

    public String getVmArguments() {
        return m_vmArguments;
    }

    public void setVmArguments(String vmArguments) {
        m_vmArguments = vmArguments;
    }

    public int getNumberOfTotalThreadsAtStart() {
        return m_numberOfTotalThreadsAtStart;
    }

    public void setNumberOfTotalThreadsAtStart(int amount) {
        m_numberOfTotalThreadsAtStart = amount;
    }
    
    public int getNumberOfDaemonThreadsAtEnd() {
        return m_numberOfDaemonThreadsAtEnd;
    }

    public int getNumberOfDaemonThreadsAtStart() {
        return m_numberOfDaemonThreadsAtStart;
    }

    public int getNumberOfTotalThreadsAtEnd() {
        return m_numberOfTotalThreadsAtEnd;
    }

    public void setNumberOfDaemonThreadsAtEnd(int numberOfDaemonThreadsAtEnd) {
        m_numberOfDaemonThreadsAtEnd = numberOfDaemonThreadsAtEnd;
    }

    public void setNumberOfDaemonThreadsAtStart(int amount) {
        m_numberOfDaemonThreadsAtStart = amount;
    }

    public void setNumberOfTotalThreadsAtEnd(int amount) {
        m_numberOfTotalThreadsAtEnd = amount;
    }

    /**
     * Local machine date+time when the recording was done.
     */
    public String getRecordingTimestamp() {
        return m_recordingTimestamp;
    }

    /**
     * Local machine date+time when the recording was done.
     */
    public void setRecordingTimestamp(String recordingTimestamp) {
        m_recordingTimestamp = recordingTimestamp;
    }

    public double getContextSwitchRate() {
        return m_contextSwitchRate;
    }

    public void setContextSwitchRate(double contextSwitchRate) {
        m_contextSwitchRate = contextSwitchRate;
    }

    public int getNumberOfAsynchronousExceptionsThrown() {
        return m_numberOfAsynchronousExceptionsThrown;
    }

    public int getNumberOfTotalExceptionsThrown() {
        return m_numberOfTotalExceptionsThrown;
    }

    public void setNumberOfAsynchronousExceptionsThrown(int count) {
        m_numberOfAsynchronousExceptionsThrown = count;
    }

    public void setNumberOfTotalExceptionsThrown(int count) {
        m_numberOfTotalExceptionsThrown = count;
    }

    public int getNumberOfThreadsStarted() {
        return m_numberOfThreadsStarted;
    }

    public void setNumberOfThreadsStarted(int count) {
        m_numberOfThreadsStarted = count;
    }

    public String getComment() {
        return m_comment;
    }

    public void setComment(String comment) {
        m_comment = comment;
    }

    public int getActualRecordingTime() {
        return m_actualRecordingTime;
    }

    public void setActualRecordingTime(int actualRecordingTime) {
        m_actualRecordingTime = actualRecordingTime;
    }

    public long getCurrentTime() {
        return m_currentTime;
    }

    public void setCurrentTime(long currentTime) {
        m_currentTime = currentTime;
    }

    public long getUptime() {
        return m_uptime;
    }

    public void setUptime(long uptime) {
        m_uptime = uptime;
    }

    public String getUptimeString() {
        return m_uptimeString;
    }

    public void setUptimeString(String uptimeString) {
        m_uptimeString = uptimeString;
    }

    public long getVmStartTime() {
        return m_vmStartTime;
    }

    public void setVmStartTime(long vmStartTime) {
        m_vmStartTime = vmStartTime;
    }
    
    /**
     * Private, so outside code reads the VM start only through getSyntheticVMStartNanos, which
     * supplies fallbacks.
     */
    private long getVmStartNanos() {
        return m_vmStartNanos;
    }

    public void setVmStartNanos(long vmStartNanos) {
        m_vmStartNanos = vmStartNanos;
    }
    
    /**
     * Returns the current-time nanos field, the nanos since VM start taken at recording start, or
     * Long.MIN_VALUE if it was never set.
     */
    public long getRecordingStartNanos() {
        return m_currentTimeNanos;
    }

    public void setCurrentTimeNanos(long currentTimeNanos) {
        m_currentTimeNanos = currentTimeNanos;
    }
    
    /**
     * Each fallback keeps the nanosecond unit, so a current time of 1,500 ms becomes
     * 1,500,000,000. The millisecond path gives nanos since 1970 rather than VM-relative nanos, so
     * the base of the result depends on which field was set.
     */
    public long getSyntheticRecordingStartNanos() {

        // a) Prefer the nanos value from the recording-start Runtime chunk.

        if (getRecordingStartNanos() != Long.MIN_VALUE) {
            return getRecordingStartNanos();
        }

        // b) Use getCurrentTime() converted to nanos.

        else if (getCurrentTime() != Long.MIN_VALUE) {
            return getCurrentTime() * 1000 * 1000;
        }

        // c) Fall back on 0;

        return 0;
    }
    
    /**
     * With a start of 2,000,000,000, no actual time and an expected 60 seconds, the result is
     * 2,000,000,000 + 60,000,000,000 = 62,000,000,000.
     */
    public long getSyntheticRecordingEndNanos() {

        // a) Use the recording-start nanos value, or its fallbacks.

        long start = getSyntheticRecordingStartNanos();

        // b) Use the actual recording time, if it exists. If it doesn't exist,
        // use the expected recording time. If that doesn't exist either then
        // arbitrarily set the recording time at five minutes (300 seconds).

        int recordingTimeSeconds = getActualRecordingTime();

        if (recordingTimeSeconds == Integer.MIN_VALUE) {
            recordingTimeSeconds = getExpectedRecordingTime();
            if (recordingTimeSeconds == Integer.MIN_VALUE) {
                recordingTimeSeconds = 300;
            }
        }

        // The cast makes the multiplication long; in int arithmetic, 300 seconds times
        // 1,000,000,000 would exceed the int range.
        long recordingTimeNanos = 1000 * 1000 * 1000
                * ((long) recordingTimeSeconds);
        return start + recordingTimeNanos;
    }

    /**
     * Works back from the recording start by the time the VM had already been running.
     */
    public long getSyntheticVMStartNanos() {

        // a) Prefer the VM uptime nanos value in the Runtime chunks.

        if (getVmStartNanos() != Long.MIN_VALUE) {
            return getVmStartNanos();
        }

        // b) Use the current time and VM start times to do the math. If those
        // aren't available either, use zero.

        long currentTimeMillis = 0;
        // Both millisecond values stay 0 unless the current and VM start times are both set. If
        // either is missing, the subtraction is 0 and the result equals the synthetic recording
        // start.
        if (getCurrentTime() != Long.MIN_VALUE) {
            if (getVmStartTime() != Long.MIN_VALUE) {
                currentTimeMillis = getCurrentTime();
            }
        }

        long vmStartTimeMillis = 0;
        if (getCurrentTime() != Long.MIN_VALUE) {
            if (getVmStartTime() != Long.MIN_VALUE) {
                vmStartTimeMillis = getVmStartTime();
            }
        }

        // Example: with no VM start nanos, a current time of 10,000 ms, a VM start of 4,000 ms and
        // no recording-start nanos, this gives 10,000,000,000 − 6,000 × 1,000,000 = 4,000,000,000.
        return getSyntheticRecordingStartNanos()
                - (currentTimeMillis - vmStartTimeMillis) * 1000 * 1000;
    }
    
    /**
     * Unlike the synthetic methods, this has no unset check: the stored millisecond value is
     * simply scaled by 1,000,000.
     */
    public long getVmStartTimeStampNanos() {
        return 1000000L * getVmStartTime();
    }

    public long getRecordingStartTimeStampNanos() {
        return 1000000L * getCurrentTime();
    }

    /**
     * Adds getRecordingTime seconds as nanos, with no 300-second default; a current time of 1,000
     * ms and 30 s give 1,000,000,000 + 30,000,000,000 = 31,000,000,000.
     */
    public long getRecordingEndTimeStampNanos() {
        return getRecordingStartTimeStampNanos() + 1000000000L
                * getRecordingTime();
    }
    
    /**
     * Computed on the first call and cached, so later setter calls on the VM start or time fields
     * do not change it. With a VM start of 4,000 ms (4,000,000,000 ns) and a synthetic VM start of
     * 500 VM-relative nanos, the offset is 3,999,999,500; adding it to a VM-relative nanos value
     * gives nanos since 1970.
     */
    public long getRelativeNanosOffset() {
        if (m_relativeNanosTo1970Offset == Long.MIN_VALUE) {
            m_relativeNanosTo1970Offset = getVmStartTimeStampNanos() - getSyntheticVMStartNanos();
        }
        return m_relativeNanosTo1970Offset;
    }
    
    
}
