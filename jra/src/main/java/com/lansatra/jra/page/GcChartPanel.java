package com.lansatra.jra.page;

import com.lansatra.jra.application.MemoryInfo;
import com.lansatra.jra.chart.JraChart;
import com.lansatra.jra.chart.XYChartDataSource;
import com.lansatra.jra.chart.XYSeries;
import com.lansatra.jra.sample.GcSample;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The GCs of the recording over time: heap usage before and after each GC and the committed heap
 * (left axis, MB), and the pause times of young and old collections (right axis, ms). The GC
 * selected on the GC page is marked with a label.
 */
public class GcChartPanel extends JPanel {
  /**
   * Divisor that turns byte counts into MB for the left axis, e.g. 268435456 bytes / MB = 256.0.
   */
  private static final double MB = 1024.0 * 1024.0;
  private static final Color MARK_BACKGROUND = new Color(255, 255, 204);

  private JraChart m_chart;
  private XYChartDataSource m_heapDataSource = new XYChartDataSource("Heap usage");
  private XYChartDataSource m_pauseDataSource = new XYChartDataSource("Pause times");

  public GcChartPanel() {
    initialize();
  }

  private void initialize() {
    setLayout(new BorderLayout());
    setBorder(new EmptyBorder(6, 6, 6, 6));
    add(getChart(), BorderLayout.CENTER);
  }

  private JraChart getChart() {
    if (m_chart == null) {
      m_chart = new JraChart(m_heapDataSource);
      m_chart.setTitle("Heap usage and pause times");
      m_chart.setXAxisTitle("Time (s)");
      m_chart.setYAxisTitle("Heap (MB)");
      m_chart.addSecondYAxis("Pause time (ms)");
      // Index 1 ties the pause series to the second y-axis added just above, so pauses in ms are
      // scaled apart from the heap in MB.
      m_chart.setDataSource(1, m_pauseDataSource);
      m_chart.setAntiAliasing(1);
      m_chart.setLegendVisible(true);
    }

    return m_chart;
  }

  /**
   * Plots the GC samples of MemoryInfo: heap before a GC at its start, after it and the committed
   * heap at its end, and its pause time at its start.
   */
  public void updateGcChart() {
    XYSeries before = new XYSeries("Heap before GC");
    XYSeries after = new XYSeries("Heap after GC");
    XYSeries committed = new XYSeries("Committed heap");
    XYSeries ycPause = new XYSeries("Young collection pause");
    XYSeries ocPause = new XYSeries("Old collection pause");

    // Sample times are in ms and are divided by 1000 for the seconds axis, e.g. a GC starting at
    // 1500 ms plots at 1.5.
    Iterator it = MemoryInfo.getInstance().getGcSamples().iterator();
    while (it.hasNext()) {
      GcSample sample = (GcSample) it.next();
      before.add(sample.getStartTime() / 1000.0, sample.getHeapUsageBefore() / MB);
      after.add(sample.getEndTime() / 1000.0, sample.getHeapUsageAfter() / MB);
      committed.add(sample.getEndTime() / 1000.0, sample.getCommittedHeapSize() / MB);
      // Young and old pauses go into separate series, so each has its own legend entry.
      if (sample.isYoungCollection()) {
        ycPause.add(sample.getStartTime() / 1000.0, sample.getPauseTime());
      } else {
        ocPause.add(sample.getStartTime() / 1000.0, sample.getPauseTime());
      }
    }

    // Labels are dropped because the marked GC may not be in the reloaded data.
    getChart().removeAllLabels();
    m_heapDataSource.clear();
    m_heapDataSource.addSeries(before);
    m_heapDataSource.addSeries(after);
    m_heapDataSource.addSeries(committed);
    m_pauseDataSource.clear();
    m_pauseDataSource.addSeries(ycPause);
    m_pauseDataSource.addSeries(ocPause);
    getChart().setSymbolsVisible(0, false);
    getChart().setSymbolsVisible(1, true);
    // Reset events fire only after every series is in place, so the chart redraws from complete
    // data.
    m_heapDataSource.fireResetEvent();
    m_pauseDataSource.fireResetEvent();
  }

  /**
   * Marks a GC with a label at its start and heap usage before it; null removes the mark.
   */
  public void markGcSampleInChart(GcSample sample) {
    getChart().removeAllLabels();
    if (sample != null) {
      getChart().addLabel(sample.getStartTime() / 1000.0, sample.getHeapUsageBefore() / MB, sample.getDisplayName(),
          new Point(0, -20), MARK_BACKGROUND);
    }
  }
}
