package com.lansatra.jra.page;

import com.lansatra.jra.application.CallTraceHandler;
import com.lansatra.jra.application.MethodMapper;
import com.lansatra.jra.application.RuntimeAnalyzer;
import com.lansatra.jra.sample.MethodSample;
import com.lansatra.jra.util.UIToolkit;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** A page to show and navigate method information.
 * Displays a list with the top methods and the caller/callee information
 * for the selected method, either as a tree or as a list.
 */
public class MethodPage extends JSplitPane {
	/**
	 * Card names must match between adding the cards and showing them.
	 */
	private static final String TREE_NAME = "tree";
	private static final String NAV_NAME = "nav";
	/**
	 * Action commands are compared with ==, so a button must be given these constants themselves,
	 * not equal strings built elsewhere.
	 */
	private static final String OPEN_FILTERING_DIALOG = "open_filtering_dialog";
	private static final String ENABLE_TREE_VIEW = "enable_tree_view";
	private static final String ENABLE_LIST_VIEW = "enable_list_view";
	private RuntimeAnalyzer m_analyzer;
	private JTable m_topList;
	private TopListTableModel m_topListModel = new TopListTableModel();
	private JList m_callTraceList;   // right side
	//Panels used to get different parts correctly placed in the gui
	private JPanel m_topListPanel;
	private JPanel m_callTraceListPanel;
	private JPanel m_callTracePanel;
	private JPanel m_middlePanel;
	private	JPanel m_filterPanel;
	private JComboBox m_filterChooser;
	private MethodNavigationPanel m_methodNavigationPanel;
	private MethodNavigationTreePanel m_methodTreePanel;
	private JTextArea m_callTraceTextArea;
	private JButton m_filterOptionsButton;
	private JLabel m_samplesCountLabel = new JLabel();
	private JLabel m_tracesCountLabel = new JLabel();
	/**
	 * Starts in tree mode, matching the tree view radio button, which is created selected.
	 */
	private boolean m_inTreeMode = true;
	private ButtonHandler m_myButtonHandler = new ButtonHandler();
	private CardLayout m_methodCardLayout = new CardLayout();
	private ListSelectionHandler m_mySelectionHandler = new ListSelectionHandler();
	private FilterChooserListener m_myFilterChooserListener = new FilterChooserListener();

	/** Constructor, storing the analyzer and constructing the page.
	 * @param analyzer The analyzer whose size is used to place the divider
	 * @param split The split pane orientation
	 */
	public MethodPage(RuntimeAnalyzer analyzer, int split) {
		super(split);
        this.m_analyzer = analyzer;
		initialize();
	}

	/** Initializes all necessary variables and lays them out.
	 */
    private void initialize() {
		// Runs before the panes are set; it creates the middle panel and its cards lazily.
		changeMethodViewMode(isInTreeMode());
		setLeftComponent(getTopListPanel());
		setRightComponent(getMiddlePanel());
		// Divider at a quarter of the analyzer's width: 1200 pixels gives 300. If the analyzer has
		// no size yet, this gives 0.
		setDividerLocation((int) (m_analyzer.getSize().getWidth() * 0.25));
	}
    
    /** Creates and configures the list displaying the top list. 
     * Should be called in the initialize method.
     * @return Initialized list
     */
	private JTable getTopList() {
		if (m_topList == null) {
			m_topList = new JTable();
			// The selection listener is added here, before any model is set. It stays on the
			// selection model when setModel is called later.
			m_topList.getSelectionModel().addListSelectionListener(m_mySelectionHandler);
			m_topList.setDefaultRenderer(Object.class, new MyCellRenderer());
			m_topList.getTableHeader().setResizingAllowed(true);
			m_topList.setRowMargin(4);
			m_topList.setShowGrid(false);
			m_topList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			addMouseListenerToHeaderInTable(m_topList);				
		}
		return m_topList;
	}
    
    /** Returns a panel to place in the middle part of this component
     * @return a panel to place in the middle part of this component
     */
    public JPanel getMiddlePanel() {
    	if (m_middlePanel == null) {
    		m_middlePanel = new JPanel(getMethodCardLayout());
    		m_middlePanel.setBorder(new EmptyBorder(6, 6, 6, 6));

			m_middlePanel.add(getMethodNavigationPanel(), NAV_NAME);
			m_middlePanel.add(getMethodTreePanel(), TREE_NAME);
    	}
    	return m_middlePanel;
    }
    
