/*
 * Collects the string keys and node names of the dump format as constants in one interface, so
 * other classes can name each key instead of repeating the literal. Every field is a compile-time
 * String constant, which Java copies into each class that reads it, so a changed value reaches a
 * class only when that class is recompiled. The keys come in groups: VM and recording details, JIT
 * and optimization counts, threads, garbage collection, memory snapshots, heap and lock
 * statistics, and finally the names of the nodes that hold them. A few constants share one value,
 * so two names can lead to the same key.
 */
package com.lansatra.jra.application;

/**********************************************************
 * 
 * Constants and identifiers for the dump format.
 * 
 **********************************************************/
public interface DumpConstants {

	// Recording / VM info
	public static final String VERSION = "version";
	/**
	 * Kept apart from VERSION, whose value is "version", so the VM version string and the recorded
	 * version number each get their own key.
	 */
	public static final String VM_VERSION = "vm_version";
	/**
	 * Holds the same string as TIMESTAMP further down, so the two constants name one key.
	 */
	public static final String RECORDING_TIMESTAMP = "timestamp";
	public static final String OS = "os_name";
	public static final String TIME = "time";
	public static final String ACTUAL_RECORDING_TIME = "actual_recording_time";
	public static final String MAXHEAP = "max_heap";
	public static final String THREAD_SYSTEM = "threadsystem";
	public static final String VM_INFORMATION = "vm_info";
	/**
	 * Shares its value "gc" with the node name GC, so the string alone does not tell the two
	 * apart.
	 */
	public static final String GC_SYSTEM = "gc";
	public static final String GC_PRIORITY = "gc_prio";
	
	/** Number of cpu's */
	public static final String NO_OF_CPUS = "cpu_count";
	
	/** Size of total physical memory */
	public static final String TOTAL_PHYSICAL_MEMORY = "physical_mem_size";
	
	/** VM arguments */
	public static final String VM_ARGUMENTS = "vm_arguments";

	/**
	 * Tells if the recording was stopped early for any reason.
	 */
	public static final String CANCELLED_RECORDING = "cancelled_recording";

	/**
	 * The constant name is descriptive while its value is the short literal key, so the name can
	 * change freely but the value is the part that appears in a dump.
	 */
	public static final String METHOD_NAME = "mtd";
	public static final String OPTIMIZED = "opt";
	public static final String IS_JAVA = "java";
	public static final String CODEBLOCK_COUNT = "codeblock_count";
	public static final String AVERAGE_CODEBLOCK_SIZE = "avg_codeblock_size";

	/**
	 * Each measure from here on comes as a _START and _END pair; with counts of 120 and 150, the
	 * difference over the recording would be 30.
	 */
	public static final String OPTIMIZATION_COUNT_START = "optcount_start";
	public static final String OPTIMIZATION_COUNT_END = "optcount_end";
	public static final String OPTIMIZATION_TIME_START = "opttime_start";
	public static final String OPTIMIZATION_TIME_END = "opttime_end";

	public static final String JIT_COUNT_START = "jitcount_start";
	public static final String JIT_COUNT_END = "jitcount_end";
	public static final String JIT_TIME_START = "jittime_start";
	public static final String JIT_TIME_END = "jittime_end";

	/**
	 * JRockitInfo holds these thread totals in int fields that start at -1 until a value is set.
	 */
	public static final String THREADS_TOTAL_START = "threads_total_start";
	public static final String THREADS_TOTAL_END = "threads_total_end";

	public static final String DAEMONTHREADS_TOTAL_START = "threads_daemon_start";
	public static final String DAEMONTHREADS_TOTAL_END = "threads_daemon_end";

	/**
	 * Has one key with no start and end pair, matching the single started-threads field in
	 * JRockitInfo, which defaults to -1.
	 */
	public static final String THREADS_STARTED = "threads_started_during";

	/**
	 * JRockitInfo stores this rate as a double and documents it as switches per second, with -1
	 * until it is set.
	 */
	public static final String CONTEXT_SWITCH_RATE = "context_switch_rate";

