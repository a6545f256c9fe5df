/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * The colour of a series: pie slice, line and legend swatch.
 */
public class JCFillStyle {
	private Color m_color;

	JCFillStyle(Color color) {
		m_color = color;
	}

	public void setColor(Color color) {
		m_color = color;
	}

	public Color getColor() {
		return m_color;
	}
}
