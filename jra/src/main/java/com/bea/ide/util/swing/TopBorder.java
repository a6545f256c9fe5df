/*
 * Paints a one-pixel line across the top of a component in the look-and-feel colour stored under
 * "MiniFrame.inactiveBorder", and reports insets of 1 at the top and 0 elsewhere so layout
 * reserves exactly that row.
 */
package com.bea.ide.util.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class TopBorder extends AbstractBorder
{
    public void paintBorder(Component c,
                             Graphics g,
                             int x,
                             int y,
                             int width,
                             int height)
    {
        g.setColor( UIManager.getColor("MiniFrame.inactiveBorder")  );
        
        // A height of 1 at y matches the top inset.
        g.fillRect( x, y, width, 1 );
    }
    
    public Insets getBorderInsets(Component c)
    {
        return new Insets( 1, 0, 0, 0 );
    }
    
    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.top    = 1;
        insets.bottom = 0;
        insets.right  = 0;
        insets.left   = 0;
        return insets;
    }
}
