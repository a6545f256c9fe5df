package workshop.core.plaf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JSplitPane;
import javax.swing.border.Border;

/**
 * The border of a split pane: a one-pixel frame, in the border color, around
 * each of its two components but not around the divider.
 */
public class JbSplitPaneBorder implements Border
{
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		// Other components get nothing painted, although the insets still reserve one pixel on
		// each side.
		if (!(c instanceof JSplitPane))
		{
			return;
		}
		JSplitPane splitPane = (JSplitPane) c;
		g.setColor(WorkshopLookAndFeel.getBorderColor());
		paintFrame(g, splitPane.getLeftComponent());
		paintFrame(g, splitPane.getRightComponent());
	}

	/**
	 * Draws a rectangle just outside the bounds of a visible component.
	 */
	private static void paintFrame(Graphics g, Component child)
	{
		if (child != null && child.isVisible())
		{
			Rectangle r = child.getBounds();
			// The child's bounds are in the split pane's coordinates. For example, a child at
			// (1,1) of size 100x50 gives drawRect(0,0,101,51), covering x 0..101 and y 0..51, one
			// pixel outside the child on every side.
			g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
		}
	}

	public Insets getBorderInsets(Component c)
	{
		return new Insets(1, 1, 1, 1);
	}

	public boolean isBorderOpaque()
	{
		// Only the frame lines are painted, so the rest of the border area shows through.
		return false;
	}
}
