package com.lansatra.jra.page;

import com.lansatra.jra.resource.ResourceAnchor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Used to render method names in a tree.
 * Here colors of different types can be set, also some icons controlling
 * whether we are in a successor or predecessor tree.
 * @see com.lansatra.jra.page.MethodNavigationTreePanel
 */
public class MethodTreeCellRenderer extends DefaultTreeCellRenderer {
	//Icons
    private static Icon m_successorIcon = new ImageIcon(ResourceAnchor.class.getResource("forward.gif")); 
    private static Icon m_predecessorIcon = new ImageIcon(ResourceAnchor.class.getResource("back.gif"));
	//Colors
	private static Color m_defaultSelectedForegroundColor; 
	private int m_indent = 0;
	private static Color m_defaultBackgroundColor;
	private static Color m_defaultForegroundColor;
	private static Color m_defaultSelectedBackgroundColor;
	private static Color m_defaultSelectedFocusBackgroundColor; 

    public static synchronized void updateColors() { 
        m_defaultBackgroundColor = Color.WHITE; 
        m_defaultForegroundColor = Color.BLACK; 
        m_defaultSelectedFocusBackgroundColor = MethodTreeCellRenderer.defaultColor("Tree.selectionBorderColor"); 
        m_defaultSelectedBackgroundColor = MethodTreeCellRenderer.defaultColor("Tree.selectionBackground"); 
        m_defaultSelectedForegroundColor = MethodTreeCellRenderer.defaultColor("Tree.selectionForeground"); 
    }

	protected static Color defaultColor(String key) { 
		Color color = null; 
		Color colorResource = UIManager.getColor(key); 
		// A missing key yields null, and the matching setBackground or setForeground call then
		// gets null.
		if (colorResource != null) { 
			// Copying only the RGB parts drops alpha and any UIResource type of the look-and-feel
			// value.
			color = new Color(colorResource.getRed(), colorResource.getGreen(), colorResource.getBlue()); 
		} 
		return color; 
	} 

    /** Constructor that assigns the correct icons. 
	 * @param isSuccessorTree
	 */
	public MethodTreeCellRenderer(boolean isSuccessorTree) { 
		Icon icon;
		if(isSuccessorTree){
			icon = m_successorIcon;
		}else{
			icon = m_predecessorIcon;
		}
		setOpenIcon(icon); 
		setClosedIcon(icon); 
		setLeafIcon(icon); 
		// Without opacity the label would not fill its own background, so the per-cell backgrounds
		// set below would not show.
		setOpaque(true); 
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) { 
		// The superclass sets text and colors itself; everything after this call overrides them.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setText(value.toString()); 
		// Focus wins over selection for the background, while the foreground depends on selection
		// alone.
		if (hasFocus) { 
				//We have the current focus. 
				setBackground(m_defaultSelectedFocusBackgroundColor); 
		} else if(sel){ 
			//Row is selected, but we do not have focus. 
			setBackground(m_defaultSelectedBackgroundColor); 
		} else { 
			setBackground(m_defaultBackgroundColor); 
		} 
		if(sel){ 
			setForeground(m_defaultSelectedForegroundColor); 
		}else { 
			setForeground(m_defaultForegroundColor); 
		} 
		// The root row reads as a call-trace count and every other row as a percentage.
		if(row==0){
			setToolTipText("[#calltraces with this method] + Method name + Optimization (if any)");
		}
		else{
			setToolTipText("% taking this path + Method name + Optimization (if any)");
		}
		return this; 
	}
	
	/** Updates the UI and reloads the colors from the current look and feel.
	 */
	public void updateUI() {
		super.updateUI();
		updateColors();
	}
	
    /** Sets the indent level of the cell.
     * @param level The total (not relative) indent that should be used. 0 is no indent.
     */
    public void setIndent(int level){
    	m_indent = level;
	}
}
