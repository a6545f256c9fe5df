package com.lansatra.jra.application;

/** JRockitInfo stores information about the recorded VM.
  *  
  */
public class JRockitInfo
{
	/** Singleton. */
	private static JRockitInfo m_singleton;
	
	/** The recorded JRockit version */
	private double m_version;
	
	/** The recorded JRockit version */
	private String m_jrockitVersion;
	
	/**
	 * Kept as the string it was set with. Nothing here parses it.
	 */
	private String m_recordingTimestamp;	
	
	/** Name of the Operating System. */
	private String m_operatingSystemName;
	
	/** The length of the recording. */
	private int m_recordingTime;
	
	/**
	 * -1 means not set. getActualRecordingTime then falls back to m_recordingTime.
	 */
	private int m_actualRecordingTime = -1;
	  
	/** Name of VM information. */
	private String m_vmInfoName;
		
	/** Name of VM gcSystem. */
	private String m_gcSystemName;
	
	/** Number of CPUs. */
	private String m_numberOfCpus;

	/** VM Arguments. */
	private String m_vmArguments;
	
	/** Total amount of memory in the system */
	private long m_totalPhysicalMemorySize; 
	
	/**
	 * Tells if the recording was stopped early for any reason.
	 */
	private boolean m_isCancelledRecording = false;

	/** Comment if there is any. */
	private String m_comment;
	
	/**
	 * the number of code blocks
	 */
	private int m_numberOfCodeBlocks;

	/**
	 * the average code block size
	 */
	private double m_averageCodeBlockSize;

	/**
	 * The total number of threads at the start of the recording.
	 */
	private int m_numberOfTotalThreadsAtStart = -1;

	/**
	 * The total number of threads at the end of the recording.
	 */
	private int m_numberOfTotalThreadsAtEnd = -1;

	/**
	 * The number of daemon threads at the start of the recording.
	 */
	private int m_numberOfDaemonThreadsAtStart = -1;

	/**
	 * The number of daemon threads at the end of the recording.
	 */
	private int m_numberOfDaemonThreadsAtEnd = -1;

	/**
	 * The number of threads that have started during the recording.
	 */
	private int m_numberOfThreadsStarted = -1;

	/**
	 * The context switch rate.
	 */
	private double m_contextSwitchRate = -1;

	/**
	 * The number of total exceptions thrown
	 */
	private int m_numberOfTotalExceptionsThrown = -1;
 
	/**
	 * The number of total asynchronous exceptions thrown
	 */
	private int m_numberOfAsynchronousExceptionsThrown = -1;

	
	public boolean isCancelledRecording() {
		return m_isCancelledRecording;
	}

	public void setCancelledRecording(boolean isCancelled) {
		this.m_isCancelledRecording = isCancelled;
	}

	/**
	 * Stays 0 until set, since no default is given.
	 */
	public long getTotalPhysicalMemorySize() {
		return m_totalPhysicalMemorySize;
	}

	public void setTotalPhysicalMemorySize(long size) {
		this.m_totalPhysicalMemorySize = size;
	}
	
	/** Returns the shared instance, creating it on first use. */
	public static JRockitInfo getInstance() {
		// Lazy creation. The same instance is returned until reset replaces it.
		if (m_singleton == null) {
			m_singleton = new JRockitInfo();
		}
		
		return m_singleton;
	}
	
	/** Replaces the shared instance with a fresh one. */
	public static void reset () {
		// Drops every value set so far. References obtained earlier still point to the old
		// instance with its old values.
		m_singleton = new JRockitInfo();
	}
	
	/**
	 * Private constructor.
	 */
	private JRockitInfo() {
		/* empty */
	}
	
	/** Returns the GC system used in VM. 
	 * @return the GC system used in VM.
	 */
	public String getGcSystemName() {
		return m_gcSystemName;
	}

	/** Returns the used JRockit version.
	 * @return the used JRockit version.
	 */
	public String getJrockitVersion() {
		return m_jrockitVersion;
	}

