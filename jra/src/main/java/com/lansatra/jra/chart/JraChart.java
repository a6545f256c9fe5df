/*
 * Wraps a JClass JCChart with fixed styling and adds convenience calls for titles, axes, symbols,
 * legend and point labels. The constructor runs the overridable initChart and then places the
 * given model, or a one-point empty source, in data view 0. Most helpers, including getXAxis and
 * getYAxis, work on that view. Header state is shared: setTitle writes through getTitleLabel,
 * which after addSubTitle is the label moved into a two-row panel. When followChartAreaSize has
 * been called, doLayout makes this chart's chart-area width and X range track the other chart's.
 */
package com.lansatra.jra.chart;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataCoord;
import com.klg.jclass.chart.PlotArea;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCMultiColLegend;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JraChart extends JCChart {

	/**
	 * Defaults used by initJCChart, initAxes and the legend builders; DEFAULT_GRID_BG colors grid
	 * lines, not a background.
	 */
	static final Color DEFAULT_PLOTAREA_BG = Color.WHITE;
	static final Color DEFAULT_LEGEND_BG = Color.WHITE;
	static final Color DEFAULT_CHARTAREA_BG= Color.WHITE;
	static final Color DEFAULT_GRID_BG = Color.LIGHT_GRAY;
	
	/**
	 * Set only by createTitlePanel; while null, the header component itself is the title label.
	 */
	private JLabel m_titleLabel;
	private JLabel m_subTitleLabel;
	/**
	 * Chart area of the chart passed to followChartAreaSize; while null, doLayout leaves hints and
	 * the X range alone.
	 */
	private JCChartArea m_followChartArea;
	/**
	 * Makes doLayout return at once if it is entered again while it is already running.
	 */
	private boolean m_performingLayout=false;
	private JCLegend m_legend;
	
	
	/**
	 * One-by-one value arrays and one-element label arrays that back DefaultEmptyDataSource.
	 */
	private static double[][]EMPTY_D_ARRAY = {{0d}};
	private static String[] EMPTY_S_ARRAY = {""};
	
    //An empty datasource
    static class DefaultEmptyDataSource extends JCDefaultDataSource {
    	/**
    	 * Gives view 0 a placeholder source until real data is set.
    	 */
    	public DefaultEmptyDataSource() {
    		super(EMPTY_D_ARRAY, EMPTY_D_ARRAY, EMPTY_S_ARRAY, EMPTY_S_ARRAY, "");
    	}
    }


	public JraChart() {
		this(null);
	}
	
	/**
	 * initChart is overridable, and an override runs before the subclass's own instance field
	 * initialisers. A null model is replaced by DefaultEmptyDataSource, so view 0 always has a
	 * source.
	 */
	public JraChart(ChartDataModel model) {
		initChart();
		if (model != null) {
			setDataSource(0, model);
		} else {
			setDataSource(0, new DefaultEmptyDataSource());
		}
	}
	
	/**
	 * Set layout to follow another chart's size of plot area
	 *
	 */

	public void followChartAreaSize(JCChart chart) {
		// Only the chart area is kept, so doLayout reads that chart's current plot size each time
		// it runs.
		m_followChartArea = chart.getChartArea();
	}
	
	

	/**
	 * If this chart should follow the layout of another chart's size we must
	 * adjust things during layout change
	 *
	 */
	public void doLayout() {
		if (m_performingLayout) {
			return;
		}
		m_performingLayout = true;
		
		// Example: if the other plot is 400 px wide and its first Y axis is 50 px wide, this chart
		// area's width hint becomes 400 + 50 + 10 = 460. This chart's X axis then takes the other
		// chart's min and max.
		if (m_followChartArea != null) {
			Rectangle layoutHints = getLayoutHints(getChartArea());
			Rectangle rect = m_followChartArea.getPlotRect();
			JCAxis otherYAxis = m_followChartArea.getYAxis(0);
			layoutHints.width = rect.width + otherYAxis.getWidth() + 10;
			setLayoutHints(getChartArea(), layoutHints);
			
			JCAxis otherXAxis = m_followChartArea.getXAxis(0);
			JCAxis xAxis = getXAxis();
			xAxis.setMin(otherXAxis.getMin());
			xAxis.setMax(otherXAxis.getMax());
			
		}
		
		// The flag stays set during the library layout, so nested doLayout calls made meanwhile
		// return at once.
		super.doLayout();
		m_performingLayout = false;
	}
	
	/** Retrieves the datasource assigned to the specified DataView.
	*
	* @param	index	The DataView index
	*/

	public ChartDataModel getDataSource(int index) {
		   // Reads the source back from the view; no copy is kept in this class.
		   ChartDataView view = getDataView(index);
		   return view.getDataSource();
	}

	/** Adds data from a datasource to a DataView.
	*
	* @param	index	The DataView index
	* @param	model	The Data model
	*/
	public void setDataSource(int index, ChartDataModel model) {
	   ChartDataView view = getDataView(index);
	   view.setDataSource(model);
	   // The view's name is blanked each time a source is set; addDataSource does the same.
	   view.setName("");
	}
	
	public void addDataSource(int index, ChartDataModel model) {
		   // Unlike setDataSource, this creates a new view at index before attaching the model.
		   ChartDataView view = addDataView(index);
		   view.setDataSource(model);
		   view.setName("");
	}


	/** Sets ChartType for a DataView.
	*
	* @param	index	View index
	* @param	type	High level ChartType
	*/
	public void setChartType(int index, int type) {
		getDataView(index).setChartType(type);
	}


	/**
	* Sets the title of the chart.
	* To clear it, set it to null.
	* The default text style will be used.
	*/
	public void setTitle(String title) {
		// null hides the header but keeps its old text; after addSubTitle the header is the panel,
		// so the subtitle is hidden too.
		if (title == null) {
			getHeader().setVisible(false);
		} else {
			// Goes through getTitleLabel, so the text lands in the title label even after
			// addSubTitle has moved it into a panel.
			getTitleLabel().setText(title);
			getHeader().setVisible(true);
		}
	}

	public void addSubTitle(String title) {
		// Each call builds a new panel and a new subtitle label, so only the latest subtitle is
		// shown.
		JPanel titlePanel = createTitlePanel();
		m_subTitleLabel.setText(title);
		setHeader(titlePanel);
	}

	/**
	* Sets the footer of the chart.
	* To clear it, set it to null.
	*/
	public void setFooter(String footer) {
		// Like initJCChart, assumes the footer component is a JLabel.
		if (footer != null) {
			((JLabel)getFooter()).setText(footer);
			getFooter().setVisible(true);
		} else {
			((JLabel)getFooter()).setText("");
			getFooter().setVisible(false);
		}
	}

	/**
	* Toggle visibility of symbols in a DataView
	*/
	public void setSymbolsVisible(int index, boolean showSymbol) {
		List seriesList = getDataView(index).getSeries();
		Iterator i = seriesList.iterator();
		while (i.hasNext()) {
			JCChartStyle style = ((ChartDataViewSeries) i.next()).getStyle();
			// Size 0 hides the symbols; 4 is the same visible size that setSymbolsShape uses.
			if (!showSymbol) {
				style.setSymbolSize(0);
			} else {
				style.setSymbolSize(4);
			}
		}
	}

	/**
	* Sets the symbol shape in all series in a DataView
	* @param shape use values in the JCSymbolStyle interface
	*/
	public void setSymbolsShape(int index, int shape) {
		List seriesList = getDataView(index).getSeries();
		Iterator i = seriesList.iterator();
		while (i.hasNext()) {
			JCChartStyle style = ((ChartDataViewSeries) i.next()).getStyle();
			style.setSymbolShape(shape);
			// Setting a shape also makes symbols visible again after setSymbolsVisible(index,
			// false).
			style.setSymbolSize(4);
		}
	}

	/**
	* Sets the color of all the series symbols
	*/
	public void setSymbolsColors(int index, Color[] colors) {
		// colors needs at least as many entries as view index has series; colors[0] goes to the
		// first series, and so on in list order.
		int ci = 0;
		List seriesList = getDataView(index).getSeries();
		Iterator i = seriesList.iterator();
		while (i.hasNext()) {
			JCChartStyle style = ((ChartDataViewSeries) i.next()).getStyle();
			style.setSymbolColor(colors[ci++]);
		}
	}

	/**
	* Convenience method used to get the X-Axis
	*/
	public JCAxis getXAxis() {
		// Axes of view 0 only; the axis from addSecondYAxis is reached through the chart area
		// instead.
		return getDataView(0).getXAxis();
	}

	/**
	* Sets X-Axis title
	*/
	public void setXAxisTitle(String title) {
		getXAxis().setTitle(new JCAxisTitle(title));
	}

	/**
	* Convenience method used to get the Y-Axis
	*/
	public JCAxis getYAxis() {
		return getDataView(0).getYAxis();
	}

	/**
	* Sets Y-Axis title
	*/
	public void setYAxisTitle(String title) {
		// Edits the existing title object in place; on view 0 that object is created by initAxes.
		getYAxis().getTitle().setText(title);
	}

	/**
	* Adds a second Y-Axis
	*/
	public void addSecondYAxis(String title) {
		// Registered as chart-area Y axis 1, so setYRange(1, ...) adjusts it. It is bound to data
		// view 1, which should hold the series plotted against it, for example one added with
		// addDataSource(1, model).
		JCAxis yAxis = new JCAxis();
		yAxis.setPlacement(2);
		yAxis.setVertical(true);
		JCAxisTitle yAxisTitle = new JCAxisTitle(title);
		yAxisTitle.setRotation(3);
		yAxisTitle.setPlacement(1);
		yAxis.setTitle(yAxisTitle);
		getChartArea().setYAxis(1, yAxis);
		
		ChartDataView view = getDataView(1);
		view.setYAxis(yAxis);
	}

	public void setYRange(int index, double min, double max) {
		// index addresses the chart area's Y-axis list: 0 is the primary axis and 1 is the axis
		// from addSecondYAxis.
		getChartArea().getYAxis(index).setMin(min);
		getChartArea().getYAxis(index).setMax(max);
	}

	public void setEnableCustomize(boolean enable) {
		// Replaces trigger slot 0 on every call; disabling installs action -1 rather than removing
		// the trigger.
		int action = enable ? 6 : -1;
		setTrigger(0, new EventTrigger(2, action));
	}
	
	public void setChartBackground(Color c) {
		// Sets both the chart component and its chart area, which initJCChart made opaque.
		setBackground(c);
		JCChartArea chartArea = getChartArea();
		chartArea.setBackground(c);
	}
	
	public void setLegendVisible(boolean flag) {
		// The legend is built once by the overridable initLegend; later calls only toggle its
		// visibility.
		if (m_legend == null) {
			m_legend = initLegend();
			setLegend(m_legend);
		}
		m_legend.setVisible(flag);
	}
	
	public void addLabel(double x, double y, String textLabel, Point offset, Color bg) {
		// Labels are keyed by x: an existing label at the same x is reused and gets the new text
		// and y, so repeated calls for one x leave a single label.
		JCChartLabelManager clm = getChartLabelManager();
		List chartLabels = clm.getChartLabels();
		JCChartLabel cl = null;
		if (chartLabels != null) {
			for (int i=0; i<chartLabels.size(); i++) {
				JCChartLabel jcChartLabel = (JCChartLabel) chartLabels.get(i);
				JCDataCoord dataCoord  = jcChartLabel.getDataCoord();
				// Exact double comparison, so 1.0 and 0.9999999 count as different keys.
				if (dataCoord.getX() == x) {
					cl = jcChartLabel;
					break;
				}
			}
		}
				
		// offset and bg apply only to a new label; a reused label keeps its first offset and
		// colors.
		if (cl == null) {
			cl = new JCChartLabel(textLabel);
			cl.setDataCoord(new JCDataCoord(x, y));
			cl.setAnchor(1);
			cl.setAttachMethod(2);
			cl.setConnected(true);
			if (offset != null) cl.setOffset(offset);
			
			JLabel labelComp = (JLabel) cl.getComponent();			
			labelComp.setOpaque(true);
			labelComp.setBackground(bg);
			labelComp.setForeground(Color.black);
			labelComp.setBorder(BorderFactory.createEtchedBorder());		
		} else {
			// Taken out here because the shared addChartLabel call below adds it back.
			getChartLabelManager().removeChartLabel(cl);
			((JLabel) cl.getComponent()).setText(textLabel);
			cl.setDataCoord(new JCDataCoord(x, y));
		}
		getChartLabelManager().addChartLabel(cl);

	}
	
	public void removeAllLabels() {
		JCChartLabelManager clm = getChartLabelManager();
		clm.removeAllChartLabels();
	}

	
	/**
	* Initial settings
	*/
	protected void initChart() {
		// Order: component styling and layout hints, then the axes of view 0, then the header
		// stays hidden until setTitle is given text.
		initJCChart();
		initAxes();
		setTitle(null);
	}

	protected void initJCChart() {
		setAllowUserChanges(true);
		setBackground(DEFAULT_CHARTAREA_BG);

		JCChartArea chartArea = getChartArea();
		chartArea.setFont(new Font("Dialog", Font.PLAIN, 11));
		chartArea.setBackground(DEFAULT_CHARTAREA_BG);
		chartArea.setForeground(Color.black);
		chartArea.setOpaque(true);
		chartArea.setAxisBoundingBox(true);
		chartArea.setFastAction(true);

		PlotArea plotArea = chartArea.getPlotArea();
		plotArea.setBackground(DEFAULT_PLOTAREA_BG);

		JLabel header = (JLabel) getHeader();
		header.setForeground(Color.black);
		header.setFont(new Font("Dialog", Font.BOLD, 14));

		JLabel footer = (JLabel) getFooter();
		footer.setForeground(Color.black);
		footer.setFont(new Font("Dialog", Font.BOLD, 10));
		
		// Only x gets a concrete value; doLayout reads these hints back and replaces width when
		// following another chart.
		Rectangle chartAreaRect = new Rectangle();
		chartAreaRect.x = 6;
		chartAreaRect.y = Integer.MAX_VALUE;
		chartAreaRect.width = Integer.MAX_VALUE;
		chartAreaRect.height = Integer.MAX_VALUE;
		setLayoutHints(chartArea, chartAreaRect);


	}
	
	protected JCLegend initLegend() {
		JCMultiColLegend mclegend = new JCMultiColLegend();
		// One-row legend; JraPieChart overrides this with two rows.
		mclegend.setNumRows(1);
		mclegend.setVisible(true);
		mclegend.setFont(new Font("Dialog", Font.PLAIN, 11));
		mclegend.setBorder(BorderFactory.createEtchedBorder());
		mclegend.setAnchor(32);
		mclegend.setOrientation(0);
		mclegend.setBackground(DEFAULT_LEGEND_BG);
		mclegend.setOpaque(true);
		return mclegend;
	}

	protected void initAxes() {
		ChartDataView view0 = getDataView(0);
		JCAxis xAxis = view0.getXAxis();
		xAxis.setGridVisible(true);
		xAxis.getGridStyle().getLineStyle().setColor(DEFAULT_GRID_BG);
		xAxis.setPlacement(1);

		JCAxis yAxis = view0.getYAxis();
		yAxis.setGridVisible(true);
		yAxis.getGridStyle().getLineStyle().setColor(DEFAULT_GRID_BG);
		// Gives view 0's Y axis a title object up front, which setYAxisTitle relies on.
		JCAxisTitle yAxisTitle = new JCAxisTitle("");
		yAxisTitle.setRotation(3);
		yAxisTitle.setPlacement(2);
		yAxis.setTitle(yAxisTitle);
	}
	
	/**
	 * Before addSubTitle, the header component is the title label.
	 */
	private JLabel getTitleLabel() {
		if (m_titleLabel != null) {
			return m_titleLabel;
		} else {
			return (JLabel) getHeader();
		}
		
	}
	
	private JPanel createTitlePanel() {
		// Keeps the current title label, which from here on is a child of the panel, so
		// getTitleLabel returns it. On a second call it is moved into the new panel.
		m_titleLabel = getTitleLabel();
		Font labelFont = m_titleLabel.getFont();
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2,1));
		m_titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(m_titleLabel);
		m_subTitleLabel = new JLabel("", SwingConstants.CENTER);
		// The subtitle uses the title's font 2 points smaller; the 14 pt bold header from
		// initJCChart gives a 12 pt bold subtitle.
		m_subTitleLabel.setFont(new Font(labelFont.getName(), labelFont.getStyle(), labelFont.getSize()-2));
		panel.add(m_subTitleLabel);
		return panel;
	}


}
