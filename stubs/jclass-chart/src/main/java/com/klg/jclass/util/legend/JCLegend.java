/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.util.legend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A legend: a colour swatch and a label per entry, in a grid of rows (0 = one entry per row),
 * filled row by row when horizontal (orientation 0), else column by column. The chart sets the
 * entries; anchor 32 puts it south of the chart area, others east.
 */
public class JCLegend extends JComponent {
	private static final int SWATCH = 10;
	private static final int GAP = 4;
	private static final int COLUMN_GAP = 12;

	private List m_labels = new ArrayList();
	private List m_colors = new ArrayList();
	private int m_anchor;
	private int m_orientation = 1;
	int m_numRows;

	/** Sets the entries: labels (String) and their colours (Color). */
	public void setItems(List labels, List colors) {
		m_labels = labels;
		m_colors = colors;
		repaint();
	}

	public int getAnchor() {
		return m_anchor;
	}

	public void setAnchor(int anchor) {
		m_anchor = anchor;
	}

	public void setOrientation(int orientation) {
		m_orientation = orientation;
	}

	private int rows() {
		int n = m_labels.size();
		return m_numRows > 0 ? Math.max(1, Math.min(m_numRows, n)) : Math.max(1, n);
	}

	private int columns() {
		return (m_labels.size() + rows() - 1) / rows();
	}

	private int columnOf(int i) {
		return m_orientation == 0 ? i % columns() : i / rows();
	}

	private int rowOf(int i) {
		return m_orientation == 0 ? i / columns() : i % rows();
	}

	private int[] columnWidths(FontMetrics fm) {
		int[] widths = new int[columns()];
		for (int i = 0; i < m_labels.size(); i++) {
			int w = SWATCH + GAP + fm.stringWidth((String) m_labels.get(i));
			widths[columnOf(i)] = Math.max(widths[columnOf(i)], w);
		}
		return widths;
	}

	private int rowHeight(FontMetrics fm) {
		return Math.max(SWATCH, fm.getHeight()) + 2;
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		FontMetrics fm = getFontMetrics(getFont());
		Insets in = getInsets();
		int width = 0;
		int[] widths = columnWidths(fm);
		for (int c = 0; c < widths.length; c++) {
			width += widths[c] + (c > 0 ? COLUMN_GAP : 0);
		}
		return new Dimension(width + in.left + in.right + 2 * GAP, rows() * rowHeight(fm) + in.top + in.bottom + GAP);
	}

	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		Insets in = getInsets();
		int[] widths = columnWidths(fm);
		int rowHeight = rowHeight(fm);
		for (int i = 0; i < m_labels.size(); i++) {
			int x = in.left + GAP;
			for (int c = 0; c < columnOf(i); c++) {
				x += widths[c] + COLUMN_GAP;
			}
			int y = in.top + GAP / 2 + rowOf(i) * rowHeight;
			g.setColor((Color) m_colors.get(i));
			g.fillRect(x, y + (rowHeight - SWATCH) / 2, SWATCH, SWATCH);
			g.setColor(Color.BLACK);
			g.drawRect(x, y + (rowHeight - SWATCH) / 2, SWATCH, SWATCH);
			g.setColor(getForeground());
			g.drawString((String) m_labels.get(i), x + SWATCH + GAP, y + (rowHeight - fm.getHeight()) / 2 + fm.getAscent());
		}
	}
}
