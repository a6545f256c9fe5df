/*
 * Shows garbage-collection samples as a Swing split pane: a list of collections with summary
 * totals on the left, and on the right a tabbed area (charts, a call tree, strategy changes) above
 * a tabbed detail view for the selected collection. updateGcList pulls the samples and totals from
 * the MemoryInfo singleton and refreshes the list, the summary labels, the chart, the strategy
 * tables and the call tree. Selecting an entry fires the list listener, which fills or clears the
 * detail labels. Which value each label gets depends on the JRockitInfo version and on whether the
 * sample is a young or an old collection. Containers are built lazily in their getters and cached
 * in fields; the value labels are created with the object, so their getters just return them.
 */
package com.lansatra.jra.page;

import com.bea.ide.swing.TitledTopBorder;
import com.lansatra.jra.application.JRockitInfo;
import com.lansatra.jra.application.MemoryInfo;
import com.lansatra.jra.application.RuntimeAnalyzer;
import com.lansatra.jra.sample.GcSample;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;

public class GcPage extends JSplitPane {
  /**
   * Used only for its current size, to place the dividers and the preferred width of the left
   * panel.
   */
  private RuntimeAnalyzer m_analyzer;
  private JList m_gcList;
  private JPanel m_gcListPanel;
  private JPanel m_cacheListPanel;
  private JSplitPane m_gcPanel;
  private JTabbedPane m_gcSampleDetailsPanel;
  /**
   * Created with the page and shared: updateGcList refreshes it, and a selection marks one sample
   * in it.
   */
  private GcChartPanel m_gcChartPanel = new GcChartPanel();
  private GcStrategyChangePanel m_strategyChangePanel = new GcStrategyChangePanel();
  private JTable m_cacheListTable;
  /**
   * Backs the cache-list table; a selection replaces its rows, and clearing the selection sets an
   * empty list.
   */
  private CacheListTableModel m_cacheListTableModel = new CacheListTableModel();
  private JTextArea m_callTraceTextArea;
  private JLabel m_gcCountLabel = new JLabel();
  private JLabel m_ocCountLabel = new JLabel();
  private JLabel m_ycCountLabel = new JLabel();
  private JLabel m_totalPauseTimeLabel = new JLabel();
  private JLabel m_averageYcPauseTimeLabel = new JLabel();
  private JLabel m_averageOcPauseTimeLabel = new JLabel();
  private JLabel m_gcFrequencyLabel = new JLabel();
  private JLabel m_pauseTimeLabel = new JLabel();
  private JLabel m_startTimeLabel = new JLabel();
  private JLabel m_endTimeLabel = new JLabel();
  private JLabel m_heapUsageBeforeLabel = new JLabel();
  private JLabel m_heapUsageAfterLabel = new JLabel();
  private JLabel m_committedHeapAfterLabel = new JLabel();
  private JLabel m_nurseryUsageBeforeLabel = new JLabel();
  private JLabel m_nurseryUsageAfterLabel = new JLabel();
  private JLabel m_nurserySizeBeforeLabel = new JLabel();
  private JLabel m_nurserySizeAfterLabel = new JLabel();
  private JLabel m_nurseryPositionStartLabel = new JLabel();
  private JLabel m_nurseryPositionEndLabel = new JLabel();
  private JLabel m_finalizerLabel = new JLabel();
  private JLabel m_generationLabel = new JLabel();
  private JLabel m_softRefLabel = new JLabel();
  private JLabel m_weakRefLabel = new JLabel();
  private JLabel m_phantomRefLabel = new JLabel();
  private JLabel m_finalRefLabel = new JLabel();
  private JLabel m_markPhaseLabel = new JLabel();
  private JLabel m_sweepPhaseLabel = new JLabel();
  private JLabel m_markPhaseTimeLabel = new JLabel();
  private JLabel m_sweepPhaseTimeLabel = new JLabel();
  private JLabel m_compactionLabel = new JLabel();
  private JLabel m_evacuationDesiredLabel = new JLabel();
  private JLabel m_evacautaionActualLabel = new JLabel();
  private JLabel m_freeListMissesLabel = new JLabel();
  private JList m_reasonList;
  private JTree m_predecessorTree;
  /**
   * One instance, added once to the GC list in getGcList.
   */
  private ListSelectionHandler m_mySelectionHandler = new ListSelectionHandler();

  /**
   * m_analyzer must be set before initialize runs, because the layout there reads the analyzer's
   * size.
   */
  public GcPage(RuntimeAnalyzer analyzer) {
    super();
    m_analyzer = analyzer;
    initialize();
  }

  private void initialize() {
    setLeftComponent(getGcListPanel());
    setRightComponent(getGcPanel());
    // The divider sits at 17% of the analyzer's width at build time, for example 1000 px wide
    // gives 170 px; if the analyzer has no size yet, the width is 0 and so is the divider.
    setDividerLocation((int) (m_analyzer.getSize().getWidth() * 0.17));
  }

