/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.util.legend;

/**
 * A legend laid out in a given number of rows.
 */
public class JCMultiColLegend extends JCLegend {

	public JCMultiColLegend() {
	}

	public void setNumRows(int rows) {
		m_numRows = rows;
		revalidate();
	}
}
