/*
 * Builds lazily expanding JTree views of a method's callers or callees, where each node holds a
 * MethodSample and its children come from the parent sample's predecessor or successor map.
 * createTree makes the root node and wires selection and expansion listeners that call
 * createNodes. createNodes adds one level of children plus their children, so that new nodes
 * already show an expand handle. Each node's label comes from a MethodTableModel built over its
 * parent's map, and its absolute percentage comes from recursing up to the root, which counts as
 * 100. Children copy the direction flag, display mode, map choice and the same calltrace set
 * object from their parent, and every tree shares one static popup menu.
 */
package com.lansatra.jra.page;

import com.lansatra.jra.application.RuntimeAnalyzer;
import com.lansatra.jra.sample.MethodSample;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class MethodTreeNode extends DefaultMutableTreeNode {
    /**
     * One popup is shared by every tree built here and is created on first use by getPopup. Each
     * show() call records which tree invoked it, so MenuListener can find that tree's selection.
     */
    private static JPopupMenu m_popup;

    /**
     * Cached by getMethodTableModel. It is built once from the parent's map and never replaced.
     */
    private MethodTableModel m_methodTableModel;

    /**
     * Chooses which map of the parent sample feeds this node's children and table model: the
     * successor map when true, the predecessor map otherwise.
     */
    private boolean m_isSuccessorNode = false; // otherwise it's a predecessor
    // node


    private boolean m_shouldShowPercentage = true;
    
    private boolean m_useAggregatedMaps = false;



    /**
     * -1 means "not computed yet"; getAbsolutePercentage fills the value in on first call and then
     * reuses it.
     */
    private double m_absolutePercentage = -1;

    /**
     * createNodes hands this same set object to every child it creates, so a whole tree shares one
     * set. It filters the non-aggregated maps.
     */
    private Set m_calltraces;

    /**
     * Shows the shared popup on the platform's popup trigger. Both press and release are checked
     * because the trigger event differs between platforms.
     */
    static class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                getPopup().show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Finds the tree through the popup's invoker and launches the external program for the
     * selected node's method. It does nothing when no node is selected or the selected node has no
     * sample.
     */
    static class MenuListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JMenuItem menuItem = (JMenuItem) e.getSource();
            // The item's parent is the shared popup, and its invoker is the tree it was last shown
            // on. The casts therefore hold only for popups shown by PopupListener on a JTree.
            JPopupMenu menu = (JPopupMenu) menuItem.getParent();
            JTree tree = (JTree) menu.getInvoker();
            if (tree.getSelectionPath() != null) {
                MethodTreeNode selectedNode = (MethodTreeNode) tree.getSelectionPath().getLastPathComponent();
                MethodSample methodSample = (MethodSample) selectedNode.getUserObject();
                if (methodSample != null) {
                    RuntimeAnalyzer.getInstance().launchExternalProgramForMethod(methodSample.getMethodName());
                }
            }
        }
    }

    /**
     * Creates a new <code>MethodTreeNode</code>.
     * 
     * @param userObject
     *            the object displaying in the tree
     * @param isSuccessor
     *            if it's a successor node
     * @param calltraces
     *            the calltraces to be used in this node and all descendants
     */
    public MethodTreeNode(Object userObject, boolean isSuccessor, Set calltraces) {
        super(userObject);
        m_isSuccessorNode = isSuccessor;
        setCalltraces(calltraces);
    }
    
    /**
     * createTree and createNodes use this constructor so that display mode and map choice pass
     * down to every child. The shorter constructor leaves percentages on and aggregated maps off.
     */
    public MethodTreeNode(Object userObject, boolean isSuccessor, Set calltraces, boolean shouldShowPercentage, boolean useAggregatedMaps) {
        this(userObject, isSuccessor, calltraces);
        m_shouldShowPercentage = shouldShowPercentage;
        m_useAggregatedMaps = useAggregatedMaps;
    }

    public static JPopupMenu getPopup() {
        if (m_popup == null) {
            m_popup = new JPopupMenu();
            JMenuItem menuItem = new JMenuItem("Launch external program");
            menuItem.addActionListener(new MenuListener());
            m_popup.add(menuItem);
        }
        return m_popup;
    }

    /**
     * Builds the table model once, over the parent sample's successor or predecessor map. That map
     * is either the aggregated one or the one filtered by this node's calltraces and the parent's
     * user-object path. A parent is required, so this must not run on the root; toString and
     * getAbsolutePercentage handle the root before reaching it.
     */
    private MethodTableModel getMethodTableModel() {
        if (m_methodTableModel == null) {
            m_methodTableModel = new MethodTableModel();
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) getParent();
            if (isSuccessorNode()) {
            	if (useAggregatedMaps()) {
            		m_methodTableModel.setMethodMap(getParentMethodSample().getAggregatedSuccessorMap()); 
            	} else {
            		m_methodTableModel.setMethodMap(getParentMethodSample().getSuccessorMap(getCalltraces(), parentNode.getUserObjectPath()));            		
            	}
            } else {
            	if (useAggregatedMaps()) {
            		m_methodTableModel.setMethodMap(getParentMethodSample().getAggregatedPredecessorMap());            		
            	} else {
            		m_methodTableModel.setMethodMap(getParentMethodSample().getPredecessorMap(getCalltraces(), parentNode.getUserObjectPath()));            		
            	}
            }
        }
        return m_methodTableModel;
    }

    private static DefaultTreeCellRenderer getCellRenderer(boolean isSuccessorTree) {
        return new MethodTreeCellRenderer(isSuccessorTree);
    }

    public boolean isSuccessorNode() {
        return m_isSuccessorNode;
    }

    /**
     * the text shown in the node is the percentage (or trace count), the
     * method name and whether the method is optimized.
     */
    public String toString() {
        String percentageOrNumber = "";
        String optimized = "";
        // A root built from a null method has no user object and therefore no label.
        if (getUserObject() == null) {
            return null;
        }
        MethodSample method = (MethodSample) getUserObject();

        if (method.isOptimized()) {
            optimized = " (OPTIMIZED)";
        }
        // The root shows "100% [n] " with the sample's trace count. Other nodes show either the
        // absolute percentage with at most two decimals in the default locale (for example 12.3456
        // gives "12.35% ") or the count from the parent's map in brackets, where a missing entry
        // shows as [0].
        if (isRoot()) {
            percentageOrNumber = "100% [" + method.getTimesInTraceCount() + "] ";
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            // The parent's map is keyed by MethodSample and holds an Integer count for each
            // method.
            Integer noOfTimesInTrace = (Integer) getMethodTableModel().getMethodMap().get(method);
            if (noOfTimesInTrace == null) {
            	System.out.println("DEBUG: metod som \u00e4r null: " + method.getMethodName() );
            }
            if (shouldShowPercentage()) {
                percentageOrNumber = nf.format(getAbsolutePercentage()) + "% ";
            } else {
                percentageOrNumber += "[" + (noOfTimesInTrace == null ? 0 : noOfTimesInTrace.intValue()) + "] ";
            }
        }
        return percentageOrNumber + method.getMethodName() + optimized;
    }

    private MethodSample getParentMethodSample() {
        return (MethodSample) ((DefaultMutableTreeNode) getParent()).getUserObject();
    }

    /**
     * Searches top's direct children linearly for a node whose sample equals method. createNodes
     * uses it so that repeated selection or expansion does not add duplicate children.
     */
    private static MethodTreeNode getChildNodeForMethod(MethodTreeNode top, MethodSample method) {
        for (int i = 0; i < top.getChildCount(); i++) {
            MethodTreeNode child = (MethodTreeNode) top.getChildAt(i);
            if (child.getUserObject().equals(method)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Creates the tree with the root method displayed.
     * 
     * @param rootMethod
     *            the method to be displayed as root
     * @param isSuccessorTree
     *            if the children should be successors or predecessors
     * @return the tree
     */
    public static JTree createTree(MethodSample rootMethod, boolean isSuccessorTree) {
        // Defaults are percentages shown and per-calltrace maps.
        return createTree(rootMethod, isSuccessorTree, true, false);
    }

    /**
     * Creates the tree with the root method displayed.
     * @param rootMethod
     *            the method to be displayed as root
     * @param isSuccessorTree
     *            if the children should be successors or predecessors
     * @param shouldShowPercentage
     *            if nodes show percentages instead of trace counts
     * @param useAggregatedMaps
     *            if the aggregated successor/predecessor maps are used
     * @return the tree
     */
    public static JTree createTree(MethodSample rootMethod, boolean isSuccessorTree, boolean shouldShowPercentage, boolean useAggregatedMaps) {
        // A null root gets an empty calltrace set, and its node has no user object, so the
        // listeners below ignore it.
        Set calltraces;
        if (rootMethod == null) {
            calltraces = new TreeSet();
        } else {
            calltraces = rootMethod.getCalltraces();
        }
        // The root node receives the direction flag here, and every descendant copies it.
        final JTree tree = new JTree(new DefaultTreeModel(new MethodTreeNode(rootMethod, isSuccessorTree, calltraces, shouldShowPercentage, useAggregatedMaps)));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(getCellRenderer(isSuccessorTree));
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setScrollsOnExpand(true);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent event) {
                MethodTreeNode node = (MethodTreeNode) tree.getLastSelectedPathComponent();
                if (node == null || node.getUserObject() == null) {
                    return; // nothing is selected
                }
                // Selecting a node fills in its children ahead of expansion. Existing children are
                // kept, so repeated selection only adds the missing ones.
                createNodes(node, 1);
            }
        });
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                MethodTreeNode node = (MethodTreeNode) event.getPath().getLastPathComponent();
                if (node == null || node.getUserObject() == null) {
                    return; // no method to expand
                }                    
                
                // Children are no longer built once the path holds more than 100 nodes, which
                // bounds the work on very deep chains.
                if(event.getPath().getPathCount() <= 100) {
	                createNodes(node, 1);
	                ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
	                if (!node.isLeaf()) {
	                    MethodTreeNode child = (MethodTreeNode) node.getChildAt(0);
	                    MethodSample nodeMethod = (MethodSample) node.getUserObject();
	                    
	                    // Rebuilds this node's map, the same one its children's table models use,
	                    // to measure the first child's share.
	                    MethodTableModel model = new MethodTableModel();
	                    MethodSample method = (MethodSample) child.getUserObject();
	                    if (child.isSuccessorNode()) {
	                    	if (node.useAggregatedMaps()) {
	                    		model.setMethodMap(nodeMethod.getAggregatedSuccessorMap());	                    		
	                    	} else {
	                    		model.setMethodMap(nodeMethod.getSuccessorMap(node.getCalltraces(), node.getUserObjectPath()));	                    		
	                    	}
	                    } else {
	                    	if (node.useAggregatedMaps()) {
	                    		model.setMethodMap(nodeMethod.getAggregatedPredecessorMap());
	                    	} else {
	                    		model.setMethodMap(nodeMethod.getPredecessorMap(node.getCalltraces(), node.getUserObjectPath()));	                    		
	                    	}
	                    }
	                    // The first child is expanded automatically when getPercentage reports
	                    // more than 90 for it; 95 expands, 90 does not. That expansion fires this
	                    // listener again, so a chain of dominant methods unfolds until a share
	                    // falls to 90 or below or the path reaches the 100-node limit.
	                    if (model.getPercentage(method) > 90) {
	                        tree.expandPath(new TreePath(child.getPath()));
	                    }
	                }
                }
            }

            public void treeCollapsed(TreeExpansionEvent event) {
            }
        });
        tree.addMouseListener(new PopupListener());

        return tree;
    }

    /**
     * Creates the descendant nodes to the top node.
     * 
     * @param top
     *            the node to add children to.
     * @param depth
     *            the number of levels of descendants to add as children.
     */
    private static void createNodes(MethodTreeNode top, int depth) {
        MethodSample topMethod = (MethodSample) top.getUserObject();
        MethodTableModel model = new MethodTableModel();
        Map predecessorMap, successorMap;
        if(top.useAggregatedMaps()) {
        	predecessorMap = topMethod.getAggregatedPredecessorMap();
        	successorMap = topMethod.getAggregatedSuccessorMap();
        } else {
        	predecessorMap = topMethod.getPredecessorMap(top.getCalltraces(), top.getUserObjectPath());
        	successorMap = topMethod.getSuccessorMap(top.getCalltraces(), top.getUserObjectPath());        	
        }
        if (top.isSuccessorNode()) {
            model.setMethodMap(successorMap);
        } else {
            model.setMethodMap(predecessorMap);
        }
        // Trace for depth 1: top gets one child per row of its map. Each child that has no
        // children yet gets its own children through depth 0, and those grandchildren go no
        // further. The extra level makes JTree draw the new children as expandable, because a
        // childless DefaultMutableTreeNode counts as a leaf.
        for (int i = 0; i < model.getRowCount(); i++) {
            MethodSample method = model.getMethod(i);
            MethodTreeNode child = getChildNodeForMethod(top, method);
            if (child == null) {
                // New children copy the parent's direction, calltrace set, display mode and map
                // choice.
                child = new MethodTreeNode(method, top.isSuccessorNode(), top.getCalltraces(),top.shouldShowPercentage(), top.useAggregatedMaps());
                top.add(child);
            }
            // Only childless children are descended into, so nodes that already have children are
            // not refilled.
            if (depth > 0 && child.isLeaf()) {
                createNodes(child, depth - 1);
            }
        }
    }

    private boolean shouldShowPercentage() {
        return m_shouldShowPercentage;
    }

    public double getAbsolutePercentage() {
        // The value is computed once. The root is 100; any other node passes its method and the
        // parent's absolute percentage to its table model. That recursion climbs to the root, so
        // each node's value depends on all its ancestors.
        if (m_absolutePercentage == -1) {
            MethodSample method = (MethodSample) getUserObject();
            MethodTreeNode parentNode = (MethodTreeNode) getParent();
            if (isRoot()) {
                m_absolutePercentage = 100;
            } else {
                m_absolutePercentage = getMethodTableModel().getAbsolutePercentage(method, parentNode.getAbsolutePercentage());
            }
        }
        return m_absolutePercentage;
    }

    public Set getCalltraces() {
        return m_calltraces;
    }

    /**
     * Replaces the set reference on this node only; children created earlier keep the old set.
     */
    public void setCalltraces(Set calltraces) {
        m_calltraces = calltraces;
    }

	private boolean useAggregatedMaps() {
		return m_useAggregatedMaps;
	}
}
