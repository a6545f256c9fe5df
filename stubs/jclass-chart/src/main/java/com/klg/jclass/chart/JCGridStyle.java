/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

/**
 * The grid lines of an axis.
 */
public class JCGridStyle {
	private JCLineStyle m_lineStyle = new JCLineStyle();

	public JCLineStyle getLineStyle() {
		return m_lineStyle;
	}
}
