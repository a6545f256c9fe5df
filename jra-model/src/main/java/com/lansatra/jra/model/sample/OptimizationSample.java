package com.lansatra.jra.model.sample;

import com.lansatra.jra.model.MethodMapper;

/**
 * An optimization of a method. The method is looked up by id when first
 * asked for, since its <code>&lt;map&gt;</code> entry may come later.
 */
public class OptimizationSample {
    private final MethodMapper m_methodMapper;
    /**
     * Every number starts at Long.MIN_VALUE, so a value never set can be told apart from a real 0.
     */
    private long m_methodId = Long.MIN_VALUE;
    private long m_sizeBefore = Long.MIN_VALUE;
    private long m_sizeAfter = Long.MIN_VALUE;
    private long m_startTime = Long.MIN_VALUE;
    private long m_endTime = Long.MIN_VALUE;

    /**
     * @param methodMapper the mapper the method id is looked up in.
     */
    public OptimizationSample(MethodMapper methodMapper) {
        m_methodMapper = methodMapper;
    }

    public long getMethodId() {
        return m_methodId;
    }

    public void setMethodId(long methodId) {
        m_methodId = methodId;
    }

    /**
     * @return The optimized method.
     */
    public MethodSample getMethodSample() {
        // The method is looked up on every call, not at construction. The result therefore follows
        // what the mapper holds when this is called, even if the map entry was read after this
        // sample.
        return m_methodMapper.lookupMethod(m_methodId);
    }

    public long getSizeBefore() {
        return m_sizeBefore;
    }

    public void setSizeBefore(long size) {
        m_sizeBefore = size;
    }

    public long getSizeAfter() {
        return m_sizeAfter;
    }

    public void setSizeAfter(long size) {
        m_sizeAfter = size;
    }

    public long getStartTime() {
        return m_startTime;
    }

    public void setStartTime(long time) {
        m_startTime = time;
    }

    public long getEndTime() {
        return m_endTime;
    }

    public void setEndTime(long time) {
        m_endTime = time;
    }
}
