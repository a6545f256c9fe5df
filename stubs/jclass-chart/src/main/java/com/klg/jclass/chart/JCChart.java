/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A chart panel: header (a JLabel until replaced), chart area, legend and footer (a JLabel), laid
 * out top to bottom by doLayout, which honours the layout hints (Integer.MAX_VALUE = automatic).
 * While batched, data changes do not repaint; painting itself is never held.
 */
public class JCChart extends JPanel {
	private static final int AUTO = Integer.MAX_VALUE;

	private JCChartArea m_chartArea;
	private Component m_header;
	private JLabel m_footer;
	private JCLegend m_chartLegend;
	private JCChartLabelManager m_labelManager;
	private List m_views = new ArrayList();
	private Map m_layoutHints = new HashMap();
	private boolean m_batched;
	private int m_antiAliasing;

	public JCChart() {
		setLayout(null);
		m_header = new JLabel("", SwingConstants.CENTER);
		m_footer = new JLabel("", SwingConstants.CENTER);
		m_chartArea = new JCChartArea(this);
		m_labelManager = new JCChartLabelManager(m_chartArea);
		add(m_header);
		add(m_chartArea);
		add(m_footer);
		getDataView(0);
	}

	public JCChartArea getChartArea() {
		return m_chartArea;
	}

	/** The view at index, created (with any missing before it) when missing. */
	public ChartDataView getDataView(int index) {
		while (m_views.size() <= index) {
			m_views.add(new ChartDataView(this, m_views.size() * 3));
		}
		return (ChartDataView) m_views.get(index);
	}

	/** Inserts a new view at index (at the end when index is past it). */
	public ChartDataView addDataView(int index) {
		ChartDataView view = new ChartDataView(this, m_views.size() * 3);
		m_views.add(Math.min(index, m_views.size()), view);
		return view;
	}

	List getDataViews() {
		return m_views;
	}

	public Component getHeader() {
		return m_header;
	}

	public Component getFooter() {
		return m_footer;
	}

	/** Replaces the header; the old one is removed only while this chart is its parent. */
	public void setHeader(Component header) {
		if (m_header != null && m_header.getParent() == this) {
			remove(m_header);
		}
		m_header = header;
		if (header != null) {
			add(header);
		}
		revalidate();
		repaint();
	}

	public Rectangle getLayoutHints(Component component) {
		Rectangle hints = (Rectangle) m_layoutHints.get(component);
		return hints != null ? new Rectangle(hints) : new Rectangle(AUTO, AUTO, AUTO, AUTO);
	}

	/** Stores and repaints only: it is called during layout. */
	public void setLayoutHints(Component component, Rectangle hints) {
		m_layoutHints.put(component, new Rectangle(hints));
		repaint();
	}

	public void doLayout() {
		Insets in = getInsets();
		int x = in.left;
		int y = in.top;
		int w = getWidth() - in.left - in.right;
		int h = getHeight() - in.top - in.bottom;
		if (m_header != null && m_header.isVisible()) {
			int hh = m_header.getPreferredSize().height;
			m_header.setBounds(x, y, w, hh);
			y += hh;
			h -= hh;
		}
		if (m_footer.isVisible()) {
			int fh = m_footer.getPreferredSize().height;
			m_footer.setBounds(x, y + h - fh, w, fh);
			h -= fh;
		}
		if (m_chartLegend != null && m_chartLegend.isVisible()) {
			updateLegend();
			Dimension d = m_chartLegend.getPreferredSize();
			if (m_chartLegend.getAnchor() == 32) {
				int lw = Math.min(d.width, w);
				m_chartLegend.setBounds(x + (w - lw) / 2, y + h - d.height - 4, lw, d.height);
				h -= d.height + 8;
			} else {
				int lh = Math.min(d.height, h);
				m_chartLegend.setBounds(x + w - d.width - 4, y + (h - lh) / 2, d.width, lh);
				w -= d.width + 8;
			}
		}
		Rectangle hints = getLayoutHints(m_chartArea);
		if (hints.x != AUTO) {
			w -= hints.x - x;
			x = hints.x;
		}
		if (hints.y != AUTO) {
			h -= hints.y - y;
			y = hints.y;
		}
		if (hints.width != AUTO) {
			w = hints.width;
		}
		if (hints.height != AUTO) {
			h = hints.height;
		}
		m_chartArea.setBounds(x, y, Math.max(w, 0), Math.max(h, 0));
	}

	/** Legend entries from the views: label and colour of each labelled series. */
	private void updateLegend() {
		List labels = new ArrayList();
		List colors = new ArrayList();
		for (int v = 0; v < m_views.size(); v++) {
			ChartDataView view = (ChartDataView) m_views.get(v);
			List series = view.getSeries();
			for (int s = 0; s < series.size(); s++) {
				ChartDataViewSeries cdvs = (ChartDataViewSeries) series.get(s);
				if (cdvs.getLabel().length() > 0) {
					labels.add(cdvs.getLabel());
					colors.add(cdvs.getStyle().getFillStyle().getColor());
				}
			}
			if (view.isPie()) {
				break;
			}
		}
		m_chartLegend.setItems(labels, colors);
	}

	public Dimension getPreferredSize() {
		return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(400, 300);
	}

	/** Kept for the callers; the only interaction is the dwell labels. */
	public void setTrigger(int index, EventTrigger trigger) {
	}

	public void setLegend(JCLegend legend) {
		if (legend == m_chartLegend) {
			return;
		}
		if (m_chartLegend != null) {
			remove(m_chartLegend);
		}
		m_chartLegend = legend;
		if (legend != null) {
			add(legend);
		}
		revalidate();
		repaint();
	}

	public JCChartLabelManager getChartLabelManager() {
		return m_labelManager;
	}

	/** Kept for the callers; the only interaction is the dwell labels. */
	public void setAllowUserChanges(boolean allow) {
	}

	/** 1 = anti-aliased drawing. */
	public void setAntiAliasing(int antiAliasing) {
		m_antiAliasing = antiAliasing;
		repaint();
	}

	int getAntiAliasing() {
		return m_antiAliasing;
	}

	/** While batched, data changes do not relayout or repaint; unbatching does. */
	public void setBatched(boolean batched) {
		m_batched = batched;
		if (!batched) {
			revalidate();
			repaint();
		}
	}

	void dataChanged() {
		if (!m_batched) {
			revalidate();
			repaint();
		}
	}
}