    /** Getter method for the Method Navigation Panel. Creates it if it does not exist.
     * @return the method navigation panel
     */
    public MethodNavigationPanel getMethodNavigationPanel() {
		if (m_methodNavigationPanel == null) {
			m_methodNavigationPanel = new MethodNavigationPanel();
		}
		return m_methodNavigationPanel;
    }
    
    /** Getter method for the Method Tree Panel. Creates it if nonexistent
     * @return the method tree panel
     */
    public MethodNavigationTreePanel getMethodTreePanel() {
		if (m_methodTreePanel == null) {
			m_methodTreePanel = new MethodNavigationTreePanel();
		}
		return m_methodTreePanel;
    }
    
    /** Update the top list using the sample data.
     */
	public void updateTopList() {
		// The list is cut at the first method with no samples; anything after it is dropped. This
		// relies on sortMethodSamples putting methods with samples first.
		List methodSamples = MethodMapper.getInstance().sortMethodSamples();
		//Find the index of the first method without samples and
		//splice off the list there
		int j = 0;
		int noOfSamples = methodSamples.size();
		for (; j < noOfSamples; j++) {
			if(((MethodSample)methodSamples.get(j)).getSampleCount()<=0)
				break;
		}
		int toIndex = Math.min(j, methodSamples.size());
		List topMethodsList = methodSamples.subList(0, toIndex);
		// subList is a view of the sorted list; the copy keeps the model independent of it.
		List topMethods = new ArrayList(topMethodsList);

		getTopListTableModel().setTopMethodSamples(topMethods, getSelectedTopListFilter());
		// setModel can rebuild the columns, so their widths are set again below on every update.
		getTopList().setModel(getTopListTableModel());
		//Now we need to resize the jtable
		TableColumn column = null;
		// Widths are shares of the total: number 10%, method name 50%, other columns 20% each. A
		// total of 500 gives 50, 250 and 100.
		int totalWidth = getTopList().getColumnModel().
			getTotalColumnWidth();
		for (int i = 0; i < getTopList().getColumnModel().getColumnCount(); i++) {
			column = getTopList().getColumnModel().getColumn(i);
			if(i==TopListTableModel.COLUMN_NUMBER){
				column.setPreferredWidth((int) (totalWidth*0.1));
			}
			else if(i==TopListTableModel.COLUMN_METHOD_NAME){ //Method column
				column.setPreferredWidth((int) (totalWidth*0.5));	
			}
			else{
				column.setPreferredWidth((int) (totalWidth*0.2));			
			}
		}
	}
	
	/** Update all information panels on the top level and the top list.
	 */
	public void updateInformation() {
		updateTopList();
		NumberFormat nf = NumberFormat.getInstance();
		getSamplesCountLabel().setText(nf.format(MethodMapper.getInstance().getTotalNumberOfSamples()));
		getTracesCountLabel().setText(nf.format(CallTraceHandler.getInstance().getTraces().size()));
	}
	
	/** Creates and returns the top list panel. Containing the filter panel,
	 *  a list with the top methods and the sampling info.
	 */
	private JPanel getTopListPanel() {
		if (m_topListPanel == null) {
			m_topListPanel = new JPanel(new BorderLayout());
			m_topListPanel.setBorder(new EmptyBorder(12, 6, 6, 6));
			JLabel title = new JLabel("Top Hot Methods");
			JScrollPane topListScrollPane = new JScrollPane(getTopList());
			JPanel filterAndTitlePanel = new JPanel(new BorderLayout());
			filterAndTitlePanel.add(getFilterPanel(), BorderLayout.NORTH);
			filterAndTitlePanel.add(title, BorderLayout.SOUTH);
			m_topListPanel.add(filterAndTitlePanel, BorderLayout.NORTH);
			m_topListPanel.add(topListScrollPane, BorderLayout.CENTER);
			m_topListPanel.add(getSamplingInfoPanel(), BorderLayout.SOUTH);
		}
		return m_topListPanel;
	}
	
	/**
	 * Builds a new panel on each call; getTopListPanel calls it once.
	 */
	private JPanel getSamplingInfoPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		int rowCount = 0;
		
