/*
 * Paints a 9-by-9 square for tree nodes, filled with the tree background color and then outlined
 * in the tree icon border color.
 */
package workshop.core.plaf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon used to draw plus and minus nodes in <code>JbTree</code>.
 */
class JbTreeNodeIcon
        implements Icon {
    protected final static int HEIGHT = 9;

    protected final static int WIDTH = 9;


    public int getIconHeight() {
        return HEIGHT;
    }


    public int getIconWidth() {
        return WIDTH;
    }


    public void paintIcon(final Component c, final Graphics g, final int x,
                          final int y) {
        g.setColor(WorkshopLookAndFeel.getTreeBackgroundColor());
        g.fillRect(x, y, WIDTH, HEIGHT);

        g.setColor(WorkshopLookAndFeel.getTreeIconBorderColor());
        // drawRect spans one pixel more than its width, so WIDTH - 1 keeps the outline on x to
        // x+8, inside the filled area.
        g.drawRect(x, y, WIDTH - 1, HEIGHT - 1);
    }
}
