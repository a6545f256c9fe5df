/*
 * Table model for a ranked list of sampled methods. It keeps two lists: the full list passed to
 * setTopMethodSamples and a filtered view that supplies the displayed rows. Each method's 1-based
 * position in the full list is kept in a map and shown as the row number, so the original rank
 * survives later sorts. Filtering combines a native/Java choice, a regular expression and a
 * minimum sample count; sorting reorders the full list and then reruns the last filter to rebuild
 * the view.
 */
package com.lansatra.jra.page;

import com.lansatra.jra.application.MethodMapper;
import com.lansatra.jra.sample.MethodNameComparator;
import com.lansatra.jra.sample.MethodSample;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This class holds a TopList model
 */
public class TopListTableModel extends AbstractTableModel {
  public static final String ALL_METHODS_FILTER = "All methods";

  public static final String NATIVE_ONLY_FILTER = "Native only";
  
  public static final String JAVA_ONLY_FILTER = "Java only";
  
  public static final int COLUMN_NUMBER = 0;

  public static final int COLUMN_METHOD_NAME = 1;

  public static final int COLUMN_SAMPLE_PERCENTAGE = 2;

  public static final int COLUMN_SAMPLE_COUNT = 3;

  private static final String[] COLUMN_NAMES =
    { "No", "Method", "%", "#Samples" };

  /**
   * Remembers the last filter name so that re-sorting and setExtraFilteringOptions can rebuild the
   * view with the same choice.
   */
  private String m_mostRecentFilter;
  
  /** This is the minimum number of samples each method must consist of*/
  private int m_minimumNumberOfSamples = 0;

  
  /**
   * Regular expression used with String.matches, which must match the whole name; ".*" lets every
   * name through.
   */
  private String m_packageNameFilter = ".*";

  /**
   * Orders by sample count, highest first, so the busiest methods come to the top.
   */
  private class MethodSampleCountComparator implements Comparator {
    public int compare(Object object1, Object object2) {
      int count1 = ((MethodSample) object1).getSampleCount();
      int count2 = ((MethodSample) object2).getSampleCount();
      if (count1 == count2) {
        return 0;
      }
      if (count1 - count2 < 0) {
        return 1;
      } else {
        return -1;
      }
    }
  }

  /**
   * Restores the original rank by looking up each sample's 1-based index in the map filled by
   * setTopMethodSamples.
   */
  private class MethodSampleIndexComparator implements Comparator {
    public int compare(Object object1, Object object2) {
      Integer index1 =
        (Integer) getMethodSampleIndexMap().get(object1);
      Integer index2 =
        (Integer) getMethodSampleIndexMap().get(object2);
      return index1.compareTo(index2);
    }
  }

  public int getMinimumNumberOfSamples() {
    return m_minimumNumberOfSamples;
  }

  private void setMinimumNumberOfSamples(int minimumNumberOfSamples) {
    m_minimumNumberOfSamples = minimumNumberOfSamples;
  }

  public String getPackageNameFilter() {
    return m_packageNameFilter;
  }

  private void setPackageNameFilter(String packageNameFilter) {
    m_packageNameFilter = packageNameFilter;
  }

  public TopListTableModel() {
    super();
    initialize();
  }

  private void initialize() {
    m_percentFormatter = NumberFormat.getPercentInstance();
    m_percentFormatter.setMaximumFractionDigits(2);
  }

  /**
   * Rows come from the filtered list, so the row count shrinks as filters drop methods.
   */
  public int getRowCount() {
    return getFilteredTopMethodSamples().size();
  }

  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    MethodSample methodSample =
      (MethodSample) getFilteredTopMethodSamples().get(rowIndex);