		panel.add(new JLabel("Number of method samples:"), captionNewGridBagConstraint(0, rowCount));
		panel.add(getSamplesCountLabel(), labelNewGridBagConstraint(1, rowCount++));
		panel.add(new JLabel("Number of call traces:"), captionNewGridBagConstraint(0, rowCount));
		panel.add(getTracesCountLabel(), labelNewGridBagConstraint(1, rowCount++));
		return panel;
	}
	
	private GridBagConstraints labelNewGridBagConstraint(int x, int y) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(4, 8, 4, 0);
		return constraints;
	}
	
	private GridBagConstraints captionNewGridBagConstraint(int x, int y) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.insets = new Insets(4, 8, 4, 4);
		return constraints;
	}

	
	/** Creates the panel containing some filter options.
	 * @return the filter panel
	 */
	private JPanel getFilterPanel() {
		if (m_filterPanel == null) {
			m_filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			m_filterPanel.add(getFilterChooser());
			m_filterPanel.add(getFilterOptionsButton());
			m_filterPanel.add(createRadioButtonPanel());
		}
		return m_filterPanel;
	}
	
	/**Creates a group of choices for the middle part of the GUI
	 * @return a panel with the view mode radio buttons
	 */
	private JPanel createRadioButtonPanel() {
		JPanel panel = new JPanel( new GridLayout(2,1));
		JRadioButton treeViewRadioButton = new JRadioButton("Tree view", true);    
		treeViewRadioButton.setActionCommand(ENABLE_TREE_VIEW);
		JRadioButton listViewRadioButton = new JRadioButton("List view");
		listViewRadioButton.setActionCommand(ENABLE_LIST_VIEW);
		ButtonGroup group = new ButtonGroup();
		group.add(treeViewRadioButton);
		group.add(listViewRadioButton);

		treeViewRadioButton.addActionListener(m_myButtonHandler);
		listViewRadioButton.addActionListener(m_myButtonHandler);

		panel.add(treeViewRadioButton);
		panel.add(listViewRadioButton);
		
		return panel;
	}
	
	/** Creates a combo box with filters for the different top list operations.
	 * @return the filter combo box
	 */
	private JComboBox getFilterChooser() {
		if (m_filterChooser == null) {
			m_filterChooser = new JComboBox(getTopListTableModel().getFilterOptions());
			m_filterChooser.setEditable(false);
			m_filterChooser.setToolTipText("Filters which methods are displayed in the top list");
			m_filterChooser.addItemListener(m_myFilterChooserListener);
		}
		return m_filterChooser;
	}

	/** Creates a button opening a filtering options dialog.
	 * @return the filtering options button
	 */
	private JButton getFilterOptionsButton() {
		if (m_filterOptionsButton == null) {
			m_filterOptionsButton = new JButton("Filtering options");
			m_filterOptionsButton.setActionCommand(OPEN_FILTERING_DIALOG);
			m_filterOptionsButton.addActionListener(m_myButtonHandler);
		}
		return m_filterOptionsButton;
	}
	
	/** Get the selected top list filter. Selects the first filter if none is selected.
	 * @return The selected filter
	 */
	private String getSelectedTopListFilter() {
		// Selecting index 0 fires an item event, so the filter listener runs before this returns.
		if (getFilterChooser().getSelectedIndex() == -1) {
			getFilterChooser().setSelectedIndex(0);
		}
		return (String) getFilterChooser().getSelectedItem();
	}
	
	/** Get the table model used by the top list. 
	 * @return The model used by the top list, can not be null since it is initialized on creation
	 */
	private TopListTableModel getTopListTableModel() {
		return m_topListModel;
	}

	/** Returns whether the method view should be displayed as a tree.
	 * @return True if a tree should be used to represent the method information
	 */
	public boolean isInTreeMode() {
		return m_inTreeMode;
	}

	/** Shows either the tree view or the list view of the method information.
	 */
	public void changeMethodViewMode(boolean shouldBeTreeView) {
		if (shouldBeTreeView) {
			getMethodCardLayout().show(getMiddlePanel(), TREE_NAME);
		} else {
			getMethodCardLayout().show(getMiddlePanel(), NAV_NAME);
		}
		// The flag is updated after the card is shown; updateViewWithSelectedMethod reads it to
		// choose a view.
		setInTreeMode(shouldBeTreeView);
	}
	
    /** Adds the functionality to header used to sort the methods in the toplist 
     * by the methods name, sample count or top list index
     * @param table The jtable whose header gets the listener
     */
	public void addMouseListenerToHeaderInTable(JTable table) { 
		final JTable tableView = table;
		tableView.setColumnSelectionAllowed(false); 
		MouseAdapter listMouseListener = new MouseAdapter() { 
			public void mouseClicked(MouseEvent e) { 
		        TableColumnModel columnModel = tableView.getColumnModel(); 
		        int viewColumn = columnModel.getColumnIndexAtX(e.getX()); 
		        int column = tableView.convertColumnIndexToModel(viewColumn); 
		        // Only single clicks on a non-empty table sort. The count and percentage columns
		        // both sort by sample count.
		        if(e.getClickCount() == 1 && tableView.getModel().getRowCount()>0) { 
		        	TopListTableModel topListModel = (TopListTableModel)tableView.getModel();
		        	if(column==TopListTableModel.COLUMN_METHOD_NAME){
		        		topListModel.sortMethodsByShortMethodName();
		        	}
					else if(column==TopListTableModel.COLUMN_SAMPLE_COUNT || column==TopListTableModel.COLUMN_SAMPLE_PERCENTAGE){
						topListModel.sortMethodsBySampleCount();
					}
					else if(column==TopListTableModel.COLUMN_NUMBER){
						topListModel.sortMethodsByTopListIndex();
					}
		        } 
		    } 
		}; 
		JTableHeader header = tableView.getTableHeader(); 
		header.addMouseListener(listMouseListener); 
	} 


	private void setInTreeMode(boolean inTreeMode) {
		m_inTreeMode = inTreeMode;
	}
	
	/** Shows the method selected in the top list in the active view.
	 */
	public void updateViewWithSelectedMethod() {
		MethodSample method;
		if (getTopList().getSelectedRow() != -1) {
			// The selected row indexes the filtered list, so the rows must stay in the same order
			// as that list.
			method = (MethodSample) getTopListTableModel().getFilteredTopMethodSamples().get(getTopList().getSelectedRow());
		} else {
			method = null;
		}
		if (isInTreeMode()) {
			// Only the active view gets the method, so switching views must refresh it, as
			// ButtonHandler does.
			getMethodTreePanel().setMethodSample(method);
		} else {
			getMethodNavigationPanel().setMethodSample(method);
		}
	}
    
	/** Get the layout manger used to show the middle panel
	 * @return the card layout of the middle panel
	 */
	public CardLayout getMethodCardLayout() {
		return m_methodCardLayout;
	}
	
	public void setExtraFilteringOptions(int minNoOfSamples, String filter) {
		getTopListTableModel().setExtraFilteringOptions(minNoOfSamples, filter);
	}
	
	class ButtonHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand() == OPEN_FILTERING_DIALOG) {
				int minNoOfSamples = getTopListTableModel().getMinimumNumberOfSamples();
				String packageFilter = getTopListTableModel().getPackageNameFilter();
				// The dialog is modal and hands valid options back through
				// setExtraFilteringOptions before it closes.
				MethodFilteringDialog dialog = new MethodFilteringDialog(MethodPage.this, minNoOfSamples, packageFilter);
				UIToolkit.centerWindowOnScreen(dialog);
				dialog.setVisible(true);
			}
			else if(e.getActionCommand()==ENABLE_TREE_VIEW){
				changeMethodViewMode(true);
				// The newly shown view may hold an older method, so it is refilled from the
				// current selection.
				updateViewWithSelectedMethod();
				getMiddlePanel().validate();
			}
			else if(e.getActionCommand()==ENABLE_LIST_VIEW){
				changeMethodViewMode(false);
				updateViewWithSelectedMethod();
				getMiddlePanel().validate();
			}
		}
	}
	
	private class MyCellRenderer extends DefaultTableCellRenderer{
		/* (non-Javadoc)
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel myComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(column == TopListTableModel.COLUMN_SAMPLE_COUNT){
				myComponent.setHorizontalAlignment(SwingConstants.RIGHT);
			}else if(column == TopListTableModel.COLUMN_SAMPLE_PERCENTAGE){
				myComponent.setHorizontalAlignment(SwingConstants.CENTER);				
			}else{
				myComponent.setHorizontalAlignment(SwingConstants.LEFT);
			}
			return myComponent;
		}
	}

    private class FilterChooserListener implements ItemListener{
    	public void itemStateChanged(ItemEvent event){
			// A combo box reports the deselected item and then the selected one. The filter
			// therefore runs twice, ending with the selected one.
			getTopListTableModel().filterMethodSamples((String) event.getItem());		
    	}
    }

    
    /** Listens to list selection changes and update page accordingly.
     */
	private class ListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Adjusting events are skipped, so the view is updated once per finished selection
			// change.
			if (e.getValueIsAdjusting()) {
				return;
			}
			//Change of selection
			updateViewWithSelectedMethod();
		}
	}

	private JLabel getTracesCountLabel() {
		return m_tracesCountLabel;
	}

	private JLabel getSamplesCountLabel() {
		return m_samplesCountLabel;
	}
	
}
