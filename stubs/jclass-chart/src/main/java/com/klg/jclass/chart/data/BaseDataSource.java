/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataListener;
import com.klg.jclass.chart.ChartDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the data sources: a name and the views listening for data changes.
 */
public abstract class BaseDataSource implements ChartDataModel {
	protected String name = "";
	private List m_listeners = new ArrayList();

	public BaseDataSource() {
	}

	public void addChartDataListener(ChartDataListener listener) {
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}

	public void removeChartDataListener(ChartDataListener listener) {
		m_listeners.remove(listener);
	}

	/** Tells the views that the data changed (type 12 = reset; all types are handled alike). */
	public void fireChartDataEvent(int type, int series, int point) {
		for (int i = 0; i < m_listeners.size(); i++) {
			((ChartDataListener) m_listeners.get(i)).chartDataChange(this);
		}
	}
}
