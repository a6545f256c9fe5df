package com.lansatra.jra.model.sample;

import com.lansatra.jra.model.MemoryInfo;

/**
 * Stores information about instances of a certain type of object found on the heap.
 */
public class HeapTypeInfo implements Comparable  {

    private String m_className = null;
    /**
     * The count starts at Integer.MIN_VALUE, so an unset count is distinct from zero. The getter
     * returns it as is until the setter is called.
     */
    private int m_numberOfInstances = Integer.MIN_VALUE;
    /**
     * The size also starts at Long.MIN_VALUE until it is set. Because compareTo uses this field,
     * unset entries sort after every entry with a real size.
     */
    private long m_sizeOfInstances = Long.MIN_VALUE;

    /**
     * Returns this object type's fully qualified class name.
     *
     * @return      this object type's fully qualified class name.
     */
    public String getClassName() {
        return m_className;
    }


    /**
     * Sets this object type's fully qualified class name.
     *
     * @param name      this object type's fully qualified class name.
     */
    public void setClassName(String name) {
        m_className = name;
    }

    /**
     * Returns the number of instances of this object type currently on the heap.
     *
     * @return      the number of instances of this object type currently on the heap.
     */
    public int getNumberOfInstances() {
        return m_numberOfInstances;
    }


    /**
     * Sets the number of instances of this object type currently on the heap.
     *
     * @param number    The number of instances of this object type currently on the heap.
     */
    public void setNumberOfInstances(int number) {
        m_numberOfInstances = number;
    }

    /**
     * Returns the size in bytes of the heap space occupied by
     * instances of this object type.
     *
     * @return      the size in bytes of the heap space occupied by
     *              instances of this object type.
     */
    public long getSizeOfInstances() {
        return m_sizeOfInstances;
    }


    /**
     * Sets the total size of heap occupied by instances of this object
     * type on the heap.
     *
     * @param size  the size in bytes of the heap space occupied by instances
     *              of this object type.
     */
    public void setSizeOfInstances(long size) {
        m_sizeOfInstances = size;
    }
    
    /**
     * This orders by size in descending order, because the other object's size is taken as the
     * first operand. For sizes 10 and 20, the 20 entry sorts first. Equal sizes return 0 whatever
     * the class names are. A non-HeapTypeInfo argument throws ClassCastException.
     */
    public int compareTo(Object obj) {
        long size1 = ((HeapTypeInfo)obj).getSizeOfInstances();
        long size2 = getSizeOfInstances();
        if (size1 == size2) {
            return 0;
        } else {
            return (size1 < size2) ? -1 : 1;
        }
    }
    
    /**
     * Looks up the size difference for this class in the given memory info.
     * 
     * @param memInfo The memory info to compare with.
     * @return Size difference for this class.
     */
    public long getSizeDifference(MemoryInfo memInfo){
        // The lookup is keyed by the class name, which stays null until setClassName is called.
        return memInfo.getHeapTypeInfoSizeDifference(getClassName());
    }
    
}
