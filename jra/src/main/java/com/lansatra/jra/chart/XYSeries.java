/*
 * Holds named (x, y) points kept sorted by ascending x. getXDataArray and getYDataArray return the
 * X and Y values as separate double arrays in that order. add places each point with a binary
 * search over the list, so the two arrays line up index by index.
 */
package com.lansatra.jra.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class XYSeries {
	private String m_name;
	private List m_data;

	public XYSeries(String name) {
		m_name = name;	      
		m_data = new ArrayList();	      
	}

	public String getName() {
		return m_name;
	}
	
	public void setName(String name) {
		m_name = name;
	}
	 
	public int getSize() {
		return m_data.size();
	}

	public double[] getXDataArray() {
		int len = getSize();
		double[] xData = new double[len];
		int i = 0;
		Iterator it = m_data.iterator();
		while (it.hasNext()) {
			XYDataItem xyDataItem = (XYDataItem)it.next();
	    	xData[i++] = xyDataItem.getX().doubleValue();
	    }
		
	     
	     return xData;
	}

	public double[] getYDataArray() {	     
		int len = getSize();
	    double[] yData = new double[len];
	    int i = 0;
	    Iterator it = m_data.iterator();
	    while (it.hasNext()) {
	    	XYDataItem xyDataItem = (XYDataItem)it.next();
	    	yData[i++] = xyDataItem.getY().doubleValue();
	    }
	    return yData;
	}

	public void add(double x, double y) {
		add(new XYDataItem(x, y));
	}

	/**
	 * Example: with x values 1 and 3, adding 2 makes binarySearch return -2, so the point goes in
	 * at -(-2) - 1 = 1. An equal x returns a matching index and the new point is inserted before
	 * it, so duplicate x values are kept.
	 */
	private void add(XYDataItem item) {
		int index = Collections.binarySearch(m_data, item);
		if (index < 0) {
			m_data.add(-index - 1, item);
		} else {
			m_data.add(index, item);
		}
	}

    class XYDataItem implements Comparable
    {
    	private Double x;
    	private Double y;

    	public XYDataItem(double x, double y)
    	{
    		this(new Double(x), new Double(y));
    	}

    	private XYDataItem(Double x, Double y)
    	{
    		// The public constructor boxes a primitive double, so x is never null on that path.
    		if (x == null)
    		{
    			throw new IllegalArgumentException("Null 'x' argument.");
    		}
    		this.x = x;
    		this.y = y;
    	}

    	public Double getX()
    	{
    		return x;
    	}

    	public Double getY()
    	{
    		return y;
    	}

    	public int compareTo(Object o1)
    	{
    		if ((o1 instanceof XYDataItem)) {
    			XYDataItem dataItem = (XYDataItem)o1;

    			// Orders by x only and ignores y; a NaN x compares equal to every point.
    			double compare = x.doubleValue() - dataItem.getX().doubleValue();
    			if (compare > 0.0D) {
    				return 1;
    			}
    			if (compare < 0.0D) {
    				return -1;
    			}
    			return 0;
    		}

    		return 1;
    	}
    }

}
