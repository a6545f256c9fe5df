/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * A point in data coordinates.
 */
public class JCDataCoord {
	private double m_x;
	private double m_y;

	public JCDataCoord(double x, double y) {
		m_x = x;
		m_y = y;
	}

	public double getX() {
		return m_x;
	}

	public double getY() {
		return m_y;
	}
}
