package workshop.core.plaf;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * Look and feel of root panes.
 */
public class JbRootPaneUI
extends BasicRootPaneUI
{
  /**
   * Factory-method.
   * @return new instance of JbRootPaneUI
   */
  public static ComponentUI createUI( JComponent c )
  {
    return new JbRootPaneUI();
  }

  /**
   * Background color of the root pane.
   */
  private Color backgroundColor;

  /**
   * Original border of the current default button.
   */
  private Border border;

  /**
   * The border given to the default button in the root pane.
   */
  protected BorderUIResource defaultButtonBorder;

  /**
   * Current default button of the root pane.
   */
  private JButton button;

  /**
   * Install the default for this L&F for root panes.
   */
  protected void installDefaults( JRootPane rootpane )
  {
    super.installDefaults( rootpane );
    // Look&feel colors and borders.
    backgroundColor = new ColorUIResource(
      UIManager.getColor( "RootPane.background" ) );
    // Wrapped as a UIResource so Swing treats the border as installed by the look and feel rather
    // than set by the application.
    defaultButtonBorder = new BorderUIResource(
      UIManager.getBorder( "RootPane.defaultButtonBorder" ) );
  }

  /**
   * Install the keyboard actions.
   */
  protected void installKeyboardActions( final JRootPane rp )
  {
    super.installKeyboardActions( rp );
    if ( rp != null )
    {
      JButton db = rp.getDefaultButton();
      // Buttons that are not default-capable keep their own border.
      if ( db != null && db.isDefaultCapable() )
      {
        // Only one button is tracked at a time. Its own border is kept so it can be restored when
        // the button stops being the default or the UI is uninstalled.
        border = db.getBorder();
        button = db;
        db.setBorder( defaultButtonBorder );
      }
    }
  }

  /**
   * Method which installs the UI for this L&F. Sets the background
   * and makes the root pane opaque.
   */
  public void installUI( JComponent c )
  {
    super.installUI( c );
    if ( c != null )
    {
      c.setBackground( backgroundColor );
      c.setOpaque( true );
    }
  }

  /**
   * Method which listens to changes in the default button and
   * moves the default button border accordingly.
   */
  public void propertyChange( PropertyChangeEvent evt )
  {
    super.propertyChange( evt );
    String strPropName = evt.getPropertyName();
    if ( strPropName != null )
    {
      if ( strPropName.equals( "defaultButton" ) )
      {
        // The old button gets its border back only if it is the button this UI re-bordered. Any
        // other button is left alone.
        Object objOldValue = evt.getOldValue();
        Object objNewValue = evt.getNewValue();

        // Restore the original border of the previous default button.

        if ( objOldValue instanceof JButton &&
             objOldValue == button )
        {
          button.setBorder( border );
          // Cleared so a later uninstall does not restore a border to a button that is no longer
          // the default.
          border = null;
          button = null;
        }

        // If new value is a JButton that's default-capable, give it the
        // default button look.

        if ( objNewValue instanceof JButton )
        {
          // This local shadows the field. The field is set explicitly through this.button.
          JButton button = (JButton) objNewValue;
          if ( button.isDefaultCapable() )
          {
            border = button.getBorder();
            this.button = button;
            button.setBorder( defaultButtonBorder );
          }
        }
      }
    }
  }

  /**
   * Uninstall defaults from the current root pane.
   */
  protected void uninstallDefaults( JRootPane c )
  {
    backgroundColor = null;
    defaultButtonBorder = null;
  }

  /**
   * Uninstall the keyboard actions.
   */
  protected void uninstallKeyboardActions( JRootPane c )
  {
    super.uninstallKeyboardActions( c );
    if ( button != null )
    {
      // Restore the default button's original border before dropping the references. Both fields
      // are cleared even when no button was tracked.
      button.setBorder( border );
    }
    button = null;
    border = null;
  }
}