	/**
	 * Per-collection keys; pause, start and end times and the before and after heap figures
	 * describe a single GC event.
	 */
	public static final String GENERATION = "gen";
	public static final String GC_PAUSE_TIME = "pause_time";
	public static final String GC_START_TIME = "start_time";
	public static final String GC_END_TIME = "end_time";
	public static final String HEAP_USAGE_BEFORE_GC = "pre_heap_usage";
	public static final String HEAP_USAGE_AFTER_GC = "post_heap_usage";
	public static final String HEAP_SIZE_AFTER_GC = "post_heap_size";
	public static final String NURSERY_USAGE_BEFORE_YC = "pre_nursery_usage";
	/**
	 * Nursery usage keys carry the YC suffix and nursery size keys carry the OC suffix, so each
	 * before and after pair stays within one suffix.
	 */
	public static final String NURSERY_SIZE_BEFORE_OC = "pre_nursery_size";
	public static final String NURSERY_USAGE_AFTER_YC = "post_nursery_usage";
	public static final String NURSERY_SIZE_AFTER_OC = "post_nursery_size";
	public static final String NURSERY_POSITION_START = "nursery_start_addr";
	public static final String NURSERY_POSITION_END = "nursery_end_addr";
	public static final String FINALIZER_QUEUE_LENGTH = "finalizer_queue_length";
	public static final String FINALIZER_QUEUE_LENGTH_BEFORE_GC = "finalizer_queue_length_before";
	public static final String SOFT_REFERENCES = "soft_ref_count";
	public static final String WEAK_REFERENCES = "weak_ref_count";
	public static final String FINAL_REFERENCES = "final_ref_count";
	public static final String PHANTOM_REFERENCES = "phantom_ref_count";
	public static final String IS_MARK_PHASE_CONCURRENT = "mark_con";
	public static final String IS_SWEEP_PHASE_CONCURRENT = "sweep_con";
	public static final String MARK_PHASE_TIME = "mark_phase_time";
	public static final String SWEEP_PHASE_TIME = "sweep_phase_time";
	public static final String PARTS_COMPACTED = "parts_compacted";
	public static final String CONTRACTION_ACTUAL = "actual_contraction";
	public static final String CONTRACTION_DESIRED = "desired_contraction";

	/**
	 * Keys with the GCREASON_ prefix each name a cause; LARGE_ALLOC_FAILED_SIZE sits next to the
	 * large-allocation reason but lacks the prefix.
	 */
	public static final String GCREASON_LARGE_ALLOC_FAILED = "large_alloc_fail";
	public static final String LARGE_ALLOC_FAILED_SIZE = "large_alloc_size";
	public static final String GCREASON_TLA_ALLOC_FAIL = "tla_alloc_fail";
	public static final String GCREASON_PROMOTION_FAILED = "promotion_fail";
	public static final String GCREASON_HEAP_FULL = "heap_full";
	public static final String GCREASON_SYSTEM_GC = "system_gc";
	public static final String GCREASON_WAIT_FOR_OC_COMPLETION = "wait_for_oc_completion";
	public static final String GCREASON_OTHER = "other_reason";

	public static final String CACHE_LOW_LIMIT = "low_limit";
	public static final String CACHE_HIGH_LIMIT = "high_limit";
	public static final String CACHE_ELEMENT_COUNT = "element_count";
	public static final String CACHE_SIZE = "cache_size";

	/* Memory snapshot information */
	public static final String MEMORY_USAGE_START = "mem_usage_start";
	/**
	 * Start and end values here line up with the MEMORY_SNAPSHOT_START and MEMORY_SNAPSHOT_END
	 * node names further down.
	 */
	public static final String MEMORY_USAGE_END = "mem_usage_end";
	public static final String VIRTUAL_MEM_START = "virtual_mem_start";
	public static final String VIRTUAL_MEM_END = "virtual_mem_end";
	public static final String PAGE_FAULTS_START = "page_faults_start";
	public static final String PAGE_FAULTS_END = "page_faults_end";
	public static final String HEAP_SIZE_START = "heap_start";
	public static final String HEAP_SIZE_END = "heap_end";
	public static final String HEAP_USAGE_START = "heap_usage_start";
	public static final String HEAP_USAGE_END = "heap_usage_end";
	
