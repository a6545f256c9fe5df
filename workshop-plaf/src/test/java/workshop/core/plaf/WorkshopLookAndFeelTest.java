/*
 * JUnit tests that install the Workshop look and feel by class name, build Swing components on the
 * event thread, and check three things: which delegate each component gets, that painting uses the
 * border colour, and how button focus, tab layout, mnemonics and file-name completion behave. Each
 * test sets the look and feel before creating components, because a component takes its delegate
 * from UIManager when it is constructed. onEdt and waitForFiles carry work onto the event thread
 * and back. m_errors collects uncaught exceptions for the first test only.
 */
package workshop.core.plaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs the Workshop look and feel by name, as RuntimeAnalyzer does, and
 * shows and paints a frame of the common components, a JOptionPane message
 * and a JFileChooser under it; also what the delegates do on a button's focus
 * loss, an added tab, a tab mnemonic and Ctrl+Space in the file name field.
 * Needs a display (run under xvfb-run).
 */
public class WorkshopLookAndFeelTest
{
  /**
   * Synchronized because the default handler can be called from whichever thread dies. An empty
   * list prints as "[]", which is what the first test compares against.
   */
  private final List m_errors = Collections.synchronizedList(new ArrayList());

  /**
   * JUnit creates a fresh directory for each test and deletes it afterwards, so the completion
   * test's files never carry over between runs.
   */
  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  @Test
  public void framesAndDialogsShowAndPaintWithTheJbDelegates() throws Exception
  {
    // Saved so the finally block can put it back; otherwise later tests in the same JVM would keep
    // feeding this test's list.
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    // Exceptions thrown inside the invokeAndWait task come back as InvocationTargetException. This
    // handler records what escapes elsewhere, such as from events queued while the windows are
    // shown.
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
    {
      public void uncaughtException(Thread t, Throwable e)
      {
        m_errors.add(e);
      }
    });
    try
    {
      UIManager.setLookAndFeel("workshop.core.plaf.WorkshopLookAndFeel");
      // All three windows are built in one event-thread task. A failed assertion inside it aborts
      // the test wrapped in InvocationTargetException.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          showFrame();
          showOptionPane();
          showFileChooser();
        }
      });
      // let the events queued by showing and closing run
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
        }
      });
      // Compares the list's text so that a failure message names every recorded exception.
      assertEquals("uncaught exceptions on the EDT", "[]", m_errors.toString());
    }
    finally
    {
      Thread.setDefaultUncaughtExceptionHandler(previous);
    }
  }

  @Test
  public void buttonLosingFocusGetsItsNormalForegroundBack() throws Throwable
  {
    UIManager.setLookAndFeel("workshop.core.plaf.WorkshopLookAndFeel");
    onEdt(new Runnable()
    {
      public void run()
      {
        JButton button = new JButton("OK");
        // The listeners are called directly, so no visible window or focus manager is needed.
        // After a gain and then a loss, the foreground must equal the Button.foreground default.
        FocusListener[] listeners = button.getFocusListeners();
        for (int i = 0; i < listeners.length; i++)
        {
          listeners[i].focusGained(new FocusEvent(button, FocusEvent.FOCUS_GAINED));
          listeners[i].focusLost(new FocusEvent(button, FocusEvent.FOCUS_LOST));
        }
        assertEquals(UIManager.getColor("Button.foreground"), button.getForeground());
      }
    });
  }

  @Test
  public void tabbedPaneFollowsAddedTabsAndMnemonics() throws Throwable
  {
    UIManager.setLookAndFeel("workshop.core.plaf.WorkshopLookAndFeel");
    onEdt(new Runnable()
    {
      public void run()
      {
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("One", new JPanel());
        // Gives the pane a width, so tab bounds can be laid out without showing it.
        tabs.setSize(300, 200);
        int height = tabs.getBoundsAt(0).height;
        // An HTML title with a line break is taller than "One". The second tab's bounds must
        // therefore grow, which shows that the delegate recomputes heights when a tab is added.
        tabs.addTab("<html>Two<br>lines</html>", new JPanel());
        assertTrue(tabs.getBoundsAt(1).height > height);

        tabs.setMnemonicAt(0, KeyEvent.VK_O);
        // Alt+O in the focused-window input map must name the "setSelectedIndex" action once the
        // mnemonic is set on tab 0.
        assertEquals("setSelectedIndex", tabs.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .get(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_DOWN_MASK)));
      }
    });
  }

  /**
   * Ctrl+Space in the file name field completes to what the matching names
   * share, also when the last match is the last file; in an empty folder it
   * does nothing.
   */
  @Test
  public void ctrlSpaceCompletesTheFileNameToWhatTheMatchesShare() throws Throwable
  {
    UIManager.setLookAndFeel("workshop.core.plaf.WorkshopLookAndFeel");
    // One folder stays empty and the other gets two files sharing the prefix "report".
    final File empty = m_folder.newFolder();
    final File folder = m_folder.newFolder();
    new File(folder, "report1.xml").createNewFile();
    new File(folder, "report2.xml").createNewFile();
    // A one-element array lets the anonymous task hand the chooser back out, since a local
    // captured by it must be final.
    final JFileChooser[] fileChooser = new JFileChooser[1];
    onEdt(new Runnable()
    {
      public void run()
      {
        fileChooser[0] = new JFileChooser(folder);
      }
    });
    final JbFileChooserUI ui = (JbFileChooserUI) fileChooser[0].getUI();
    // The list fills in the background, so completion is only tried once both files are present.
    waitForFiles(ui, 2);
    onEdt(new Runnable()
    {
      public void run()
      {
        // "rep" matches report1.xml and report2.xml. These agree up to index 6, where '1' and '2'
        // differ, so the field becomes "report".
        assertEquals("report", pressCtrlSpace(ui.getFilenameTextfield(), "rep"));
        fileChooser[0].setCurrentDirectory(empty);
      }
    });
    waitForFiles(ui, 0);
    onEdt(new Runnable()
    {
      public void run()
      {
        // With no matching names, the typed text is left as it was.
        assertEquals("rep", pressCtrlSpace(ui.getFilenameTextfield(), "rep"));
      }
    });
  }

  /**
   * Builds a Ctrl+Space KEY_PRESSED event and hands it straight to the field's key listeners,
   * bypassing key bindings. It returns the field's text afterwards.
   */
  private static String pressCtrlSpace(JTextField field, String text)
  {
    field.setText(text);
    KeyEvent event = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
        InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' ');
    KeyListener[] listeners = field.getKeyListeners();
    for (int i = 0; i < listeners.length; i++)
      listeners[i].keyPressed(event);
    return field.getText();
  }

  /**
   * Waits until the chooser's file list, which loads in the background,
   * holds the given number of files.
   */
  private static void waitForFiles(final JbFileChooserUI ui, int count) throws Exception
  {
    final int[] size = new int[1];
    // Polls up to 200 times with 50 ms sleeps, about ten seconds in all. The model size is read on
    // the event thread, where the list is updated.
    for (int i = 0; i < 200; i++)
    {
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          size[0] = ui.getFileList().getModel().getSize();
        }
      });
      if (size[0] == count)
        return;
      Thread.sleep(50);
    }
    // Reached only on timeout; it fails with the last size seen.
    assertEquals(count, size[0]);
  }

  /**
   * Runs a task on the event thread and throws what it threw.
   */
  private static void onEdt(Runnable task) throws Throwable
  {
    try
    {
      SwingUtilities.invokeAndWait(task);
    }
    catch (InvocationTargetException e)
    {
      // Unwraps the cause so that an AssertionError from the task reaches JUnit with its own
      // message.
      throw e.getCause();
    }
  }

  /**
   * Shows one frame holding a component for each delegate under test and checks each delegate's
   * exact class. It paints twice, with each tab selected, and dispose in finally closes the frame
   * even when an assertion fails.
   */
  private void showFrame()
  {
    JFrame frame = new JFrame("Workshop");
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(new JMenu("File"));
    frame.setJMenuBar(menuBar);

    JToolBar toolBar = new JToolBar();
    JToggleButton toggle = new JToggleButton("Toggle", true);
    toolBar.add(toggle);

    JPanel controls = new JPanel();
    JButton button = new JButton("OK");
    JCheckBox checkBox = new JCheckBox("Check", true);
    JRadioButton radio = new JRadioButton("Radio", true);
    JComboBox comboBox = new JComboBox(new Object[] {"One", "Two"});
    JTextField textField = new JTextField("text", 10);
    controls.add(button);
    controls.add(checkBox);
    controls.add(radio);
    controls.add(comboBox);
    controls.add(textField);

    JTable table = new JTable(new Object[][] {{"a", "1"}}, new Object[] {"Name", "Value"});
    JTree tree = new JTree();
    // Expands a row of JTree's default model, so child nodes are painted too.
    tree.expandRow(1);
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
        new JScrollPane(tree), new JScrollPane(table));

    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab("Controls", controls);
    tabs.addTab("Split", splitPane);
    tabs.setSelectedIndex(1);

    frame.getContentPane().add(toolBar, BorderLayout.NORTH);
    frame.getContentPane().add(tabs, BorderLayout.CENTER);
    frame.getContentPane().add(new JButton("Default"), BorderLayout.SOUTH);
    // Making OK the default button puts that state into the painted frame.
    frame.getRootPane().setDefaultButton(button);
    frame.setSize(640, 400);
    frame.setVisible(true);
    try
    {
      assertUI(JbRootPaneUI.class, frame.getRootPane().getUI());
      assertUI(JbMenuBarUI.class, menuBar.getUI());
      assertUI(JbToolBarUI.class, toolBar.getUI());
      assertUI(JbToggleButtonUI.class, toggle.getUI());
      assertUI(JbTabbedPaneUI.class, tabs.getUI());
      assertUI(JbButtonUI.class, button.getUI());
      assertUI(JbCheckBoxUI.class, checkBox.getUI());
      assertUI(JbRadioButtonUI.class, radio.getUI());
      assertUI(JbComboBoxUI.class, comboBox.getUI());
      assertUI(JbTextFieldUI.class, textField.getUI());
      assertUI(JbTableUI.class, table.getUI());
      assertUI(JbSplitPaneUI.class, splitPane.getUI());
      // The image type makes getRGB report full alpha, so this matches only while the border
      // colour is opaque.
      assertTrue(paint(frame).contains(WorkshopLookAndFeel.getBorderColor().getRGB()));
      tabs.setSelectedIndex(0);
      assertTrue(paint(frame).contains(WorkshopLookAndFeel.getBorderColor().getRGB()));
    }
    finally
    {
      frame.dispose();
    }
  }

  private void showOptionPane()
  {
    JOptionPane optionPane = new JOptionPane("Message", JOptionPane.INFORMATION_MESSAGE);
    JDialog dialog = optionPane.createDialog(null, "Message");
    // A modal dialog's setVisible would not return until the dialog was closed, blocking this
    // event-thread task.
    dialog.setModal(false);
    dialog.setVisible(true);
    try
    {
      assertUI(JbOptionPaneUI.class, optionPane.getUI());
      paint(dialog);
    }
    finally
    {
      dialog.dispose();
    }
  }

  private void showFileChooser()
  {
    JFileChooser fileChooser = new JFileChooser();
    // The chooser goes into a plain dialog rather than showOpenDialog, which is modal and would
    // block.
    JDialog dialog = new JDialog((JFrame) null, "Open");
    dialog.getContentPane().add(fileChooser);
    // Packing gives the window a non-zero size; paint needs that, because BufferedImage rejects
    // zero dimensions.
    dialog.pack();
    dialog.setVisible(true);
    try
    {
      assertUI(JbFileChooserUI.class, fileChooser.getUI());
      JbFileChooserUI ui = (JbFileChooserUI) fileChooser.getUI();
      // True only once the dialog is visible and the field is in its hierarchy.
      assertTrue(ui.getFilenameTextfield().isShowing());
      assertNotNull(ui.getFileList());
      paint(dialog);
    }
    finally
    {
      dialog.dispose();
    }
  }

  private static void assertUI(Class expected, Object ui)
  {
    // Exact class equality, so a subclass of the expected delegate fails.
    assertEquals(expected, ui.getClass());
  }

  /**
   * Paints a window into an image and returns the colours used.
   */
  private static List paint(Window window)
  {
    BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // Painting into an image makes the colour check independent of the screen and window manager.
    window.paint(g);
    g.dispose();
    // Distinct pixel values in first-seen order. contains is linear, so a 640 by 400 frame means
    // 256,000 lookups.
    List colours = new ArrayList();
    for (int y = 0; y < image.getHeight(); y++)
    {
      for (int x = 0; x < image.getWidth(); x++)
      {
        Integer rgb = Integer.valueOf(image.getRGB(x, y));
        if (!colours.contains(rgb))
          colours.add(rgb);
      }
    }
    return colours;
  }
}
