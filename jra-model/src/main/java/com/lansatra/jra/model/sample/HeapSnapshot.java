package com.lansatra.jra.model.sample;

/**
 * Holds one heap sample. Every field starts at its type's MIN_VALUE to mean "not set", so a real
 * zero can be told apart from a missing reading.
 */
public class HeapSnapshot {


    public static final int SMALL_BLOCKS = 0;
    public static final int MEDIUM_BLOCKS = 1;
    public static final int LARGE_BLOCKS = 2;
    public static final int XLARGE_BLOCKS = 3;
    /**
     * Must equal the number of category constants above, because it sizes the per-category arrays
     * and the constructor loop.
     */
    protected static final int NUM_BLOCK_TYPES = 4;         

    private long m_committedHeapSize = Long.MIN_VALUE;
    private long m_usedHeapSize = Long.MIN_VALUE;
    private long m_pinnedMemorySize = Long.MIN_VALUE;
    private long m_memoryInSmallChunksSize = Long.MIN_VALUE;
    private long m_memoryInLargeChunksSize = Long.MIN_VALUE;
    private long m_darkMatterSize = Long.MIN_VALUE;

    private int m_numberOfDarkMatterSegments = Integer.MIN_VALUE;
    private int m_numberOfPinnedObjectChunks = Integer.MIN_VALUE;
    
    private final int[] m_numberOfFreeBlocks = new int[NUM_BLOCK_TYPES];
    private final long[] m_memoryInFreeBlocks = new long[NUM_BLOCK_TYPES];
    
    /**
     * The arrays are filled with the "not set" marker here because Java would otherwise start them
     * at 0, and hasDefaultValues would then report them as set.
     */
    public HeapSnapshot() {
        for (int i = 0; i < NUM_BLOCK_TYPES; i++){
            m_numberOfFreeBlocks[i] = Integer.MIN_VALUE;
            m_memoryInFreeBlocks[i] = Long.MIN_VALUE;
        }
    }    
    
    /**
     * Returns true only while no scalar field and no per-category slot has been given a value. It
     * stops at the first field that differs from its marker.
     */
    public boolean hasDefaultValues(){        
        boolean hasDefaultValue = true;
        hasDefaultValue = hasDefaultValue && (m_committedHeapSize == Long.MIN_VALUE &&
                                              m_usedHeapSize == Long.MIN_VALUE &&
                                              m_pinnedMemorySize == Long.MIN_VALUE &&
                                              m_memoryInSmallChunksSize == Long.MIN_VALUE &&
                                              m_memoryInLargeChunksSize == Long.MIN_VALUE &&
                                              m_darkMatterSize == Long.MIN_VALUE &&
                                              m_numberOfDarkMatterSegments == Integer.MIN_VALUE &&
                                              m_numberOfPinnedObjectChunks == Integer.MIN_VALUE);
        if(!hasDefaultValue)
            return hasDefaultValue;
          
        for (int i = 0; i < NUM_BLOCK_TYPES; i++) {
            hasDefaultValue = hasDefaultValue 
                && (m_numberOfFreeBlocks[i] == Integer.MIN_VALUE);
            if(!hasDefaultValue)
                break;
            hasDefaultValue = hasDefaultValue 
                && (m_memoryInFreeBlocks[i] == Long.MIN_VALUE);
            if(!hasDefaultValue)
                break;
            
        }
        return hasDefaultValue;
    }

    public long getDarkMatterSize() {
        return m_darkMatterSize;
    }
    
    public void setDarkMatterSize(long darkMatterSize) {
        m_darkMatterSize = darkMatterSize;
    }

    public int getNumberOfDarkMatterSegments() {
        return m_numberOfDarkMatterSegments;
    }

    public void setNumberOfDarkMatterSegments(int numberOfDarkMatterSegments) {
        m_numberOfDarkMatterSegments = numberOfDarkMatterSegments;
    }
    
    public int getNumberOfPinnedObjectChunks() {
        return m_numberOfPinnedObjectChunks;
    }
    
