package com.lansatra.jra.page;

import com.lansatra.jra.sample.MethodNameComparator;
import com.lansatra.jra.sample.MethodSample;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/** A table model used to display methods and their sampling info. 
 * This model should have all the basic functionality for a table model containing methods.
 */
public class MethodTableModel extends AbstractTableModel {
	public static final int COLUMN_METHOD_NAME = 0;
	public static final int COLUMN_OPTIMIZED = 1;
	public static final int COLUMN_PERCENTAGE = 2;
	private static final String[] COLUMN_NAMES = {"Method", "Optimized", "%"};
	private Map m_methodMap = new HashMap();  //contains methodObject and number of calls to that method
	/**
	 * Row order of the table, built from the map's keys in setMethodMap and reordered by the sort
	 * methods, so it is null until setMethodMap is first called.
	 */
	private List m_methods;
	/**
	 * Cached sum of all counts; zero means not yet computed, so an empty or all-zero map is summed
	 * again on every call.
	 */
	private int m_totalCalls;
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return getMethodMap().size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		return COLUMN_NAMES[columnIndex];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		MethodSample methodSample = getMethod(rowIndex);
		switch (columnIndex) {
			case COLUMN_METHOD_NAME :
				return methodSample.getMethodName();
			case COLUMN_OPTIMIZED :
				if(methodSample.isOptimized()){
					return "Yes";
				}
				return "No";
			case COLUMN_PERCENTAGE :
				{
					NumberFormat nf = NumberFormat.getInstance();
					// Up to two decimals in the default locale, so 33.333... is shown as 33.33%.
					nf.setMaximumFractionDigits(2);
					return new StringBuffer().append(nf.format(getPercentage(methodSample))).append("%").toString();
				}
			default :
				return null;
		}
	}

	/** Counts how many method executions that has been sampled
	 * @return the total number of sampled calls
	 */
	private int getTotalCalls() {
		if (m_totalCalls == 0) // compute
		{
			Iterator iter = getMethodMap().values().iterator();
			while (iter.hasNext()) {
				m_totalCalls += ((Integer) iter.next()).intValue();
			}
		}
		return m_totalCalls;
	}

	private double getPercentage(Integer timesCalled) {
		double d = 0;
		// A method missing from the map has a null count; unboxing it throws and the percentage
		// falls back to 0.
		try {
			// The cast makes this floating-point division: 3 of 12 calls gives 25.0, where integer
			// division would give 0. A total of zero yields Infinity or NaN, not an exception.
			d = (double)timesCalled.intValue() / getTotalCalls() * 100;
		} catch (NullPointerException e) {
			System.out.println("DEBUG: nullpointer");
		}
		return d;
	}
	
	public double getPercentage(MethodSample methodSample) {
		return getPercentage(((Integer) getMethodMap().get(methodSample)));
	}

	public double getAbsolutePercentage(MethodSample method,double parentPercentage) {
		// Turns a share of the parent into a share of the whole: 25% under a parent at 40% gives
		// 10.
		return getPercentage(method)/100.0*parentPercentage;
	}

	/** Return the map used to store the methods and their samples. 
	 * @return method sample map
	 */
	public Map getMethodMap() {
		return m_methodMap;
	}

	/** Get the method object that we use for a particular row.
	 * @param row The wanted row in the table
	 * @return The MethodSample object represented by this row
	 */
	public MethodSample getMethod(int row) {
		return (MethodSample) m_methods.get(row);
	}

	/** Sets the methodMap of this object. This will reset the total counter
	 * and the list of methods. The map should contain MethodSamples as
	 * the key and the count as value. All old data in this object will
	 * be deleted when calling this method.
	 * @param methodMap
	 */
	public void setMethodMap(Map methodMap) {
		m_methodMap = methodMap;
		// The map is kept as given while the row list is a separate copy of its keys; the total is
		// reset so the next percentage sums the new map.
		m_methods = new ArrayList(m_methodMap.keySet());
		m_totalCalls = 0;
		sortMethodsByPercentage();
		fireTableDataChanged();
	}

	/** Uses an alphabetic string comparision to sort methods by their string names.
	 */
	public void sortMethodsByName() {
		Collections.sort(m_methods, new MethodNameComparator(true));
		fireTableDataChanged();
	}

	/** Sorts methods by their number of calls, highest first.
	 */
	public void sortMethodsByPercentage() {
		Collections.sort(m_methods, new MethodPercentageComparator());
		fireTableDataChanged();
	}
	
	private class MethodPercentageComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			int noOfCalls1 = ((Integer) getMethodMap().get(object1)).intValue();
			int noOfCalls2 = ((Integer) getMethodMap().get(object2)).intValue();
			// Highest count first; every listed method needs a count in the map or unboxing
			// throws. Ties keep their prior order because Collections.sort is stable.
			return noOfCalls2 - noOfCalls1;
		}
	}
}
