package com.lansatra.jra.util;

import com.bea.ide.util.swing.ButtonBar;
import com.bea.ide.util.swing.EscapeDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Class that displays a nice exception-dialog.
 *
 */
public class ExceptionDialog extends EscapeDialog
{
  private static final String OK_BUTTON = "OK";
  private static final String ADVANCED_BUTTON_SHOW = "Details >>";
  private static final String ADVANCED_BUTTON_HIDE = "Details <<";
  private boolean m_isAdvancedShowing = false;

  private JPanel m_advancedPanel;
  private ButtonBar m_buttonPanel;
  private JPanel m_compositePanel;
  private JButton m_advancedButton;
  private JTextArea m_advancedMessageArea = new JTextArea();
  private ButtonHandler m_buttonHandler = new ButtonHandler();
  private JOptionPane m_messagePanel;
  private String m_message;
  private int m_messageType = JOptionPane.ERROR_MESSAGE;
  private Throwable m_exception;

  /**
   * Action handler
   */
  class ButtonHandler implements ActionListener
  {
    /**
     * Commands are compared with ==, so they only match if the button's action command is the very
     * same constant object. createButton sets these constants as the commands.
     */
    @Override
	public void actionPerformed(ActionEvent e)
    {
      if (e.getActionCommand() == OK_BUTTON)
      {
        m_isAdvancedShowing = false;
        dispose();
      }
      else if (e.getActionCommand() == ADVANCED_BUTTON_SHOW)
      {
        showAdvanced(!isAdvancedShowing());
      }
    }
  }

  /**
   * Creates a new exception dialog. No throwable returned just "Error" message
   *
   * @param owner The owner of the dialog or NULL
   */
  private ExceptionDialog(Frame owner)
  {
    super(owner, "Error");
    buildUI();
  }

  /**
   * Creates a new exception dialog. No message used.
   *
   * @param owner The owner of the dialog
   */
  private ExceptionDialog(Frame owner, Throwable throwable)
  {
    super(owner, "Error");
    setException(throwable);
    buildUI();
  }

  /**
   * Creates a new exception dialog from a string.
   *
   * @param owner The owner of the frame or NULL.
   */
  private ExceptionDialog(Frame owner, Throwable throwable, String message)
  {
    // setException runs first because it derives a message from the throwable. The following
    // setMessage then replaces that with the explicit one.
    super(owner, "Error");
    setException(throwable);
    setMessage(message);
    buildUI();
  }

  /**
   * Returns the first line of the string.
   *
   * @param s The string to process
   */
  private static String getFirstLine(String s)
  {
    // Requires a non-null string. For example, "a\nb" gives "a", and a string without '\n' is
    // returned whole.
    int lineBreakIndex = s.indexOf('\n');
    if (lineBreakIndex == -1)
    {
      return s;
    }
    return s.substring(0, lineBreakIndex);
  }

  /**
   * Shows a dialog focused on an error.
   *
   * @param owner     The frameowner or NULL
   * @param throwable The Throwable to display.
   */
  public static void showException(Frame owner, Throwable throwable)
  {
    ExceptionDialog dlg = new ExceptionDialog(owner, throwable);
    // Centering uses the size that buildUI already set, so the dialog must be sized before this
    // call.
    UIToolkit.centerWindowOnScreen(dlg);
    dlg.setVisible(true);
  }

  /**
   * Shows a dialog focused on an error.
   *
   * @param owner     The frameowner or NULL
   * @param throwable The Throwable to display.
   */
  public static void showException(Frame owner, Throwable throwable,
                                   String message)
  {
    ExceptionDialog dlg = new ExceptionDialog(owner, throwable, message);
    UIToolkit.centerWindowOnScreen(dlg);
    dlg.setVisible(true);
  }

  /**
   * Returns true if now showing the advanced view.
   *
   * @return Returns true if now showing the advanced view.
   */
  public boolean isAdvancedShowing()
  {
    return m_isAdvancedShowing;
  }

  /**
   * Command to show the advanced view showing a stack trace.
   *
   * @param b Set if the advanced panel should be displayed.
   */
  public void showAdvanced(boolean b)
  {
    m_isAdvancedShowing = b;
    getAdvancedButton().setText(
        b ? ADVANCED_BUTTON_HIDE : ADVANCED_BUTTON_SHOW);

    // The message panel is a single cached instance. It is moved from the old composite into a new
    // one, since a component can have only one parent.
    getRootPane().remove(m_compositePanel);
    if (b)
    {
      setSize(getWidth(), getHeight() + 300);
      m_compositePanel = new JPanel(new BorderLayout());
      m_compositePanel.add(getMessagePanel(), BorderLayout.NORTH);
      m_compositePanel.add(getAdvancedPanel(), BorderLayout.CENTER);
      // This reads the on-screen location, which requires the dialog to be showing. It keeps the
      // taller dialog inside the screen.
      UIToolkit.adjustToScreenSize(this);
    }
    else
    {
      setSize(getWidth(), getHeight() - 300);
      m_compositePanel = new JPanel(new BorderLayout());
      m_compositePanel.add(getMessagePanel(), BorderLayout.CENTER);
    }
    getRootPane().add(m_compositePanel, BorderLayout.CENTER);
    // This is needed after swapping children so the new layout takes effect.
    validate();
  }