  /**
   * Built on first call; the null check keeps the selection handler from being added more than
   * once.
   */
  private JList getGcList() {
    if (m_gcList == null) {
      m_gcList = new JList();
      m_gcList.addListSelectionListener(m_mySelectionHandler);
    }

    return m_gcList;
  }

  /**
   * Holds the GC reasons of the selected old collection and is placed as a value cell in the OC
   * tab.
   */
  private JList getReasonList() {
    if (m_reasonList == null) {
      m_reasonList = new JList();
    }

    return m_reasonList;
  }

  /**
   * Rebuilds the summary from the current samples; call it again after MemoryInfo gets new
   * samples, since nothing here watches for changes.
   */
  public void updateGcList() {
    List samples = MemoryInfo.getInstance().getGcSamples();

    // setListData installs a new list model, and JList clears the selection when its model
    // changes, so a selected GC is dropped and the listener resets the detail view.
    getGcList().setListData(samples.toArray());

    // inf prints whole numbers for the averages in ms; nf keeps at most one decimal digit for the
    // values in seconds.
    NumberFormat inf = NumberFormat.getIntegerInstance();
    NumberFormat nf = NumberFormat.getNumberInstance();

    nf.setMaximumFractionDigits(1);

    MemoryInfo info = MemoryInfo.getInstance();

    // The total comes from the size of the sample list, not from adding the young and old counts.
    getGcCountLabel().setText(info.getGcSamples().size() + "");
    getOcCountLabel().setText(info.getNumberOfOldCollections() + "");
    getYcCountLabel().setText(info.getNumberOfYoungCollections() + "");
    // The total is divided by 1000 to show it as seconds, for example 12345 becomes "12.3 s" with
    // the one-digit format.
    getTotalPauseTimeLabel().setText(nf.format(info.getTotalPauseTime() / 1000.0) + " s");
    getAverageOcPauseTimeLabel().setText(inf.format(info.getAverageOcPauseTime()) + " ms");
    getAverageYcPauseTimeLabel().setText(inf.format(info.getAverageYcPauseTime()) + " ms");
    // The average gap between old collections, formatted with one decimal and shown as seconds.
    getGcFrequencyLabel().setText(nf.format(info.getOldCollectionFrequency()) + " s");
    getGcChartPanel().updateGcChart();
    getStrategyChangePanel().updateTables();
    // The call tree is rebuilt on every refresh, after the chart and the strategy tables.
    updateGcCalltraceTree();
  }

  private GcSample getSelectedGcSample() {
    // Null when nothing is selected; the cast holds because the list data comes from the GC sample
    // list.
    return (GcSample) getGcList().getSelectedValue();
  }

  /**
   * With no samples, the tree model is set to null and the tree shows nothing. Otherwise a new
   * DefaultTreeModel is built around a MethodTreeNode for the call-trace root and all GC call
   * traces.
   */
  public void updateGcCalltraceTree() {
    if (MemoryInfo.getInstance().getGcSamples().isEmpty()) {
      getPredecessorTree().setModel(null);
    } else {
      getPredecessorTree().setModel(new DefaultTreeModel(new MethodTreeNode(MemoryInfo.getInstance().getGcCallTraceRoot(), false, MemoryInfo.getInstance().getAllGcCalltraces(), false, false)));
      // Expands the root row and then fires an expansion event for its path, so any tree expansion
      // listeners react as though a user had opened the root.
      getPredecessorTree().expandRow(0);
      getPredecessorTree().fireTreeExpanded(getPredecessorTree().getPathForRow(0));
    }
  }

  /**
   * Built once: a titled, scrolled GC list fills the centre and the General summary sits below it.
   */
  private JPanel getGcListPanel() {
    if (m_gcListPanel == null) {
      m_gcListPanel = new JPanel(new BorderLayout());

      m_gcListPanel.setBorder(new EmptyBorder(12, 6, 12, 6));
      // The preferred width is 20% of the analyzer's width and the height is its full height, both
      // taken when the panel is first built.
      m_gcListPanel.setPreferredSize(new Dimension((int) (m_analyzer.getSize().getWidth() * 0.2), (int) m_analyzer.getSize().getHeight()));
      
      JPanel listPanel = new JPanel(new GridLayout(1, 1));

      listPanel.setBorder(new TitledTopBorder("GCs during recording"));
      listPanel.add(new JScrollPane(getGcList()));
      m_gcListPanel.add(listPanel, BorderLayout.CENTER);
      m_gcListPanel.add(getGcInfoPanel(), BorderLayout.SOUTH);
    }

    return m_gcListPanel;
  }

