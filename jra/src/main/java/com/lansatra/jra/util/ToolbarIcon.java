package com.lansatra.jra.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Toolbaricon class.
 *
 * Centers the icon in horizontal and vertical directions.
 */
public class ToolbarIcon extends ImageIcon
{
    /**
     * Fixed slot size reported to layouts, independent of the image's real size.
     */
    public static final int ICON_WIDTH = 22;
    public static final int ICON_HEIGHT = 22;

    /**
     * Creates a new toolbar icon.
     *
     * @param image The icon to show.
     */
    public ToolbarIcon(Image image)
    {
        super(image);
    }

    /**
     * Paints the icon.
     *
     * @param c The viewer component.
     * @param g The graphics context to draw to.
     * @param x The x offset.
     * @param y The y offset
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // The offset centers the real image within the 22x22 slot using integer halves. A 16-wide
        // image gives 8-11=-3, so it is drawn at x+3. A 32-wide image gives 16-11=5, so it is
        // drawn at x-5 and overhangs by 5 on each side.
        super.paintIcon(c, g, x - (super.getIconWidth() / 2 - getIconWidth() /
                                   2), y -
                        (super.getIconHeight() / 2 - getIconHeight() / 2));
    }

    /**
     * Paints the image.
     *
     * @param c The viewer component.
     * @param g The graphics context to draw to.
     * @param x The x offset.
     * @param y The y offset
     */
    protected void paintImage(Component c, Graphics g, int x, int y)
    {
        // Draws at x,y without centering, because super.paintIcon bypasses the override above.
        super.paintIcon(c, g, x, y);
    }

    /**
     * Returns the width of the image.
     *
     * @return The width of the image.
     */
    protected int getImageWidth()
    {
        // Real image width. getIconWidth() is overridden to always return 22.
        return super.getIconWidth();
    }

    /**
     * Returns the height of the image.
     *
     * @return The height of the image.
     */
    protected int getImageHeight()
    {
        return super.getIconHeight();
    }

    /**
     * Returns the width of the icon.
     *
     * @return The width of the icon.
     */
    public int getIconWidth()
    {
        return ICON_WIDTH;
    }

    /**
     * Returns the height of the icon.
     *
     * @return The height of the icon.
     */
    public int getIconHeight()
    {
        return ICON_HEIGHT;
    }
}
