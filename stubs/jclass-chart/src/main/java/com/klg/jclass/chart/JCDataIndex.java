/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * A data point given by view, series index and point index (for a pie: the slice of the series).
 */
public class JCDataIndex {
	private ChartDataView m_view;
	private int m_seriesIndex;
	private int m_point;

	public JCDataIndex(ChartDataView view, ChartDataViewSeries series, int seriesIndex, int point) {
		m_view = view;
		m_seriesIndex = seriesIndex;
		m_point = point;
	}

	ChartDataView getView() {
		return m_view;
	}

	int getSeriesIndex() {
		return m_seriesIndex;
	}

	int getPoint() {
		return m_point;
	}
}
