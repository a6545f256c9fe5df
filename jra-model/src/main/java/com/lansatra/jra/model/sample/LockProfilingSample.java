package com.lansatra.jra.model.sample;

/**
 * Stores information about lock profiling.
 */
public class LockProfilingSample {
    
    /**
     * The class name is null until setClassName is called.
     */
    private String m_className;
    /**
     * Every counter starts at Integer.MIN_VALUE, so "never set" can be told apart from a count of
     * zero. Check for this value before adding counters together. For example, an unset counter
     * plus 5 gives -2147483643. None of the setters validate their input. Passing
     * Integer.MIN_VALUE returns a counter to the unset state.
     */
    private int m_numberOfThinLocksUncontended = Integer.MIN_VALUE;
    private int m_numberOfThinLocksContended = Integer.MIN_VALUE;
    private int m_numberOfThinLocksRecursive = Integer.MIN_VALUE;
    private int m_numberOfFatLocksUncontended = Integer.MIN_VALUE;
    private int m_numberOfFatLocksContended = Integer.MIN_VALUE;
    private int m_numberOfFatLocksRecursive = Integer.MIN_VALUE;
    private int m_numberOfFatLocksContendedAfterSleep = Integer.MIN_VALUE;
    private int m_numberOfFatLocksReservationBitUncontended = Integer.MIN_VALUE;
    private int m_numberOfFatLocksReservationBitContended = Integer.MIN_VALUE;
    private int m_numberOfThinLocksLazyReserved = Integer.MIN_VALUE;
    private int m_numberOfThinLocksLazy = Integer.MIN_VALUE;
    private int m_numberOfThinLocksRevertedLazy = Integer.MIN_VALUE;
    private int m_numberOfThinLocksCooperativeRevertedLazy = Integer.MIN_VALUE;
    
    /**
     * Returns the name of the class for this lock profiling sample.
     * @return The name of the class for this lock profiling sample.
     */
    public String getClassName() {
        return m_className;
    }
    
    /**
     * Sets the name of the class for this lock profiling sample.
     * @param className The name of the class for this lock profiling sample.
     */
    public void setClassName(String className) {
        m_className = className;
    }

    /**
     * Gets the number of fat locks that were acquired without contention.
     * @return The number of fat locks that were acquired without contention
     */
    public int getNumberOfFatLocksUncontended() {
        return m_numberOfFatLocksUncontended;
    }
    
    /**
     * Sets the number of fat locks that were acquired without contention.
     * @param numberOfFatLocksAcquired
     * @see #getNumberOfFatLocksUncontended()
     */
    public void setNumberOfFatLocksUncontended(int numberOfFatLocksAcquired) {
        m_numberOfFatLocksUncontended = numberOfFatLocksAcquired;
    }

    /**
     * Gets the number of fat locks that were acquired with contention.
     * 
     * @see #getNumberOfFatLocksUncontended()
     * @return The number of fat locks that were acquired with contention
     */
    public int getNumberOfFatLocksContended() {
        return m_numberOfFatLocksContended;
    }
    
    /**
     * Sets the number of fat locks that were acquired with contention
     * @param numberOfFatLocksContented
     * @see #getNumberOfFatLocksContended()
     */
    public void setNumberOfFatLocksContended(int numberOfFatLocksContented) {
        m_numberOfFatLocksContended = numberOfFatLocksContented;
    }

    /** 
     * Gets the number of recursive fat locks.
     * @return the number of recursive fat locks.
     */
    public int getNumberOfRecursiveFatLocks() {
        // This reads m_numberOfFatLocksRecursive. The getter and setter put "Recursive" before
        // "FatLocks", unlike the field name.
        return m_numberOfFatLocksRecursive;
    }
    
    /** 
     * @param numberOfFatLocksRecursive
     * @see #getNumberOfRecursiveFatLocks()
     */
    public void setNumberOfRecursiveFatLocks(int numberOfFatLocksRecursive) {
        m_numberOfFatLocksRecursive = numberOfFatLocksRecursive;
    }

    /**
     * Gets the number of thin locks that were acquired without contention.
     * @return the number of thin locks that were acquired without contention.
     */
    public int getNumberOfThinLocksUncontended() {
        return m_numberOfThinLocksUncontended;
    }
    
