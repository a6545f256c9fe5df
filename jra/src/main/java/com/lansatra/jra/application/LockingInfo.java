package com.lansatra.jra.application;

import java.util.ArrayList;
import java.util.List;

/** LockingInfo stores VM lock profiling information.
 * It is used as a singleton.
 *****************************************************************************/
public class LockingInfo {
	
	/** Parameter needed from the VM start to begin lock profiling. */
    public static final String VM_LOCK_PROFILING_PARAMETER = "-Djrockit.lockprofiling";
    
    /** list of LockProfilingSamples */
    private List m_lockProfilingSamples = new ArrayList();
    
    /** Singleton. */
    private static LockingInfo m_singleton;
    
    /** singleton Method. */
    public static LockingInfo getInstance() {
    	// Lazy creation. The same instance is returned until reset replaces it.
    	if (m_singleton == null) {
			m_singleton = new LockingInfo();
		}
	
		return m_singleton;
	}

    /** Replaces the shared instance with a fresh one. */
	public static void reset () 
	{
		// Callers still holding the old list keep the old samples.
		m_singleton = new LockingInfo();
	}

	/** Returns the list of lock profiling data */
	public List getLockProfilingSamples() {
		// This is the live list, not a copy. Additions by any caller are seen by every user of
		// this instance.
		return m_lockProfilingSamples;
	}
}
