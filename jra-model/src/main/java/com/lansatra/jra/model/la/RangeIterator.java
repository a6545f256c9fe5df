package com.lansatra.jra.model.la;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.IRangeHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the ranges of several range holders, one holder after the other, returning the
 * ranges that overlap a time range and pass a filter.
 */
public class RangeIterator implements Iterator
{
    private final Iterator m_holders;
    private final IRange m_range;
    private final IRangeFilter m_filter;
    private Iterator m_current;
    
    /**
     * @param holders the IRangeHolders to iterate over.
     * @param range the time range the returned ranges overlap.
     * @param filter the filter the returned ranges pass.
     */
    public RangeIterator( Collection holders, IRange range, IRangeFilter filter )
    {
        m_holders = holders.iterator();
        m_range = range;
        m_filter = filter;
    }
    
    public boolean hasNext() {
        // Skips holders whose iterator is empty; m_current is null only before the first holder.
        while ( m_current == null || !m_current.hasNext() ) {
            if ( !m_holders.hasNext() ) {
                return false;
            }
            // Each holder's iterator is made only when the previous one is used up.
            m_current = ((IRangeHolder)m_holders.next()).iterator( m_filter, m_range );
        }
        return true;
    }
    
    public Object next() {
        // hasNext does the advancing to the next holder, so next relies on it.
        if ( !hasNext() ) {
            throw new NoSuchElementException();
        }
        return m_current.next();
    }
    
    public void remove() {
        throw new UnsupportedOperationException( "Can not remove events from range." );
    }
}
