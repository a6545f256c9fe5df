/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * The area inside the axes; only its background is set.
 */
public class PlotArea {
	private Color m_background = Color.WHITE;

	PlotArea() {
	}

	public void setBackground(Color color) {
		m_background = color;
	}

	Color getBackground() {
		return m_background;
	}
}