	/** Returns the number of CPUs the system has.
	 * @return the number of CPUs the system has.
	 */
  public String getNumberOfCpus() {
  	// Stored as the string it was set with. Callers needing a number must parse it.
  	return m_numberOfCpus;
  }  

  /** Returns the operating system name.
   * @return the operating system name.
   */
  public String getOperatingSystemName() {
  	return m_operatingSystemName;
  }

  /** Returns the length of the recording.
   * @return the length of the recording.
   */    
	public int getRecordingTime() {
  	return m_recordingTime;
  }
	
	/** Returns the VM information.
	 * @return the VM information.
	 */
	public String getVmInfoName() {
		return m_vmInfoName;
	}

	/** Returns the recorded version. 
	 * @return JRockit version
	 */
	public double getVersion() {
		// Stays 0.0 until set. Compared numerically with 2.2 in getActualRecordingTime.
		return m_version;
	}


	/** Set GC system. 
	 * @param gcSystemName GC system
	 */
	public void setGcSystemName(final String gcSystemName) {
		m_gcSystemName = gcSystemName;
	}
	
	/** Set JRockit version. 
	 * @param jrockitVersion JRockit version 
	 */
	public void setJrockitVersion(final String jrockitVersion) {
		m_jrockitVersion = jrockitVersion;
	}

	/** Set number of CPUs. 
	 * @param numberOfCpus number of CPUs 
	 */
	public void setNumberOfCpus(final String numberOfCpus) {
		m_numberOfCpus = numberOfCpus;
	}
	
	/** Set the operating system name. */
	public void setOperatingSystemName(final String operatingSystemName) {
		m_operatingSystemName = operatingSystemName;
	}

	/** Set the length of the recording. 
	 * @param recordingTime length of the recording 
	 */
	public void setRecordingTime(int recordingTime) {
		m_recordingTime = recordingTime;
	}
	
	
	/** Set Vm info. 
	 * @param info VM information 
	 */
	public void setVmInfoName(String info) {
		m_vmInfoName = info;
	}

	/** Set version. 
	 * @param version JRockit version. 
	 */
	public void setVersion(final double version) {
		m_version = version;
	}

	public String getVmArguments() {
		return m_vmArguments;
	}

	public void setVmArguments(String vmArguments) {
		this.m_vmArguments = vmArguments;
	}

	
	/**
	 * Sets the number of CodeBlocks
	 * @param numberOfCodeBlocks the number of CodeBlocks
	 */
	public void setNumberOfCodeBlocks(final int numberOfCodeBlocks) {
		this.m_numberOfCodeBlocks = numberOfCodeBlocks;
	}

	/**
	 * Gets the total number of threads in the VM at the start of the recording.
	 */
	public int getNumberOfTotalThreadsAtStart() {
		// The thread, context switch and exception getters return -1 when the value was never set,
		// so -1 must be treated as unknown, not as a count.
		return m_numberOfTotalThreadsAtStart;
	}

/**
	 * Sets the total number of threads in the VM at the start of the recording.
	 */
	public void setNumberOfTotalThreadsAtStart(int amount) {
		 m_numberOfTotalThreadsAtStart=amount;
	}

  /**
	 * Gets the number of daemon threads at the end of the recording.
	 */
	public int getNumberOfDaemonThreadsAtEnd() {
		return m_numberOfDaemonThreadsAtEnd;
	}

	/**
	 * Gets the number of daemon threads at the start of the recording.
	 */
	public int getNumberOfDaemonThreadsAtStart() {
		return m_numberOfDaemonThreadsAtStart;
	}

	/**
	 * Gets the total number of threads in the VM at the end of the recording.
	 */
	public int getNumberOfTotalThreadsAtEnd() {
		return m_numberOfTotalThreadsAtEnd;
	}

	/**
	 * Sets the number of daemon threads at the end of the recording.
	 */
	public void setNumberOfDaemonThreadsAtEnd(int numberOfDaemonThreadsAtEnd) {
		 m_numberOfDaemonThreadsAtEnd=numberOfDaemonThreadsAtEnd;
	}