  /**
   * Returns the panel for the advanced information. (Containing
   * the stacktrace).
   */
  private JPanel getAdvancedPanel()
  {
    if (m_advancedPanel == null)
    {
      CharArrayWriter bufferingWriter = new CharArrayWriter();
      PrintWriter printWriter = new PrintWriter(bufferingWriter);
      getException().printStackTrace(printWriter);
      m_advancedMessageArea.setText(bufferingWriter.toString());
      bufferingWriter.close();
      printWriter.close();

      m_advancedMessageArea.setLineWrap(true);
      m_advancedMessageArea.setEditable(false);
      m_advancedMessageArea.setWrapStyleWord(true);
      // The caret is moved to the start so the scroll pane shows the top of the trace.
      m_advancedMessageArea.setCaretPosition(0);

      m_advancedPanel = new JPanel(new BorderLayout());
      m_advancedPanel.setBorder(BorderFactory.createEmptyBorder(0,
                                                                12,
                                                                0,
                                                                12));
      m_advancedPanel.add(new JScrollPane(m_advancedMessageArea),
                          BorderLayout.CENTER);
    }
    return m_advancedPanel;
  }

  /**
   * Returns the panel with buttons.
   *
   * @return The panel containing buttons.
   */
  private ButtonBar getButtonPanel()
  {
    if (m_buttonPanel == null)
    {
      m_buttonPanel = new ButtonBar();
      m_buttonPanel.setBorder(BorderFactory.
                              createEmptyBorder(6,
                                                12,
                                                12,
                                                12));

      m_buttonPanel.add(m_buttonPanel.createGlue());
      m_buttonPanel.add(UIToolkit.createButton(OK_BUTTON, OK_BUTTON,
                                               m_buttonHandler));
      m_buttonPanel.add(m_buttonPanel.createButtonSeparator());
      m_buttonPanel.add(getAdvancedButton());
    }
    return m_buttonPanel;
  }

  /**
   * Returns the message panel. (Showing the exceptions message or the
   * primary message passed to the dialog.
   *
   * @return message panel.
   */
  private JOptionPane getMessagePanel()
  {
    if (m_messagePanel == null)
    {
      // The option-pane is given a single invisible button as its only
      // option, since the dialog supplies its own buttons.
      JButton b = new JButton("");
      b.setVisible(false);
      // The message and type are read only here, so later calls to setMessage or setMessageType do
      // not change the displayed pane.
      m_messagePanel = new JOptionPane(getMessage(), getMessageType(),
                                       JOptionPane.DEFAULT_OPTION, null,
                                       new Object[]
                                           {b});
    }
    return m_messagePanel;
  }

  /**
   * Builds the dialogs GUI.
   */
  private void buildUI()
  {
    // This resets the type to ERROR_MESSAGE before the message panel reads it, so any type set
    // earlier is overwritten.
    setMessageType(JOptionPane.ERROR_MESSAGE);
    getRootPane().setLayout(new BorderLayout());
    m_compositePanel = new JPanel(new BorderLayout());

    m_compositePanel.add(getMessagePanel(), BorderLayout.CENTER);
    getRootPane().add(m_compositePanel, BorderLayout.CENTER);
    getRootPane().add(getButtonPanel(), BorderLayout.SOUTH);

    // Before layout, the panels report a size of 0. In practice the floors of 500x220 decide the
    // initial size.
    int minHeight = Math.max(getMessagePanel().getHeight() +
                             getButtonPanel().getHeight() + 50, 220);
    int minWidth = Math.max(getMessagePanel().getWidth(),
                            500);
    setSize(minWidth, minHeight);
    setResizable(true);
  }

  /**
   * Returns the message handled by the dialog.
   *
   * @return The message handled by the dialog.
   */
  public String getMessage()
  {
    return m_message;
  }

  /**
   * Sets the message to be shown in the dialog.
   *
   * @param message The message to be shown in the dialog.
   */
  public void setMessage(String message)
  {
    m_message = message;
  }

  /**
   * Returns the type of the message to be displayed. Refer to JOptionPane for
   * message types.
   *
   * @return The type of the message to be displayed
   */
  public int getMessageType()
  {
    return m_messageType;
  }

  /**
   * Sets the type of the message to be displayed. Refer to JOptionPane for
   * message types.
   *
   * @param messageType The type of the message to be displayed.
   */
  public void setMessageType(int messageType)
  {
    m_messageType = messageType;
  }

  /**
   * Returns the Throwable handled by the dialog or NULL if missing.
   *
   * @return The Throwable.
   */
  public Throwable getException()
  {
    return m_exception;
  }

  /**
   * Sets the Throwable to be displayed in the dialog.
   *
   * @param exception The exception to be displayed.
   */
  public void setException(Throwable exception)
  {
    // The dialog shows only the first line of the message. If the message is null, it shows the
    // class name instead, e.g. "java.lang.NullPointerException".
    String message = exception.getMessage();
    if (message == null)
    {
      message = exception.getClass().getName();
    }
    else
    {
      message = getFirstLine(message);
    }
    setMessage(message);

    m_exception = exception;
  }

  /**
   * Returns the advanced button.
   *
   * @return The advanced button.
   */
  public JButton getAdvancedButton()
  {
    if (m_advancedButton == null)
    {
      m_advancedButton = UIToolkit
          .createButton(ADVANCED_BUTTON_SHOW, ADVANCED_BUTTON_SHOW,
                        m_buttonHandler);
    }
    return m_advancedButton;
  }
}
