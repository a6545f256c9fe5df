package com.bea.ide.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Utility methods for creating JOptionPane and JDialog based dialogs.
 * All showXdialog() methods are shown on the GUI thread and are blocking.
 * <p>
 * These methods should satisfy most developer requirements without needing to create any JDialogs specifically.
 * <ul>
 * <li>showErrorDialog
 * <li>showInfoDialog
 * <li>showConfirmDialog
 * <li>showWarningDialog
 * </ul>
 * <p>
 * These methods provide useful component creation and this is helpful for
 * creating most dialogs (with more complicated layouts using layout managers).
 * <ul>
 * <li>getDialog
 * <li>getTextArea
 * <li>getTextField
 * <li>getOKButton
 * <li>getCancelButton
 * </ul>
 */
public class DialogUtil {
    /** Return value when "OK" is pressed. */
    public static final int OK = JOptionPane.YES_OPTION;
    /** Return value when "Cancel" is pressed. */
    public static final int CANCEL = JOptionPane.CANCEL_OPTION;
    /** Return value when "Yes" is pressed. */
    public static final int YES = JOptionPane.YES_OPTION;
    /** Return value when "No" is pressed. */
    public static final int NO = JOptionPane.NO_OPTION;
    /** Font for code fields. */
    public static final Font CODE_FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);

    public static final String TITLE = "JRockit Management Console"; //$NON-NLS-1$

    /**
     * JOptionPane calls getMaxCharactersPerLineCount to break long String messages into lines.
     * This subclass replaces the unlimited default with the given count.
     */
    private static JOptionPane getMaxWidthOptionPane(final int maxCharactersPerLine) {
        class maxWidthOptionPane extends JOptionPane {
            int maxCharactersPerLineCount;
            
            maxWidthOptionPane(int maxCharactersPerLine) {
                maxCharactersPerLineCount = maxCharactersPerLine;
            }
            
            public int getMaxCharactersPerLineCount() {
                return maxCharactersPerLineCount;
            }
        }
        return new maxWidthOptionPane(maxCharactersPerLine);
    }
    
    // -------------------------------------------------------------------------
    // JDialog components
    // -------------------------------------------------------------------------

    /**
     * Get the dialog for the component after determining the current frame or dialog for the parent.
     * This should usually be a JPanel with a preferred size.
     * The component is padded with 12 pixels on each side.
     *
     * @param aComponent the component to be exposed within the dialog
     * must be valid
     * @return the dialog to be displayed
     */
    public static JDialog getDialog(final JComponent aComponent) {
        // The shared root frame of JOptionPane is the parent, so the dialog is centered on that
        // frame.
        return getDialog(JOptionPane.getRootFrame(), TITLE, aComponent);
    }

    /**
     * @param aTitle a String specifying the title of the dialog
     * @param aComponent the component to be exposed within the dialog
     * @return the dialog to be displayed
     */
    public static JDialog getDialog(final String aTitle, final JComponent aComponent) {
        return getDialog(JOptionPane.getRootFrame(), aTitle, aComponent);
    }

    /**
     * @param window window to base the dialog on, can be null for default root window
     * @param aComponent component should usually be a JPanel with a preferred size
     * @return the dialog to be displayed
     */
    private static JDialog getDialog(final Component window, final JComponent aComponent) {
        return getDialog(window, TITLE, aComponent);
    }

    /**
     * @param aParent component to base the dialog on, can be null for default root window
     * @param aTitle a String specifying the title of the dialog
     * @param aComponent
     * @return the dialog to be displayed
     */
    public static JDialog getDialog(final Component aParent, final String aTitle, final JComponent aComponent) {
        // Create the proper dialog using the enclosing frame or dialog
        final Window lWindow = getWindowForComponent(aParent);

        // getWindowForComponent returns only a Frame or a Dialog, so the else branch always gets a
        // Dialog. The true argument makes the dialog modal.
        final EscapeDialog dialog = (lWindow instanceof Frame)
                ? new EscapeDialog((Frame) lWindow, aTitle, true)
                : new EscapeDialog((Dialog) lWindow, aTitle, true);

        // Set component content and resizeable attribute
        aComponent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12), aComponent.getBorder()));

        final Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(aComponent, BorderLayout.CENTER);
        
        // pack must run before centering, because centering needs the final size.
        dialog.setResizable(false);

        // Size the dialog and center it on the window
        dialog.pack();
        WindowUtil.centerOnWindow(dialog, lWindow);

        return dialog;
    }

    // -------------------------------------------------------------------------
    // JOptionPane components
    // -------------------------------------------------------------------------

    /**
     * Main JOptionPane creation point.
     */
    private static JOptionPane getOptionPane(final Object aMessage, final ImageIcon aIcon, final int aMaxCharsPerLine, final int aMessageType) {
        // A count of 0 or less selects the plain pane, whose lines are not limited.
        JOptionPane vRC;
        
        //if maxCharacterPerLine set, use new JOptionPane
        if( 0 < aMaxCharsPerLine ) {
            vRC = getMaxWidthOptionPane(aMaxCharsPerLine);
        }
        else {
            //use standard JOptionPane
            vRC = new JOptionPane();
        }    
        
        // Pad with 12 pixels on each side
        vRC.setMinimumSize(new Dimension(268, 118));
        vRC.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        vRC.setIcon(aIcon);
        vRC.setMessage(aMessage);
        vRC.setMessageType(aMessageType);
        
        return vRC;
    }

    /**
     * Main JOptionPane creation point, with an option type.
     */
    private static JOptionPane getOptionPane(final Object aMessage, final ImageIcon aIcon, final int aMaxCharsPerLine, final int aMessageType, final int aOptionType) {
        // The message and icon are set first, then the option type picks which buttons appear.
        final JOptionPane vRC = getOptionPane(aMessage, aIcon, aMaxCharsPerLine, aMessageType);
        vRC.setOptionType(aOptionType);
        return vRC;
    }

    /**
     * DISPOSE_ON_CLOSE releases the dialog when its window is closed. A null parent is passed on
     * unchanged to createDialog and centerOnWindow.
     */
    private static JDialog getOptionPaneDialog(final JOptionPane aOptionPane, final Component aParent) {
        final JDialog vRC = aOptionPane.createDialog(aParent, TITLE);
        vRC.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        vRC.setResizable(false);

        // Center the dialog on the parent
        WindowUtil.centerOnWindow(vRC, (Container) aParent);

        return vRC;
    }

    private static JDialog getMessageDialog(final Component aParent, final Object aMessage,
                                            final ImageIcon aIcon, final int maxCharPerLine, final int aMessageType) {
        final JOptionPane optionPane = getOptionPane(aMessage, aIcon, maxCharPerLine, aMessageType);
        return getOptionPaneDialog(optionPane, aParent);
    }

    /**
     * Shows an error dialog with an "OK" button.
     *
     * @param aMessage the message to display
     */
    public static void showErrorDialog(final String aMessage) {
        showErrorDialog(JOptionPane.getRootFrame(), aMessage);
    }

    /**
     * Shows an error dialog with an "OK" button.
     *
     * @param aParentWindow the window used to anchor position on the screen
     * @param aMessage the message to display
     */
    public static void showErrorDialog(final Component aParentWindow, final String aMessage) {
        // Messages wrap at 60 characters per line.
        final JDialog dialog = getMessageDialog(aParentWindow, aMessage, null, 60, JOptionPane.ERROR_MESSAGE);

        // A modal dialog blocks inside setVisible until it is closed. invokeAndWait makes callers
        // on other threads wait the same way.
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.setVisible(true);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.setVisible(true);
                    }
                });
            } catch (Exception ex) {
                // An interrupted or failed invokeAndWait is only printed, and the dialog is still
                // disposed below.
                ex.printStackTrace();
            }
        }
        dialog.dispose();
    }

    // -------------------------------------------------------------------------
    // Standard components
    // -------------------------------------------------------------------------

    /**
     * @param pString text to display
     * @return a read only text area component
     */
    public static JTextArea getTextArea(final String pString) {
        // -1 leaves the column count unset.
        return getTextArea(pString, -1);
    }

    /**
     * @param pString text to display
     * @param pCols number of columns to display text for
     * @return a read only text area component
     */
    public static JTextArea getTextArea(final String pString, final int pCols) {
        return getTextArea(pString, pCols, -1);
    }

    /**
     * @param pString text to display
     * @param pCols number of columns to display text for
     * @param pRows number of rows to display text for
     * @return a read only text area component
     */
    public static JTextArea getTextArea(final String pString, final int pCols, final int pRows) {
        // The text area cannot take focus, so focus traversal skips it and it acts like a
        // multi-line label.
        final JTextArea vRC = new JTextArea(pString, 1, 1) {
            public boolean isFocusable() {
                return false;
            }
        };

        // Common settings
        vRC.setEditable(false);
        // With no background and no border, only the text shows.
        vRC.setOpaque(false);
        vRC.setBorder(null);

        // Use word wrap
        vRC.setLineWrap(true);
        vRC.setWrapStyleWord(true);

        // Use JLabel's font
        vRC.setFont(new JLabel().getFont());

        // Negative values keep the 1x1 size given at construction.
        if (pCols >= 0) {
            vRC.setColumns(pCols);
        }

        if (pRows >= 0) {
            vRC.setRows(pRows);
        }

        return vRC;
    }

    /**
     * @param pCols number of columns to display text for
     * @return a text field component with code font
     */
    public static JTextField getTextField(final int pCols) {
        final JTextField vRC = new IMETextField();
        vRC.setFont(CODE_FONT);

        final FontMetrics vFontMetrics = vRC.getFontMetrics(CODE_FONT);
        final Insets vInsets = vRC.getInsets();

        // The width is the column count times the width of a space, plus the left and right
        // insets. For example, 20 columns with a 7-pixel space and insets of 2 and 2 give 144
        // pixels. CODE_FONT is monospaced, so the space width fits every character.
        setLayoutWidth(vRC, (pCols * vFontMetrics.charWidth(' ')) + vInsets.left + vInsets.right);
        return vRC;
    }

    /**
     * @param pCols number of columns to display text for
     * @return a formatted text field component with code font
     */
    private static JFormattedTextField getFormattedTextField(final int pCols) {
        final JFormattedTextField vRC = new JFormattedTextField();
        vRC.setFont(CODE_FONT);

        final FontMetrics vFontMetrics = vRC.getFontMetrics(CODE_FONT);
        final Insets vInsets = vRC.getInsets();

        setLayoutWidth(vRC, (pCols * vFontMetrics.charWidth(' ')) + vInsets.left + vInsets.right);
        return vRC;
    }

    /**
     * Fixes the preferred and maximum width of a component
     * (at the expense of no growth and possible truncation depending on layout manager).
     *
     * @param c component to modify max and preferred size for
     * @param pWidth width to use
     */
    private static void setLayoutWidth(final JComponent c, final int pWidth) {
        // Only the width changes; the height stays at the current preferred height.
        final Dimension vSize = new Dimension(pWidth, (int)c.getPreferredSize().getHeight());
        c.setPreferredSize(vSize);
        c.setMaximumSize(vSize);
    }

    /**
     * @param pText text to display
     * @return a label component
     */
    private static JLabel getLabel(final String pText) {
        return new JLabel(pText);
    }

    /**
     * The default button is clicked when Enter is pressed in the dialog.
     */
    public static void setOKButton(final JDialog aDialog, final JButton aOKButton) {
        aDialog.getRootPane().setDefaultButton(aOKButton);
    }

    public static void setCancelButton(final JDialog aDialog, final JButton aCancelButton) {
        // Escape anywhere in the focused window clicks the cancel button, so its listeners run
        // just as for a mouse click.
        aDialog.getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent aActionEvent) {
                        aCancelButton.doClick();
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Same as the two-argument variant, but with a caller-supplied title instead of TITLE.
     */
    private static JDialog getOptionPaneDialog(final JOptionPane aOptionPane, final Component aParent,
                                               final String aTitle) {
        final JDialog vRC = aOptionPane.createDialog(aParent, aTitle);
        vRC.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        vRC.setResizable(false);

        // Center the dialog on the parent
        WindowUtil.centerOnWindow(vRC, (Container) aParent);

        return vRC;
    }

    public static JDialog getJbMessageDialog(final Component aParent, final String aTitle, final Object aMessage,
                                             final ImageIcon aIcon, final int aMaxCharsPerLine, final int aMessageType) {
        final JOptionPane optionPane = getOptionPane(aMessage, aIcon, aMaxCharsPerLine, aMessageType);
        return getOptionPaneDialog(optionPane, aParent, aTitle);
    }

    private static JDialog getJbMessageDialog(final Component aParent, final Object aMessage,
                                              final ImageIcon aIcon, final int maxCharPerLine, final int aMessageType) {
        return getJbMessageDialog(aParent, TITLE, aMessage, aIcon, maxCharPerLine, aMessageType);
    }

    public static JButton getOKButton() {
        return new JButton("OK"); //$NON-NLS-1$
    }

    public static JButton getCancelButton() {
        return new JButton("Cancel"); //$NON-NLS-1$
    }

    public static JButton getHelpButton() {
        return new JButton("Help"); //$NON-NLS-1$
    }
    
    private static JButton getYesButton() {
        return new JButton("Yes"); //$NON-NLS-1$
    }

    private static JButton getNoButton() {
        return new JButton("No"); //$NON-NLS-1$
    }

    // -------------------------------------------------------------------------
    // JDialogs for frequently used components
    // -------------------------------------------------------------------------

    /**
     * Shows an info dialog with an "OK" button.
     *
     * @param aParentWindow the Window used to anchor position on the screen
     * @param aTitle the informational dialog's title
     * @param aMessage the message to display
     */
    public static void showInfoDialog(final Component aParentWindow, final String aTitle, final String aMessage) {
        // The dialog uses the caller's title, wraps at 60 characters and has no custom icon.
        final JDialog dialog = getJbMessageDialog(aParentWindow, aTitle, aMessage, null, 60, JOptionPane.INFORMATION_MESSAGE);
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.show();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.show();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        dialog.dispose();
    }

    /**
     * Shows an info dialog with an "OK" button.
     *
     * @param aParentWindow the Window used to anchor position on the screen
     * @param aMessage the message to display
     */
    public static void showInfoDialog(final Component aParentWindow, final String aMessage) {
        final JDialog dialog = getJbMessageDialog(aParentWindow, aMessage, null, 60, JOptionPane.INFORMATION_MESSAGE);
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.setVisible(true);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.setVisible(true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog.dispose();
    }

    /**
     * Shows a warning dialog with an "OK" button.
     *
     * @param aParentWindow the Window used to anchor position on the screen
     * @param aMessage the message to display
     */
    public static void showWarningDialog(final Component aParentWindow, final String aMessage) {
        final JDialog dialog = getJbMessageDialog(aParentWindow, aMessage, null, 60, JOptionPane.WARNING_MESSAGE);
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.setVisible(true);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.setVisible(true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog.dispose();
    }

    /**
     * Show a Yes/No dialog.
     *
     * @param aParentWindow the Frame or Dialog that parents this dialog. Can be null.
     * @param aTitle the informational dialog's title
     * @param aMessage the message to display
     *
     * @return true if the user presses the Yes, false if the user presses No or X.
     */
    public static boolean showYesNoDialog(final Component aParentWindow, final String aTitle, final String aMessage) {
        // YES_NO_OPTION gives only Yes and No buttons. Closing the window is the only other way
        // out.
        final JOptionPane optionPane = getOptionPane(aMessage, null, 60, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
        final JDialog dialog = getOptionPaneDialog(optionPane, aParentWindow, aTitle);

        if (SwingUtilities.isEventDispatchThread()) {
            dialog.setVisible(true);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.setVisible(true);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        dialog.dispose();

        // A button press stores an Integer in the pane's value. Closing the window leaves no
        // Integer, so that counts as No.
        final Object value = optionPane.getValue();
        if (value != null && value instanceof Integer) {
            return ((Integer) value).intValue() == JOptionPane.YES_OPTION;
        } else {
            return false;
        }
    }

    /**
     * Show a Yes/No dialog.
     *
     * @param pWindow the Window used to anchor position on the screen
     * @param aMessage the message to display
     *
     * @return true if the user presses the Yes, false if the user presses No or X.
     */
    public static boolean showYesNoDialog(final Component pWindow, final String aMessage) {
        return showYesNoDialog(pWindow, TITLE, aMessage);
    }

    public static int showYesNoCancelDialog(final Component pWindow, final String aMessage) {
        final JOptionPane optionPane = getOptionPane(aMessage, null, 60, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
        final JDialog dialog = getOptionPaneDialog(optionPane, pWindow, TITLE);

        if (SwingUtilities.isEventDispatchThread()) {
            dialog.setVisible(true);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.setVisible(true);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        dialog.dispose();

        final Object value = optionPane.getValue();
        if (value != null && value instanceof Integer) {
            // Unboxing gives YES_OPTION, NO_OPTION or CANCEL_OPTION, matching YES, NO and CANCEL
            // above.
            return (Integer) value;
        } else {
            // Closing the window without pressing a button is reported as Cancel.
            return JOptionPane.CANCEL_OPTION;
        }
    }

    /**
     * Shows a confirm dialog with "OK" and "Cancel" buttons.
     *
     * @param aParentWindow the Window used to anchor position on the screen
     * @param aMessage the message to display
     * @param aTitle the informational dialog's title
     *
     * @return true if the user presses the OK, false if the user presses Cancel or X.
     */
    private static boolean showConfirmDialog(final Component aParentWindow, final String aTitle, final String aMessage) {

        final JOptionPane optionPane = getOptionPane(aMessage, null, 60, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = getOptionPaneDialog(optionPane, aParentWindow, aTitle);

        if (SwingUtilities.isEventDispatchThread()) {
            dialog.show();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.show();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        dialog.dispose();

        // With OK_CANCEL_OPTION the value is an Integer when a button was pressed and null when
        // the window was closed.
        final Integer iReturn = (Integer) optionPane.getValue();

        if (iReturn != null) {
            //OK is 0
            return iReturn.intValue() == JOptionPane.YES_OPTION;
        } else {
            return false;
        }
    }

    /**
     * Shows a confirm dialog with "OK" and "Cancel" buttons.
     *
     * @param aParentWindow the Window used to anchor position on the screen
     * @param aMessage the message to display
     *
     * @return true if the user presses the OK, false if the user presses Cancel or X.
     */
    public static boolean showConfirmDialog(final Component aParentWindow, final String aMessage) {
        return showConfirmDialog(aParentWindow, TITLE, aMessage);
    }

    /**
     * Get a window to base dialogs off of: the enclosing frame or dialog,
     * or the root frame if there is none.
     *
     * @param pParentComponent
     *
     * @return the window to use
     */
    private static Window getWindowForComponent(final Component pParentComponent) {

        // A null parent, or a component that is not inside any Frame or Dialog, ends at the root
        // frame. Otherwise the method walks up the parents until it reaches the nearest Frame or
        // Dialog.
        if (pParentComponent == null) {
            return JOptionPane.getRootFrame();
        } else if (pParentComponent instanceof Frame || pParentComponent instanceof Dialog) {
            return (Window) pParentComponent;
        } else {
            return getWindowForComponent(pParentComponent.getParent());
        }
    }
}
