/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * The data of a chart view: rows of x and y values, one y row per series.
 */
public interface ChartDataModel {

	double[] getXSeries(int index);

	double[] getYSeries(int index);

	String[] getSeriesLabels();

	int getNumSeries();
}
