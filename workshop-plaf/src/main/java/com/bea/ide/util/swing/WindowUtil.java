/*
 * Places windows on one or more screens. GCIterator steps through the default configuration of
 * each screen device. getGCForPoint uses it to pick the screen that holds a point, or else the
 * nearest one. getScreenBounds uses it to find the screen area that covers a rectangle.
 * centerOnWindow centres a window over a container's top-level ancestor, or just below the
 * container, and keeps it inside that area with a 50-pixel margin. centerOnScreen centres a window
 * on the screen nearest a point.
 */
package com.bea.ide.util.swing;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Iterator;

public class WindowUtil
{
    /**
     * Takes a snapshot of the screen device array when constructed, then yields each device's
     * default configuration in order; remove is unsupported.
     */
    private static class GCIterator
        implements Iterator
    {
        private GraphicsDevice[] _rgd =
            GraphicsEnvironment
                .getLocalGraphicsEnvironment()
                .getScreenDevices();
        private int _iDevice = 0;

        public GCIterator()
        {

        }

        public boolean hasNext()
        {
            return _iDevice < _rgd.length;
        }

        public Object next()
        {
            return _rgd[_iDevice++].getDefaultConfiguration();
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the first configuration whose bounds hold p, edges included. Otherwise it returns
     * the one with the smallest squared distance, and on a tie the later device wins.
     */
    public static GraphicsConfiguration getGCForPoint(Point p)
    {
        int dMax = Integer.MAX_VALUE;
        GraphicsConfiguration gcBest = null;
        Iterator iGC = new GCIterator();
        while (iGC.hasNext())
        {
            GraphicsConfiguration gc = (GraphicsConfiguration) iGC.next();
            Rectangle rBounds = gc.getBounds();
            if (rBounds == null)
                continue;
            int x1 = rBounds.x;
            int y1 = rBounds.y;
            int x2 = rBounds.x + rBounds.width;
            int y2 = rBounds.y + rBounds.height;
            int xDist = 0;
            int yDist = 0;
            if (p.x < x1)
                xDist = x1 - p.x;
            else if (p.x > x2)
                xDist = x2 - p.x;
            if (p.y < y1)
                yDist = y1 - p.y;
            else if (p.y > y2)
                yDist = p.y - y2;
            if (xDist == 0 && yDist == 0)
                return gc;
            // Example: bounds 0,0,1920,1080 and p at 2000,500 give an x offset of magnitude 80 and
            // no y offset, so d is 6400.
            int d = xDist * xDist + yDist * yDist;
            if (d <= dMax)
            {
                dMax = d;
                gcBest = gc;
            }
        }
        return gcBest;
    }

    /**
     * Returns the first screen that wholly contains r. Otherwise it unions every screen r
     * overlaps, so a rectangle straddling two monitors gets their combined area. With no overlap
     * it falls back to the primary screen size at the origin.
     */
    public static Rectangle getScreenBounds(Rectangle r)
    {
        Rectangle rUnion = null;
        Iterator iGC = new GCIterator();
        do
        {
            if (!iGC.hasNext())
                break;
            GraphicsConfiguration gc = (GraphicsConfiguration) iGC.next();
            Rectangle rBounds = gc.getBounds();
            if (rBounds == null)
                continue;
            if (rBounds.contains(r))
                return rBounds;
            if (rBounds.intersects(r))
                if (rUnion == null)
                {
                    rUnion = rBounds;
                }
                else
                {
                    rUnion = rUnion.union(rBounds);
                }
        } while (true);
        if (rUnion == null)
            return new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize().getSize());
        else
            return rUnion;
    }

    public static void centerOnWindow(Window window, Container parent)
    {
        centerOnWindow(window, parent, false);
    }

    /**
     * Does nothing for a null parent. Horizontally the window always centres on the root ancestor.
     * Vertically it centres there too, unless doNotCover puts its top 20 pixels below parent
     * itself.
     */
    public static void centerOnWindow(Window window, Container parent, boolean doNotCover)
    {
        int xMargin = 50;
        int yMargin = 50;

        if (parent == null) return;

        Container rootContainer = parent;

        // Climbs to the outermost container, so centring is relative to the whole top-level
        // window.
        while (rootContainer.getParent() != null)
        {
            rootContainer = rootContainer.getParent();
        }

        // getLocationOnScreen throws IllegalComponentStateException when the component isn't
        // showing, and the catch then leaves the window unmoved.
        try
        {
            Rectangle rScreen = getScreenBounds(rootContainer.getBounds());

            int x = rootContainer.getLocationOnScreen().x +
                    rootContainer.getWidth() / 2 - window.getWidth() / 2;

            if (x + window.getWidth() + xMargin >
                rScreen.getLocation().x + rScreen.getSize().width)
            {
                x = rScreen.getLocation().x + rScreen.getSize().width -
                        (window.getWidth() + xMargin);
            }

            // This runs after the right-edge clamp, so a window too wide for the screen keeps its
            // left edge 50 pixels in. Example: screen 0 to 1920, root at x 1500 with width 600,
            // and a window 400 wide give x 1600, which is pulled back to 1470.
            if (x < rScreen.x + xMargin)
            {
                x = rScreen.x + xMargin;
            }

            int y = 0;
            
            if (doNotCover)
            {
                y = parent.getLocationOnScreen().y + parent.getHeight() + 20;
            }
            else
            {
                y = rootContainer.getLocationOnScreen().y +
                    rootContainer.getHeight() / 2 - window.getHeight() / 2;
            }

            if (y + window.getHeight() + yMargin >
                rScreen.getLocation().y + rScreen.getSize().height)
            {
                y = rScreen.getLocation().y + rScreen.getSize().height -
                        (window.getHeight() + yMargin);
            }

            if (y < rScreen.y + yMargin)
            {
                y = rScreen.y + yMargin;
            }

            window.setLocation(x, y);
        }
        catch (IllegalComponentStateException icse)
        {
            // container not showing on screen; leave the window where it is
        }
    }

    /**
     * A null point means the origin. If no configuration is found, the toolkit screen size at the
     * origin is used. Example: a 1920-wide screen and an 801-wide window give an offset of 559.5,
     * which rounds to 560.
     */
    public static void centerOnScreen(Window window, Point p)
    {
        GraphicsConfiguration gc = getGCForPoint(p == null ? new Point(0, 0) : p);
        Rectangle rView = gc != null ? gc.getBounds() : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        window.setLocation(rView.x + (int)Math.round((rView.getWidth() - window.getWidth()) / 2.0D), rView.y + (int)Math.round((rView.getHeight() - window.getHeight()) / 2.0D));
    }

}
