/*
 * Builds Swing dialogs in which pressing Escape, with focus anywhere inside, becomes a
 * window-closing event. The dialog then reacts as if its close button had been clicked, so its
 * default close operation and any window listeners decide what happens.
 */
package com.bea.ide.util.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog that the Escape key closes, as its window's close button does.
 */
public class EscapeDialog extends JDialog
{
    public EscapeDialog(Frame owner, String title)
    {
        this(owner, title, false);
    }

    public EscapeDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        // Each constructor that calls super registers the key after the root pane exists; the
        // two-argument constructor reaches this through the three-argument one.
        registerEscape();
    }

    public EscapeDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
        registerEscape();
    }

    /**
     * Makes Escape, anywhere in the dialog, send it a WINDOW_CLOSING event.
     */
    private void registerEscape()
    {
        getRootPane().registerKeyboardAction(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Dispatching WINDOW_CLOSING instead of calling dispose lets the close
                        // operation and listeners apply.
                        dispatchEvent(new WindowEvent(EscapeDialog.this, WindowEvent.WINDOW_CLOSING));
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
}
