/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart labels of a chart; their components are children of the chart area.
 */
public class JCChartLabelManager {
	private JCChartArea m_area;
	private List m_labels = new ArrayList();

	JCChartLabelManager(JCChartArea area) {
		m_area = area;
	}

	public List getChartLabels() {
		return m_labels;
	}

	public void addChartLabel(JCChartLabel label) {
		m_labels.add(label);
		label.getComponent().setBounds(0, 0, 0, 0);
		m_area.add(label.getComponent());
		m_area.repaint();
	}

	public void removeChartLabel(JCChartLabel label) {
		m_labels.remove(label);
		m_area.remove(label.getComponent());
		m_area.repaint();
	}

	public void removeAllChartLabels() {
		while (!m_labels.isEmpty()) {
			removeChartLabel((JCChartLabel) m_labels.get(m_labels.size() - 1));
		}
	}
}
