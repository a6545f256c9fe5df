/*
 * Holds one heap snapshot: committed, used and pinned sizes, memory in small and large chunks,
 * dark matter totals, and free block counts and memory for four size categories. The category
 * constants index two fixed arrays of length four. Two methods derive values: a used size summed
 * from the chunk and dark matter fields, and an average dark matter block size.
 */
package com.lansatra.jra.sample;

/**
 * Class containing information about a snapshot of the heap.
 * 
 *
 */
public class HeapSnapshot {
    /**
     * These values index m_numberOfFreeBlocks and m_memoryInFreeBlocks. Any category outside 0 to
     * 3 throws ArrayIndexOutOfBoundsException in the category accessors.
     */
    public static final int SMALL_BLOCKS = 0;
    public static final int MEDIUM_BLOCKS = 1;
    public static final int LARGE_BLOCKS = 2;
    public static final int XLARGE_BLOCKS = 3;

    private String m_heapInAscii;
    private long m_committedHeapSize;
    private long m_usedHeapSize;
    private long m_pinnedMemorySize;
    private long m_memoryInSmallChunksSize;
    private long m_memoryInLargeChunksSize;
    
    private long m_darkMatterSize;
    private int m_numberOfDarkMatterSegments;

    private int m_numberOfPinnedObjectChunks;

    private int[] m_numberOfFreeBlocks = new int[4];

    private long[] m_memoryInFreeBlocks = new long[4];

    public HeapSnapshot() {
    }
    
   

    public long getDarkMatterSize() {
        return m_darkMatterSize;
    }

    public void setDarkMatterSize(long darkMatterSize) {
        this.m_darkMatterSize = darkMatterSize;
    }

    public int getNumberOfDarkMatterSegments() {
        return m_numberOfDarkMatterSegments;
    }

    public void setNumberOfDarkMatterSegments(int numberOfDarkMatterSegments) {
        this.m_numberOfDarkMatterSegments = numberOfDarkMatterSegments;
    }

    public int getNumberOfPinnedObjectChunks() {
        return m_numberOfPinnedObjectChunks;
    }

    public void setNumberOfPinnedObjectChunks(int numberOfPinnedObjectChunks) {
        this.m_numberOfPinnedObjectChunks = numberOfPinnedObjectChunks;
    }
    

    public void setMemoryInSmallChunksSize(long fragmentedMemorySize) {
        this.m_memoryInSmallChunksSize = fragmentedMemorySize;
    }

    public void setMemoryInLargeChunksSize(long nonFragmentedMemorySize) {
        this.m_memoryInLargeChunksSize = nonFragmentedMemorySize;
    }

    public void setPinnedMemorySize(long pinnedMemorySize) {
        this.m_pinnedMemorySize = pinnedMemorySize;
    }

    public long getCommittedHeapSize() {
        return m_committedHeapSize;
    }

    public void setCommittedHeapSize(long committedHeapSize) {
        this.m_committedHeapSize = committedHeapSize;
    }

    public long getUsedHeapSize() {
        return m_usedHeapSize;
    }
    
    /**
     * Computed from the chunk and dark matter fields and independent of the stored usedHeapSize;
     * pinned memory is not added. For example, 600 + 300 + 100 gives 1000.
     */
    public long calculateUsedHeapSize() {
    	return getMemoryInSmallChunksSize() + getMemoryInLargeChunksSize() + getDarkMatterSize();
    }

    public void setUsedHeapSize(long usedHeapSize) {
        this.m_usedHeapSize = usedHeapSize;
    }

    public long getMemoryInSmallChunksSize() {
        return m_memoryInSmallChunksSize;
    }

    public long getMemoryInLargeChunksSize() {
        return m_memoryInLargeChunksSize;
    }

    public long getPinnedMemorySize() {
        return m_pinnedMemorySize;
    }

    /**
     * Divides as double and rounds to the nearest long, so 1000 bytes in 3 segments gives 333.
     * With 0 segments, a nonzero size rounds Infinity to Long.MAX_VALUE and a zero size rounds NaN
     * to 0.
     */
    public long getAverageDarkMatterBlockSize() {
    	return Math.round((double)getDarkMatterSize() / getNumberOfDarkMatterSegments());
    }

    public int getNumberOfFreeBlocksForCategory(int category) {
        return m_numberOfFreeBlocks[category];
    }

    public void setNumberOfFreeBlocksForCategory(int category, int numberOfBlocks) {
        this.m_numberOfFreeBlocks[category] = numberOfBlocks;
    }

    public long getFreeMemoryInFreeBlocksForCategory(int category) {
        return m_memoryInFreeBlocks[category];
    }

    public void setFreeMemoryInFreeBlocksForCategory(int category, long memory) {
        this.m_memoryInFreeBlocks[category] = memory;
    }
}
