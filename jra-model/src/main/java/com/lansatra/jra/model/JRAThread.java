package com.lansatra.jra.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Threads are identified by the platformId and and the startTime. If the
 * platformId is reused within the same recording it should be represented by
 * different JRAThread objects.
 * 
 */
public class JRAThread {
    /**
     * The end timestamp of the thread. This may be set to it's default value
     * before parsing/generation is finished. Use Long.MAX_VALUE to check if the
     * value has been set.
     */
    private long endTime = Long.MAX_VALUE;

    /**
     * The "java" ID of the thread. The ID is not unique among all threads. For
     * thread-IDs unique among all threads see "start time".
     */
    private long javaId;

    /**
     * The name of the thread.
     */
    private String name;

    /**
     * equals and hashCode dereference this, so it must be set before the thread is compared or put
     * in a hashed collection.
     */
    private Integer platformId;

    /**
     * Stays Long.MIN_VALUE until set. It is part of the identity used by equals and hashCode, so
     * it must not change while the thread sits in a hashed collection.
     */
    private long startTime = Long.MIN_VALUE;
    
    private int index;

    /**
     * Long.MIN_VALUE until set, which tells an unset value apart from zero.
     */
    private long allocation = Long.MIN_VALUE;

    private JRAThreadGroup threadGroup;

    
    /**
     * This is a helper map to find a specific object in the trace.
     */
    private HashMap threadObjectsMap = new HashMap(10);

    /**
     * This is a generic user data object which can be used as needed when the
     * JRAThread is being worked on. This field should never be set during an
     * extended period of time and is only meant as a workaround when there is
     * not a another way of doing something.
     */
    private Object m_userdata;

    /**
     * @return The end timestamp of the thread. If not set during parsing the
     *         value will return the default value Long.MAX_VALUE. To check if
     *         the thread's end timestamp was set during parsing one could check
     *         if (thread.getEndTime() == Long.MAX_VALUE).
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Set the end timestamp of the thread. This is set during parsing and probably doesn't need to be set by the user
     * 
     * @param endTime
     *            The endTime to set.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return Returns the installation specific threadID.
     */
    public long getJavaId() {
        return javaId;
    }

    /**
     * Returns the live map, so changes made by callers are kept on the thread.
     */
    public Map getThreadObjectsMap() {
        return threadObjectsMap;
    }
    
    /**
     * @param id
     *            The id to set.
     */
    public void setJavaId(long id) {
        this.javaId = id;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the id.
     */
    public Integer getPlatformId() {
        return platformId;
    }

    /**
     * @param platformId
     *            The id to set.
     */
    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    /**
     * @return The start timestamp of the thread.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param time
     *            The start timestamp to set.
     */
    public void setStartTime(long time) {
        this.startTime = time;
    }
    
    /**
     * Two threads are equal when the start time and platform ID match; name, Java ID and the other
     * fields are ignored. The other thread's platform ID must be non-null.
     */
    public boolean equals(Object obj) {
    	if (obj instanceof JRAThread) {
    		JRAThread t = (JRAThread)obj;
    		if (t.startTime == startTime && t.platformId.equals(this.platformId)) {
    			return true;
    		} else {
    			return false;
    		}
    	}
    	return false;
    }
    
	/**
	 * Uses the same two fields as equals. For example, platform ID 5 and start time 12 give 5 ^ 12
	 * = 9. The int cast keeps only the low 32 bits.
	 */
	public int hashCode() {
		return (int)(platformId.longValue() ^ startTime);
	}

    public JRAThreadGroup getThreadGroup() {
        return threadGroup;
    }

    public void setThreadGroup(JRAThreadGroup threadGroup) {
        this.threadGroup = threadGroup;
    }
    
    public int getIndex() {
		return index;
	}

    public void setIndex(int index) {
		this.index = index;
	}

    public void setAllocation(long allocation) {
        this.allocation = allocation;
    }

    public long getAllocation() {
        return this.allocation;
    }
    
    public void setTempUserdata(Object userData) {
        this.m_userdata = userData;
    }
    
    public Object getTempUserdata() {
        return this.m_userdata;
    }
}
