package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.jra.model.sample.OptimizationSample;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the method ids of a recording to their {@link MethodSample}s. Ids may
 * be used before, or without, their <code>&lt;map&gt;</code> entry, so a
 * lookup creates the sample the first time an id is asked for.
 */
public class MethodMapper {

    private final Map m_methods = new HashMap();

    private final List m_optimizations = new ArrayList();

    MethodMapper() {
    }

    /**
     * Returns the sample of a method id, creating it on first use.
     *
     * @param id the method id.
     * @return the one sample of that id.
     */
    public MethodSample lookupMethod(long id) {
        // Each call boxes a new Long. HashMap matches keys by equals, so the same id still finds
        // the same sample.
        Long key = new Long(id);
        MethodSample method = (MethodSample) m_methods.get(key);
        if (method == null) {
            method = new MethodSample(id);
            m_methods.put(key, method);
        }
        return method;
    }

    /**
     * @return The sample of a method id, or null if the id is not mapped.
     */
    MethodSample getMethod(long id) {
        // Unlike lookupMethod, this never creates a sample, so callers can skip ids that were
        // never mapped.
        return (MethodSample) m_methods.get(new Long(id));
    }

    /**
     * @return All the {@link MethodSample}s of this mapper.
     */
    public Collection getMethods() {
        // A live view of the map values, in no defined order.
        return m_methods.values();
    }

    public void addOptimization(OptimizationSample optimization) {
        m_optimizations.add(optimization);
    }

    /**
     * @return The {@link OptimizationSample}s, in recording order.
     */
    public List getOptimizations() {
        return m_optimizations;
    }
}
