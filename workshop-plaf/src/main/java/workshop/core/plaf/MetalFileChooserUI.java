package workshop.core.plaf;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The JDK's Metal file chooser UI with access to its file name field and its
 * file list, which JbFileChooserUI builds on.
 */
public class MetalFileChooserUI extends javax.swing.plaf.metal.MetalFileChooserUI
{
  /** The scroll pane holding the file list, found in the panel of createList. */
  protected JScrollPane _scrollPane;

  /** The file name field, obtained once through createFilenameTextfield. */
  private JTextField m_filenameTextfield;

  public MetalFileChooserUI(JFileChooser fileChooser)
  {
    super(fileChooser);
  }

  /**
   * Returns the file name field; the first call obtains it through
   * createFilenameTextfield.
   */
  public JTextField getFilenameTextfield()
  {
    // The field is looked up only once. If the search finds no field, this stays null and the next
    // call searches again.
    if (m_filenameTextfield == null)
      m_filenameTextfield = createFilenameTextfield(getFileChooser());

    return m_filenameTextfield;
  }

  /**
   * Returns the file name field of the Metal chooser, the text field in its
   * bottom panel. Subclasses may override it to configure the field.
   */
  protected JTextField createFilenameTextfield(JFileChooser fc)
  {
    // This is null when the bottom panel holds no text field. A null passes the cast unchanged.
    return (JTextField) findComponent(getBottomPanel(), JTextField.class);
  }

  protected JPanel createList(JFileChooser fc)
  {
    JPanel panel = super.createList(fc);
    // getFileList reads the list from this scroll pane's viewport, so calling it before createList
    // has run throws a NullPointerException.
    _scrollPane = (JScrollPane) findComponent(panel, JScrollPane.class);
    return panel;
  }

  /**
   * Returns the list that shows the files in list view.
   */
  public JList getFileList()
  {
    return (JList) _scrollPane.getViewport().getView();
  }

  /**
   * Returns the first component of the given type in a container, searched
   * depth first, or null.
   */
  private static Component findComponent(Container container, Class type)
  {
    // A child is tested before its descendants, and the search descends into it before moving to
    // the next sibling. So a match nested in an earlier child wins over a later sibling.
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (type.isInstance(children[i]))
        return children[i];
      if (children[i] instanceof Container)
      {
        Component found = findComponent((Container) children[i], type);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
