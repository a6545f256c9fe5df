/*
 * Turns JraChart into a pie chart in which each series of data view 0 is one slice, sized by the Y
 * value of its first point. initChart is replaced, so setup runs the base styling plus the pie
 * type, antialiasing and chart-area border, but skips JraChart's axis setup and title hiding. The
 * label methods sum all slices first. They then give each slice an on-chart label with its
 * percentage, shown only above 1%, and a dwell label with its name and value.
 */
package com.lansatra.jra.chart;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCFillStyle;
import com.klg.jclass.chart.JCPieChartFormat;
import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCMultiColLegend;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class JraPieChart extends JraChart {
	
	/**
	 * Default-locale formats shared by every instance; NumberFormat isn't synchronized, so use
	 * these from one thread.
	 */
	private static NumberFormat percentFormat = NumberFormat.getPercentInstance();
	private static NumberFormat numberFormat = NumberFormat.getInstance();



	public JraPieChart() {
		super(null);
	}
	
	public JraPieChart(ChartDataModel model) {
		super(model);
	}

	


	/**
	 * Sets the fill colors of the pie slices
	 *
	 */
	public void setFillColors(Color[] colors) {
		// colors needs one entry per chart style of view 0, applied in list order.
		int i = 0;
		Iterator it =  getDataView(0).getChartStyle().listIterator();
		while (it.hasNext()) {
			JCChartStyle cs = (JCChartStyle) it.next();
			JCFillStyle fs = cs.getFillStyle();
			fs.setColor(colors[i++]);
		}
	}
	
	public void addChartLabelsWithPercent() {
		// Static label text is the series label plus its percent, for example "North (25%)" in an
		// English locale.
		addChartLabels(false);
	}
	
	public void addChartLabelsWithValueAndPercent() {
		// Static label text is the formatted value plus its percent, for example "250 (25%)".
		addChartLabels(true);		
	}


	/**
	 * Labels are added on top of any existing ones; call removeAllLabels first before calling this
	 * again.
	 */
	private void addChartLabels(boolean useValue) {
		JCChartArea chartArea = getChartArea();
		Color bg = chartArea.getBackground();
		JCChartLabelManager clm = getChartLabelManager();

		ChartDataView cdv = getDataView(0);
		double tot = getTotalValue(cdv);

		for (int i=0; i<cdv.getNumSeries(); i++) {
			JCChartLabel cl;
			StringBuffer labelTextBuf;
			ChartDataViewSeries cdvs = cdv.getSeries(i);
			double value = cdvs.getY(0);
			// Example: values 250, 745 and 5 give a total of 1000 and shares of 0.25, 0.745 and
			// 0.005. The last slice gets no static label but still gets a dwell label.
			double percent = value/tot;
			if (percent > 0.01) {
				String labelText = "";
				if (useValue) {
					labelText = numberFormat.format(value);
				} else {
					labelText = cdv.getSeries(i).getLabel();
				}    				
				cl = createStaticLabel(cdv, cdvs, i, percent, labelText, bg);
				clm.addChartLabel(cl);
			}

			// Dwell label text is "label: value", for example "North: 250".
			labelTextBuf = new StringBuffer(cdv.getSeries(i).getLabel());
			labelTextBuf.append(": ");
			labelTextBuf.append(numberFormat.format(value));
			cl = createDwellLabel(cdv, cdvs, i, labelTextBuf.toString());
			clm.addChartLabel(cl);
		}
	}
	
	private JCChartLabel createStaticLabel(ChartDataView cdv, ChartDataViewSeries cdvs, int index, double percent, String labelText, Color bg) {
		JCChartLabel cl;
		cl = createLabelWithPercent(labelText, percent);
		cl.setAttachMethod(3);
		// Attached by data index to point 0 of series index, the slice's single value.
		cl.setDataIndex(new JCDataIndex(cdv, cdvs, index, 0));
		cl.setAnchor(10);

		JLabel labelComp = (JLabel) cl.getComponent();			
		labelComp.setOpaque(true);
		labelComp.setBackground(bg);
		labelComp.setForeground(Color.black);
		labelComp.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(1,1,1,1)));
		return cl;
	}
	
	
	private JCChartLabel createDwellLabel(ChartDataView cdv, ChartDataViewSeries cdvs, int index, String labelText) {
		JCChartLabel cl;
		cl = new JCChartLabel(labelText);
		cl.setAttachMethod(3);
		cl.setDataIndex(new JCDataIndex(cdv, cdvs, index, 0));
	
		// Dwell labels take their border from the current look and feel's tooltip border, plus 2
		// px of padding.
		cl.setDwellLabel(true);
		JLabel labelComp = (JLabel) cl.getComponent();			
		labelComp.setBorder(BorderFactory.createCompoundBorder(
				UIManager.getBorder("ToolTip.border"),
				BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		
		return cl;
	}



	
	/**
	 * Sums the Y value of point 0 across all series of the view.
	 */
	private double getTotalValue(ChartDataView cdv) {
		double tot=0;
		for (int i=0; i<cdv.getNumSeries(); i++) {
			ChartDataViewSeries cdvs = cdv.getSeries(i);
			tot += cdvs.getY(0);
		}
		
		return tot;	
		
	}
	
	private JCChartLabel createLabelWithPercent(String labelText, double perc) {
		StringBuffer labelStringBuf = new StringBuffer(labelText);
		labelStringBuf.append(" (");
		labelStringBuf.append(percentFormat.format(perc));
		labelStringBuf.append(")");
		return new JCChartLabel(labelStringBuf.toString());
	}
	
    /**
    * Initial settings
    */
    protected void initChart() {
    	// Replaces JraChart.initChart, so initAxes and setTitle(null) don't run for pie charts.
    	initJCChart();
    	initPieChart();
    }
    
    protected void initPieChart() {
	    setChartType(0, 11);
		setAntiAliasing(1);
		
		JCChartArea chartArea = getChartArea();
		chartArea.setBackground(Color.WHITE);
		chartArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// This compound border replaces the one set on the line above, adding 20 px of padding
		// inside the gray line.
		chartArea.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.GRAY),
					BorderFactory.createEmptyBorder(20,20,20,20)));
				
		ChartDataView cdv = getDataView(0);
		// The format is fetched with the same type code passed to setChartType, which the cast to
		// JCPieChartFormat relies on.
		JCPieChartFormat pcf = (JCPieChartFormat) cdv.getChartFormat(11);
		pcf.setStartAngle(90);
	
	
    }
    
	protected JCLegend initLegend() {
		JCMultiColLegend mclegend = new JCMultiColLegend();
		// Two rows instead of the base class's one. The legend is also installed here, and
		// setLegendVisible installs the same object again.
		mclegend.setNumRows(2);
		mclegend.setVisible(true);
		mclegend.setFont(new Font("Dialog", Font.PLAIN, 11));
		mclegend.setBorder(BorderFactory.createEtchedBorder());
		mclegend.setAnchor(32);
		mclegend.setOrientation(0);
		mclegend.setBackground(DEFAULT_LEGEND_BG);
		mclegend.setOpaque(true);
		setLegend(mclegend);
		return mclegend;
	}

}
