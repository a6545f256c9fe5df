/*
 * Sorts MethodSample objects alphabetically by name, using either the full method name or the
 * short form that drops the package, as chosen once at construction.
 */
package com.lansatra.jra.model.sample;

import java.util.Comparator;

public class MethodNameComparator implements Comparator{
    
    private boolean m_useFullPackageName;
    
    public MethodNameComparator(boolean sortOnPackageName) {
        m_useFullPackageName = sortOnPackageName;
    }
    
    /**
     * Both arguments must be MethodSample objects or the cast throws, and String.compareTo is
     * case-sensitive, so "Zeta" sorts before "alpha".
     */
    public int compare(Object object1, Object object2){
        String name1;
        String name2;
        if (useFullPackageName()){
            name1 = ((MethodSample)object1).getMethodName();
            name2 = ((MethodSample)object2).getMethodName();
        } else{
            name1 = ((MethodSample)object1).getShortMethodName();
            name2 = ((MethodSample)object2).getShortMethodName();            
        }
        return name1.compareTo(name2);
    }
    
    private boolean useFullPackageName(){
        return m_useFullPackageName;
    }

}
