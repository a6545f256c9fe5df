/*
 * Paints a collapsed tree node marker: whatever JbTreeNodeIcon paints, then a horizontal and a
 * vertical stroke crossing at (x+4, y+4).
 */
package workshop.core.plaf;

import java.awt.Component;
import java.awt.Graphics;

/**
 * The "+" box of a collapsed tree node.
 */
class JbTreeNodeCollapsedIcon
        extends JbTreeNodeIcon {

    public void paintIcon(final Component c, final Graphics g, final int x,
                          final int y) {
        super.paintIcon(c, g, x, y);

        g.drawLine(x + 2, y + 4, x + 6, y + 4);
        g.drawLine(x + 4, y + 2, x + 4, y + 6);
    }
}
