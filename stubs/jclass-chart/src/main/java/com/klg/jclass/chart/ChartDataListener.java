/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * Told by a data source when its data changed.
 */
public interface ChartDataListener {

	void chartDataChange(ChartDataModel source);
}
