/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.axis.NumberAxis;

/**
 * A numeric axis. Placement 1 = X at the bottom, 2 = Y at the right (else left). Min and max are
 * automatic until set; getMin, getMax and getWidth (pixels) tell what the last drawing showed.
 */
public class JCAxis {
	private JCAxisTitle m_title = new JCAxisTitle("");
	private JCGridStyle m_gridStyle = new JCGridStyle();
	private boolean m_gridVisible;
	private boolean m_vertical;
	private int m_placement;
	private double m_min = Double.NaN;
	private double m_max = Double.NaN;
	private double m_shownMin = 0;
	private double m_shownMax = 1;
	private int m_width;
	private JCChartArea m_area;

	public JCAxis() {
	}

	public int getWidth() {
		return m_width;
	}

	public double getMin() {
		return Double.isNaN(m_min) ? m_shownMin : m_min;
	}

	public double getMax() {
		return Double.isNaN(m_max) ? m_shownMax : m_max;
	}

	/** Stores and repaints only: it is called during layout. */
	public void setMin(double min) {
		m_min = min;
		repaintArea();
	}

	/** Stores and repaints only: it is called during layout. */
	public void setMax(double max) {
		m_max = max;
		repaintArea();
	}

	public void setTitle(JCAxisTitle title) {
		m_title = title;
		repaintArea();
	}

	public JCAxisTitle getTitle() {
		return m_title;
	}

	public void setPlacement(int placement) {
		m_placement = placement;
	}

	int getPlacement() {
		return m_placement;
	}

	public void setVertical(boolean vertical) {
		m_vertical = vertical;
	}

	public void setGridVisible(boolean visible) {
		m_gridVisible = visible;
	}

	boolean isGridVisible() {
		return m_gridVisible;
	}

	public JCGridStyle getGridStyle() {
		return m_gridStyle;
	}

	void setArea(JCChartArea area) {
		m_area = area;
	}

	private void repaintArea() {
		if (m_area != null) {
			m_area.repaint();
		}
	}

	/** A JFreeChart axis with this axis' title, fonts and fixed bounds. */
	NumberAxis createAxis(Font font, Color color) {
		String text = m_title == null ? null : m_title.getText();
		NumberAxis axis = new NumberAxis(text == null || text.length() == 0 ? null : text);
		axis.setLabelFont(font);
		axis.setTickLabelFont(font);
		axis.setLabelPaint(color);
		axis.setTickLabelPaint(color);
		return axis;
	}

	/** Applies the fixed bounds once the axis' automatic range is known. */
	void applyBounds(NumberAxis axis) {
		if (!Double.isNaN(m_min) || !Double.isNaN(m_max)) {
			double min = Double.isNaN(m_min) ? axis.getLowerBound() : m_min;
			double max = Double.isNaN(m_max) ? axis.getUpperBound() : m_max;
			if (max > min) {
				axis.setRange(min, max);
			}
		}
	}

	/** Keeps what the last drawing showed. */
	void setShown(double min, double max, int width) {
		m_shownMin = min;
		m_shownMax = max;
		m_width = width;
	}
}
