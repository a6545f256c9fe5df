package com.lansatra.jra.model.la;

/**
 * Decides which latency events are kept in the model while it is built
 * (parse property "filter.latency.event").
 */
public interface EventFilter
{
    /**
     * @return true if the event is to be kept in the model.
     */
    public boolean accept( Event event );
}