  /**
   * Vertical split: the three tabs on top and the detail tabs below, with the divider at 60% of
   * the analyzer's height, for example 800 px gives 480 px.
   */
  private JSplitPane getGcPanel() {
    if (m_gcPanel == null) {
      m_gcPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

      JPanel methodViewPanel = new JPanel(new GridLayout(1, 1));

      // The call tree sits in a scroll pane under a titled empty border, and methodTreePanel wraps
      // it for the tab.
      methodViewPanel.setBorder(new TitledBorder(new EmptyBorder(12, 6, 6, 6), "Method calls preceding garbage collections:"));
      methodViewPanel.add(new JScrollPane(getPredecessorTree()));

      JPanel methodTreePanel = new JPanel(new BorderLayout());

      methodTreePanel.add(methodViewPanel, BorderLayout.CENTER);

      JTabbedPane tabbedPane = new JTabbedPane();

      tabbedPane.add("GC Charts", getGcChartPanel());
      tabbedPane.add("GC method call tree", methodTreePanel);
      tabbedPane.add("GC strategy changes", getStrategyChangePanel());
      m_gcPanel.setTopComponent(tabbedPane);
      m_gcPanel.setBottomComponent(getGcSampleDetailsPanel());
      m_gcPanel.setDividerLocation((int) (m_analyzer.getHeight() * 0.6));
    }

    return m_gcPanel;
  }


  /**
   * Returns a new panel on each call; getGcListPanel calls it only once because that getter caches
   * its result. Each row puts a caption in column 0 and a value label in column 1. rowCount is
   * increased after the value is placed, so the next pair moves down one row.
   */
  private JPanel getGcInfoPanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    panel.setBorder(new TitledTopBorder("General"));

    int rowCount = 0;

    // Total no of gc's label/value line. //
    panel.add(new JLabel("Total no of GCs:"), captionNewGridBagConstraint(0, rowCount));
    panel.add(getGcCountLabel(), labelNewGridBagConstraint(1, rowCount++));

    // #young collections label/value line. //
    panel.add(new JLabel("#Young collections:"), captionNewGridBagConstraint(0, rowCount));
    panel.add(getYcCountLabel(), labelNewGridBagConstraint(1, rowCount++));

