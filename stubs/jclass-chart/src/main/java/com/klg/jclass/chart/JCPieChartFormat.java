/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * Pie settings of a view: the start angle in degrees (90 = 12 o'clock), slices go clockwise.
 */
public class JCPieChartFormat {
	private int m_startAngle;

	public void setStartAngle(int angle) {
		m_startAngle = angle;
	}

	int getStartAngle() {
		return m_startAngle;
	}
}
