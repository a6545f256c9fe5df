/*
 * Renders tree cells as opaque labels, setting their text and colours itself after the default
 * renderer has run. The colours come from five static fields shared by every instance.
 * updateColors fills them from the current look and feel, and updateUI calls it, so a
 * look-and-feel change on any one renderer recolours them all. When the cell value is a
 * DefaultMutableTreeNode, the text is taken from its user object.
 */
package com.bea.ide.util.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A TreeCellRenderer using the tree colors of the current look and feel
 */
public class WorkshopTreeCellRenderer extends DefaultTreeCellRenderer {

  /* *********************************************************************
   *
   *    CLASS VARIABLES
   *
   ***********************************************************************  */
  protected static Color defaultBackgroundColor;
  private static Color defaultForegroundColor;
  private static Color defaultSelectedBackgroundColor;
  private static Color defaultSelectedFocusBackgroundColor;
  private static Color defaultSelectedForegroundColor;

  /* *********************************************************************
   *
   *    INSTANCE VARIABLES
   *
   ***********************************************************************  */
  protected int _indent = 0;

  /* *********************************************************************
   *
   *    CONSTRUCTORS
   *
   ***********************************************************************  */
  public WorkshopTreeCellRenderer() {
    super();
    // A label that is not opaque does not paint its background, so the background colours chosen
    // below would not show.
    setOpaque(true);
  }

  /* *********************************************************************
   *
   *    CLASS METHODS
   *
   ***********************************************************************  */
  public static synchronized void updateColors() {
    // Synchronized so that two refreshes at once do not interleave writes to the shared fields; a
    // key the look and feel lacks leaves its field null.
    defaultBackgroundColor = defaultColor("Tree.background");
    defaultForegroundColor = defaultColor("Tree.textForeground");
    defaultSelectedFocusBackgroundColor = defaultColor("Tree.selectionBorderColor");
    defaultSelectedBackgroundColor = defaultColor("Tree.selectionBackground");
    defaultSelectedForegroundColor = defaultColor("Tree.selectionForeground");
  }

  protected static Color defaultColor(String key) {
    Color color = null;
    Color colorResource = UIManager.getColor(key);
    // The copy keeps only red, green and blue, giving an opaque plain Color rather than the look
    // and feel's own object.
    if (colorResource != null)
      color = new Color(colorResource.getRed(), colorResource.getGreen(), colorResource.getBlue());
    return color;
  }

  /* *********************************************************************
   *
   *    POLYMORPHIC METHODS
   *
   ***********************************************************************  */
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {

    // Runs first because it sets the icon, text and colours that the lines below then overwrite.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    if (value instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      Object userObject = node.getUserObject();
      // A null user object keeps the text the superclass derived.
      if (userObject != null) {
        setText(userObject.toString());
      }
    }

    // Selected and focused uses the selection border colour, selected without focus uses the
    // selection background, and unselected uses the tree background; for example, sel=true with
    // hasFocus=false takes the middle branch.
    if (sel && hasFocus) {
      setBackground(defaultSelectedFocusBackgroundColor);
    } else if (sel) {
      setBackground(defaultSelectedBackgroundColor);
    } else {
      setBackground(defaultBackgroundColor);
    }

    // The foreground depends only on selection, not on focus.
    if (sel) {
      setForeground(defaultSelectedForegroundColor);
    } else {
      setForeground(defaultForegroundColor);
    }

    return this;
  }

  /**
   * Resets the UI property with a value from the current look
   * and feel.
   *
   * @see JComponent#updateUI
   */
  public void updateUI() {
      super.updateUI();
      // Refreshing after super.updateUI picks up the colours of the look and feel just installed.
      updateColors();
    }

  /* *********************************************************************
   *
   *    SPECIFIC METHODS
   *
   ***********************************************************************  */
  public void setIndent(int level) {
    this._indent = level;
  }

}
