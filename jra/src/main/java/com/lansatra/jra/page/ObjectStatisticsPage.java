/*
 * Shows two tables of heap types, one for the start of a recording and one for its end, stacked in
 * a vertical split pane under an explanatory header. updateTables pulls both type-info collections
 * from the MemoryInfo singleton, sorts them, loads them into the two ObjectStatisticsTableModel
 * instances and then sizes the columns. It must be called once the data exists for the tables to
 * show anything. Clicking a column header re-sorts that table's model, and a shared renderer
 * aligns class names left and numbers right.
 */
package com.lansatra.jra.page;

import com.bea.ide.swing.TitledTopBorder;
import com.lansatra.jra.application.MemoryInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ObjectStatisticsPage extends JPanel {

	private JTable m_typeInfoTable;
	private JTable m_typeInfoEndTable;
	private JSplitPane m_splitPane;
	/**
	 * The start model hides the difference column; the end model, created with true, shows it.
	 */
	private ObjectStatisticsTableModel m_tableModel = new ObjectStatisticsTableModel(false);
	private ObjectStatisticsTableModel m_endTableModel = new ObjectStatisticsTableModel(true);
	
	/**
		 * Creates a new <code>ObjectStatisticsPage</code>.
		 */
	public ObjectStatisticsPage() {
		super();
		initialize();
	}
	
	private void initialize() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(12, 6, 6, 6));
		JLabel explanationLabel = new JLabel("Types that occupy more than 0.5% of the used heap " +
					"space. This information is only available for parallel GC.");
		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		textPanel.setBorder(new TitledTopBorder("Most common types in the heap"));
		textPanel.add(explanationLabel);
		JPanel upperTablePane = new JPanel(new GridLayout(1,1));
		upperTablePane.setBorder(new TitledBorder(new EmptyBorder(12, 0, 6, 0), "At start of recording:"));
		upperTablePane.add(new JScrollPane(getTypeInfoStartTable()));
		JPanel lowerTablePane = new JPanel(new GridLayout(1,1));
		lowerTablePane.setBorder(new TitledBorder(new EmptyBorder(12, 0, 0, 0), "At end of recording:"));
		lowerTablePane.add(new JScrollPane(getTypeInfoEndTable()));

		// The split pane must be created before getSplitPane is used, because that getter only
		// returns the field and would give null earlier.
		m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		getSplitPane().add(upperTablePane);
		getSplitPane().add(lowerTablePane);
		add(textPanel, BorderLayout.NORTH);
		add(getSplitPane(), BorderLayout.CENTER);
	}

	public void updateTables() {
		// The values are copied into a new list, so this sort and later header-click sorts do not
		// reorder the map's own collection. The first row order comes from the type-info objects'
		// natural ordering.
		ArrayList sortedTypeInfos = new ArrayList(MemoryInfo.getInstance().getHeapTypeInfoAtStartMap().values());
		Collections.sort(sortedTypeInfos);		
		getTableModel().setTypeInfos(sortedTypeInfos);
		
		ArrayList endTypeInfos = new ArrayList(MemoryInfo.getInstance().getHeapTypeInfoAtEndMap().values());
		Collections.sort(endTypeInfos);		
		getEndTableModel().setTypeInfos(endTypeInfos);		
		
		// arrange the column widths
		int width = getTypeInfoStartTable().getWidth();
		// Widths come from the start table's current pixel width and are applied to both tables.
		// Before the table is laid out its width is 0, and every preferred width becomes 0. The
		// start shares add up to 35+15+25+25 = 100 percent; with a width of 800 they give 280,
		// 120, 200 and 200.
		TableColumnModel model = getTypeInfoStartTable().getColumnModel();
		model.getColumn(ObjectStatisticsTableModel.COLUMN_CLASSNAME).setPreferredWidth((int) (width * 0.35));
		model.getColumn(ObjectStatisticsTableModel.COLUMN_PERCENTAGE).setPreferredWidth((int) (width * 0.15));
		model.getColumn(ObjectStatisticsTableModel.COLUMN_INSTANCE_COUNT).setPreferredWidth((int) (width * 0.25));
		model.getColumn(ObjectStatisticsTableModel.COLUMN_SIZE).setPreferredWidth((int) (width * 0.25));
		
		// The end table's five shares are 30+15+20+20+15 = 100 percent; a width of 800 gives 240,
		// 120, 160, 160 and 120.
		TableColumnModel endModel = getTypeInfoEndTable().getColumnModel();
		endModel.getColumn(ObjectStatisticsTableModel.COLUMN_CLASSNAME).setPreferredWidth((int) (width * 0.30));
		endModel.getColumn(ObjectStatisticsTableModel.COLUMN_PERCENTAGE).setPreferredWidth((int) (width * 0.15));
		endModel.getColumn(ObjectStatisticsTableModel.COLUMN_INSTANCE_COUNT).setPreferredWidth((int) (width * 0.20));
		endModel.getColumn(ObjectStatisticsTableModel.COLUMN_SIZE).setPreferredWidth((int) (width * 0.20));
		endModel.getColumn(ObjectStatisticsTableModel.COLUMN_DIFFERENCE).setPreferredWidth((int) (width * 0.15));
			
		// Places the divider halfway. Swing ignores a proportional location while the split pane
		// is not yet shown on screen.
		getSplitPane().setDividerLocation(0.5);
	}

	/**
	 * Builds the start table lazily, with the start model, a row height taken from the font and
	 * the header sort listener. The end-table getter below does the same with the end model.
	 */
	private JTable getTypeInfoStartTable() {
		if (m_typeInfoTable == null) {
			m_typeInfoTable = new JTable();
			m_typeInfoTable.getTableHeader().setResizingAllowed(true);
			m_typeInfoTable.setGridColor(Color.LIGHT_GRAY);
			m_typeInfoTable.setRowHeight(getTableRowHeight());
			m_typeInfoTable.setModel(getTableModel());
			m_typeInfoTable.setDefaultRenderer(Object.class, new MyCellRenderer());
			addMouseListenerToHeaderInTable(m_typeInfoTable);
		}
		return m_typeInfoTable;
	}
	
	private JSplitPane getSplitPane() {
		return m_splitPane;
	}
	
	private JTable getTypeInfoEndTable() {
		if (m_typeInfoEndTable == null) {
			m_typeInfoEndTable = new JTable();
			m_typeInfoEndTable.getTableHeader().setResizingAllowed(true);
			m_typeInfoEndTable.setGridColor(Color.LIGHT_GRAY);
			m_typeInfoEndTable.setRowHeight(getTableRowHeight());
			m_typeInfoEndTable.setModel(getEndTableModel());
			m_typeInfoEndTable.setDefaultRenderer(Object.class, new MyCellRenderer());
			addMouseListenerToHeaderInTable(m_typeInfoEndTable);
		}
		return m_typeInfoEndTable;
	}

	private ObjectStatisticsTableModel getTableModel() {
		return m_tableModel;
	}

	private ObjectStatisticsTableModel getEndTableModel() {
		return m_endTableModel;
	}

	/**
	 * One text line plus 5 pixels of padding; a 15 pixel font height gives 20 pixel rows.
	 */
	private int getTableRowHeight() {
		FontMetrics metrics = getFontMetrics(getFont());
		return metrics.getHeight() + 5;
	}	

	/**
	 * Maps the click's x position to a view column and then to a model column, so sorting follows
	 * the right column even after the user drags columns into a new order.
	 */
	public void addMouseListenerToHeaderInTable(JTable table) { 
	    final JTable tableView = table; 
	    tableView.setColumnSelectionAllowed(false); 
	    MouseAdapter listMouseListener = new MouseAdapter() { 
	        public void mouseClicked(MouseEvent e) { 
	            TableColumnModel columnModel = tableView.getColumnModel(); 
	            int viewColumn = columnModel.getColumnIndexAtX(e.getX()); 
	            int column = tableView.convertColumnIndexToModel(viewColumn); 
	            // Acts only on single clicks and only when rows exist. The cast assumes the
	            // table's model is an ObjectStatisticsTableModel, which holds for both tables
	            // here.
	            if(e.getClickCount() == 1 && tableView.getModel().getRowCount() > 0) {
	            	ObjectStatisticsTableModel tableModel = (ObjectStatisticsTableModel) tableView.getModel();
	            	if(column == ObjectStatisticsTableModel.COLUMN_CLASSNAME) {
	            		tableModel.sortByTypeName();
	            	} else if(column == ObjectStatisticsTableModel.COLUMN_INSTANCE_COUNT) {
	            		tableModel.sortByInstanceCount();
	            	} else if(column == ObjectStatisticsTableModel.COLUMN_SIZE) {
	            		tableModel.sortBySize();
	            	} else if(column == ObjectStatisticsTableModel.COLUMN_PERCENTAGE) {
	            		tableModel.sortBySize();
	            	} else if(column == ObjectStatisticsTableModel.COLUMN_DIFFERENCE) {
	            		tableModel.sortBySizeDifference();	            		
	            	} 
	            }
	        } 
	    }; 
	       
	    JTableHeader th = tableView.getTableHeader(); 
	    th.addMouseListener(listMouseListener); 
	}
	
	/**
	 * Reuses the default label but aligns column 0 left and all other columns right. The switch
	 * uses the view column index.
	 */
	private class MyCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel myComponent = (JLabel) super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			switch (column) {
			case ObjectStatisticsTableModel.COLUMN_CLASSNAME:
				myComponent.setHorizontalAlignment(JLabel.LEFT);
				break;
			default:
				myComponent.setHorizontalAlignment(JLabel.RIGHT);
				break;
			}
			return myComponent;
		}
	}
}
