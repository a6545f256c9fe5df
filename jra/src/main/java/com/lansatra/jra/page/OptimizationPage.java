/*
 * Shows a recording's code-generation results in a Swing panel. A top box compares optimization
 * and JIT counts and times taken before and after recording, and a scrollable table below lists
 * the methods optimized during the recording. The constructor builds the widgets once, and
 * updateInformation must be called afterwards to fill them: it takes the optimization list from
 * MethodMapper and the two codegen samples from CodeGenInfo. The table is backed by an
 * OptimizationTableModel whose rows are re-sorted by clicking a header, and a private renderer
 * sets the alignment of each column.
 */
package com.lansatra.jra.page;

import com.bea.ide.swing.TitledTopBorder;
import com.lansatra.jra.application.CodeGenInfo;
import com.lansatra.jra.application.JRockitInfo;
import com.lansatra.jra.application.MethodMapper;
import com.lansatra.jra.application.RuntimeAnalyzer;
import com.lansatra.jra.sample.CodeGenSample;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class OptimizationPage extends JPanel {

  private static final String UNKNOWN = "Unknown";

  private RuntimeAnalyzer m_analyzer;

  private JTable m_optimizationTable;

  private OptimizationTableModel m_optimizationTableModel =
    new OptimizationTableModel();

  /**
   * Cached table row height in pixels; 0 means it has not been computed yet, which
   * getTableRowHeight relies on.
   */
  private int m_tableRowHeight;

  /**
   * Value labels for the "Before recording" column; they stay empty until updateInformation runs.
   */
  private JLabel m_optCountStartLabel = new JLabel();
  private JLabel m_optTimeStartLabel = new JLabel();
  private JLabel m_jitTimeStartLabel = new JLabel();
  private JLabel m_jitCountStartLabel = new JLabel();

  /**
   * Value labels for the "After recording" column, filled from the end sample by
   * updateInformation.
   */
  private JLabel m_optCountEndLabel = new JLabel();
  private JLabel m_optTimeEndLabel = new JLabel();
  private JLabel m_jitTimeEndLabel = new JLabel();
  private JLabel m_jitCountEndLabel = new JLabel();

  /**
   * Keeps the analyzer reference and builds the layout, but shows no data until updateInformation
   * is called.
   */
  public OptimizationPage(RuntimeAnalyzer parent) {
    m_analyzer = parent;
    initialize();
  }

  /**
   * Puts the codegen summary in the NORTH slot and the table in CENTER, so extra height goes to
   * the table.
   */
  private void initialize() {
    setLayout(new BorderLayout());
    setBorder(new EmptyBorder(12, 6, 6, 6));

    final int border = 12;
    JPanel tablePane = new JPanel(new BorderLayout());
    tablePane.setBorder(new TitledTopBorder(
      "Methods optimized during recording"));

    tablePane.add(new JScrollPane(getOptimizationTable()), BorderLayout.CENTER);

    JPanel upperPanel = new JPanel(new GridLayout(1, 1));
    // The 12-pixel bottom margin separates the summary box from the table below it.
    upperPanel.setBorder(new EmptyBorder(0, 0, border, 0));
    upperPanel.add(createCodegenPanel());
    add(upperPanel, BorderLayout.NORTH);
    add(tablePane, BorderLayout.CENTER);
  }

  /**
   * Sorts on single clicks in the header. The table's model must be an OptimizationTableModel,
   * because the listener casts to it.
   */
  public void addMouseListenerToHeaderInTable(JTable table) {
    final JTable tableView = table;
    tableView.setColumnSelectionAllowed(false);
    MouseAdapter listMouseListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        TableColumnModel columnModel =
          tableView.getColumnModel();
        // The x position gives a view column, which is mapped to the model index so the right sort
        // still runs after the user drags columns into a new order.
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int column = tableView.convertColumnIndexToModel(viewColumn);
        // Clicks on an empty table are ignored, and so are double clicks, so each header click
        // re-sorts only once.
        if (e.getClickCount() == 1 && tableView.getModel().getRowCount() > 0) {
          OptimizationTableModel tableModel =
            (OptimizationTableModel) tableView.getModel();
          if (column == OptimizationTableModel.TIME_INDEX_COLUMN) {
            tableModel.sortOptimizationsByTime();
          } else if (column == OptimizationTableModel.METHOD_COLUMN) {
            tableModel.sortOptimizationsByMethodName();
          } else if (column == OptimizationTableModel.SIZE_BEFORE_COLUMN) {
            tableModel.sortMethodsBySizeBefore();
          } else if (column == OptimizationTableModel.SIZE_AFTER_COLUMN) {
            tableModel.sortMethodsBySizeAfter();
          }
        }
      }
    };
    JTableHeader header = tableView.getTableHeader();
    header.addMouseListener(listMouseListener);
  }

  /**
   * Loads the current optimization list into the model, then splits the table's current width
   * among the columns at 4%, 70%, 13% and 13%. For example, a width of 1000 gives 40, 700, 130 and
   * 130.
   */
  private void updateTables() {

    getOptimizationTableModel().setOptimizations(
      MethodMapper.getInstance().getOptimizations());
    int width = getOptimizationTable().getWidth();
    TableColumnModel model = getOptimizationTable().getColumnModel();
    model.getColumn(OptimizationTableModel.TIME_INDEX_COLUMN).setPreferredWidth(
      (int) (width * .04));
    model.getColumn(OptimizationTableModel.METHOD_COLUMN).setPreferredWidth(
      (int) (width * .7));
    model.getColumn(OptimizationTableModel.SIZE_BEFORE_COLUMN).setPreferredWidth(
      (int) (width * .13));
    model.getColumn(OptimizationTableModel.SIZE_AFTER_COLUMN).setPreferredWidth(
      (int) (width * .13));

  }

  /**
   * Refreshes the table and then the eight summary labels. Codegen figures are shown only when the
   * reported JRockit version is at least 2.0; otherwise every label reads "Unknown".
   */
  public void updateInformation() {
    updateTables();

    // Add Codegen data...
    CodeGenSample cgBefore =
      CodeGenInfo.getInstance().getCodeGenSampleAtStart();
    CodeGenSample cgAfter = CodeGenInfo.getInstance().getCodeGenSampleAtEnd();

    if (JRockitInfo.getInstance().getVersion() >= 2.0) {
      // The NumberFormat uses the default locale's grouping, so 12345 may appear as "12,345", and
      // the times get an " ms" suffix.
      NumberFormat nf = NumberFormat.getInstance();
      getOptCountStartLabel().setText(
        nf.format(cgBefore.getNumberOfOptimizedMethods()));
      getOptTimeStartLabel().setText(
        nf.format(cgBefore.getTimeSpentOptimizing()) + " ms");
      getJitCountStartLabel().setText(nf.format(cgBefore.getNumberOfJits()));
      getJitTimeStartLabel().setText(
        nf.format(cgBefore.getTimeSpentJitting()) + " ms");

      getOptCountEndLabel().setText(
        nf.format(cgAfter.getNumberOfOptimizedMethods()));
      getOptTimeEndLabel().setText(
        nf.format(cgAfter.getTimeSpentOptimizing()) + " ms");
      getJitCountEndLabel().setText(nf.format(cgAfter.getNumberOfJits()));
      getJitTimeEndLabel().setText(
        nf.format(cgAfter.getTimeSpentJitting()) + " ms");
    } else {
      getOptCountStartLabel().setText(UNKNOWN);
      getOptTimeStartLabel().setText(UNKNOWN);
      getJitCountStartLabel().setText(UNKNOWN);
      getJitTimeStartLabel().setText(UNKNOWN);

      getOptCountEndLabel().setText(UNKNOWN);
      getOptTimeEndLabel().setText(UNKNOWN);
      getJitCountEndLabel().setText(UNKNOWN);
      getJitTimeEndLabel().setText(UNKNOWN);
    }

  }

  /**
   * Creates and configures the table on first call and returns the same instance afterwards; the
   * header listener is therefore attached only once.
   */
  private JTable getOptimizationTable() {
    if (m_optimizationTable == null) {
      m_optimizationTable = new JTable();
      m_optimizationTable.getTableHeader().setResizingAllowed(true);
      m_optimizationTable.setGridColor(Color.LIGHT_GRAY);
      // The row height comes from the panel's font (see getTableRowHeight), not from the table's
      // own default.
      m_optimizationTable.setRowHeight(getTableRowHeight());
      m_optimizationTable.setModel(getOptimizationTableModel());
      // The renderer is registered for Object, so it handles every column, since the model returns
      // only Strings or null.
      m_optimizationTable.setDefaultRenderer(Object.class, new MyCellRenderer());
      addMouseListenerToHeaderInTable(m_optimizationTable);
    }
    return m_optimizationTable;
  }

  /**
   * Builds two side-by-side GridBag panels, each with four caption/value rows. Each value label is
   * added with rowCount++, so its caption and value share a row before the counter moves on.
   */
  private JPanel createCodegenPanel() {

    JPanel panel = new JPanel(new GridLayout(1, 2));
    panel.setBorder(new TitledTopBorder("Optimization & JIT"));

    JPanel leftPanel = new JPanel(new GridBagLayout());
    leftPanel.setBorder(
      new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Before recording"));

    int rowCount = 0;
    leftPanel.add(
      new JLabel("Number of optimizations:"),
      captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getOptCountStartLabel(), labelNewGridBagConstraint(1, rowCount++));

    leftPanel.add(
      new JLabel("Time spent optimizing:"),
      captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getOptTimeStartLabel(), labelNewGridBagConstraint(1, rowCount++));

    leftPanel.add(
      new JLabel("Number of JIT compilations:"),
      captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getJitCountStartLabel(), labelNewGridBagConstraint(1, rowCount++));

    leftPanel.add(
      new JLabel("Time spent JIT compiling:"),
      captionNewGridBagConstraint(0, rowCount));
    leftPanel.add(getJitTimeStartLabel(), labelNewGridBagConstraint(1, rowCount++));

    JPanel rightPanel = new JPanel(new GridBagLayout());
    rightPanel.setBorder(
      new TitledBorder(new EmptyBorder(1, 1, 1, 1), "After recording"));

    // The counter restarts so the right panel's rows line up with the left panel's rows 0 to 3.
    rowCount = 0;
    rightPanel.add(
      new JLabel("Number of optimizations:"),
      captionNewGridBagConstraint(0, rowCount));
    rightPanel.add(getOptCountEndLabel(), labelNewGridBagConstraint(1, rowCount++));

    rightPanel.add(
      new JLabel("Time spent optimizing:"),
      captionNewGridBagConstraint(0, rowCount));
    rightPanel.add(getOptTimeEndLabel(), labelNewGridBagConstraint(1, rowCount++));

    rightPanel.add(
      new JLabel("Number of JIT compilations:"),
      captionNewGridBagConstraint(0, rowCount));
    rightPanel.add(getJitCountEndLabel(), labelNewGridBagConstraint(1, rowCount++));

    rightPanel.add(
      new JLabel("Time spent JIT compiling:"),
      captionNewGridBagConstraint(0, rowCount));
    rightPanel.add(getJitTimeEndLabel(), labelNewGridBagConstraint(1, rowCount++));

    panel.add(leftPanel);
    panel.add(rightPanel);

    return panel;
  }

  private OptimizationTableModel getOptimizationTableModel() {
    return m_optimizationTableModel;
  }

  /**
   * Computes the height once from the panel's font: font height plus 5 pixels of padding. A font
   * height of 15 gives rows 20 pixels high.
   */
  private int getTableRowHeight() {
    if (m_tableRowHeight == 0) {
      FontMetrics metrics = getFontMetrics(getFont());
      m_tableRowHeight = metrics.getHeight() + 5;
    }
    return m_tableRowHeight;
  }

  /**
   * Reuses the default renderer's JLabel and changes only its alignment: method names left, the
   * time index centered, and byte sizes right.
   */
  private class MyCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel myComponent =
        (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
          hasFocus, row, column);
      // Compares the column index passed to the renderer against the model's column constants.
      if (column == OptimizationTableModel.METHOD_COLUMN) {
        myComponent.setHorizontalAlignment(SwingConstants.LEFT);
      } else if (column == OptimizationTableModel.TIME_INDEX_COLUMN) {
        myComponent.setHorizontalAlignment(SwingConstants.CENTER);
      } else {
        myComponent.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      return myComponent;
    }
  }

  /**
   * Caption cells use a 16-pixel left inset and a 4-pixel right inset, so captions sit indented
   * from the panel edge.
   */
  private GridBagConstraints captionNewGridBagConstraint(int x, int y) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.anchor = GridBagConstraints.WEST;
    // Captions and values both have weight 1.0, so extra width is shared equally between the two
    // grid columns.
    constraints.weightx = 1.0d;
    constraints.insets = new Insets(4, 16, 4, 4);
    return constraints;
  }

  /**
   * Value cells use an 8-pixel left inset and no right inset, and stay left-aligned next to their
   * caption.
   */
  private GridBagConstraints labelNewGridBagConstraint(int x, int y) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.weightx = 1.0d;
    constraints.insets = new Insets(4, 8, 4, 0);
    return constraints;
  }

  private JLabel getJitCountEndLabel() {
    return m_jitCountEndLabel;
  }

  private JLabel getJitCountStartLabel() {
    return m_jitCountStartLabel;
  }

  private JLabel getJitTimeEndLabel() {
    return m_jitTimeEndLabel;
  }

  private JLabel getJitTimeStartLabel() {
    return m_jitTimeStartLabel;
  }

  private JLabel getOptCountEndLabel() {
    return m_optCountEndLabel;
  }

  private JLabel getOptCountStartLabel() {
    return m_optCountStartLabel;
  }

  private JLabel getOptTimeEndLabel() {
    return m_optTimeEndLabel;
  }

  private JLabel getOptTimeStartLabel() {
    return m_optTimeStartLabel;
  }
}