    // #old collections label/value line. //
    panel.add(new JLabel("#Old collections:"), captionNewGridBagConstraint(0, rowCount));
    panel.add(getOcCountLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Total pause time label/value line. //
    panel.add(new JLabel("Total pause time:"), captionNewGridBagConstraint(0, rowCount));
    panel.add(getTotalPauseTimeLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Average OC pause time label/value line. //
    panel.add(new JLabel("Avg OC pause time:"), captionNewGridBagConstraint(0, rowCount));
    panel.add(getAverageOcPauseTimeLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Average YC pause time label/value line. //
    panel.add(new JLabel("Avg YC pause time:"), captionNewGridBagConstraint(0, rowCount));
    panel.add(getAverageYcPauseTimeLabel(), labelNewGridBagConstraint(1, rowCount++));


    // Average time between Ocs label/value line. //
    panel.add(new JLabel("Avg time between OCs:"), captionNewGridBagConstraint(0, rowCount));
    panel.add(getGcFrequencyLabel(), labelNewGridBagConstraint(1, rowCount++));

    return panel;
  }

  /**
   * Built on first use as a read-only area whose background copies the GC list panel; asking for
   * that background builds the list panel if it does not exist yet.
   */
  private JTextArea getCallTraceTextArea() {
    if (m_callTraceTextArea == null) {
      m_callTraceTextArea = new JTextArea();
      m_callTraceTextArea.setEditable(false);
      m_callTraceTextArea.setBackground(getGcListPanel().getBackground());
    }

    return m_callTraceTextArea;
  }

  /**
   * Built once with four tabs: general details, old-collection fields, young-collection fields and
   * cache lists.
   */
  private JTabbedPane getGcSampleDetailsPanel() {
    if (m_gcSampleDetailsPanel == null) {
      m_gcSampleDetailsPanel = new JTabbedPane();
      m_gcSampleDetailsPanel.setBorder(new TitledTopBorder("Details on selected GC"));

      // Three equal columns, each with its own GridBag grid.
      JPanel detailsPanel = new JPanel(new GridLayout(1, 3));
      JPanel leftPanel = new JPanel(new GridBagLayout());
      JPanel middlePanel = new JPanel(new GridBagLayout());
      JPanel rightPanel = new JPanel(new GridBagLayout());

      int rowCount = 0;

      // Start time label/value line. //
      leftPanel.add(new JLabel("Start time:"), captionNewGridBagConstraint(0, rowCount));
      leftPanel.add(getStartTimeLabel(), labelNewGridBagConstraint(1, rowCount++));

      // End time label/value line. //
      leftPanel.add(new JLabel("End time:"), captionNewGridBagConstraint(0, rowCount));
      leftPanel.add(getEndTimeLabel(), labelNewGridBagConstraint(1, rowCount++));

      // Pause time label/value line. //
      leftPanel.add(new JLabel("Pause time:"), captionNewGridBagConstraint(0, rowCount));
      leftPanel.add(getPauseTimeLabel(), labelNewGridBagConstraint(1, rowCount++));

      // Generation label/value line. //
      leftPanel.add(new JLabel("Generation:"), captionNewGridBagConstraint(0, rowCount));
      leftPanel.add(getGenerationLabel(), labelNewGridBagConstraint(1, rowCount++));

      // Each column has its own grid, so the row counter starts again at 0.
      rowCount = 0;

      // Heap usage before label/value line. //
      middlePanel.add(new JLabel("Heap usage before:"), captionNewGridBagConstraint(0, rowCount));
      middlePanel.add(getHeapUsageBeforeLabel(), labelNewGridBagConstraint(1, rowCount++));

      // Heap usage after label/value line. //
      middlePanel.add(new JLabel("Heap usage after:"), captionNewGridBagConstraint(0, rowCount));
      middlePanel.add(getHeapUsageAfterLabel(), labelNewGridBagConstraint(1, rowCount++));

      // Committed heap after label/value line. //
      middlePanel.add(new JLabel("Committed heap size after:"), captionNewGridBagConstraint(0, rowCount));
      middlePanel.add(getCommittedHeapAfterLabel(), labelNewGridBagConstraint(1, rowCount++));

      // Finalizer queue length label/value line. //
      middlePanel.add(new JLabel("Finalizer queue length:"), captionNewGridBagConstraint(0, rowCount));
      middlePanel.add(getFinalizerLabel(), labelNewGridBagConstraint(1, rowCount++));

      rowCount = 0;

      // #soft references label/value line. //
      rightPanel.add(new JLabel("#soft references:"), captionNewGridBagConstraint(0, rowCount));
      rightPanel.add(getSoftRefLabel(), labelNewGridBagConstraint(1, rowCount++));

      // #weak references line. //
      rightPanel.add(new JLabel("#weak references:"), captionNewGridBagConstraint(0, rowCount));
      rightPanel.add(getWeakRefLabel(), labelNewGridBagConstraint(1, rowCount++));

      // #phantom references line. //
      rightPanel.add(new JLabel("#phantom references:"), captionNewGridBagConstraint(0, rowCount));
      rightPanel.add(getPhantomRefLabel(), labelNewGridBagConstraint(1, rowCount++));

      // #final references line. //
      rightPanel.add(new JLabel("#final references:"), captionNewGridBagConstraint(0, rowCount));
      rightPanel.add(getFinalRefLabel(), labelNewGridBagConstraint(1, rowCount++));

      detailsPanel.add(leftPanel);
      detailsPanel.add(middlePanel);
      detailsPanel.add(rightPanel);

      m_gcSampleDetailsPanel.add("Details", detailsPanel);
      m_gcSampleDetailsPanel.add("OC specific", createOcSpecificPanel());
      m_gcSampleDetailsPanel.add("YC specific", createYcSpecificPanel());
      m_gcSampleDetailsPanel.add("Cache lists", getCacheListPanel());
    }

    return m_gcSampleDetailsPanel;
  }

  /**
   * Two equal columns; the nursery usage rows go in the left one.
   */
  private JPanel createYcSpecificPanel() {
    JPanel ycPanel = new JPanel(new GridLayout(1, 2));
    JPanel leftPanel = new JPanel(new GridBagLayout());
    JPanel rightPanel = new JPanel(new GridBagLayout());

    int rowCount = 0;

    // Nursery usage before label/value line. //
    leftPanel.add(new JLabel("Nursery usage before:"), captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getNurseryUsageBeforeLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Nursery usage after label/value line. //
    leftPanel.add(new JLabel("Nursery usage after:"), captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getNurseryUsageAfterLabel(), labelNewGridBagConstraint(1, rowCount++));

    rowCount = 0;
    ycPanel.add(leftPanel);
    ycPanel.add(rightPanel);

    return ycPanel;
  }

  /**
   * Three columns: mark and sweep phases, compaction and evacuation with the reasons, then nursery
   * size and position.
   */
  private JPanel createOcSpecificPanel() {
    JPanel ocPanel = new JPanel(new GridLayout(1, 3));
    JPanel leftPanel = new JPanel(new GridBagLayout());
    JPanel middlePanel = new JPanel(new GridBagLayout());
    JPanel rightPanel = new JPanel(new GridBagLayout());

    int rowCount = 0;

    // Mark phase label/value line. //
    leftPanel.add(new JLabel("Mark phase:"), captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getMarkPhaseLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Sweep phase label/value line. //
    leftPanel.add(new JLabel("Sweep phase:"), captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getSweepPhaseLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Mark phase time label/value line. //
    leftPanel.add(new JLabel("Mark phase time:"), captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getMarkPhaseTimeLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Sweep phase time label/value line. //
    leftPanel.add(new JLabel("Sweep phase time:"), captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getSweepPhaseTimeLabel(), labelNewGridBagConstraint(1, rowCount++));
    rowCount = 0;

    // Compaction label/value line. //
    middlePanel.add(new JLabel("Compaction:"), captionNewGridBagConstraint(0, rowCount));
    middlePanel.add(getCompactionLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Desired evacuation label/value line. //
    middlePanel.add(new JLabel("Desired evacuation:"), captionNewGridBagConstraint(0, rowCount));
    middlePanel.add(getEvacuationDesiredLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Actual evacuation label/value line. //
    middlePanel.add(new JLabel("Actual evacuation:"), captionNewGridBagConstraint(0, rowCount));
    middlePanel.add(getEvacuationActualLabel(), labelNewGridBagConstraint(1, rowCount++));

    // GC Reason summary line. //
    middlePanel.add(new JLabel("GC reason:"), captionNewGridBagConstraint(0, rowCount));
    // The reason list takes a value cell and grows the row to fit however many reasons are shown.
    middlePanel.add(getReasonList(), labelNewGridBagConstraint(1, rowCount++));

    rowCount = 0;

    // Nursery size before value/label line. //
    rightPanel.add(new JLabel("Nursery size before:"), captionNewGridBagConstraint(0, rowCount));
    rightPanel.add(getNurserySizeBeforeLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Nursery size after value/label line. //
    rightPanel.add(new JLabel("Nursery size after:"), captionNewGridBagConstraint(0, rowCount));
    rightPanel.add(getNurserySizeAfterLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Nursery position start value/label line. //
    rightPanel.add(new JLabel("Nursery position start:"), captionNewGridBagConstraint(0, rowCount));
    rightPanel.add(getNurseryPositionStartLabel(), labelNewGridBagConstraint(1, rowCount++));

    // Nursery position end value/label line. //
    rightPanel.add(new JLabel("Nursery position end:"), captionNewGridBagConstraint(0, rowCount));
    rightPanel.add(getNurseryPositionEndLabel(), labelNewGridBagConstraint(1, rowCount++));
    ocPanel.add(leftPanel);
    ocPanel.add(middlePanel);
    ocPanel.add(rightPanel);

    return ocPanel;
  }

  /**
   * Built once: the free-list miss count sits above a titled, scrolled table of cache lists.
   */
  private JPanel getCacheListPanel() {
    if (m_cacheListPanel == null) {
      m_cacheListPanel = new JPanel(new BorderLayout());

      JPanel tablePane = new JPanel(new GridLayout(1, 1));

      tablePane.setBorder(new TitledBorder(new EmptyBorder(6, 6, 6, 6), "Cache list state at start of GC (sizes in bytes):"));
      tablePane.add(new JScrollPane(getCacheListTable()));

      JPanel panel = new JPanel(new GridBagLayout());

      int rowCount = 0;

      // #free list misses so far line. //
      panel.add(new JLabel("#free list misses so far:"), captionNewGridBagConstraint(0, rowCount));
      panel.add(getFreeListMissesLabel(), labelNewGridBagConstraint(1, rowCount++));

      m_cacheListPanel.add(panel, BorderLayout.NORTH);
      m_cacheListPanel.add(tablePane, BorderLayout.CENTER);
    }

    return m_cacheListPanel;
  }

  /**
   * Built once; the renderer is set as the default for Object, so it serves every column whose
   * class has no more specific default renderer in JTable.
   */
  private JTable getCacheListTable() {
    if (m_cacheListTable == null) {
      m_cacheListTable = new JTable();
      m_cacheListTable.getTableHeader().setResizingAllowed(true);
      m_cacheListTable.setGridColor(Color.LIGHT_GRAY);
      m_cacheListTable.setModel(getCacheListTableModel());

      m_cacheListTable.setDefaultRenderer(Object.class, new MyCellRenderer());
    }

    return m_cacheListTable;
  }

  private CacheListTableModel getCacheListTableModel() {
    return m_cacheListTableModel;
  }

  /**
   * DefaultTableCellRenderer reuses one label for every cell, so the alignment must be set on each
   * call; otherwise one cell's alignment would carry over to the next cell painted.
   */
  private class MyCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel myComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // The index column is centred; every other column is right-aligned so the numbers line up.
      if (column == CacheListTableModel.INDEX_COLUMN) {
        myComponent.setHorizontalAlignment(SwingConstants.CENTER);
      } else {
        myComponent.setHorizontalAlignment(SwingConstants.RIGHT);
      }

      return myComponent;
    }
  }


  /**
   * Value-cell constraints: anchored west, with 8 px on the left and no right gap.
   */
  private GridBagConstraints labelNewGridBagConstraint(int x, int y) {
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = x;
    constraints.gridy = y;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(4, 8, 4, 0);

    return constraints;
  }

  /**
   * Caption constraints: LINE_START, which is the left side in left-to-right layouts, with a 4 px
   * right gap before the value.
   */
  private GridBagConstraints captionNewGridBagConstraint(int x, int y) {
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = x;
    constraints.gridy = y;
    constraints.anchor = GridBagConstraints.LINE_START;
    constraints.insets = new Insets(4, 8, 4, 4);

    return constraints;
  }

  private JLabel getHeapUsageAfterLabel() {
    return m_heapUsageAfterLabel;
  }

  private JLabel getNurseryUsageBeforeLabel() {
    return m_nurseryUsageBeforeLabel;
  }

  private JLabel getNurserySizeAfterLabel() {
    return m_nurserySizeAfterLabel;
  }

  private JLabel getNurserySizeBeforeLabel() {
    return m_nurserySizeBeforeLabel;
  }

  private JLabel getNurseryPositionStartLabel() {
    return m_nurseryPositionStartLabel;
  }

  private JLabel getNurseryPositionEndLabel() {
    return m_nurseryPositionEndLabel;
  }

  private JLabel getNurseryUsageAfterLabel() {
    return m_nurseryUsageAfterLabel;
  }

  private JLabel getSoftRefLabel() {
    return m_softRefLabel;
  }

  private JLabel getWeakRefLabel() {
    return m_weakRefLabel;
  }

  private JLabel getFinalRefLabel() {
    return m_finalRefLabel;
  }

  private JLabel getFreeListMissesLabel() {
    return m_freeListMissesLabel;
  }

  private JLabel getPhantomRefLabel() {
    return m_phantomRefLabel;
  }

  private JLabel getMarkPhaseLabel() {
    return m_markPhaseLabel;
  }

  private JLabel getSweepPhaseLabel() {
    return m_sweepPhaseLabel;
  }

  private JLabel getCompactionLabel() {
    return m_compactionLabel;
  }

  private JLabel getEvacuationDesiredLabel() {
    return m_evacuationDesiredLabel;
  }

  private JLabel getEvacuationActualLabel() {
    return m_evacautaionActualLabel;
  }

  private JLabel getGenerationLabel() {
    return m_generationLabel;
  }

  private JLabel getGcFrequencyLabel() {
    return m_gcFrequencyLabel;
  }

  private JLabel getFinalizerLabel() {
    return m_finalizerLabel;
  }

  private JLabel getHeapUsageBeforeLabel() {
    return m_heapUsageBeforeLabel;
  }

  private JLabel getPauseTimeLabel() {
    return m_pauseTimeLabel;
  }

  private JLabel getStartTimeLabel() {
    return m_startTimeLabel;
  }

  private JLabel getEndTimeLabel() {
    return m_endTimeLabel;
  }

  /**
   * Public and lazy; it starts with a tree built around a null root and gets its real model later
   * in updateGcCalltraceTree.
   */
  public JTree getPredecessorTree() {
    if (m_predecessorTree == null) {
      m_predecessorTree = MethodTreeNode.createTree(null, false, false, false);
    }

    return m_predecessorTree;
  }

  private JLabel getCommittedHeapAfterLabel() {
    return m_committedHeapAfterLabel;
  }

  /**
   * With no selection, every detail field and the reason list are blanked and the cache table gets
   * an empty list. With a selection, the shared fields are filled first, then version gates mark
   * unsupported fields as "Unknown", and then the young or old branch fills what is left.
   */
  private void onGcSelectionChanged() {
    GcSample sample = getSelectedGcSample();

    if (sample == null) {
      getCallTraceTextArea().setText("");
      getPauseTimeLabel().setText("");
      getStartTimeLabel().setText("");
      getEndTimeLabel().setText("");
      getMarkPhaseTimeLabel().setText("");
      getSweepPhaseTimeLabel().setText("");
      getHeapUsageBeforeLabel().setText("");
      getHeapUsageAfterLabel().setText("");
      getCommittedHeapAfterLabel().setText("");
      getGenerationLabel().setText("");
      getMarkPhaseLabel().setText("");
      getSweepPhaseLabel().setText("");
      getReasonList().setListData(new Object[0]);
      getCompactionLabel().setText("");
      getEvacuationDesiredLabel().setText("");
      getEvacuationActualLabel().setText("");
      getFinalizerLabel().setText("");
      getSoftRefLabel().setText("");
      getWeakRefLabel().setText("");
      getPhantomRefLabel().setText("");
      getFinalRefLabel().setText("");
      getFreeListMissesLabel().setText("");
      getNurseryUsageBeforeLabel().setText("");
      getNurseryUsageAfterLabel().setText("");
      getNurserySizeAfterLabel().setText("");
      getNurserySizeBeforeLabel().setText("");
      getNurseryPositionStartLabel().setText("");
      getNurseryPositionEndLabel().setText("");
      // An empty list, not null, so the table model is left with zero rows.
      getCacheListTableModel().setCacheLists(new ArrayList());
    } else {
      // Default number format for the locale, with grouping separators and up to three decimal
      // places; it is passed to the helpers so every label looks the same.
      NumberFormat nf = NumberFormat.getNumberInstance();

      getCallTraceTextArea().setText(sample.getCallTrace().getTraceString());
      getPauseTimeLabel().setText(nf.format(sample.getPauseTime()) + " ms");
      getStartTimeLabel().setText(nf.format(sample.getStartTime()) + " ms");
      getEndTimeLabel().setText(nf.format(sample.getEndTime()) + " ms");
      getHeapUsageBeforeLabel().setText(memoryFormat(nf, sample.getHeapUsageBefore()));
      getHeapUsageAfterLabel().setText(memoryFormat(nf, sample.getHeapUsageAfter()));
      getCommittedHeapAfterLabel().setText(memoryFormat(nf, sample.getCommittedHeapSize()));
      getFinalRefLabel().setText(nf.format(sample.getNumberOfFinalReferences()));
      getGenerationLabel().setText(nf.format(sample.getGeneration()));
      getFinalizerLabel().setText(nf.format(sample.getFinalizerQueueLength()) + " objects");

      // From version 2.2 the queue length before the GC is added in brackets, for example "12
      // objects (15)".
      if (JRockitInfo.getInstance().getVersion() >= 2.2) {
        getFinalizerLabel().setText(getFinalizerLabel().getText() + " (" + nf.format(sample.getFinalizerQueueLengthBefore()) + ")");
      }

      getSoftRefLabel().setText(nf.format(sample.getNumberOfSoftReferences()));
      getWeakRefLabel().setText(nf.format(sample.getNumberOfWeakReferences()));
      getPhantomRefLabel().setText(nf.format(sample.getNumberOfPhantomReferences()));

      // Below 1.4, the free-list and phase fields are "Unknown"; from 1.4 the phase fields are
      // filled later by updateOcDetails or updateYcDetails.
      if (JRockitInfo.getInstance().getVersion() < 1.4) {
        getFreeListMissesLabel().setText("Unknown");
        getMarkPhaseLabel().setText("Unknown");
        getSweepPhaseLabel().setText("Unknown");
        getMarkPhaseTimeLabel().setText("Unknown");
        getSweepPhaseTimeLabel().setText("Unknown");
      } else {
        getFreeListMissesLabel().setText(nf.format(sample.getFreeListMisses()));
      }

      // Below 1.7, the nursery usage and size fields are "Unknown"; from 1.7 the young or old
      // branch fills them.
      if (JRockitInfo.getInstance().getVersion() < 1.7) {
        getNurseryUsageBeforeLabel().setText("Unknown");
        getNurseryUsageAfterLabel().setText("Unknown");
        getNurserySizeAfterLabel().setText("Unknown");
        getNurserySizeBeforeLabel().setText("Unknown");
      }

      // Below 1.8, compaction, evacuation and nursery positions are "Unknown"; from 1.8 the
      // positions are shown as strings and the rest comes from the branch.
      if (JRockitInfo.getInstance().getVersion() < 1.8) {
        getCompactionLabel().setText("Unknown");
        getEvacuationDesiredLabel().setText("Unknown");
        getEvacuationActualLabel().setText("Unknown");
        getNurseryPositionStartLabel().setText("Unknown");
        getNurseryPositionEndLabel().setText("Unknown");
      } else {
        getNurseryPositionStartLabel().setText(sample.getNurseryStartPosition());
        getNurseryPositionEndLabel().setText(sample.getNurseryEndPosition());
      }

      // Marks the selected sample in the chart so the list and the chart show the same GC.
      getGcChartPanel().markGcSampleInChart(sample);

      // The young or old branch runs after the version gates, so it can overwrite the shared
      // fields with "N/A" or real values.
      if (sample.isYoungCollection()) {
        updateYcDetails(sample, nf);
      } else {
        updateOcDetails(sample, nf);
      }

      // The cache table is refreshed last, once the labels are set.
      updateCacheListTable(sample);
    }
  }

  /**
   * Fills old-collection fields only for versions new enough to record them, which matches the
   * "Unknown" gates in onGcSelectionChanged. The nursery usage fields get "N/A" because, for an
   * old collection, only the sizes are shown.
   */
  private void updateOcDetails(GcSample sample, NumberFormat nf) {
    if (JRockitInfo.getInstance().getVersion() >= 1.4) {
      getMarkPhaseLabel().setText(sample.getMarkPhaseType());
      getSweepPhaseLabel().setText(sample.getSweepPhaseType());
      getMarkPhaseTimeLabel().setText(nf.format(sample.getMarkPhaseTime()) + " ms");
      getSweepPhaseTimeLabel().setText(nf.format(sample.getSweepPhaseTime()) + " ms");
    }

    if (JRockitInfo.getInstance().getVersion() >= 1.7) {
      getNurseryUsageBeforeLabel().setText("N/A");
      getNurseryUsageAfterLabel().setText("N/A");
      getNurserySizeBeforeLabel().setText(memoryFormat(nf, sample.getNurserySizeBefore()));
      getNurserySizeAfterLabel().setText(memoryFormat(nf, sample.getNurserySizeAfter()));
    }

    if (JRockitInfo.getInstance().getVersion() >= 1.8) {
      // The reasons come from the sample's GC reason and replace the list contents.
      getReasonList().setListData(sample.getGcReason().getReasons().toArray());

      if (sample.hasCompacted()) {
        // The percent format multiplies by 100 and rounds, so a ratio of 0.25 with 3145728 bytes
        // compacted shows "25% (3 MB)".
        getCompactionLabel().setText(NumberFormat.getPercentInstance().format(sample.getCompactionRatio()) + " (" + memoryFormat(nf, sample.getCompactedSize()) + ")");
      } else {
        getCompactionLabel().setText("None");
      }

      // Without evacuation, both evacuation fields read "None" rather than a size.
      if (sample.hasEvacuated()) {
        getEvacuationDesiredLabel().setText(memoryFormat(nf, sample.getDesiredContractionAmount()));
        getEvacuationActualLabel().setText(memoryFormat(nf, sample.getActualContractionAmount()));
      } else {
        getEvacuationDesiredLabel().setText("None");
        getEvacuationActualLabel().setText("None");
      }
    }
  }

  /**
   * Values of 1048576 bytes or more show as MB; anything smaller, including zero and negatives,
   * shows as KB. For example 1572864 gives "1.5 MB", 512000 gives "500 KB" and 0 gives "0 KB".
   */
  private String memoryFormat(NumberFormat nf, long bytes) {
    if (bytes >= 1048576) {
      return nf.format((bytes / 1048576.0)) + " MB";
    } else {
      return nf.format((bytes / 1024.0)) + " KB";
    }
  }

  /**
   * The young-collection opposite of updateOcDetails: phase, nursery-size, compaction and
   * evacuation fields read "N/A", the reason list is emptied, and only nursery usage gets values.
   */
  private void updateYcDetails(GcSample sample, NumberFormat nf) {
    if (JRockitInfo.getInstance().getVersion() >= 1.4) {
      getMarkPhaseLabel().setText("N/A");
      getSweepPhaseLabel().setText("N/A");
      getMarkPhaseTimeLabel().setText("N/A");
      getSweepPhaseTimeLabel().setText("N/A");
    }

    if (JRockitInfo.getInstance().getVersion() >= 1.7) {
      getNurseryUsageBeforeLabel().setText(memoryFormat(nf, sample.getNurseryUsageBefore()));
      getNurseryUsageAfterLabel().setText(memoryFormat(nf, sample.getNurseryUsageAfter()));
      getNurserySizeAfterLabel().setText("N/A");
      getNurserySizeBeforeLabel().setText("N/A");
      getReasonList().setListData(new Object[0]);
      getCompactionLabel().setText("N/A");
      getEvacuationDesiredLabel().setText("N/A");
      getEvacuationActualLabel().setText("N/A");
    }
  }

  /**
   * Loads the sample's cache lists and then sets column widths from the table's current width: 5%
   * for the index and 19% for each of the other five columns, 100% in all. For example 600 px
   * gives 30 and 114 px. If the table has not been laid out yet, its width is 0 and every
   * preferred width is 0.
   */
  private void updateCacheListTable(GcSample sample) {
    getCacheListTableModel().setCacheLists(sample.getCacheLists());

    int width = getCacheListTable().getWidth();
    TableColumnModel model = getCacheListTable().getColumnModel();

    // The int cast cuts off the fraction, so the column widths can add up to slightly less than
    // the table width.
    model.getColumn(CacheListTableModel.INDEX_COLUMN).setPreferredWidth((int) (width * 0.05));
    model.getColumn(CacheListTableModel.LOW_LIMIT_COLUMN).setPreferredWidth((int) (width * 0.19));
    model.getColumn(CacheListTableModel.HIGH_LIMIT_COLUMN).setPreferredWidth((int) (width * 0.19));
    model.getColumn(CacheListTableModel.ELEMENT_COUNT_COLUMN).setPreferredWidth((int) (width * 0.19));
    model.getColumn(CacheListTableModel.CACHE_SIZE_COLUMN).setPreferredWidth((int) (width * 0.19));
    model.getColumn(CacheListTableModel.AVERAGE_SIZE_COLUMN).setPreferredWidth((int) (width * 0.19));
  }

  private JLabel getAverageOcPauseTimeLabel() {
    return m_averageOcPauseTimeLabel;                           
  }

  private JLabel getAverageYcPauseTimeLabel() {
    return m_averageYcPauseTimeLabel;
  }

  private JLabel getTotalPauseTimeLabel() {
    return m_totalPauseTimeLabel;
  }

  private JLabel getGcCountLabel() {
    return m_gcCountLabel;
  }

  private JLabel getOcCountLabel() {
    return m_ocCountLabel;
  }

  private JLabel getYcCountLabel() {
    return m_ycCountLabel;
  }

  private JLabel getSweepPhaseTimeLabel() {
    return m_sweepPhaseTimeLabel;
  }

  private JLabel getMarkPhaseTimeLabel() {
    return m_markPhaseTimeLabel;
  }

  /**
   * Reacts only to the final event of a selection change, so a drag across the list does one
   * update and not one per step. The source check limits updates to the GC list.
   */
  private class ListSelectionHandler implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
      if (e.getValueIsAdjusting())
        return;
      if (e.getSource() == getGcList()) {
        onGcSelectionChanged();
      }
    }
  }

  private GcChartPanel getGcChartPanel() {
    return m_gcChartPanel;
  }


  private GcStrategyChangePanel getStrategyChangePanel() {
    return m_strategyChangePanel;
  }
}
