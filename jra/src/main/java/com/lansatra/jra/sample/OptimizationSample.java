package com.lansatra.jra.sample;

import com.lansatra.jra.application.MethodMapper;

/**
 * Dataclass for containing optimization (inlining or other optimization) data.
 * 
 * 
 */
public class OptimizationSample
{
    private int m_timeIndex;
    /**
     * This id is the only key used by getMethodSample, so changing it changes which sample that
     * method returns.
     */
    private String m_methodId;
    /**
     * The before and after sizes are stored independently, with no check that one is larger. An
     * optimization may report growth or shrinkage.
     */
    private long m_sizeBefore;
    private long m_sizeAfter;
    
    /**
     * Gets the method id of the method to inline or optimize.
     * 
     * @return Returns the method id.
     */
    public String getMethodId()
    {
        return m_methodId;
    }
    
    /**
     * Returns the method sample.
     * 
     * @return the method sample
     */
    public MethodSample getMethodSample()
    {
        // The lookup runs on every call through the shared MethodMapper instance and is not cached
        // here. The result reflects the mapper's contents at the moment of the call.
        return MethodMapper.getInstance().lookupMethod(getMethodId());
    }
    
    /**
     * Gets the size of code after a certain optimization operation.
     * 
     * @return Returns the sizeAfter.
     */
    public long getSizeAfter()
    {
        return m_sizeAfter;
    }
    
    /**
     * Gets the size of the code before the optimization operation, such as
     * inline.
     * 
     * @return Returns the sizeBefore.
     */
    public long getSizeBefore()
    {
        return m_sizeBefore;
    }
    
    /**
     * Sets the method id.
     * 
     * @param methodId
     *            The methodId to set.
     */
    public void setMethodId(String methodId)
    {
        m_methodId = methodId;
    }
    
    /**
     * Sets the size after the optimization operation.
     * 
     * @param sizeAfter
     *            The sizeAfter to set.
     */
    public void setSizeAfter(long sizeAfter)
    {
        m_sizeAfter = sizeAfter;
    }
    
    /**
     * Sets the size before the optimization operation.
     * 
     * @param sizeBefore
     *            The sizeBefore to set.
     */
    public void setSizeBefore(long sizeBefore)
    {
        m_sizeBefore = sizeBefore;
    }
    
    /**
     * Gets the time index.
     * 
     * @return Returns the timeIndex.
     */
    public int getTimeIndex()
    {
        return m_timeIndex;
    }
    
    /**
     * Sets the time index.
     * 
     * @param timeIndex
     *            The timeIndex to set.
     */
    public void setTimeIndex(int timeIndex)
    {
        m_timeIndex = timeIndex;
    }
    
}
