/*
 * Draws a one-pixel rectangle in a fixed color around a popup menu and reports one-pixel insets on
 * each side, so content lays out inside the line.
 */
package workshop.core.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A one-pixel rectangle around a popup menu.
 */
public class JbPopupMenuBorder extends AbstractBorder
{
	private Color m_color;

	/**
	 * @param color the color of the rectangle
	 */
	public JbPopupMenuBorder(Color color)
	{
		m_color = color;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(m_color);
		// One is subtracted because drawRect covers width+1 by height+1 pixels.
		g.drawRect(x, y, width - 1, height - 1);
	}

	public Insets getBorderInsets(Component c)
	{
		return new Insets(1, 1, 1, 1);
	}

	public Insets getBorderInsets(Component c, Insets insets)
	{
		insets.top = insets.left = insets.bottom = insets.right = 1;
		return insets;
	}
}