	public static final String RECORDING_START_TIME = "recording_start_time";
	public static final String RECORDING_END_TIME = "recording_end_time";
	/**
	 * Same value as RECORDING_TIMESTAMP, so either constant names the key "timestamp".
	 */
	public static final String TIMESTAMP = "timestamp";
	
	/**
	 * These single values have no suffix and differ from the pairs above: HEAP_SIZE is "heap_size"
	 * while HEAP_SIZE_START is "heap_start".
	 */
	public static final String PROCESS_RAM_USAGE = "ram_usage";
	public static final String VIRTUAL_MEMORY_USAGE = "virtual_mem_usage";
	public static final String HEAP_SIZE = "heap_size";
	public static final String PAGE_FAULTS = "page_faults";
	/**
	 * JRockitInfo keeps both exception counts as int fields that stay at -1 until set.
	 */
	public static final String TOTAL_EXCEPTIONS = "total_exceptions";
	public static final String ASYNCHRONOUS_EXCEPTIONS = "async_exceptions";
	
	// Heap statistics
	public static final String LARGE_OBJECTS_ALLOCATED = "large_objects_alloced";
	public static final String LARGEST_OBJECT_ALLOCATED = "largest_object_alloced";
	public static final String BYTES_ALLOCATED_FOR_LARGE_OBJECTS = "bytes_alloced_large_objects";
	public static final String BYTES_ALLOCATED_FOR_PINNED_SMALL_OBJECTS = "bytes_alloced_pinned_small_objects";
	public static final String TLA_SIZE = "tla_size";
	public static final String TLAS_ALLOCATED = "tlas_alloced";
	public static final String FREELIST_MISSES = "freelist_misses";
	
	/**
	 * The pre and post prefixes put the before and after optimization sizes under separate keys.
	 */
	public static final String SIZE_BEFORE_OPT = "pre_size";
	public static final String SIZE_AFTER_OPT = "post_size";	
	/**
	 * The values "size" and "remaining" are generic, so a key's meaning comes from the node it
	 * appears under and not from the string alone.
	 */
	public static final String CB_SIZE = "size";
	public static final String CB_SIZE_REMAINING = "remaining";
	
	public static final String STRATEGY_CHANGE_TIME = "change_time";
	public static final String NEW_GC_STRATEGY = "strategy";
	public static final String MULTI_GENERATIONAL = "multi_gen";
	public static final String HEAP_OCCUPANCY_TRIGGER = "heap_occupancy_trigger";
	public static final String LOW_MEM_BEFORE_SWEEP = "low_mem_before_sweep";
	/**
	 * Written as "final static" instead of "static final"; the order of the modifiers does not
	 * change the meaning.
	 */
	public final static String NEEDS_NURSERY = "needs_nursery";

	/**
	 * The value, not the constant name, is what appears in the format: USED_MEMORY_IN_SMALL_CHUNKS
	 * is written as "used_non_fragmented".
	 */
	public static final String USED_MEMORY_IN_SMALL_CHUNKS = "used_non_fragmented";
	public static final String USED_MEMORY_IN_LARGE_CHUNKS = "used_fragmented";
	public static final String DARK_MATTER_SIZE = "dark_matter";
	public static final String DARK_MATTER_COUNT = "dark_matter_count";
	public static final String PINNED_MEMORY = "used_pinned";
	public static final String PINNED_CHUNKS_COUNT = "pinned_count";

