package com.bea.ide.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Lets the buttons of an option pane be pressed by their mnemonic without
 * Alt: a key pressed without modifiers in the pane's window, and left
 * unused by a component that is not a text component, clicks the button
 * whose mnemonic it is.
 */
public class NoAltKeyEventPostProcessor
    implements KeyEventPostProcessor
{
    private JOptionPane m_optionPane;

    public NoAltKeyEventPostProcessor(JOptionPane optionPane)
    {
        m_optionPane = optionPane;
    }

    /**
     * Registers with the current keyboard focus manager. The processor stays registered, holding
     * the option pane, until uninstall is called.
     */
    public void install()
    {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(this);
    }

    public void uninstall()
    {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(this);
    }

    public boolean postProcessKeyEvent(KeyEvent e)
    {
        // Only unconsumed key presses with no modifier held go on to the search, so Alt mnemonics
        // and typing with Shift keep their usual handling.
        if (e.isConsumed() || e.getID() != KeyEvent.KEY_PRESSED || e.getModifiersEx() != 0)
            return false;

        Component source = e.getComponent();
        // Text components keep their letters, so typing into a field never clicks a button.
        if (source == null || source instanceof JTextComponent)
            return false;

        Window window = SwingUtilities.getWindowAncestor(m_optionPane);
        // Keys from other windows are ignored. A null window means the pane is not yet inside one.
        if (window == null || (source != window && SwingUtilities.getWindowAncestor(source) != window))
            return false;

        AbstractButton button = findButton(m_optionPane, e.getKeyCode());
        if (button == null)
            return false;

        button.doClick();
        // The key is consumed after the click so that no later processor acts on it.
        e.consume();
        return true;
    }

    /**
     * Returns the showing, enabled button in a container whose mnemonic is the
     * given key code, or null.
     */
    private static AbstractButton findButton(Container container, int keyCode)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof AbstractButton)
            {
                AbstractButton button = (AbstractButton) children[i];
                // Key code 0 means no mnemonic, so it never matches.
                if (button.getMnemonic() == keyCode && keyCode != 0
                        && button.isShowing() && button.isEnabled())
                    return button;
            }
            // Every AbstractButton is also a Container, so the search also goes into buttons. It
            // is depth first in child order, and the first match wins.
            if (children[i] instanceof Container)
            {
                AbstractButton found = findButton((Container) children[i], keyCode);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