    /**
     * Sets the number of thin locks that were acquired without contention.
     * @param numberOfThinLocksAcquired the number of thin locks that were acquired without contention.
     */
    public void setNumberOfThinLocksUncontended(int numberOfThinLocksAcquired) {
        m_numberOfThinLocksUncontended = numberOfThinLocksAcquired;
    }

    /**
     * Gets the number of thin locks contended - inflated from thin to fat 
     * during execution.
     * @return the number of thin locks contended - inflated from thin to 
     *         fat during execution.
     */
    public int getNumberOfThinLocksContended() {
        return m_numberOfThinLocksContended;
    }    
    
    /**
     * Sets the number of thin locks contended - inflated from thin to 
     * fat during execution.
     */
    public void setNumberOfThinLocksContended(int numberOfThinLocksContended) {
        // Setting this count does not change any fat-lock counter. Keeping the thin and fat totals
        // consistent is up to the caller.
        m_numberOfThinLocksContended = numberOfThinLocksContended;
    }
    
    /**
     * Gets the number of recursive thin locks.
     * @return the number of recursive thin locks.
     */
    public int getNumberOfRecursiveThinLocks() {
        return m_numberOfThinLocksRecursive;
    }
    
    /**
     * Sets the number of recursive thin locks
     * @see #getNumberOfRecursiveThinLocks()
     */
    public void setNumberOfRecursiveThinLocks(int numberOfThinLocksRecursive) {
        m_numberOfThinLocksRecursive = numberOfThinLocksRecursive;
    }

    /**
     * This counter is kept separate from m_numberOfFatLocksContended and is not included in it
     * here.
     */
    public int getNumberOfFatLocksContendedAfterSleep() {
        return m_numberOfFatLocksContendedAfterSleep;
    }

    public void setNumberOfFatLocksContendedAfterSleep(int numberOfFatLocksContendedAfterSleep) {
        m_numberOfFatLocksContendedAfterSleep = numberOfFatLocksContendedAfterSleep;
    }
    
    /**
     * The reservation-bit counters are independent of the plain fat-lock counters. Nothing here
     * adds one pair into the other.
     */
    public int getNumberOfFatLocksReservationBitContended() {
        return m_numberOfFatLocksReservationBitContended;
    }
    
    public void setNumberOfFatLocksReservationBitContended(final int numberOfFatLocksReservationBitContended) {
        m_numberOfFatLocksReservationBitContended = numberOfFatLocksReservationBitContended;
    }

    public int getNumberOfFatLocksReservationBitUncontended() {
        return m_numberOfFatLocksReservationBitUncontended;
    }

    public void setNumberOfFatLocksReservationBitUncontended(int numberOfFatLocksReservationBitUncontended) {
        m_numberOfFatLocksReservationBitUncontended = numberOfFatLocksReservationBitUncontended;
    }

    public int getNumberOfThinLocksCooperativeRevertedLazy() {
        return m_numberOfThinLocksCooperativeRevertedLazy;
    }

    public void setNumberOfThinLocksCooperativeRevertedLazy(int numberOfThinLocksCooperativeRevertedLazy) {
        m_numberOfThinLocksCooperativeRevertedLazy = numberOfThinLocksCooperativeRevertedLazy;
    }

    /**
     * The four lazy-locking counters are independent fields. Nothing here keeps them consistent
     * with each other or with the thin-lock totals.
     */
    public int getNumberOfThinLocksLazy() {
        return m_numberOfThinLocksLazy;
    }

    public void setNumberOfThinLocksLazy(int numberOfThinLocksLazy) {
        m_numberOfThinLocksLazy = numberOfThinLocksLazy;
    }

    public int getNumberOfThinLocksLazyReserved() {
        return m_numberOfThinLocksLazyReserved;
    }

    public void setNumberOfThinLocksLazyReserved(int numberOfThinLocksLazyReserved) {
        m_numberOfThinLocksLazyReserved = numberOfThinLocksLazyReserved;
    }

    public int getNumberOfThinLocksRevertedLazy() {
        return m_numberOfThinLocksRevertedLazy;
    }
    
    public void setNumberOfThinLocksRevertedLazy(int numberOfThinLocksRevertedLazy) {
        m_numberOfThinLocksRevertedLazy = numberOfThinLocksRevertedLazy;
    }
}
