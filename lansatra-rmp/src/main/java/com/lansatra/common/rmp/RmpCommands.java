package com.lansatra.common.rmp;

/**
 * Contains constant fields with valid RMP commands.
 *
 * These constants will expand along with the growing of RMP.
 * If the RMP version of the target does not support a certain
 * command this will be reported to the source when the string
 * returned from the target does not correspond to the command
 * which it actually is sent. The best way to check if a certain
 * command is supported is to perform a query and then check the 
 * string returned from the target with the string that it corresponds
 * to (the one you can find on the left hand side of where query string
 * is assigned to in the source).
 *
 */

public interface RmpCommands {
	
	/**
	 * Start connection
	 */
	public static final String HELLO_JROCKIT
	= "HELO";

	/**
	 * No information of specified aspekt available. 
	 */
	public static final String NO_SUCH_INFO
	= "BADM";
	
	/**
	 * Max number of allowed connections to the target exceeded.
	 * Sent instead of an Ack when calling connectService.
	 */
	public static final String MAX_CONNECTIONS_EXCEEDED
    = "MAXE";
	
	/**
	 * Subscribe to an event specified in the argument of the RMP call. 
	 */
	public static final String SUBSCRIBE 				
	= "SUBS";

	/**
	 * Unsubscribe to an event specified in the argument of the RMP call. 
	 */
	public static final String UNSUBSCRIBE
	= "UNSU";
	
	
	/**
	 * Shuts down the target
	 */
	public static final String EXIT 					
	= "EXIT";

	/**
	 * Starts recording JRA packets.
	 */
	public static final String START_JRA_RECORDING
	= "SJRA";
	
	/**
	 * Ends recording JRA packets.
	 */
	public static final String END_JRA_RECORDING
	= "EJRA";
	
	/**
	 * Queries OS name
	 */
	public static final String OPERATING_SYSTEM		
	= "OSYS";

	/**
	 * Queries JVM and JRockit version
	 */
	public static final String JROCKIT_VERSION		
	= "JVER";

	/**
	 * Queries # cpus on the system.
	 */
	public static final String NO_OF_CPUS			
	= "#CPU";

	/**
	 * Queries time when JVM was started.
	 */
	public static final String START_TIME			
	= "STIM";
	
	/**
	 * Queries type of thread system used.
	 */
	public static final String THREAD_SYSTEM
	= "THSY";
	
	/**
	 * Queries name of main class for running program.
	 */
	public static final String RUNNING_CLASS
	= "RUCL";
	
	/**
	 * Queries amount of available memory (not only assigned to the JVM).
	 */
	public static final String TOTAL_MEMORY
	= "METP";
	
	/**
	 * Queries System properties of the target.
	 */
	public static final String SYSTEM_PROPERTIES
	= "SYSP";
	
	/**
	 * Queries free physical memory on target
	 */
	public static final String FREE_MEMORY
	= "MEFP";
	
	/**
	 * Queries used physical memory on target
	 */
	public static final String USED_MEMORY
	= "MEUP";
	
	/**
	 * Queries amount of total memory of allocated heap for JVM.
	 */
	public static final String TOTAL_HEAP			
	= "METH";

	/**
	 * Queries amount of allocated heap for JVM that is used.
	 */
	public static final String USED_HEAP			
	= "MEUH";
	
	/**
	 * Queries amount of allocated heap for JVM that is not used.
	 */
	public static final String FREE_HEAP
	= "MEFH";
	
	/**
	 * Query amount of memory alloated to the nursery
	 */
	public static final String TOTAL_NURSERY
	= "METN";
	
	/**
	 * Set the size of the nursery.
	 */
	public static final String SET_NURSERY_SIZE
	= "MESN";
	
	/**
	 * Queries number of GC invocations
	 */
	public static final String NO_OF_GCS			
	= "#GCS";

	/**
	 * Queries the time spent the last time GC was invoked (in millis).
	 */
	public static final String LAST_GC_TIME_SPENT	
	= "GCLT";

	/**
	 * Queries the time when the last GC invocation started.
	 */
	public static final String LAST_GC_START_TIME					 
	= "GCTE";
	
	/**
	 * Queries the total time spent in GC.
	 */
	public static final String TOTAL_TIME_IN_GC
	= "GCTT";
	
	/**
	 * Information when a GC have completed
	 */
	public static final String GC_COMPLETED
	= "GCCM";
	
	/**
	 * Queries type of GC used. 
	 */
	public static final String GC_SYSTEM
	= "GCSY";

	/**
	 * Changes current GC.
	 */
	public static final String GC_CHANGE
	= "GCCH";
	
	/**
	 * Suggest GC change. If not supported I.E. not supported or same type then nothing happens.
	 */
	public static final String SUGGEST_GC_CHANGE
	= "SGCC";
	
	/**
	 * Get all supported strategies for GC change in the JVM
	 */
	public static final String GET_GC_STRATEGIES
	= "GGCS";
	
	/**
	 * Suggest a heap size. If not possible program will just continue and not recognize the
	 * suggestion.
	 */
	public static final String SUGGEST_HEAP_SIZE
	= "MESH";
	
	/**
	 * Lock the size of the heap. Can be reverted back by calling this method with false as parameter.
	 */
	public static final String LOCK_HEAP_SIZE
	= "MELH";
	
	/**
	 * Is current heap size locked or not?
	 */
	public static final String IS_HEAP_SIZE_LOCKED
	= "MILH";
	
	/**
	 * Query related to number of running threads (excluding daemon threads).
	 */
	public static final String NO_OF_NON_DAEMON_RUNNING_THREADS
	= "TH#N";
	
	/**
	 * Query related to cpu load.
	 */
	public static final String CPU_LOAD
	= "CPLD";
	
	/**
	 * Every code in this interface is four characters long. A new code must differ from all the
	 * others, because a reply is matched against the command string that was sent.
	 */
	public static final String VM_CPU_LOAD
	= "VMCP";
	
	/**
	 * Query cpu affinity as binary string
	 */
	public static final String CPU_AFFINITY
	= "AFFI";
	
	/**
	 * Set suggested cpu affinity for JVM
	 */
	public static final String SUGGEST_AFFINITY
	= "SAFF";
	
	/**
	 * Query for information about a methods id but not the timing or info of invocation.
	 */
	public static final String METHOD_ID
	= "MPID";
	
	/**
	 * Query for information about a methods invocation but not the timing.
	 */
	public static final String METHOD_INVOCATIONS
	= "MPIN";
	
	/**
	 * Query method timing information
	 */
	public static final String METHOD_TIMING
	= "MPTI";
	
	/**
	 * Enable optimizations. 
	 */
	public static final String ENABLE_OPTIMIZATIONS
	= "OPEN";	
	
	/**
	 * Disable optimization for the JVM.
	 */
	public static final String DISABLE_OPTIMIZATIONS
	= "OPDI";
	
	/**
	 * Request exception count
	 */
	public static final String EXCEPTION_COUNT
	= "EXCO";
	
	public static final String IS_THROWABLE
	= "EXTH";
	
	public static final String CURRENT_TIME
	= "CRTM";

	public static final String METHOD_COMPILED
	= "COMP";
	
	public static final String THREAD_STACK_DUMP
	= "VMSD";
	
	public static final String CTRL_BREAK_INVOCATION
	= "CTRB";
	
	public static final String PQUERY_REMOTE_REFLECTION_CLASS
	= "RRCL";
}