    switch (columnIndex) {
      case COLUMN_NUMBER:
        // The row number is the method's rank from setTopMethodSamples, not its current row
        // position.
        return getMethodSampleIndexMap().get(methodSample);
      case COLUMN_METHOD_NAME:
        return methodSample.getShortMethodName();
      case COLUMN_SAMPLE_PERCENTAGE:
        {
          int totalSamples =
            MethodMapper.getInstance().getTotalNumberOfSamples();
          // With no samples at all the cell shows the Integer 0 rather than a percentage, which
          // avoids dividing by zero.
          if (totalSamples == 0) {
            return new Integer(0);
          } else {
          // The percent formatter multiplies by 100 and keeps at most two fraction digits; for
          // example, 1 sample out of 8 shows as "12.5%".
          return getPercentFormatter().format(
              ((double) methodSample.getSampleCount()) / totalSamples);
          }
        }
      case COLUMN_SAMPLE_COUNT:
        return NumberFormat.getInstance().format(methodSample.getSampleCount());
      default:
        return null;
    }
  }

  
  /**
   * @param filterName One of the constants {@link #ALL_METHODS_FILTER},
   * {@link #NATIVE_ONLY_FILTER}, {@link #JAVA_ONLY_FILTER}
   */
  public void filterMethodSamples(String filterName) {
    // For "All methods", native methods are always kept and other methods only if their class name
    // matches the regex. For the other two names, a method is kept only if its kind matches; for
    // Java methods, the method name must also match the regex. Any other filter name keeps
    // nothing.
    List filteredMethods = new ArrayList();

    for (int i = 0; i < getTopMethodSamples().size(); i++) {
      boolean shouldAddMethod = false;
      MethodSample method = (MethodSample) getTopMethodSamples().get(i);
      if (filterName.equals(ALL_METHODS_FILTER)) {
        shouldAddMethod = true;
        if (!method.isNative()) {
          shouldAddMethod = method.getClassName().matches(getPackageNameFilter());
        }
      } else {
        if (method.isNative()) {
          if (filterName.equals(NATIVE_ONLY_FILTER)) {
            shouldAddMethod = true;
          }
        } else {
          if (filterName.equals(JAVA_ONLY_FILTER)) {
            shouldAddMethod = method.getMethodName().matches(getPackageNameFilter());
          }
        }
      }
      
      // The minimum count applies after the kind check: with a minimum of 5, a method with 3
      // samples is dropped whatever its kind.
      shouldAddMethod = shouldAddMethod && method.getSampleCount() >= getMinimumNumberOfSamples();
      
      if (shouldAddMethod) {
        filteredMethods.add(method);
      }
    }
    
    setFilteredTopMethodSamples(filteredMethods);
    m_mostRecentFilter = filterName;
    fireTableDataChanged();
  }

  private List m_topMethodSamples = new ArrayList(1);

  private List m_filteredTopMethodSamples = new ArrayList(1);

  private NumberFormat m_percentFormatter;

  /**
   * @return List of type MethodSample
   */
  private List getTopMethodSamples() {
    return m_topMethodSamples;
  }

  /**
   * @param methodSamples
   *            List of type MethodSample
   */
  public void setTopMethodSamples(List methodSamples, String analyzeFilter) {
    // Stores the list itself and numbers each entry from 1 in the index map, so the third method
    // gets rank 3, before the filter is applied.
    m_topMethodSamples = methodSamples;
    for (int i = 0; i < methodSamples.size(); i++) {
     getMethodSampleIndexMap().put(methodSamples.get(i), new Integer(i+1)); 
    }
    
    filterMethodSamples(analyzeFilter);
    fireTableDataChanged();
  }
  
  /**
   * Updates the threshold and regex, then rebuilds the view with the last filter name used.
   */
  public void setExtraFilteringOptions(int minNoOfSamples, String pkgFilter) {
    setMinimumNumberOfSamples(minNoOfSamples);
    setPackageNameFilter(pkgFilter);
    
    filterMethodSamples(m_mostRecentFilter);
  }

  public String getColumnName(int columnIndex) {
    return COLUMN_NAMES[columnIndex];
  }

  private NumberFormat getPercentFormatter() {
    return m_percentFormatter;
  }

  /**
   * Returns a new Vector on each call, in the order All, Java, Native, with the same strings
   * filterMethodSamples compares against.
   */
  public Vector getFilterOptions() {
    Vector options = new Vector();
    options.add(ALL_METHODS_FILTER);
    options.add(JAVA_ONLY_FILTER);
    options.add(NATIVE_ONLY_FILTER);

    return options;
  }

  /**
   * @return List of type MethodSample
   */
  public List getFilteredTopMethodSamples() {
    return m_filteredTopMethodSamples;
  }

  private void setFilteredTopMethodSamples(List list) {
    m_filteredTopMethodSamples = list;
  }

  /**
   * Sorts the full list rather than the view, then reapplies the last filter so the displayed rows
   * keep the new order.
   */
  private void sortMethods(Comparator comparator) {
    Collections.sort(getTopMethodSamples(), comparator);
    filterMethodSamples(m_mostRecentFilter);
    fireTableDataChanged();
  }

  public void sortMethodsByShortMethodName() {
    sortMethods(new MethodNameComparator(false));
  }
  
  public void sortMethodsBySampleCount() {
    sortMethods(new MethodSampleCountComparator());
  }
  
  public void sortMethodsByTopListIndex() {
    sortMethods(new MethodSampleIndexComparator());
  }
  
  // Table from MethodSample to Integer
  private Map m_methodSampleIndexMap = new HashMap();

  private Map getMethodSampleIndexMap() {
    return m_methodSampleIndexMap;
  }
}
