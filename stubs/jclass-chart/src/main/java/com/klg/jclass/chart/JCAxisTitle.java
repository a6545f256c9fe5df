/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * The title of an axis. Rotation and placement are kept; JFreeChart draws a vertical axis'
 * title bottom-to-top on the axis' outer side, which is what the callers ask for.
 */
public class JCAxisTitle {
	private String m_text;
	private int m_rotation;
	private int m_placement;

	public JCAxisTitle(String text) {
		m_text = text;
	}

	public void setText(String text) {
		m_text = text;
	}

	public String getText() {
		return m_text;
	}

	public void setRotation(int rotation) {
		m_rotation = rotation;
	}

	public void setPlacement(int placement) {
		m_placement = placement;
	}
}
