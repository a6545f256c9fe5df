/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart.data;

/**
 * Data held in arrays: each y row is a series; a series without its own x row uses x row 0.
 */
public class JCDefaultDataSource extends BaseDataSource {
	private double[][] m_x;
	private double[][] m_y;
	private String[] m_seriesLabels;

	public JCDefaultDataSource(double[][] x, double[][] y, String[] pointLabels, String[] seriesLabels, String name) {
		m_x = x;
		m_y = y;
		m_seriesLabels = seriesLabels;
		this.name = name;
	}

	public void setSeriesLabels(String[] labels) {
		m_seriesLabels = labels;
		fireChartDataEvent(12, 0, 0);
	}

	public void setData(double[][] x, double[][] y) {
		m_x = x;
		m_y = y;
		fireChartDataEvent(12, 0, 0);
	}

	public double[] getXSeries(int index) {
		if (m_x == null || m_x.length == 0) {
			return new double[0];
		}
		return index < m_x.length ? m_x[index] : m_x[0];
	}

	public double[] getYSeries(int index) {
		return m_y[index];
	}

	public String[] getSeriesLabels() {
		return m_seriesLabels;
	}

	public int getNumSeries() {
		return m_y == null ? 0 : m_y.length;
	}
}
