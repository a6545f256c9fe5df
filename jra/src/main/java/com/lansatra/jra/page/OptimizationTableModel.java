/*
 * Turns a list of OptimizationSample objects into four display columns: time index, method name,
 * size before and size after. The list is held by reference and replaced whole with
 * setOptimizations. The sort methods reorder it in place with one of four comparators and then
 * notify listeners, so the table redraws in the new order.
 */
package com.lansatra.jra.page;

import com.lansatra.jra.sample.MethodSample;
import com.lansatra.jra.sample.OptimizationSample;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class OptimizationTableModel extends AbstractTableModel {

  /**
   * The order of the names must match the index constants below, since getColumnName and
   * getValueAt both go by those indices.
   */
  private static final String[] COLUMN_NAMES = { "#", "Method", "Size before "
    + "(bytes)", "Size after (bytes)" };
  /** Time index column */
  public static final int TIME_INDEX_COLUMN = 0;
  /** Method name column */
  public static final int METHOD_COLUMN = 1;
  /** Size of method column */
  public static final int SIZE_BEFORE_COLUMN = 2;
  public static final int SIZE_AFTER_COLUMN = 3;
  /**
   * Holds OptimizationSample elements; it starts empty, so the table shows no rows before
   * setOptimizations.
   */
  private List m_optimizations = new ArrayList();

  /**
   * Orders samples by method name in ascending String order. A missing MethodSample counts as the
   * empty string, so such rows sort first.
   */
  private class MethodNameComparator implements Comparator {
    public int compare(Object object1, Object object2) {
      MethodSample method1 = ((OptimizationSample) object1).getMethodSample();
      MethodSample method2 = ((OptimizationSample) object2).getMethodSample();
      String name1 = method1 == null ? "" : method1.getMethodName();
      String name2 = method2 == null ? "" : method2.getMethodName();
      return name1.compareTo(name2);
    }
  }

  /**
   * Sorts larger sizes first: it returns 1 when the first size is smaller, giving descending
   * order.
   */
  private class MethodSizeAfterComparator implements Comparator {
    public int compare(Object object1, Object object2) {
      long size1 = ((OptimizationSample) object1).getSizeAfter();
      long size2 = ((OptimizationSample) object2).getSizeAfter();
      if (size1 == size2) {
        return 0;
      }
      if (size1 - size2 < 0) {
        return 1;
      } else {
        return -1;
      }
    }
  }

  /**
   * Same descending order as the size-after comparator, but it uses the size before optimization.
   */
  private class MethodSizeBeforeComparator implements Comparator {
    public int compare(Object object1, Object object2) {
      long size1 = ((OptimizationSample) object1).getSizeBefore();
      long size2 = ((OptimizationSample) object2).getSizeBefore();
      if (size1 == size2) {
        return 0;
      }
      if (size1 - size2 < 0) {
        return 1;
      } else {
        return -1;
      }
    }
  }

  /**
   * Sorts by time index in ascending order, which puts optimizations in the order they happened.
   */
  private class TimeOrderComparator implements Comparator {
    public int compare(Object object1, Object object2) {
      long timeIndex1 = ((OptimizationSample) object1).getTimeIndex();
      long timeIndex2 = ((OptimizationSample) object2).getTimeIndex();
      if (timeIndex1 == timeIndex2) {
        return 0;
      }
      if (timeIndex1 - timeIndex2 < 0) {
        return -1;
      } else {
        return 1;
      }
    }
  }

  public OptimizationTableModel() {

  }

  public int getRowCount() {
    return m_optimizations.size();
  }

  private NumberFormat m_numberFormat = NumberFormat.getInstance();

  private NumberFormat getNumberFormat() {
    return m_numberFormat;
  }

  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  /**
   * Every column except the method name is formatted with the default locale's grouping, so the
   * table shows Strings rather than numbers.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    OptimizationSample sample =
      (OptimizationSample) getOptimizations().get(rowIndex);
    NumberFormat nf = getNumberFormat();
    switch (columnIndex) {
      case TIME_INDEX_COLUMN:
        return nf.format(sample.getTimeIndex());
      case METHOD_COLUMN:
        {
          MethodSample method = sample.getMethodSample();
          // A sample with no MethodSample shows an empty cell instead of failing.
          if (method == null) {
            return "";
          } else {
            return sample.getMethodSample().getMethodName();
          }
        }
      case SIZE_BEFORE_COLUMN:
        return nf.format(sample.getSizeBefore());
      case SIZE_AFTER_COLUMN:
        return nf.format(sample.getSizeAfter());
      default:
        return null;
    }
  }

  /**
   * @return List of type OptimizationSample
   */
  public List getOptimizations() {
    return m_optimizations;
  }

  /**
   * Stores the given list itself, not a copy, so later sorts reorder the caller's list too.
   */
  public void setOptimizations(List optimizations) {
    m_optimizations = optimizations;
    fireTableDataChanged();
  }

  public void sortOptimizationsByMethodName() {
    sortOptimizations(new MethodNameComparator());
  }

  public void sortOptimizationsByTime() {
    sortOptimizations(new TimeOrderComparator());
  }

  public void sortMethodsBySizeAfter() {
    sortOptimizations(new MethodSizeAfterComparator());
  }

  /**
   * Sorts the stored list in place and then fires a full data change, so any selection index
   * points at a different row afterwards.
   */
  private void sortOptimizations(Comparator comparator) {
    Collections.sort(getOptimizations(), comparator);
    fireTableDataChanged();
  }

  public void sortMethodsBySizeBefore() {
    sortOptimizations(new MethodSizeBeforeComparator());
  }

  public String getColumnName(int column) {
    return COLUMN_NAMES[column];
  }
}
