package com.lansatra.jra.page;

import com.lansatra.jra.sample.MethodSample;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/** The tree view of the method page. Shows a tree of the call paths leading
 * to the selected method and a tree of the call paths leading from it.
 * Right-clicking a method in a tree launches the external program.
 */
public class MethodNavigationTreePanel extends JPanel {
	/**
	 * The scroll panes stay for the panel's lifetime; only their viewport trees are replaced.
	 */
	private JScrollPane m_callerScrollPane = new JScrollPane();
	private JScrollPane m_calleeScrollPane = new JScrollPane();

	/** Constructor, lays out the two trees with no method shown.
	 */
	public MethodNavigationTreePanel() {
		super(new GridLayout(1, 1));
		initialize();
	}

	private void initialize() {
		JPanel callerPanel = new JPanel(new GridLayout(1, 1));
		callerPanel.setBorder(new TitledBorder(new EmptyBorder(6, 0, 0, 0), "Callers (call paths leading to the selected method):"));
		callerPanel.add(m_callerScrollPane);
		JPanel calleePanel = new JPanel(new GridLayout(1, 1));
		calleePanel.setBorder(new TitledBorder(new EmptyBorder(6, 0, 0, 0), "Callees (call paths leading from the selected method):"));
		calleePanel.add(m_calleeScrollPane);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, callerPanel, calleePanel);
		splitPane.setResizeWeight(0.5);
		add(splitPane);
		// Run once here so both panes hold a tree before any method is chosen.
		setMethodSample(null);
	}

	/** Shows the caller and callee trees of a method, each with its root expanded.
	 * @param methodSample the method at the root of both trees, or null to show none
	 */
	public void setMethodSample(MethodSample methodSample) {
		// Each call builds fresh trees: false gives the caller tree, true the callee tree.
		m_callerScrollPane.setViewportView(createExpandedTree(methodSample, false));
		m_calleeScrollPane.setViewportView(createExpandedTree(methodSample, true));
	}

	private JTree createExpandedTree(MethodSample methodSample, boolean isSuccessorTree) {
		JTree tree = MethodTreeNode.createTree(methodSample, isSuccessorTree);
		// Row 0 is the root. The expansion event is also fired explicitly after expanding it.
		tree.expandRow(0);
		tree.fireTreeExpanded(tree.getPathForRow(0));
		return tree;
	}
}