    public void setNumberOfPinnedObjectChunks(int numberOfPinnedObjectChunks) {
        m_numberOfPinnedObjectChunks = numberOfPinnedObjectChunks;
    }

    public void setMemoryInSmallChunksSize(long fragmentedMemorySize) {
        m_memoryInSmallChunksSize = fragmentedMemorySize;
    }

    public void setMemoryInLargeChunksSize(long nonFragmentedMemorySize) {
        m_memoryInLargeChunksSize = nonFragmentedMemorySize;
    }

    public void setPinnedMemorySize(long pinnedMemorySize) {
        m_pinnedMemorySize = pinnedMemorySize;
    }

    public long getCommittedHeapSize() {
        return m_committedHeapSize;
    }
    
    public void setCommittedHeapSize(long committedHeapSize) {
        m_committedHeapSize = committedHeapSize;
    }
    
    public long getUsedHeapSize() {
        return m_usedHeapSize;
    }
    
    /**
     * Unset terms are Long.MIN_VALUE and are added as they are, so the sum is meaningful only once
     * all three sizes have been set.
     */
    public long calculateUsedHeapSize(){
        return getMemoryInSmallChunksSize() + getMemoryInLargeChunksSize() + getDarkMatterSize();
    }
    
    public void setUsedHeapSize(long usedHeapSize) {
        m_usedHeapSize = usedHeapSize;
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
     * The result is rounded to the nearest whole value, for example 1000 / 3 segments gives
     * 333.33, which rounds to 333. It returns the "not set" marker when the size is unset or
     * negative, or when the segment count is unset or zero, which also avoids dividing by zero.
     */
    public long getAverageDarkMatterBlockSize() {
        if ((getDarkMatterSize() >= 0) && (getNumberOfDarkMatterSegments() > 0)) {
            return Math.round(((double)getDarkMatterSize()) / getNumberOfDarkMatterSegments());
        } else {
            return Long.MIN_VALUE;
        }
    }
    
    /** @param category One of {@link #SMALL_BLOCKS SMALL_BLOCKS}, {@link #MEDIUM_BLOCKS MEDIUM_BLOCKS},
     * {@link #LARGE_BLOCKS LARGE_BLOCKS}, and {@link #XLARGE_BLOCKS XLARGE_BLOCKS}. */
    public int getNumberOfFreeBlocksForCategory(int category) {
        // A category outside 0..NUM_BLOCK_TYPES-1 throws ArrayIndexOutOfBoundsException. The same
        // holds for the other category accessors.
        return m_numberOfFreeBlocks[category];
    }
    
    /** @param category One of {@link #SMALL_BLOCKS SMALL_BLOCKS}, {@link #MEDIUM_BLOCKS MEDIUM_BLOCKS},
     * {@link #LARGE_BLOCKS LARGE_BLOCKS}, and {@link #XLARGE_BLOCKS XLARGE_BLOCKS}. */    
    public void setNumberOfFreeBlocksForCategory(int category, int numberOfBlocks) {
        m_numberOfFreeBlocks[category] = numberOfBlocks;
    }
        
    /** @param category One of {@link #SMALL_BLOCKS SMALL_BLOCKS}, {@link #MEDIUM_BLOCKS MEDIUM_BLOCKS},
     * {@link #LARGE_BLOCKS LARGE_BLOCKS}, and {@link #XLARGE_BLOCKS XLARGE_BLOCKS}. */
    public long getFreeMemoryInFreeBlocksForCategory(int category) {
        return m_memoryInFreeBlocks[category];
    }
    
    /** @param category One of {@link #SMALL_BLOCKS SMALL_BLOCKS}, {@link #MEDIUM_BLOCKS MEDIUM_BLOCKS},
     * {@link #LARGE_BLOCKS LARGE_BLOCKS}, and {@link #XLARGE_BLOCKS XLARGE_BLOCKS}. */    
    public void setFreeMemoryInFreeBlocksForCategory(int category, long memory) {
        m_memoryInFreeBlocks[category] = memory;
    }
}
