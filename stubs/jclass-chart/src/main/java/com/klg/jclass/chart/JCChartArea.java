/*
 * This project's replacement of JClass Chart (KL Group), written from the callers in jra
 * (chart/*.java, page/HeapOverviewPage.java), not from the vendor's code. Drawing is done by JFreeChart.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.DefaultXYDataset;

/**
 * The area that draws the chart's views through JFreeChart inside its insets: a PiePlot when
 * view 0 is a pie (type 11), else an XYPlot with the X axis and the Y axes of the views. After each
 * drawing it places the chart labels (children of this area) and keeps plot rectangle and axis ranges.
 */
public class JCChartArea extends JComponent {
	private JCChart m_chart;
	private List m_xAxes = new ArrayList();
	private List m_yAxes = new ArrayList();
	private PlotArea m_plotArea = new PlotArea();
	private boolean m_axisBoundingBox = true;
	private Rectangle m_plotRect = new Rectangle();
	private ChartRenderingInfo m_info;
	private int m_dwellSeries = -1;

	JCChartArea(JCChart chart) {
		m_chart = chart;
		MouseAdapter dwell = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				setDwellSeries(seriesAt(e.getX(), e.getY()));
			}

			public void mouseExited(MouseEvent e) {
				setDwellSeries(-1);
			}
		};
		addMouseListener(dwell);
		addMouseMotionListener(dwell);
	}

	/** The plot (data) rectangle of the last drawing. */
	public Rectangle getPlotRect() {
		return new Rectangle(m_plotRect);
	}

	public JCAxis getXAxis(int index) {
		while (m_xAxes.size() <= index) {
			JCAxis axis = new JCAxis();
			axis.setArea(this);
			m_xAxes.add(axis);
		}
		return (JCAxis) m_xAxes.get(index);
	}

	public JCAxis getYAxis(int index) {
		while (m_yAxes.size() <= index) {
			JCAxis axis = new JCAxis();
			axis.setVertical(true);
			axis.setArea(this);
			if (m_yAxes.size() > 0) {
				axis.setPlacement(2);
			}
			m_yAxes.add(axis);
		}
		return (JCAxis) m_yAxes.get(index);
	}

	public void setYAxis(int index, JCAxis axis) {
		getYAxis(index);
		axis.setArea(this);
		m_yAxes.set(index, axis);
		repaint();
	}

	public void setAxisBoundingBox(boolean box) {
		m_axisBoundingBox = box;
	}

	/** Kept for the callers. */
	public void setFastAction(boolean fast) {
	}

	public PlotArea getPlotArea() {
		return m_plotArea;
	}

	private void setDwellSeries(int series) {
		if (series != m_dwellSeries) {
			m_dwellSeries = series;
			repaint();
		}
	}

	/** The series of the pie slice at (x, y), or -1. */
	private int seriesAt(int x, int y) {
		if (m_info == null) {
			return -1;
		}
		ChartEntity entity = m_info.getEntityCollection().getEntity(x, y);
		if (entity instanceof PieSectionEntity) {
			return ((Integer) ((PieSectionEntity) entity).getSectionKey()).intValue();
		}
		return -1;
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		if (isOpaque()) {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		Insets in = getInsets();
		Rectangle2D area = new Rectangle2D.Double(in.left, in.top, getWidth() - in.left - in.right,
				getHeight() - in.top - in.bottom);
		if (area.getWidth() < 10 || area.getHeight() < 10) {
			g2.dispose();
			return;
		}
		ChartDataView view0 = m_chart.getDataView(0);
		Plot plot = view0.isPie() ? (Plot) createPiePlot(view0, area) : createXYPlot();
		JFreeChart chart = new JFreeChart(null, getFont(), plot, false);
		chart.setBackgroundPaint(null);
		chart.setAntiAlias(m_chart.getAntiAliasing() == 1);
		chart.setPadding(new RectangleInsets(2, 2, 2, 2));
		m_info = new ChartRenderingInfo();
		chart.draw(g2, area, m_info);
		Rectangle2D dataArea = m_info.getPlotInfo().getDataArea();
		m_plotRect = dataArea.getBounds();
		g2.setColor(getForeground());
		if (plot instanceof XYPlot) {
			keepAxes((XYPlot) plot, dataArea);
			placeXYLabels(g2, (XYPlot) plot, dataArea);
		} else {
			placePieLabels(g2, view0);
		}
		g2.dispose();
	}

	private XYPlot createXYPlot() {
		XYPlot plot = new XYPlot();
		Color fg = getForeground();
		JCAxis xAxis = getXAxis(0);
		plot.setDomainAxis(xAxis.createAxis(getFont(), fg));
		plot.setDomainGridlinesVisible(xAxis.isGridVisible());
		plot.setDomainGridlinePaint(xAxis.getGridStyle().getLineStyle().getColor());
		for (int i = 0; i < m_yAxes.size(); i++) {
			JCAxis yAxis = (JCAxis) m_yAxes.get(i);
			plot.setRangeAxis(i, yAxis.createAxis(getFont(), fg));
			plot.setRangeAxisLocation(i, yAxis.getPlacement() == 2 ? AxisLocation.BOTTOM_OR_RIGHT : AxisLocation.TOP_OR_LEFT);
		}
		JCAxis yAxis0 = getYAxis(0);
		plot.setRangeGridlinesVisible(yAxis0.isGridVisible());
		plot.setRangeGridlinePaint(yAxis0.getGridStyle().getLineStyle().getColor());
		plot.setBackgroundPaint(m_plotArea.getBackground());
		plot.setOutlineVisible(m_axisBoundingBox);
		plot.setAxisOffset(RectangleInsets.ZERO_INSETS);

		List views = m_chart.getDataViews();
		for (int v = 0; v < views.size(); v++) {
			ChartDataView view = (ChartDataView) views.get(v);
			DefaultXYDataset dataset = new DefaultXYDataset();
			XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
			renderer.setUseFillPaint(true);
			List series = view.getSeries();
			for (int s = 0; s < series.size(); s++) {
				double[] x = view.getDataSource().getXSeries(s);
				double[] y = view.getDataSource().getYSeries(s);
				int n = Math.min(x.length, y.length);
				dataset.addSeries(Integer.valueOf(s), new double[][] { Arrays.copyOf(x, n), Arrays.copyOf(y, n) });
				JCChartStyle style = ((ChartDataViewSeries) series.get(s)).getStyle();
				renderer.setSeriesPaint(s, style.getFillStyle().getColor());
				renderer.setSeriesShapesVisible(s, style.getSymbolSize() > 0);
				if (style.getSymbolSize() > 0) {
					renderer.setSeriesShape(s, style.createSymbol());
					renderer.setSeriesFillPaint(s, style.getSymbolColor());
				}
			}
			plot.setDataset(v, dataset);
			plot.setRenderer(v, renderer);
			plot.mapDatasetToRangeAxis(v, Math.max(0, m_yAxes.indexOf(view.getYAxis())));
		}
		xAxis.applyBounds((NumberAxis) plot.getDomainAxis());
		for (int i = 0; i < m_yAxes.size(); i++) {
			((JCAxis) m_yAxes.get(i)).applyBounds((NumberAxis) plot.getRangeAxis(i));
		}
		return plot;
	}

	/** Keeps the shown ranges and the pixel widths of the axes. */
	private void keepAxes(XYPlot plot, Rectangle2D dataArea) {
		Rectangle2D plotArea = m_info.getPlotInfo().getPlotArea();
		ValueAxis domain = plot.getDomainAxis();
		getXAxis(0).setShown(domain.getLowerBound(), domain.getUpperBound(),
				(int) (plotArea.getMaxY() - dataArea.getMaxY()));
		for (int i = 0; i < m_yAxes.size(); i++) {
			JCAxis yAxis = (JCAxis) m_yAxes.get(i);
			ValueAxis range = plot.getRangeAxis(i);
			double width = yAxis.getPlacement() == 2 ? plotArea.getMaxX() - dataArea.getMaxX()
					: dataArea.getMinX() - plotArea.getMinX();
			yAxis.setShown(range.getLowerBound(), range.getUpperBound(), (int) width);
		}
	}

	private DefaultPieDataset createPieDataset(ChartDataView view) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		List series = view.getSeries();
		for (int s = 0; s < series.size(); s++) {
			dataset.setValue(Integer.valueOf(s), sliceValue(view, s));
		}
		return dataset;
	}

	private double sliceValue(ChartDataView view, int series) {
		double[] y = view.getDataSource().getYSeries(series);
		return y.length > 0 ? y[0] : 0;
	}

	private PiePlot createPiePlot(ChartDataView view, Rectangle2D area) {
		PiePlot plot = new PiePlot(createPieDataset(view));
		List series = view.getSeries();
		for (int s = 0; s < series.size(); s++) {
			JCChartStyle style = ((ChartDataViewSeries) series.get(s)).getStyle();
			plot.setSectionPaint(Integer.valueOf(s), style.getFillStyle().getColor());
		}
		plot.setStartAngle(view.getPieFormat().getStartAngle());
		plot.setShadowPaint(null);
		plot.setBackgroundPaint(null);
		plot.setOutlineVisible(false);
		plot.setIgnoreZeroValues(true);
		// labels outside the slices are drawn by JFreeChart, with the text and look of their JLabel
		final Map texts = new HashMap();
		JComponent look = null;
		int width = 0;
		List labels = m_chart.getChartLabelManager().getChartLabels();
		for (int i = 0; i < labels.size(); i++) {
			JCChartLabel label = (JCChartLabel) labels.get(i);
			if (!label.isDwellLabel() && label.getAttachMethod() == 3 && label.getDataIndex() != null) {
				look = label.getComponent();
				texts.put(Integer.valueOf(label.getDataIndex().getSeriesIndex()), ((JLabel) look).getText());
				width = Math.max(width, look.getPreferredSize().width);
			}
		}
		if (look == null) {
			plot.setLabelGenerator(null);
		} else {
			plot.setLabelGenerator(new PieSectionLabelGenerator() {
				public String generateSectionLabel(PieDataset dataset, Comparable key) {
					return (String) texts.get(key);
				}

				public AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key) {
					return null;
				}
			});
			plot.setMaximumLabelWidth(Math.min(0.3, (width + 8) / area.getWidth()));
			plot.setLabelFont(look.getFont());
			plot.setLabelPaint(look.getForeground());
			plot.setLabelBackgroundPaint(look.isOpaque() ? look.getBackground() : null);
			plot.setLabelOutlinePaint(Color.GRAY);
			plot.setLabelShadowPaint(null);
		}
		return plot;
	}

	/** Puts each label of a data coordinate or index at its point, drawing connectors. */
	private void placeXYLabels(Graphics2D g2, XYPlot plot, Rectangle2D dataArea) {
		List labels = m_chart.getChartLabelManager().getChartLabels();
		for (int i = 0; i < labels.size(); i++) {
			JCChartLabel label = (JCChartLabel) labels.get(i);
			double x;
			double y;
			int yAxis = 0;
			if (label.getAttachMethod() == 3 && label.getDataIndex() != null && !label.isDwellLabel()) {
				JCDataIndex index = label.getDataIndex();
				ChartDataModel model = index.getView().getDataSource();
				x = model.getXSeries(index.getSeriesIndex())[index.getPoint()];
				y = model.getYSeries(index.getSeriesIndex())[index.getPoint()];
				yAxis = Math.max(0, m_yAxes.indexOf(index.getView().getYAxis()));
			} else if (label.getAttachMethod() == 2 && label.getDataCoord() != null && !label.isDwellLabel()) {
				x = label.getDataCoord().getX();
				y = label.getDataCoord().getY();
			} else {
				hide(label);
				continue;
			}
			double px = plot.getDomainAxis().valueToJava2D(x, dataArea, plot.getDomainAxisEdge());
			double py = plot.getRangeAxis(yAxis).valueToJava2D(y, dataArea, plot.getRangeAxisEdge(yAxis));
			if (!dataArea.contains(px, py)) {
				hide(label);
				continue;
			}
			Dimension d = label.getComponent().getPreferredSize();
			Point offset = label.getOffset();
			int bx = (int) px + offset.x - d.width / 2;
			int by = (int) py + offset.y - (label.getAnchor() == 1 ? d.height : d.height / 2);
			place(g2, label, bx, by, d, px, py);
		}
	}

	/** Shows a dwell label inside its slice while the mouse rests on it; other pie labels are JFreeChart's. */
	private void placePieLabels(Graphics2D g2, ChartDataView view) {
		// the pie's circle is the bounds of all its slices
		Rectangle2D pie = null;
		EntityCollection entities = m_info.getEntityCollection();
		for (int i = 0; i < entities.getEntityCount(); i++) {
			ChartEntity entity = entities.getEntity(i);
			if (entity instanceof PieSectionEntity) {
				Rectangle2D bounds = entity.getArea().getBounds2D();
				if (pie == null) {
					pie = bounds;
				} else {
					pie.add(bounds);
				}
			}
		}
		int numSeries = view.getNumSeries();
		double[] middle = middleAngles(view);
		List labels = m_chart.getChartLabelManager().getChartLabels();
		for (int i = 0; i < labels.size(); i++) {
			JCChartLabel label = (JCChartLabel) labels.get(i);
			JCDataIndex index = label.getDataIndex();
			int s = index == null ? -1 : index.getSeriesIndex();
			if (pie == null || !label.isDwellLabel() || label.getAttachMethod() != 3 || s != m_dwellSeries || s >= numSeries) {
				hide(label);
				continue;
			}
			double r = pie.getWidth() / 2;
			Dimension d = label.getComponent().getPreferredSize();
			double px = pie.getCenterX() + 0.6 * r * Math.cos(middle[s]);
			double py = pie.getCenterY() - 0.6 * r * Math.sin(middle[s]);
			int bx = (int) px - d.width / 2;
			int by = (int) py - d.height / 2;
			Point offset = label.getOffset();
			place(g2, label, bx + offset.x, by + offset.y, d, px, py);
		}
	}

	/** The middle angle (radians) of each slice, as JFreeChart draws them: clockwise from the start angle. */
	private double[] middleAngles(ChartDataView view) {
		int numSeries = view.getNumSeries();
		double total = 0;
		for (int s = 0; s < numSeries; s++) {
			total += Math.max(0, sliceValue(view, s));
		}
		double[] middle = new double[numSeries];
		double running = 0;
		for (int s = 0; s < numSeries && total > 0; s++) {
			double value = Math.max(0, sliceValue(view, s));
			middle[s] = Math.toRadians(view.getPieFormat().getStartAngle() - 360 * (running + value / 2) / total);
			running += value;
		}
		return middle;
	}

	/** Sets a label's bounds, kept inside this area, and draws its connector. */
	private void place(Graphics2D g2, JCChartLabel label, int x, int y, Dimension d, double px, double py) {
		x = Math.max(0, Math.min(x, getWidth() - d.width));
		y = Math.max(0, Math.min(y, getHeight() - d.height));
		label.getComponent().setBounds(x, y, d.width, d.height);
		if (label.isConnected()) {
			double cx = Math.max(x, Math.min(px, x + d.width));
			double cy = Math.max(y, Math.min(py, y + d.height));
			g2.drawLine((int) px, (int) py, (int) cx, (int) cy);
		}
	}

	private void hide(JCChartLabel label) {
		label.getComponent().setBounds(0, 0, 0, 0);
	}
}
