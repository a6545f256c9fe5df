package com.lansatra.jra.model.la;

import com.lansatra.jra.model.range.DisjointRangeHolder;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.IRangeHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The garbage collection events of a model: one range holder per level of the GC producer,
 * each registered with the model when first asked for.
 */
public class GC
{
    private final Model m_model;
    
    /** Level to IRangeHolder. */
    private final HashMap m_holders = new HashMap();
    
    GC( Model model )
    {
        m_model = model;
    }
    
    /**
     * @return the holder of the GC events of the given level.
     */
    public IRangeHolder getHolder( Level level ) {
        // One holder per level, made on first request and registered once, so the model's
        // getEvents sees its events.
        IRangeHolder holder = (IRangeHolder)m_holders.get( level );
        if ( holder == null ) {
            holder = new SortingHolder();
            m_holders.put( level, holder );
            m_model.addRangeHolder( holder );
        }
        return holder;
    }
    
    /**
     * A holder of disjoint ranges that takes them in any order (the GCEventFactory adds pauses
     * after their collection, the Parser adds events as the stream has them): the ranges added
     * are sorted by start before the next read and then kept in a DisjointRangeHolder.
     */
    static final class SortingHolder implements IRangeHolder
    {
        private final DisjointRangeHolder m_sorted = new DisjointRangeHolder();
        
        /** The ranges added since the last read, or null if none. */
        private ArrayList m_added;
        
        public void add( IRange range ) {
            // First add after a read: the sorted ranges move back into the pending list and
            // m_sorted is cleared, so the next read re-sorts old and new ranges together.
            if ( m_added == null ) {
                m_added = new ArrayList();
                for ( Iterator iter = m_sorted.iterator(); iter.hasNext(); ) {
                    m_added.add( iter.next() );
                }
                m_sorted.clear();
            }
            m_added.add( range );
        }
        
        public void addAll( Collection ranges ) {
            for ( Iterator iter = ranges.iterator(); iter.hasNext(); ) {
                add( (IRange)iter.next() );
            }
        }
        
        public void clear() {
            // Drops pending ranges as well as the sorted ones.
            m_added = null;
            m_sorted.clear();
        }
        
        public Iterator iterator( IRangeFilter filter, IRange range ) {
            return sorted().iterator( filter, range );
        }
        
        public Iterator iterator( IRangeFilter filter, IRange range, double minDurationInNanos ) {
            return sorted().iterator( filter, range, minDurationInNanos );
        }
        
        public Iterator iterator() {
            return sorted().iterator();
        }
        
        public boolean isEmpty() {
            return sorted().isEmpty();
        }
        
        public IRange getFirst() {
            return sorted().getFirst();
        }
        
        public IRange getLast() {
            return sorted().getLast();
        }
        
        /**
         * Every read path goes through here, so pending ranges are never seen unsorted.
         */
        private IRangeHolder sorted() {
            if ( m_added != null ) {
                // Sorts by compareTo, i.e. start time; Collections.sort is stable, so ranges with
                // equal start keep the order they were added in.
                Collections.sort( m_added );
                for ( Iterator iter = m_added.iterator(); iter.hasNext(); ) {
                    m_sorted.add( (IRange)iter.next() );
                }
                // Null means nothing pending; reads then go straight to m_sorted.
                m_added = null;
            }
            return m_sorted;
        }
    }
}
