/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * One series of a view: y row "index" of the view's data source, with its style.
 */
public class ChartDataViewSeries {
	private ChartDataView m_view;
	private int m_index;
	private JCChartStyle m_style;

	ChartDataViewSeries(ChartDataView view, int index, JCChartStyle style) {
		m_view = view;
		m_index = index;
		m_style = style;
	}

	public JCChartStyle getStyle() {
		return m_style;
	}

	public double getY(int point) {
		return m_view.getDataSource().getYSeries(m_index)[point];
	}

	/** The series label, never null. */
	public String getLabel() {
		String[] labels = m_view.getDataSource().getSeriesLabels();
		if (labels == null || m_index >= labels.length || labels[m_index] == null) {
			return "";
		}
		return labels[m_index];
	}
}
