/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import com.klg.jclass.chart.data.BaseDataSource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A data source with its chart type (11 = pie, else XY line plot), series styles and Y axis.
 * The series list always matches the data source's series count, also while the chart is batched.
 */
public class ChartDataView implements ChartDataListener {
	private static final Color[] PALETTE = { new Color(220, 30, 30), new Color(30, 60, 220), new Color(0, 150, 0),
			new Color(255, 150, 0), new Color(150, 0, 200), new Color(0, 170, 170), Color.DARK_GRAY,
			new Color(200, 200, 0) };

	private JCChart m_chart;
	private int m_colorOffset;
	private ChartDataModel m_dataSource;
	private String m_name = "";
	private int m_chartType;
	private List m_series = new ArrayList();
	private JCAxis m_yAxis;
	private JCPieChartFormat m_pieFormat = new JCPieChartFormat();

	ChartDataView(JCChart chart, int colorOffset) {
		m_chart = chart;
		m_colorOffset = colorOffset;
	}

	public ChartDataModel getDataSource() {
		return m_dataSource;
	}

	public void setDataSource(ChartDataModel model) {
		if (m_dataSource instanceof BaseDataSource) {
			((BaseDataSource) m_dataSource).removeChartDataListener(this);
		}
		m_dataSource = model;
		if (model instanceof BaseDataSource) {
			((BaseDataSource) model).addChartDataListener(this);
		}
		m_chart.dataChanged();
	}

	public void chartDataChange(ChartDataModel source) {
		m_chart.dataChanged();
	}

	public void setName(String name) {
		m_name = name;
	}

	public void setChartType(int type) {
		m_chartType = type;
		m_chart.dataChanged();
	}

	boolean isPie() {
		return m_chartType == 11;
	}

	public List getSeries() {
		int n = m_dataSource == null ? 0 : m_dataSource.getNumSeries();
		while (m_series.size() > n) {
			m_series.remove(m_series.size() - 1);
		}
		while (m_series.size() < n) {
			int i = m_series.size();
			Color color = PALETTE[(m_colorOffset + i) % PALETTE.length];
			m_series.add(new ChartDataViewSeries(this, i, new JCChartStyle(color)));
		}
		return m_series;
	}

	public ChartDataViewSeries getSeries(int index) {
		return (ChartDataViewSeries) getSeries().get(index);
	}

	public int getNumSeries() {
		return getSeries().size();
	}

	/** The styles of the series, in series order. */
	public List getChartStyle() {
		List series = getSeries();
		List styles = new ArrayList();
		for (int i = 0; i < series.size(); i++) {
			styles.add(((ChartDataViewSeries) series.get(i)).getStyle());
		}
		return styles;
	}

	public JCAxis getXAxis() {
		return m_chart.getChartArea().getXAxis(0);
	}

	public JCAxis getYAxis() {
		return m_yAxis != null ? m_yAxis : m_chart.getChartArea().getYAxis(0);
	}

	public void setYAxis(JCAxis axis) {
		m_yAxis = axis;
		m_chart.dataChanged();
	}

	/** The format for a chart type: a JCPieChartFormat for 11, else null. */
	public Object getChartFormat(int type) {
		return type == 11 ? m_pieFormat : null;
	}

	JCPieChartFormat getPieFormat() {
		return m_pieFormat;
	}
}
