/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.util.ShapeUtils;

/**
 * The look of one series: its colour (fill style; also the line colour) and its symbols.
 * Symbol shapes: 1 dot, 3 triangle, 4 diamond, 9 circle, others a box; size 0 = no symbols.
 */
public class JCChartStyle {
	private JCFillStyle m_fillStyle;
	private Color m_symbolColor;
	private int m_symbolSize = 6;
	private int m_symbolShape = 2;

	JCChartStyle(Color color) {
		m_fillStyle = new JCFillStyle(color);
	}

	public JCFillStyle getFillStyle() {
		return m_fillStyle;
	}

	public void setSymbolSize(int size) {
		m_symbolSize = size;
	}

	int getSymbolSize() {
		return m_symbolSize;
	}

	public void setSymbolShape(int shape) {
		m_symbolShape = shape;
	}

	public void setSymbolColor(Color color) {
		m_symbolColor = color;
	}

	Color getSymbolColor() {
		return m_symbolColor != null ? m_symbolColor : m_fillStyle.getColor();
	}

	Shape createSymbol() {
		float s = m_symbolSize;
		switch (m_symbolShape) {
		case 1:
		case 9:
			return new Ellipse2D.Float(-s / 2, -s / 2, s, s);
		case 3:
			return ShapeUtils.createUpTriangle(s / 2);
		case 4:
			return ShapeUtils.createDiamond(s / 2);
		default:
			return new Rectangle2D.Float(-s / 2, -s / 2, s, s);
		}
	}
}