	/**
	 * Free blocks fall into four size classes, each with a count key and a matching _SIZE key for
	 * the total.
	 */
	public static final String SMALL_FREE_BLOCKS = "small_free_blocks";
	public static final String MEDIUM_FREE_BLOCKS = "medium_free_blocks";
	public static final String LARGE_FREE_BLOCKS = "large_free_blocks";
	public static final String XLARGE_FREE_BLOCKS = "xlarge_free_blocks";
	public static final String SMALL_FREE_BLOCKS_SIZE = "small_free_blocks_size";
	public static final String MEDIUM_FREE_BLOCKS_SIZE = "medium_free_blocks_size";
	public static final String LARGE_FREE_BLOCKS_SIZE = "large_free_blocks_size";
	public static final String XLARGE_FREE_BLOCKS_SIZE = "xlarge_free_blocks_size";
	
	public static final String HEAP_USAGE = "heap_usage";
	
	// Type information
	public static final String TYPEINFO_CLASSNAME = "classname";
	public static final String TYPEINFO_INSTANCE_COUNT = "instance_count";
	public static final String TYPEINFO_INSTANCES_SIZE = "instances_size";

	public static final String CLASS = "class";

	/* Lock Profiling Data */
	public static final String THINLOCKS_UNCONTENDED = "thin_uncontended";
	/**
	 * Thin and fat locks each get uncontended, contented and recursive counters; fat locks add
	 * sleep and reserve-bit counters. LockingInfo keeps the collected samples in a list.
	 */
	public static final String THINLOCKS_CONTENTED = "thin_contented";
	public static final String THINLOCKS_RECURSIVE = "thin_recursive";
	public static final String FATLOCKS_UNCONTENDED = "fat_uncontended";
	public static final String FATLOCKS_CONTENTED = "fat_contented";
	public static final String FATLOCKS_RECURSIVE = "fat_recursive";
	public static final String FATLOCKS_CONTENDED_SLEEP = "fat_contended_sleep";
	public static final String FATLOCKS_RESERVE_BIT_UNCONTENDED = "reserve_bit_uncontended";
	public static final String FATLOCKS_RESERVE_BIT_CONTENDED = "reserve_bit_contended";
	
	// Node names
	public static final String CACHE_LIST = "cachelist";
	/**
	 * Unlike the keys above, these values name the nodes that contain the keys.
	 */
	public static final String COMMENT = "comment";
	public static final String CODEBLOCK = "cb";
	public static final String CODEBLOCKS = "codeblocks";
	public static final String DATA = "data";
	public static final String DUMP = "dump";
	public static final String GC = "gc";
	public static final String GC_REASON = "gc_reason";
	public static final String GC_STRATEGY_CHANGE = "gc_strategy_change";
	public static final String HEAP = "heap";
	/**
	 * Each section is bracketed by a _START and _END node pair, so every START name here has a
	 * matching END name.
	 */
	public static final String HEAP_ANALYSIS_START = "heap_analysis_start";
	public static final String HEAP_ANALYSIS_END = "heap_analysis_end";
	public static final String OBJECT_STATISTICS_START = "object_statistics_start";
	public static final String OBJECT_STATISTICS_END = "object_statistics_end";
	public static final String MEMORY_SNAPSHOT_START = "memory_snapshot_start";
	public static final String MEMORY_SNAPSHOT_END = "memory_snapshot_end";
	public static final String HEAP_TYPEINFO = "typeinfo";
	public static final String LOCK_PROFILING = "lockprofile";
	public static final String MAPPING = "map";
	/**
	 * The value "id" belongs to the method-mapping group with MAPPING and METHOD_MAP.
	 */
	public static final String METHOD_ID = "id";
	public static final String METHOD_MAP = "methodmap";
	public static final String OBJECT_CHUNK = "chunk";
	public static final String OPTIMIZATION = "optimization";
	/**
	 * SAMPLES names the container and SAMPLE names each entry inside it.
	 */
	public static final String SAMPLES = "samples";
	public static final String SAMPLE = "sample";
	public static final String TRACE = "trace";
}
