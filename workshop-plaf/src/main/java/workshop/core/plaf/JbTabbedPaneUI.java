/*
 * Paints a Swing tabbed pane in a flat style. Every tab gets the size of the largest tab,
 * neighbouring tabs are separated by a tabSpacing gap, and each tab is coloured by its state
 * (disabled, selected, pressed, rollover or unselected) using UIManager values read in
 * installDefaults. A MouseHandler wraps the basic mouse listener and tracks the rollover and armed
 * (pressed) tab indexes; the setters repaint only on change, and paintTab, paintTabBackground and
 * paintText read these indexes to choose fonts and colours. Hit testing trims each tab rectangle
 * by the same spacing that painting uses, so clicks in the gaps hit nothing. The content border
 * leaves an opening beside the selected tab, and a property listener lets the selected-tab colour
 * change at run time.
 */
package workshop.core.plaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

public class JbTabbedPaneUI extends BasicTabbedPaneUI
{
    /**
     * Index of the tab pressed with the left button but not yet released; -1 means none. Set by
     * MouseHandler.mousePressed and cleared on release.
     */
    private int armedTabIndex = -1;
    private Color borderColor = null;
    private Color disabledTabBackgroundColor = null;
    private Color disabledTabForegroundColor = null;
    /**
     * A single shared instance returned by getSelectedTabPadInsets for every pane, so it must
     * never be mutated.
     */
    private static Insets emptyInsets = new Insets(0, 0, 0, 0);
    private MouseListener mouseHandler = null;
    private Color pressedTabBackgroundColor = null;
    private Font pressedTabFont = null;
    private Color pressedTabForegroundColor = null;
    private PropertyChangeListener propertyChangeListener = null;
    private Color rolloverTabBackgroundColor = null;
    private Color rolloverTabForegroundColor = null;
    /**
     * Index of the tab under the mouse pointer; -1 when the pointer is outside every tab or has
     * left the pane.
     */
    private int rolloverTabIndex = -1;
    private Color selectedTabBackgroundColor = null;
    private Color tabbedPaneColor = null;
    /**
     * Total gap between adjacent tabs. Painting and hit testing each give half of it to each side
     * of a tab, and a missing UIManager key yields 0 (no gap).
     */
    private int tabSpacing;
    private Color unselectedTabBackgroundColor = null;
    private Color unselectedTabColor = null;


    /**
     * Zeroing the cache is what lets a layout pass pick up added, removed or retitled tabs.
     * Without it, calculateTabHeight would keep returning the first positive maximum it ever
     * found.
     */
    @Override
    protected int calculateMaxTabHeight(int tabPlacement)
    {
        // Let calculateTabHeight measure the tabs anew.
        maxTabHeight = 0;
        return super.calculateMaxTabHeight(tabPlacement);
    }

    @Override
    protected int calculateMaxTabWidth(int tabPlacement)
    {
        // Let calculateTabWidth measure the tabs anew.
        maxTabWidth = 0;
        return super.calculateMaxTabWidth(tabPlacement);
    }

