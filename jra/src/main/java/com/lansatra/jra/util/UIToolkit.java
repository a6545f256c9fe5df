package com.lansatra.jra.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * UI Utilities class for Swing applications.
 *
 */
final public class UIToolkit
{
    /**
     * Quarter padding (6 px) is used for form insets. The full 24 px is the bottom margin in
     * adjustToScreenSize.
     */
    private static final int PADDING = 24;
    private static Font m_activeCaptionFont = null;

    /**
     * Creates a new utility class. (Not that we need it).
     */
    private UIToolkit()
    {
    }

    /**
     * Centers the given window on the screen.
     *
     * @param window The window to center.
     */
    public static void centerWindowOnScreen(Window window)
    {
        Dimension windowSize = window.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // The window size must already be set. A window larger than the screen gets negative
        // coordinates here, because no clamping is done.
        window.setLocation(screenSize.width / 2 - windowSize.width / 2,
                           screenSize.height / 2 - windowSize.height / 2);
    }

    /**
     * Creates and returns a GridBagConstraints Object with a specified gridx and
     * gridy. The passed coordinates should be relative to the JPanel the
     * component will belong to.
     *
     * @param x the column this component will exist at according the the
     * container. If there are no containers specify a number greater than 0.
     * @param y the row to place the component at, works just like the gridx.
     *
     * @return the GridBagConstraint object with the specified gridx and gridy.
     */
    public static GridBagConstraints createLabelConstraints(int x, int y)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        // Zero weight keeps labels at their preferred width, leaving extra space to the field.
        c.weightx = 0.0;
        c.insets = new Insets(PADDING / 4, 0, 0, PADDING / 4);
        c.fill = GridBagConstraints.HORIZONTAL;
        return c;
    }

    /**
     * Creates and returns a GridBagConstraints Object with a specified gridx and
     * gridy. The passed coordinates should be relative to the JPanel the
     * component will belong to.
     *
     * @param x the column this component will exist at according the the
     * container. If there are no containers specify a number greater than 0.
     * @param y the row to place the component at, works just like the gridx.
     *
     * @return the GridBagConstraint object with the specified gridx and gridy.
     */
    public static GridBagConstraints createTextFieldConstraints(int x, int y)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        // REMAINDER ends the row, and the nonzero weight gives this field the spare horizontal
        // space.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 2.0;
        // There is a 6 px gap above and to the left, matching the label's 6 px right inset.
        c.insets = new Insets(PADDING / 4, PADDING / 4, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        return c;
    }

    /**
     * Allows for easy creation and intialization of a GridBagConstraint Object
     * with a top,left,bottom,right insets.
     *
     * @param c an existing GridBagConstraints object needing margins.
     * @param top constant top margin in pixels.
     * @param left constant left margin in pixels.
     * @param bottom constant bottom margin in pixels.
     * @param right constant right margin in pixels.
     *
     * @return the same GridBagConstraints passed in.
     */
    public static GridBagConstraints addInsetsToConstraint(
        GridBagConstraints c, int top, int left, int bottom, int right)
    {
        // Mutates and returns the same object, so calls can be chained.
        c.insets = new Insets(top, left, bottom, right);
        return c;
    }

    /**
     * Creates a new button with the given label and action command and sets the
     * given action listener on it.
     *
     * @param text The label for the button.
     * @param command The action command for the button.
     * @param l The listener to be triggered when the button is pressed.
     *
     * @return The created button.
     */
    public static JButton createButton(String text, String command,
                                       ActionListener l)
    {
        JButton button = new JButton(text);
        button.setActionCommand(command);
        button.addActionListener(l);

        return button;
    }

    /**
     * Creates a new check-box button with the given label and action command and
     * sets the given action listener on it.
     *
     * @param text The label for the button.
     * @param b The initial value of the check-box button.
     * @param command The action command for the button.
     * @param l The listener to be triggered when the button is pressed.
     *
     * @return The created button.
     */
    public static JCheckBox createCheckBox(String text, boolean b,
                                           String command, ActionListener l)
    {
        JCheckBox checkBox = new JCheckBox(text, b);
        checkBox.setActionCommand(command);
        checkBox.addActionListener(l);

        return checkBox;
    }

    /**
     * Creates a new radio button with the given label and action command and
     * sets the given action listener on it.
     *
     * @param text The label for the radio button.
     * @param command The action command for the radio button.
     * @param buttonHandler The listener to be triggered when the radio button is
     * pressed.
     * @param bg The button-group to put the creates radio button in.
     *
     * @return The created button.
     */
    public static JRadioButton createRadioButton(String text, String command,
                                                 ActionListener buttonHandler,
                                                 ButtonGroup bg)
    {
        JRadioButton tmpButton = new JRadioButton(text);
        tmpButton.setActionCommand(command);
        tmpButton.addActionListener(buttonHandler);
        // A null group leaves the radio button ungrouped.
        if (bg != null)
        {
            bg.add(tmpButton);
        }

        return tmpButton;
    }

    /**
     * Sets the visibility of all components listed in the target to the
     * visibility passed in the parameter.
     *
     * @param target The container to change the visibility of components too.
     * @param visibility The visibility of the components.
     */
    public static void setVisibilityRecursively(JComponent target,
                                                boolean visibility)
    {
        target.setVisible(visibility);

        Component[] targets;

        targets = target.getComponents();

        if (targets == null)
        {
            return;
        }
        for (int i = 0; i < targets.length; i++)
        {
            // Recursion descends only through JComponents. Other components are toggled but their
            // children are not visited.
            if (targets[i] instanceof JComponent)
            {
                setVisibilityRecursively((JComponent) targets[i], visibility);
            }
            else
            {
                targets[i].setVisible(visibility);
            }
        }
    }

    /**
     * Moves the window so that it fits on the screen, keeping a margin at the
     * bottom.
     *
     * @param window The window to move.
     */
    public static void adjustToScreenSize(Window window)
    {
        Dimension windowSize = window.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // getLocationOnScreen throws IllegalComponentStateException unless the window is showing.
        Point p = window.getLocationOnScreen();

        int x;
        // For example, on a 1024x768 screen a 500x520 window at (700,400) gives x=1024-500=524.
        // Since 400+520 exceeds 768-24, y becomes 768-520-24=224.
        if ((p.getX() + windowSize.getWidth()) > screenSize.getWidth())
        {
            x = (int) (screenSize.getWidth() - windowSize.getWidth());
        }
        else
        {
            x = (int) p.getX();
        }

        int y;
        if ((p.getY() + windowSize.getHeight()) >
            (screenSize.getHeight() - PADDING))
        {
            y = (int) (screenSize.getHeight() - windowSize.getHeight() - PADDING);
        }
        else
        {
            y = (int) p.getY();
        }

        // A window larger than the screen is pinned to 0, so its top-left corner stays visible.
        window.setLocation((x < 0 ? 0 : x), (y < 0 ? 0 : y));
    }

    /**
     * Returns the current font for active captions.
     *
     * @return The font.
     */
    public static Font getActiveCaptionFont()
    {
        // The font is resolved once and cached, so later desktop font changes are not picked up.
        if (m_activeCaptionFont == null)
        {
            m_activeCaptionFont = (Font) Toolkit.getDefaultToolkit().
                                  getDesktopProperty("win.frame.smallCaptionFont");
            // The desktop property may be absent, for example on platforms that do not define it,
            // so a fixed font is used instead.
            if (m_activeCaptionFont == null)
            {
                m_activeCaptionFont = new Font("arial", Font.BOLD, 14);
            }
        }
        return m_activeCaptionFont;
    }
}
