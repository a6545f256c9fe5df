/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * The colour of a line (here: of grid lines).
 */
public class JCLineStyle {
	private Color m_color = Color.LIGHT_GRAY;

	public void setColor(Color color) {
		m_color = color;
	}

	Color getColor() {
		return m_color;
	}
}
