/*
 * Supplies chart data from a list of XYSeries objects. Each series' X and Y values are exposed as
 * double arrays, and its name as the series label. Three parallel lists share one index per
 * series: the series itself and lazily filled X and Y array caches. addSeries and clear keep all
 * three lists the same length.
 */
package com.lansatra.jra.chart;

import com.klg.jclass.chart.data.BaseDataSource;

import java.util.ArrayList;
import java.util.List;

public class XYChartDataSource extends BaseDataSource {

	 List m_xySeries;
	 List m_xSeriesArrays;
	 List m_ySeriesArrays;
	 
	 public XYChartDataSource() {
	   this("");
	 }

	 public XYChartDataSource(String name) {
	   m_xySeries = new ArrayList();
	   m_xSeriesArrays = new ArrayList();
	   m_ySeriesArrays = new ArrayList();
	   
	   this.name = name;
	 }

	 public void addSeries(XYSeries series) {
	   m_xySeries.add(series);
	   // Null placeholders mark the arrays as not yet built.
	   m_xSeriesArrays.add(null);
	   m_ySeriesArrays.add(null);
	 }

	 public void clear() {
	   m_xySeries.clear();
	   m_xSeriesArrays.clear();
	   m_ySeriesArrays.clear();
	 }
	  
	 /**
	  * Notifies listeners of this source through fireChartDataEvent; call it after changing the
	  * series list.
	  */
	 public void fireResetEvent() {
	   fireChartDataEvent(12, 0, 0);
	 }

	 /**
	  * The array is built on first request and reused after that; points added to the series later
	  * don't appear until clear and addSeries rebuild the caches.
	  */
	 public double[] getXSeries(int index) {
	   double[] xSeries = (double[])m_xSeriesArrays.get(index);
	   if (xSeries == null) {
	     xSeries = generateXSeriesArray(index);
	     m_xSeriesArrays.set(index, xSeries);
	   }
	   
	   return xSeries;
	 }

	 public double[] getYSeries(int index) {
	   double[] ySeries = (double[])m_ySeriesArrays.get(index);
	   if (ySeries == null) {
	     ySeries = generateYSeriesArray(index);
	     m_ySeriesArrays.set(index, ySeries);
	   }
	   
	   return ySeries;
	 }

	 public String[] getSeriesLabels() {
	   int nSeries = getNumSeries();

	   String[] labels = new String[nSeries];
	   for (int i = 0; i < nSeries; i++) {
	     XYSeries xySeries = (XYSeries)m_xySeries.get(i);
	     labels[i] = xySeries.getName();
	   }
	   
	   return labels;
	 }

	 public int getNumSeries() {
	   return m_xySeries.size();
	 }
	  
	 private double[] generateXSeriesArray(int index) {
	   XYSeries xySeries = (XYSeries)m_xySeries.get(index);
	   return xySeries.getXDataArray();
	 }

	 private double[] generateYSeriesArray(int index) {
	   XYSeries xySeries = (XYSeries)m_xySeries.get(index);
	   return xySeries.getYDataArray();
	 }
	 
}