    /**
     * Ignores the requested tabIndex for the result. On the first call after a reset it measures
     * every tab and caches the tallest in maxTabHeight, then returns that value for all tabs, so
     * all tabs share one height. Height is insets plus icon height plus text height (the HTML
     * view's span or the font height). For example, insets 3+3, a 16px icon and font height 15
     * give 37.
     */
    @Override
    protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight)
    {
        if (maxTabHeight <= 0)
        {
            int tabCount = tabPane.getTabCount();
            Icon icon = null;
            Insets tabInsets = null;
            String titleString = null;
            int height = 0;
            for (int i = 0; i < tabCount; i++)
            {
                icon = getIconForTab(i);
                // The insets are fetched with tabIndex rather than the loop index, so every tab is
                // measured with the insets of the tab that was asked for.
                tabInsets = getTabInsets(tabPlacement, tabIndex);
                height = tabInsets.top + tabInsets.bottom;
                if (icon != null)
                {
                    height += icon.getIconHeight();
                }
                View v = getTextViewForTab(i);
                if (v != null)
                {
                    // HTML titles are measured by their rendered view instead of by the font.
                    height += (int) v.getPreferredSpan(View.Y_AXIS);
                } else
                {
                    titleString = tabPane.getTitleAt(i);
                    if (titleString != null)
                    {
                        height += fontHeight;
                    }
                }
                maxTabHeight = Math.max(maxTabHeight, height);
            }
        }
        return maxTabHeight;
    }

    /**
     * Works like calculateTabHeight, but across the X axis. Each tab's width is left+right insets,
     * plus icon width and textIconGap when an icon exists, plus title width. The widest result is
     * cached in maxTabWidth and returned for every tab. For example, titles of 40, 60 and 50
     * pixels with insets 4+4 and no icons give 48, 68 and 58, so every tab is laid out 68 wide.
     */
    @Override
    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics fontMetrics)
    {
        if (maxTabWidth <= 0)
        {
            int tabCount = tabPane.getTabCount();
            Icon icon = null;
            Insets tabInsets = null;
            String titleString = null;
            int width = 0;
            for (int i = 0; i < tabCount; i++)
            {
                icon = getIconForTab(i);
                tabInsets = getTabInsets(tabPlacement, tabIndex);
                width = tabInsets.left + tabInsets.right;
                if (icon != null)
                {
                    width += icon.getIconWidth() + textIconGap;
                }
                View v = getTextViewForTab(i);
                if (v != null)
                {
                    width += (int) v.getPreferredSpan(View.X_AXIS);
                } else
                {
                    titleString = tabPane.getTitleAt(i);
                    if (titleString != null)
                    {
                        width += SwingUtilities.computeStringWidth(fontMetrics, titleString);
                    }
                }
                maxTabWidth = Math.max(maxTabWidth, width);
            }
        }
        return maxTabWidth;
    }

    /**
     * Caches the handler so that repeated calls hand back the same instance. installListeners
     * registers that instance as a motion listener and uninstallListeners removes it. The basic
     * listener is wrapped so that its entered, exited and released handling still runs.
     */
    @Override
    protected MouseListener createMouseListener()
    {
        if (mouseHandler == null)
        {
            mouseHandler = new MouseHandler(super.createMouseListener());
        }
        return mouseHandler;
    }

    /**
     * Cached so that uninstallListeners can remove the very instance that installListeners added.
     */
    @Override
    protected PropertyChangeListener createPropertyChangeListener()
    {
        if (propertyChangeListener == null)
        {
            propertyChangeListener = new JbTabbedPanePropertyChangeListener();
        }
        return propertyChangeListener;
    }

    /**
     * Returns a new UI per component, because the armed and rollover indexes and the cached tab
     * sizes belong to a single pane.
     */
    public static ComponentUI createUI(JComponent component)
    {
        return new JbTabbedPaneUI();
    }

    /**
     * Uses the pressed-tab font when one is installed, so measurements based on these metrics
     * leave room for the font used on highlighted tabs. Otherwise it falls back to the pane's own
     * font.
     */
    @Override
    protected FontMetrics getFontMetrics()
    {
        Font font = pressedTabFont;
        if (font == null)
        {
            font = tabPane.getFont();
        }
        return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    protected int getRolloverTabIndex()
    {
        return rolloverTabIndex;
    }

    /**
     * Together with padSelectedTab, keeps the selected tab the same size as the others.
     */
    @Override
    protected Insets getSelectedTabPadInsets(int tabPlacement)
    {
        // We don't need padding (like, left and right).
        return emptyInsets;
    }

    /**
     * Fills the passed rectangle. The content-border edge painters pass the shared calcRect, whose
     * contents are valid only until the next writer (for example tabForCoordinate) overwrites
     * them.
     */
    @Override
    protected Rectangle getTabBounds(int tabIndex, Rectangle tabBounds)
    {
        return super.getTabBounds(tabIndex, tabBounds);
    }

    /**
     * A zero shift keeps the selected tab's label where unselected labels are drawn.
     */
    @Override
    protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean selectedFlag)
    {
        return 0;
    }

    @Override
    protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean selectedFlag)
    {
        return 0;
    }

    /**
     * UIManager.getColor and getFont return null for keys that are not defined, so any of these
     * fields may be null when painting.
     */
    @Override
    protected void installDefaults()
    {
        super.installDefaults();
        borderColor = UIManager.getColor("TabbedPane.borderColor");
        disabledTabBackgroundColor = UIManager.getColor("TabbedPane.disabledTabBackground");
        disabledTabForegroundColor = UIManager.getColor("TabbedPane.disabledTabForeground");
        pressedTabBackgroundColor = UIManager.getColor("TabbedPane.pressedTabBackground");
        pressedTabFont = UIManager.getFont("TabbedPane.pressedTabFont");
        pressedTabForegroundColor = UIManager.getColor("TabbedPane.pressedTabForeground");
        rolloverTabBackgroundColor = UIManager.getColor("TabbedPane.rolloverTabBackground");
        rolloverTabForegroundColor = UIManager.getColor("TabbedPane.rolloverTabForeground");
        selectedTabBackgroundColor = UIManager.getColor("TabbedPane.selectedTabBackground");
        tabSpacing = UIManager.getInt("TabbedPane.tabSpacing");
        unselectedTabBackgroundColor = UIManager.getColor("TabbedPane.unselectedTabBackground");
    }

    /**
     * The motion listener is added separately, since the base class registers only the mouse
     * listener. The cast holds because createMouseListener returns a MouseHandler, which
     * implements MouseMotionListener.
     */
    @Override
    protected void installListeners()
    {
        super.installListeners();
        if (tabPane != null)
        {
            tabPane.addMouseMotionListener((MouseMotionListener) createMouseListener());
            tabPane.addPropertyChangeListener(createPropertyChangeListener());
        }
    }

    @Override
    public void installUI(JComponent component)
    {
        super.installUI(component);
    }

    /**
     * tabRects here is the single rectangle of the tab being painted. The icon and text rectangles
     * are zeroed before layout, and the icon-plus-text group is then centred both ways inside the
     * tab, with the text trailing the icon and separated by textIconGap.
     */
    @Override
    protected void layoutLabel(int tabPlacement, FontMetrics fontMetrics, int tabIndex, String title, Icon icon, Rectangle tabRects, Rectangle iconRectangle,
                               Rectangle textRectangle, boolean isSelected)
    {
        iconRectangle.y = 0;
        iconRectangle.x = 0;
        textRectangle.y = 0;
        textRectangle.x = 0;
        SwingUtilities.layoutCompoundLabel(tabPane, fontMetrics, title, icon, SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.TRAILING, tabRects,
                iconRectangle, textRectangle, textIconGap);
    }

    protected void padSelectedTab(int tabPlacement, int selectedIndex)
    {
        // Do nothing: We don't need to pad the selected tab.
    }

    /**
     * Computes the content area as the pane minus its insets minus the tab area, then draws its
     * four edges in borderColor. For example, with TOP placement, a 300x200 pane, insets of 2 and
     * a tab area 24 high, the result is x=2, y=26, width=296, height=172. With LEFT placement, x
     * moves right by the tab area width and the width shrinks by the same amount.
     */
    @Override
    protected void paintContentBorder(Graphics graphics, int tabPlacement, int selectedIndex)
    {
        Insets insets;
        shadow = Color.red;
        lightHighlight = Color.green;
        int width = tabPane.getWidth();
        int height = tabPane.getHeight();
        insets = tabPane.getInsets();
        int x = insets.left;
        int y = insets.top;
        int tabWidth = width - insets.right - insets.left;
        int tabHeight = height - insets.top - insets.bottom;
        switch (tabPlacement)
        {
            case BOTTOM:
                tabHeight -= calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
                break;
            case LEFT:
                x += calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
                tabWidth -= x - insets.left;
                break;
            case RIGHT:
                tabWidth -= calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
                break;
            case TOP:
            default:
                y += calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
                tabHeight -= y - insets.top;
                break;
        }
        if (selectedTabBackgroundColor == null)
            graphics.setColor(tabPane.getBackground());
        else
            graphics.setColor(selectedTabBackgroundColor);
        // This is the colour the edges are actually painted with; it replaces the one chosen just
        // above.
        graphics.setColor(borderColor);
        paintContentBorderTopEdge(graphics, tabPlacement, selectedIndex, x, y, tabWidth, tabHeight);
        paintContentBorderLeftEdge(graphics, tabPlacement, selectedIndex, x, y, tabWidth, tabHeight);
        paintContentBorderBottomEdge(graphics, tabPlacement, selectedIndex, x, y, tabWidth, tabHeight);
        paintContentBorderRightEdge(graphics, tabPlacement, selectedIndex, x, y, tabWidth, tabHeight);
    }

    /**
     * For BOTTOM placement, when the selected tab lies within the content width, the bottom line
     * is split so that it stops half a tab spacing inside the tab's left edge and resumes half a
     * spacing inside its right edge, leaving an opening beside the selected tab. The right segment
     * is skipped when it would start at or past the right edge.
     */
    @Override
    protected void paintContentBorderBottomEdge(Graphics graphics, int tabPlacement, int selectedIndex, int x, int y, int w, int h)
    {
        Rectangle selectedRect = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);
        int bottom = y + (h - 1);
        int rightEdge = x + w - 1;
        if ((tabPlacement == BOTTOM) && (selectedIndex >= 0) && ((selectedRect.y - 1) <= h) && (selectedRect.x >= x) && (selectedRect.x <= x + w))
        {
            // Break the edge in two and leave the space below the selected
            // tab empty.
            int halfTabSpacing = tabSpacing / 2;
            graphics.drawLine(x, bottom, selectedRect.x + halfTabSpacing, bottom);
            int rightOffset = selectedRect.x + selectedRect.width - 1;
            int rightSide = x + w - 1;
            rightOffset = rightOffset - halfTabSpacing;
            if (rightOffset < rightSide)
            {
                graphics.drawLine(rightOffset, bottom, rightSide, bottom);
            }
        } else
        {
            graphics.drawLine(x + 1, bottom, rightEdge, bottom);
        }
    }

    @Override
    protected void paintContentBorderLeftEdge(Graphics graphics, int tabPlacement, int selectedIndex, int x, int y, int w, int h)
    {
        Rectangle selectedRect = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);
        int bottom = y + (h - 1);
        if ((tabPlacement == LEFT) && (selectedIndex >= 0) && ((selectedRect.x + selectedRect.width + 1) >= x) && (selectedRect.y >= y) && (selectedRect.y <= y + h))
        {
            // Break the edge in two and leave the space next to the selected
            // tab empty.
            int halfTabSpacing = tabSpacing / 2;
            graphics.drawLine(x, y, x, selectedRect.y - 1 + halfTabSpacing);
            int tabEdge = selectedRect.y + selectedRect.height - halfTabSpacing;
            if (tabEdge < bottom)
            {
                graphics.drawLine(x, tabEdge, x, bottom);
            }
        } else
        {
            graphics.drawLine(x, y, x, bottom);
        }
    }

    @Override
    protected void paintContentBorderRightEdge(Graphics graphics, int tabPlacement, int selectedIndex, int x, int y, int w, int h)
    {
        Rectangle selectedRect = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);
        int rightEdge = x + w - 1;
        int bottom = y + (h - 1);
        if ((tabPlacement == RIGHT) && (selectedIndex >= 0) && ((selectedRect.x - 1) <= w) && (selectedRect.y >= y) && (selectedRect.y <= y + h))
        {
            int halfTabSpacing = tabSpacing / 2;
            graphics.drawLine(rightEdge, y, rightEdge, selectedRect.y + halfTabSpacing);
            int tabEdge = selectedRect.y + selectedRect.height - 1 - halfTabSpacing;
            if (tabEdge < bottom)
            {
                graphics.drawLine(rightEdge, tabEdge, rightEdge, bottom);
            }
        } else
        {
            graphics.drawLine(rightEdge, y, rightEdge, bottom);
        }
    }

    /**
     * With TOP placement and tabSpacing 4, a selected tab at x=100 of width 80 gives a line up to
     * x=101 and another from x=178. The opening therefore covers the tab as paintTab fills it (x
     * 102, width 76). When the tab reaches the right edge, only the single corner pixel is drawn.
     */
    @Override
    protected void paintContentBorderTopEdge(Graphics graphics, int tabPlacement, int selectedIndex, int x, int y, int width, int height)
    {
        Rectangle selectedRect = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);
        // Paint outer edge
        if ((tabPlacement == TOP) && (selectedIndex >= 0) && ((selectedRect.y + selectedRect.height + 1) >= y) && (selectedRect.x >= x) && (selectedRect.x <= x + width))
        {
            // Break the edge in two and leave the space next to the selected
            // tab empty.
            int halfTabSpacing = tabSpacing / 2;
            graphics.drawLine(x, y, selectedRect.x - 1 + halfTabSpacing, y);
            int rightEdge = x + width - 1;
            if (selectedRect.x + selectedRect.width < rightEdge)
            {
                graphics.drawLine(selectedRect.x + selectedRect.width - 0 - halfTabSpacing, y, rightEdge, y);
            } else
            {
                graphics.drawLine(rightEdge, y, rightEdge, y);
            }
        } else
        {
            graphics.drawLine(x, y, x + width - 2, y);
        }
    }

    /**
     * Derives the state flags first, then shrinks the laid-out rectangle by the tab spacing, and
     * then paints the background, border, text and icon in that order, so the label is drawn over
     * the fill. Armed, rollover and selected are all false for a lone tab; paintTabBackground
     * still gives it the selected colour.
     */
    @Override
    protected void paintTab(Graphics graphics, int tabPlacement, Rectangle[] rectangles, int tabIndex, Rectangle iconRectangle, Rectangle textRectangle)
    {
        if (tabPane == null)
        {
            return;
        }
        int selectedIndex = tabPane.getSelectedIndex();
        Rectangle tabRectangle = rectangles[tabIndex];
        boolean multipleTabsExist = tabPane.getTabCount() > 1;
        // Rollover excludes the selected tab so that hovering over it does not change its look.
        boolean isArmed = tabIndex == armedTabIndex && multipleTabsExist;
        boolean isRollover = tabIndex == rolloverTabIndex && multipleTabsExist && tabIndex != selectedIndex;
        boolean isSelected = selectedIndex == tabIndex && multipleTabsExist;
        // Calculate our tab rectangle.
        int x = tabRectangle.x;
        int y = tabRectangle.y;
        int width = tabRectangle.width;
        int height = tabRectangle.height;
        switch (tabPane.getTabPlacement())
        {
            case TOP:
            case BOTTOM:
                // Half the spacing is taken from each side. For example, spacing 4 turns a tab at
                // x=0 of width 80 into x=2, width 76. Unselected tabs are also one pixel shorter
                // and shifted down one, which makes the selected tab stand out.
                x += tabSpacing / 2;
                width -= tabSpacing;
                if (!isSelected)
                {
                    height--;
                    y++;
                }
                break;
            case LEFT:
            case RIGHT:
                y += tabSpacing / 2;
                // The vertical spacing also removes one extra pixel in height, unlike the
                // horizontal case.
                height -= tabSpacing + 1;
                break;
            default:
        }
        paintTabBackground(graphics, tabPlacement, tabIndex, x, y, width, height, isSelected);
        paintTabBorder(graphics, tabPlacement, tabIndex, x, y, width, height, isSelected);
        String label = tabPane.getTitleAt(tabIndex);
        // Put our label in the center of the tab.
        Font font = null;
        // The pressed font marks an enabled tab that is hovered, pressed, or selected while the
        // pane has focus.
        if (tabPane.isEnabledAt(tabIndex) && //
                (isRollover || isArmed || (tabIndex == selectedIndex && tabPane.hasFocus())))
        {
            font = pressedTabFont;
        } else
        {
            font = tabPane.getFont();
        }
        FontMetrics fontMetrics = graphics.getFontMetrics(font);
        Icon icon = getIconForTab(tabIndex);
        // Layout uses the full laid-out rectangle, not the spacing-trimmed one, so the label is
        // centred in the tab's whole slot.
        layoutLabel(tabPlacement, fontMetrics, tabIndex, label, icon, tabRectangle, iconRectangle, textRectangle, isSelected);
        paintText(graphics, tabPlacement, font, fontMetrics, tabIndex, label, textRectangle, isSelected);
        paintIcon(graphics, tabPlacement, tabIndex, icon, iconRectangle, isSelected);
    }

    /**
     * For selected TOP and BOTTOM tabs, the fill grows by one pixel toward the content, covering
     * the line that paintTab's one-pixel offset leaves for unselected tabs. The colour is chosen
     * in this order: disabled, only tab, selected, armed, rollover, and unselected.
     */
    @Override
    protected void paintTabBackground(Graphics graphics, int tabPlacement, int tabIndex, int x, int y, int width, int height, boolean isSelected)
    {
        if (isSelected)
        {
            switch (tabPlacement)
            {
                case TOP:
                    height++;
                    break;
                case BOTTOM:
                    y--;
                    height++;
                    break;
                default:
                    break;
            }
        }
        if (tabPane != null)
        {
            Color tabBackgroundColor = null;
            if (tabPane.isEnabledAt(tabIndex))
            {
                if (tabPane.getTabCount() == 1)
                {
                    tabBackgroundColor = selectedTabBackgroundColor;
                } else if (isSelected)
                {
                    tabBackgroundColor = selectedTabBackgroundColor;
                } else if (tabIndex == armedTabIndex)
                {
                    tabBackgroundColor = pressedTabBackgroundColor;
                } else if (tabIndex == rolloverTabIndex)
                {
                    tabBackgroundColor = rolloverTabBackgroundColor;
                } else
                {
                    tabBackgroundColor = unselectedTabBackgroundColor;
                }
            } else
            {
                tabBackgroundColor = disabledTabBackgroundColor;
            }
            graphics.setColor(tabBackgroundColor);
            graphics.fillRect(x, y, width, height);
        } else
        {
            super.paintTabBackground(graphics, tabPlacement, tabIndex, x, y, width, height, isSelected);
        }
    }

    /**
     * Draws the border one pixel beyond the filled area, on the right and bottom, at x+width and
     * y+height. Only the side facing the content is left open: TOP omits the bottom, BOTTOM the
     * top, LEFT the right and RIGHT the left. Any other placement value draws all four sides.
     */
    @Override
    protected void paintTabBorder(Graphics graphics, int tabPlacement, int tabIndex, int x, int y, int width, int height, boolean isSelected)
    {
        graphics.setColor(borderColor);
        int rightEdge = x + width;
        int bottom = y + height;
        if (tabPlacement != RIGHT)
        {
            graphics.drawLine(x, bottom, x, y);
        }
        if (tabPlacement != BOTTOM)
        {
            graphics.drawLine(x, y, rightEdge, y);
        }
        if (tabPlacement != LEFT)
        {
            graphics.drawLine(rightEdge, y, rightEdge, bottom);
        }
        if (tabPlacement != TOP)
        {
            graphics.drawLine(x, bottom, rightEdge, bottom);
        }
    }

    /**
     * The text colour is chosen in this order: disabled, armed, rollover (only when not selected),
     * then the pane's foreground.
     */
    @Override
    protected void paintText(Graphics graphics, int tabPlacement, Font font, FontMetrics fontMetrics, int tabIndex, String title, Rectangle textRectangle, boolean isSelected)
    {
        graphics.setFont(font);
        Color textColor = null;
        if (tabPane.isEnabledAt(tabIndex))
        {
            if (tabIndex == armedTabIndex)
            {
                textColor = pressedTabForegroundColor;
            } else if (rolloverTabIndex == tabIndex && !isSelected)
            {
                textColor = rolloverTabForegroundColor;
            } else
            {
                textColor = tabPane.getForeground();
            }
        } else
        {
            textColor = disabledTabForegroundColor;
        }
        View view = getTextViewForTab(tabIndex);
        if (view != null)
        {
            // HTML titles paint themselves through their view, so the chosen textColor applies
            // only to the plain-text path below.
            view.paint(graphics, textRectangle);
        } else
        {
            int mnemonicIndex = tabPane.getDisplayedMnemonicIndexAt(tabIndex);
            graphics.setColor(textColor);
            // The baseline is the text rectangle's top plus the font ascent. The mnemonic index,
            // if any, selects the character to underline.
            BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, title, mnemonicIndex, textRectangle.x, textRectangle.y + fontMetrics.getAscent());
        }
    }

    /**
     * Repaints only when the index actually changes, so the stream of mouse events does not
     * trigger a repaint for every event. Passing -1 clears the armed state.
     */
    protected void setArmedTabIndex(int index)
    {
        if (index != armedTabIndex)
        {
            armedTabIndex = index;
            tabPane.repaint();
        }
    }

    /**
     * Same change-only repaint rule as setArmedTabIndex, applied to the hover index.
     */
    protected void setRolloverTabIndex(int index)
    {
        if (index != rolloverTabIndex)
        {
            rolloverTabIndex = index;
            tabPane.repaint();
        }
    }

    /**
     * Returns -1 for any pane other than the one this UI is installed on. Each rectangle from the
     * last layout is copied into the shared calcRect and trimmed by the spacing exactly as
     * paintTab trims it. With spacing 4 and a tab at x 0 and width 80, x=1 misses and x=2 hits.
     * The first containing rectangle wins.
     */
    public int tabForCoordinate(JTabbedPane jtabbedPane, int x, int y)
    {
        int tabIndex = -1;
        if (jtabbedPane == null || jtabbedPane != tabPane)
        {
            return tabIndex;
        }
        int tabPlacement = jtabbedPane.getTabPlacement();
        boolean isHorizontalLayout = (tabPlacement == TOP) || (tabPlacement == BOTTOM);
        // Check each tab
        int halfTabSpacing = tabSpacing / 2;
        for (int i = 0; i < rects.length; i++)
        {
            calcRect.x = rects[i].x;
            calcRect.y = rects[i].y;
            calcRect.width = rects[i].width;
            calcRect.height = rects[i].height;
            if (isHorizontalLayout)
            {
                calcRect.x += halfTabSpacing;
                calcRect.width -= tabSpacing;
            } else
            {
                calcRect.y += halfTabSpacing;
                calcRect.height -= tabSpacing;
            }
            if (calcRect.contains(x, y))
            {
                tabIndex = i;
                break;
            }
        }
        // The check keeps an index at or beyond the current tab count from ever being returned.
        if (tabIndex >= jtabbedPane.getTabCount())
        {
            tabIndex = -1;
        }
        return tabIndex;
    }

    protected int tabIndexForPoint(Point point)
    {
        return tabForCoordinate(tabPane, point.x, point.y);
    }

    /**
     * Clears the values read in installDefaults so that a later install reads them again from
     * UIManager.
     */
    @Override
    protected void uninstallDefaults()
    {
        super.uninstallDefaults();
        borderColor = null;
        pressedTabBackgroundColor = null;
        pressedTabFont = null;
        pressedTabForegroundColor = null;
        rolloverTabBackgroundColor = null;
        rolloverTabForegroundColor = null;
        selectedTabBackgroundColor = null;
        unselectedTabBackgroundColor = null;
    }

    /**
     * Removes the cached listener instances added by installListeners. The instances themselves
     * are kept, so a reinstall reuses them.
     */
    @Override
    public void uninstallListeners()
    {
        super.uninstallListeners();
        if (tabPane != null)
        {
            if (mouseHandler != null)
            {
                tabPane.removeMouseMotionListener((MouseMotionListener) mouseHandler);

            }
            if (propertyChangeListener != null)
            {
                tabPane.removePropertyChangeListener(propertyChangeListener);
            }
        }
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        super.uninstallUI(c);
    }

    /**
     * Wraps the basic listener and forwards enter, exit and release events to it. It does not
     * forward presses: it handles them itself to arm a tab, and it selects the tab on release.
     * Motion events update the rollover index.
     */
    protected class MouseHandler extends BasicTabbedPaneUI.MouseHandler implements MouseMotionListener
    {
        private MouseListener mouseListener = null;


        public MouseHandler(MouseListener mouseListener)
        {
            super();
            this.mouseListener = mouseListener;
        }

        public void mouseDragged(MouseEvent mouseEvent)
        {
            // Do nothing.
        }

        @Override
        public void mouseEntered(MouseEvent mouseEvent)
        {
            if (mouseListener != null)
            {
                mouseListener.mouseEntered(mouseEvent);
            }
            // With a single tab there is no rollover highlight, which matches paintTab's
            // multipleTabsExist rule.
            if (tabPane.getTabCount() > 1)
            {
                setRolloverTabIndex(tabIndexForPoint(mouseEvent.getPoint()));
            }
        }

        public void mouseExited(MouseEvent mouseEvent)
        {
            if (mouseListener != null)
            {
                mouseListener.mouseExited(mouseEvent);
            }
            setRolloverTabIndex(-1);
        }

        /**
         * Runs for every motion, so the hover index follows the pointer across tabs and into the
         * gaps, where it becomes -1.
         */
        public void mouseMoved(MouseEvent mouseEvent)
        {
            setRolloverTabIndex(tabIndexForPoint(mouseEvent.getPoint()));
        }

        @Override
        public void mousePressed(MouseEvent mouseEvent)
        {
            // Arms only an unselected tab under a left-button press on a pane with more than one
            // tab; a press in a gap or on the selected tab leaves nothing armed.
            if (SwingUtilities.isLeftMouseButton(mouseEvent) && tabPane.getTabCount() > 1)
            {
                int pressedTabIndex = tabIndexForPoint(mouseEvent.getPoint());
                if (pressedTabIndex >= 0 && pressedTabIndex != tabPane.getSelectedIndex())
                {
                    setArmedTabIndex(pressedTabIndex);
                }
            }
        }

        /**
         * The armed state is cleared first. The tab under the release point is then selected if it
         * is enabled, so pressing on one tab and releasing on another selects the second, and
         * releasing in a gap selects nothing.
         */
        @Override
        public void mouseReleased(MouseEvent mouseEvent)
        {
            if (mouseListener != null)
            {
                mouseListener.mouseReleased(mouseEvent);
            }
            if (SwingUtilities.isLeftMouseButton(mouseEvent))
            {
                setArmedTabIndex(-1);
                Object sourceObject = mouseEvent.getSource();
                Point point = mouseEvent.getPoint();
                if (sourceObject instanceof JTabbedPane && point != null)
                {
                    JTabbedPane tabbedPane = (JTabbedPane) sourceObject;
                    int tabIndex = tabForCoordinate(tabbedPane, point.x, point.y);
                    if (tabIndex >= 0 && tabbedPane.isEnabledAt(tabIndex))
                    {
                        tabbedPane.setSelectedIndex(tabIndex);
                    }
                }
            }
        }
    }

    /**
     * Adds handling for a "selectedTabBackgroundColor" property on top of the basic handler. A
     * Color value replaces the installed colour and repaints the pane; any other value, including
     * null, is ignored.
     */
    protected class JbTabbedPanePropertyChangeListener extends BasicTabbedPaneUI.PropertyChangeHandler
    {
        @Override
        public void propertyChange(PropertyChangeEvent event)
        {
            super.propertyChange(event);
            String propertyName = event.getPropertyName();
            if (propertyName != null && propertyName.equals("selectedTabBackgroundColor"))
            {
                Object newColorObject = event.getNewValue();
                if (newColorObject instanceof Color)
                {
                    selectedTabBackgroundColor = (Color) newColorObject;
                    if (tabPane != null)
                    {
                        tabPane.repaint();
                    }
                }
            }
        }
    }
}
