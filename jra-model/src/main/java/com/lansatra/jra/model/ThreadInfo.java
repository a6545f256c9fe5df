package com.lansatra.jra.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The threads and thread groups of a recording, and the latency producers
 * it names.
 */
public class ThreadInfo {

    /**
     * Every thread added, including those whose platform id was later reused, so this list can
     * hold more entries than m_threadsByPlatformId.
     */
    private final List m_threads = new ArrayList();

    /**
     * Platform id to the thread last added with it (platform ids are reused).
     */
    private final Map m_threadsByPlatformId = new HashMap();

    /**
     * Thread group id to group, in the order first added; a group with an existing id replaces the
     * earlier one.
     */
    private final Map m_threadGroups = new LinkedHashMap();

    /**
     * A repeated producer id replaces the zip path but keeps its first position, as LinkedHashMap
     * does on re-insertion.
     */
    private final Map m_producers = new LinkedHashMap();

    ThreadInfo() {
    }

    /**
     * @param platformId the platform id.
     * @return The thread last added with that platform id, or null.
     */
    public JRAThread getThread(Integer platformId) {
        return (JRAThread) m_threadsByPlatformId.get(platformId);
    }

    public void addThread(JRAThread thread) {
        m_threads.add(thread);
        // A later thread with the same platform id replaces the earlier one here, but both stay in
        // m_threads.
        m_threadsByPlatformId.put(thread.getPlatformId(), thread);
    }

    /**
     * @return All the {@link JRAThread}s, in the order they were added.
     */
    public List getThreads() {
        // The live list, not a copy: changes made by callers change this info.
        return m_threads;
    }

    /**
     * @param id the thread group id.
     * @return The thread group, or null.
     */
    public JRAThreadGroup getThreadGroup(Long id) {
        return (JRAThreadGroup) m_threadGroups.get(id);
    }

    public void addThreadGroup(JRAThreadGroup group) {
        m_threadGroups.put(group.getId(), group);
    }

    /**
     * @param id the producer id.
     * @param zipPath the path of the producer description in the zipped
     *            recording.
     */
    public void addProducer(Short id, String zipPath) {
        m_producers.put(id, zipPath);
    }

    /**
     * @return The latency producers: Short id to zip path.
     */
    public Map getProducers() {
        return m_producers;
    }
}
