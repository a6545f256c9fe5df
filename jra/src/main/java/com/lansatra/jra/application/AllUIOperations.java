/*
 * Holds the application's user-interface commands in one static registry. Each public constant is
 * an anonymous JraUIOperation whose doAction does one job, mostly by delegating to the main frame,
 * and addOperation appends operations to the shared list. initialize has an empty body; calling it
 * loads the class and so builds every constant. executeAction finds an operation by its
 * action-command string and runs it under a flag that refuses any other command until it finishes.
 * setModusOperandi passes a mode to every registered operation.
 */
package com.lansatra.jra.application;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Implements the <i>command pattern</i> to list all operations in
 * one class.
 * 
 * Note that all actions place themselves in the m_allOperations
 * field. This only works if all these inner fields are intialized,
 * which is ensured by calling the initialize() method.
 */
public class AllUIOperations {

    /**
     * Has no initializer and is created lazily in getAllOperations, so operations added while the
     * constants below are built during class initialization still find a list.
     */
    private static List m_allOperations;
    /**
     * Stops executeAction from running a second command, including one started from inside another
     * command's doAction.
     */
    private static boolean m_isActionInProgress = false;

    private final static KeyStroke CTRL_A = KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK);
    private final static KeyStroke CTRL_O = KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK);
    private final static KeyStroke CTRL_D = KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK);
    private final static KeyStroke CTRL_Q = KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK);
    private final static KeyStroke CTRL_S = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK);
    private final static KeyStroke CTRL_Z = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK);
    private final static KeyStroke CTRL_X = KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK);
    private final static KeyStroke CTRL_C = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
    private final static KeyStroke CTRL_T = KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK);
    private final static KeyStroke CTRL_V = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
    private final static KeyStroke DELETE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    private final static KeyStroke CTRL_DELETE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, ActionEvent.CTRL_MASK);

    /**
     * Prevents any attempt to instantiate this class.
     */
    private AllUIOperations() {
    }

    /**
     * The commands we support.
     */
    public final static JraUIOperation OPEN_FILE = new JraUIOperation("Open file...", 'n',
            "Opens and parses a JRA recording file", "OPEN_FILE", "open.gif", CTRL_O) {
        public void doAction() {
            RuntimeAnalyzer.getInstance().openRecordingFile();
        }
    };


    public final static JraUIOperation SAVE_FILE = new JraUIOperation("Save comments", 's',
            "Saves the notes on the Comments page in the JRA recording file", "SAVE_FILE", "save.gif",
            CTRL_S) {
        public void doAction() {
            // A null version is taken to mean that no recording is open.
            if (JRockitInfo.getInstance().getJrockitVersion() == null) {
                JOptionPane.showMessageDialog(RuntimeAnalyzer.getInstance(),
                        "You have no opened recording to save your comments to...", "Cannot save",
                        JOptionPane.ERROR_MESSAGE);

            } else {
                // Recordings whose version is below 1.9 get a message instead of a save; for
                // example, 1.5 is refused and 2.0 reaches saveComments.
                if (JRockitInfo.getInstance().getVersion() < 1.9) {
                    String message = "Sorry, saving comments is not supported for recordings from JRockit version "
                            + JRockitInfo.getInstance().getJrockitVersion();
                    JOptionPane.showMessageDialog(RuntimeAnalyzer.getInstance(), message);
                } else {
                    RuntimeAnalyzer.getInstance().saveComments();
                }
            }
        }
    };


    public final static JraUIOperation EXIT = new JraUIOperation("Exit", 'x',
            "Exit the JRockit Runtime Analyzer", "EXIT", null, CTRL_Q) {
        public void doAction() {
            RuntimeAnalyzer.getInstance().dispose();
        }
    };


    public final static JraUIOperation EXTERNAL_PROGRAM = new JraUIOperation("Set external program", 'e',
            "Sets external program to launch for selected method", "EXTERNAL_PROGRAM", null, null) {
        public void doAction() {
            Object[] msg = { "Specify an external program to launch when a method selected",
                    "in a method tree is right-clicked. The argument to the program", "will be the method name string.",
                    " ", "Command line for external program:" };
            // Cancel returns null and leaves the setting unchanged; OK on an empty field returns
            // an empty string, which is stored.
            String myProgram = JOptionPane.showInputDialog(null, msg, "External program to launch",
                    JOptionPane.QUESTION_MESSAGE);
            if (myProgram != null) {
                RuntimeAnalyzer.getInstance().setExternalProgramName(myProgram);
            }
        }
    };


    public final static JraUIOperation TOGGLE_TOOLBAR = new JraUIOperation("Toggle toolbar", 't',
            "Toggles toolbar display on/off", "TOGGLE_TOOLBAR", null, CTRL_T) {
        public void doAction() {
            JraToolBar toolbar = RuntimeAnalyzer.getInstance().getToolBar();
            // Each run flips visibility, so two runs restore the original state.
            boolean isSelected = !toolbar.isVisible();
            toolbar.setVisible(isSelected);
        }
    };


    public final static JraUIOperation ABOUT = new JraUIOperation("About JRockit Runtime Analyzer...", 'a',
            "Display version information about this application", "ABOUT", null, CTRL_A) {
        public void doAction() {
            // The dialog is modal, so this returns, and the in-progress flag clears, only once the
            // dialog is closed; meanwhile executeAction refuses every other command.
            AboutBox.showAboutDialog();
        }
    };


    /**
     * Executes the action specified by the argument <tt>actionCommand</tt>.
     * Does nothing if actionCommand is not recognized.
     * 
     */
    public static boolean executeAction(String actionCommand) {
        // Returns false without searching while another action runs.
        if (isActionInProgress()) {
            return false;
        }

        // Scans in registration order, and the first operation whose command equals actionCommand
        // runs, so a duplicate registered later is never reached here; actionCommand must not be
        // null.
        Iterator i = getAllOperations().iterator();
        while (i.hasNext()) {
            JraUIOperation operation = (JraUIOperation) i.next();
            if (actionCommand.equals(operation.getActionCommand())) {
                setActionInProgress(true);
                try {
                    operation.doAction();
                } finally {
                    setActionInProgress(false);
                }
                return true;
            }
        }
        // Reached when no command matches, including when the list is empty.
        return false;
    }

    /**
     * @return Returns the allOperations.
     */
    private static List getAllOperations() {
        if (m_allOperations == null) {
            m_allOperations = new LinkedList();
        }
        return m_allOperations;
    }

    /**
     * Adds an operation to our list of UI operations.
     * 
     * @param operation
     */
    static void addOperation(JraUIOperation operation) {
        // There is no duplicate check, so an operation added twice receives setModusOperandi
        // twice.
        getAllOperations().add(operation);
    }

    /**
     * Simply making sure that every action object is created by running this method.
     * All actions register themesleves on the member m_allOperations in the constructor.
     */
    public static void initialize() {
    }

    /**
     * Sets the current mode for all operations.
     * 
     * @param mode the mode to set.
     */
    public static void setModusOperandi(String mode) {
        // Forwards the mode to each registered operation in registration order.
        Iterator i = getAllOperations().iterator();
        while (i.hasNext()) {
            ((JraUIOperation) i.next()).setModusOperandi(mode);
        }
    }

    /**
     * @return true if an action is currently running.
     */
    private static boolean isActionInProgress() {
        return m_isActionInProgress;
    }

    /**
     * @param isActionInProgress The isActionInProgress to set.
     */
    private static void setActionInProgress(boolean isActionInProgress) {
        m_isActionInProgress = isActionInProgress;
    }
}
