package com.lansatra.jra.model;

import java.util.Collection;
import java.util.HashSet;

public class JRAThreadGroup {
    /**
     * The threads belonging to this group.
     */
    private Collection threads = new HashSet();

    /**
     * The parent thread group
     */
    private JRAThreadGroup parent;

    /**
     * The ID. This can only be set once in the constructor.
     */
    private Long id;


    /**
     * The name.
     */
    private String name;

    /**
     * Unlike the three-argument constructor, this one accepts a null ID and leaves parent and name
     * null.
     */
    public JRAThreadGroup(Long id) {
        this.id = id;
    }


    /**
     * Rejects a null ID. The parent is not checked and may be null.
     */
    public JRAThreadGroup(JRAThreadGroup parent, Long id, String name) {
        if (id == null) {
            throw new IllegalArgumentException(
                    "The thread group must have an ID!");
        }
        this.parent = parent;
        this.id = id;
        this.name = name;
    }

    /**
     * @return Returns the id.
     */
    public Long getId() {
        return id;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The threads belonging to this group.
     */
    public Collection getThreads() {
        return threads;
    }

    /**
     * The set relies on JRAThread equals and hashCode. A thread with the same start time and
     * platform ID as one already present is not added again, and the platform ID must be set
     * first.
     */
    public void addThread(JRAThread thread) {
        threads.add(thread);
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setParent(JRAThreadGroup parent) {
        this.parent = parent;
    }

    public JRAThreadGroup getParent() {
        return parent;
    }
    
    /**
     * Returns the name, which is null unless it was set.
     */
    public String toString() {
    	return name;
    }
}
