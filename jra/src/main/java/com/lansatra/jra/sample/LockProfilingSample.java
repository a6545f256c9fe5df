package com.lansatra.jra.sample;

/**
 * Contains the lock profiling data associated with a specific class.
 * 
 * 
 */
public class LockProfilingSample
{
    /**
     * The class name is null and every count is 0 until a setter is called, so a 0 cannot tell a
     * count that was never reported from one that really was zero.
     */
    private String m_className;
    /**
     * The setters store counts exactly as given, with no range or consistency check. Negative
     * values are kept, and nothing ties the thin, fat and reservation-bit counts to each other.
     */
    private int m_numberOfThinLocksUncontended;
    private int m_numberOfThinLocksContented;
    private int m_numberOfThinLocksRecursive;
    private int m_numberOfFatLocksUncontended;
    private int m_numberOfFatLocksContented;
    private int m_numberOfFatLocksRecursive;
    /**
     * This counter has its own getter and setter and is never added into the plain fat contended
     * count here. Any total built from these counts has to include it separately.
     */
    private int m_numberOfFatLocksContendedAfterSleep;
    /**
     * The reservation-bit pair is stored apart from the other fat lock counts, so code that reads
     * it must fetch it by its own accessors.
     */
    private int m_numberOfFatLocksReservationBitUncontended;
    private int m_numberOfFatLocksReservationBitContended;
    
    /**
     * @return Returns the name of the class.
     */
    public String getClassName()
    {
    	return m_className;
    }
    
    /**
     * Sets the name of the class
     * @param className the name of the class.
     */
    public void setClassName(String className)
    {
    	m_className = className;
    }
    
    /**
     * @return Returns the number of fat locks acquired uncontended.
     */
    public int getNumberOfFatLocksUncontended()
    {
        return m_numberOfFatLocksUncontended;
    }
    
    /**
     * Sets the number of fat locks acquired uncontended.
     * 
     * @param numberOfFatLocksAcquired
     */
    public void setNumberOfFatLocksUncontended(int numberOfFatLocksAcquired)
    {
        m_numberOfFatLocksUncontended = numberOfFatLocksAcquired;
    }
    
    
    /**
     * @return Returns the number of fat locks acquired with contention.
     */
    public int getNumberOfFatLocksContented()
    {
        return m_numberOfFatLocksContented;
    }
    
	/**
	 * Sets the number of fat locks acquired with contention.
	 * 
	 * @param numberOfFatLocksContented
	 */
    public void setNumberOfFatLocksContented(int numberOfFatLocksContented)
    {
    	m_numberOfFatLocksContented = numberOfFatLocksContented;
    }
    
    
    /**
     * @return Returns the number of recursive fat locks acquired.
     */
    public int getNumberOfRecursiveFatLocks()
    {
        // The accessor names put "Recursive" before "FatLocks", while the field puts it after.
        // Callers use this accessor name, so rename the pair together if either changes.
        return m_numberOfFatLocksRecursive;
    }
    
    /**
     * Sets the number of recursive fat locks acquired.
     * 
     * @param numberOfFatLocksRecursive
     */
    public void setNumberOfRecursiveFatLocks(int numberOfFatLocksRecursive)
    {
        m_numberOfFatLocksRecursive = numberOfFatLocksRecursive;
    }
    
    
    /**
     * @return Returns the number of thin locks acquired uncontended.
     */
    public int getNumberOfThinLocksUncontended()
    {
        return m_numberOfThinLocksUncontended;
    }
    
    /**
     * Sets the number of thin locks acquired uncontended.
     * 
     * @param numberOfThinLocksAcquired
     */
    public void setNumberOfThinLocksUncontended(int numberOfThinLocksAcquired)
    {
        m_numberOfThinLocksUncontended = numberOfThinLocksAcquired;
    }
    
    
    /**
     * @return Returns the number of thin locks acquired with contention.
     */
    public int getNumberOfThinLocksContented()
    {
        return m_numberOfThinLocksContented;
    }
    
    /**
     * Sets the number of thin locks acquired with contention.
     * 
     * @param numberOfThinLocksContented
     */
    public void setNumberOfThinLocksContented(int numberOfThinLocksContented)
    {
    	m_numberOfThinLocksContented = numberOfThinLocksContented;
    }
   
    
    /**
     * @return Returns the number of recursive thin locks acquired.
     */
    public int getNumberOfRecursiveThinLocks()
    {
        // The thin recursive accessors follow the same word order as the fat ones, differing from
        // the field name; keep both pairs in step when renaming.
        return m_numberOfThinLocksRecursive;
    }
    
    /**
     * Sets the number of recursive thin locks acquired.
     * 
     * @param numberOfThinLocksRecursive
     */
    public void setNumberOfRecursiveThinLocks(int numberOfThinLocksRecursive)
    {
        m_numberOfThinLocksRecursive = numberOfThinLocksRecursive;
    }
    
    
    /**
     * @return Returns the number of fat locks contended after sleep.
     */
    public int getNumberOfFatLocksContendedAfterSleep()
    {
        return m_numberOfFatLocksContendedAfterSleep;
    }
    
    /**
     * Sets the number of fat locks contended after sleep.
     * 
     * @param numberOfFatLocksContendedAfterSleep
     */
    public void setNumberOfFatLocksContendedAfterSleep(int numberOfFatLocksContendedAfterSleep)
    {
    	 m_numberOfFatLocksContendedAfterSleep = numberOfFatLocksContendedAfterSleep;
    }
    
    
    /**
     * @return Returns the number of fat locks with reservation bit contended.
     */
    public int getNumberOfFatLocksReservationBitContended()
    {
        return m_numberOfFatLocksReservationBitContended;
    }
    
    /**
     * Sets the number of fat locks with reservation bit contended.
     * 
     * @param numberOfFatLocksReservationBitContended
     */
    public void setNumberOfFatLocksReservationBitContended(int numberOfFatLocksReservationBitContended)
    {
        m_numberOfFatLocksReservationBitContended = numberOfFatLocksReservationBitContended;
    }
    
    
    /**
     * @return Returns the number of fat locks with reservation bit uncontended.
     */
    public int getNumberOfFatLocksReservationBitUncontended()
    {
        return m_numberOfFatLocksReservationBitUncontended;
    }
    
    /**
     * Sets the number of fat locks with reservation bit uncontended.
     * 
     * @param numberOfFatLocksReservationBitUncontended
     */
    public void setNumberOfFatLocksReservationBitUncontended(int numberOfFatLocksReservationBitUncontended)
    {
        m_numberOfFatLocksReservationBitUncontended = numberOfFatLocksReservationBitUncontended;
    }
    
    
}