	/**
	 * Sets the number of daemon threads at the start of the recording.
	 */
	public void setNumberOfDaemonThreadsAtStart(int amount) {
		m_numberOfDaemonThreadsAtStart=amount;
	}

	/**
	 * Sets the number of threads in the VM at the end of the recording.
	 */
	public void setNumberOfTotalThreadsAtEnd(int amount) {
		m_numberOfTotalThreadsAtEnd=amount;
	}
	
	/** Returns the starting timestamp for the recording.
	 */	
	public String getRecordingTimestamp() {
		return m_recordingTimestamp;
	}

	/** Sets the recording timestamp. 
	 */
	public void setRecordingTimestamp(String recordingTimestamp) {
		m_recordingTimestamp = recordingTimestamp;
	}

	/** Gets the context switch rate 
	 * @return context switches per second
	 */
	public double getContextSwitchRate() {
		return m_contextSwitchRate;
	}

	/** Sets the context switch rate 
	 * @param contextSwitchRate context switches per second
	 */
	public void setContextSwitchRate(double contextSwitchRate) {
		this.m_contextSwitchRate = contextSwitchRate;
	}

	/** Sets the average code block size
	 * @param size average code block size
	 */
	public void setAverageCodeBlockSize(double size) {
		m_averageCodeBlockSize = size;
	}

	/**
	 * @return Returns the numberOfAsynchronousExceptionsThrown.
	 */
	public int getNumberOfAsynchronousExceptionsThrown() {
		return m_numberOfAsynchronousExceptionsThrown;
	}

	/**
	 * @return Returns the numberOfTotalExceptionsThrown.
	 */
	public int getNumberOfTotalExceptionsThrown() {
		return m_numberOfTotalExceptionsThrown;
	}

	/**
	 * @param asynchronousExceptionsThrown The
	 * numberOfAsynchronousExceptionsThrown to set.
	 */
	public void setNumberOfAsynchronousExceptionsThrown(
			int asynchronousExceptionsThrown) {
		m_numberOfAsynchronousExceptionsThrown = asynchronousExceptionsThrown;
	}

	/**
	 * @param totalExceptionsThrown The numberOfTotalExceptionsThrown to
	 * set.
	 */
	public void setNumberOfTotalExceptionsThrown(int totalExceptionsThrown) {
		m_numberOfTotalExceptionsThrown = totalExceptionsThrown;
	}

	/**
	 * @return Returns the numberOfThreadsStarted.
	 */
	public int getNumberOfThreadsStarted() {
		return m_numberOfThreadsStarted;
	}

	/**
	 * @param threadsStarted
	 *            The numberOfThreadsStarted to set.
	 */
	public void setNumberOfThreadsStarted(int threadsStarted) {
		m_numberOfThreadsStarted = threadsStarted;
	}

	/**
	 * Gets the comment if there is one
	 * @return Returns the comment.
	 */
	public String getComment() {
		return m_comment;
	}

	/**
	 * Sets a comment if there is one
	 * @param comment The comment to set.
	 */
	public void setComment(String comment) {
		m_comment = comment;
	}

	/** Returns the actual recording duration (JRockit 2.2 and up), falling back
	 * to the recording time for older versions or when it is not set.
	 * @return the length of the recording.
	 */
	public int getActualRecordingTime(){
		// The version comes from getInstance(), not from this object. On an instance kept from
		// before reset, the check uses the current singleton's version. Example: version 2.1
		// returns the recording time even with an actual time of 55. Version 2.2 with 55 returns
		// 55, and with -1 returns the recording time.
		if (getInstance().getVersion() < 2.2 || m_actualRecordingTime == -1){
			return m_recordingTime;
		}
		return m_actualRecordingTime;
	}

	/** Sets the actual recording duration (JRockit 2.2 and up) of the recording.
	 * @param actualRecordingTime the length of the recording.
	 */
	public void setActualRecordingTime(int actualRecordingTime) {
		// Passing -1 restores the fallback to the recording time.
		m_actualRecordingTime = actualRecordingTime;
	}
}
