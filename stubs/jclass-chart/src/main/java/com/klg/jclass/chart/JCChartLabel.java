/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A label placed on the chart area. Attach method 2 = at a data coordinate, 3 = at a data index
 * (for a pie: JFreeChart draws the text outside its slice; a dwell label shows inside it). Anchor 1 puts
 * the label above its point; others centre it there. The offset (pixels) moves the label, a connected label
 * gets a line to its point. A dwell label shows only while the mouse rests on its pie slice.
 */
public class JCChartLabel {
	private JLabel m_component;
	private JCDataCoord m_dataCoord;
	private JCDataIndex m_dataIndex;
	private int m_anchor;
	private int m_attachMethod;
	private boolean m_connected;
	private boolean m_dwellLabel;
	private Point m_offset = new Point();

	public JCChartLabel(String text) {
		m_component = new JLabel(text);
	}

	/** The label's component, a JLabel, shown as a child of the chart area. */
	public JComponent getComponent() {
		return m_component;
	}

	public JCDataCoord getDataCoord() {
		return m_dataCoord;
	}

	public void setDataCoord(JCDataCoord coord) {
		m_dataCoord = coord;
	}

	public void setDataIndex(JCDataIndex index) {
		m_dataIndex = index;
	}

	JCDataIndex getDataIndex() {
		return m_dataIndex;
	}

	public void setAnchor(int anchor) {
		m_anchor = anchor;
	}

	int getAnchor() {
		return m_anchor;
	}

	public void setAttachMethod(int method) {
		m_attachMethod = method;
	}

	int getAttachMethod() {
		return m_attachMethod;
	}

	public void setConnected(boolean connected) {
		m_connected = connected;
	}

	boolean isConnected() {
		return m_connected;
	}

	public void setOffset(Point offset) {
		m_offset = new Point(offset);
	}

	Point getOffset() {
		return m_offset;
	}

	/** A dwell label looks like a tool tip. */
	public void setDwellLabel(boolean dwell) {
		m_dwellLabel = dwell;
		if (dwell) {
			m_component.setOpaque(true);
			m_component.setBackground(UIManager.getColor("ToolTip.background"));
			m_component.setForeground(UIManager.getColor("ToolTip.foreground"));
		}
	}

	boolean isDwellLabel() {
		return m_dwellLabel;
	}
}
