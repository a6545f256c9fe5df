package com.lansatra.jra.sample;

import java.util.Comparator;

/**
 * Implementation of <code>Comparator</code> for <code>MethodSample</code>
 * objects. Will instruct the sorting algorithms to sort the objects by method
 * names. This can be done using either the full package name or the short
 * version.
 * 
 */
public class MethodNameComparator implements Comparator
{
    /**
     * The mode is fixed at construction; a different ordering needs a new comparator instance.
     */
    private boolean m_useFullPackageName;
    
    /**
     * Constructor.
     * 
     * @param sortOnPackageName
     *            specifies if the package name of the method will be taken into
     *            account when sorting
     */
    public MethodNameComparator(boolean sortOnPackageName)
    {
        m_useFullPackageName = sortOnPackageName;
    }
    
    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object object1, Object object2)
    {
        String name1; // method 1
        String name2; // method 2
        // Both arguments are cast to MethodSample, so any other type throws ClassCastException.
        if (useFullPackageName())
        {
            name1 = ((MethodSample) object1).getMethodName();
            name2 = ((MethodSample) object2).getMethodName();
        }
        else
        {
            name1 = ((MethodSample) object1).getShortMethodName();
            name2 = ((MethodSample) object2).getShortMethodName();
        }
        // String.compareTo orders by case-sensitive character values, so uppercase names sort
        // before lowercase ones. A null name throws NullPointerException.
        return name1.compareTo(name2);
    }
    
    private boolean useFullPackageName()
    {
        return m_useFullPackageName;
    }
}
