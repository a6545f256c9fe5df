/*
 * Menu bar look that paints an opaque bar and never reports a preferred height below a value read
 * from the UI defaults.
 */
package workshop.core.plaf;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuBarUI;

public class JbMenuBarUI extends BasicMenuBarUI
{
  private int preferredHeight = 24;

  public static ComponentUI createUI(JComponent component)
  {
    return new JbMenuBarUI();
  }

  protected void installDefaults()
  {
    super.installDefaults();
    
    if( menuBar != null )
    {
      menuBar.setOpaque( true );
    }

    // UIManager.getInt returns 0 when the key is missing or not an Integer, and the max below then
    // keeps the computed height.
    preferredHeight = UIManager.getInt("MenuBar.preferredHeight");
  }

  public Dimension getPreferredSize(JComponent menuBarComponent)
  {
    Dimension preferredSize = super.getPreferredSize(menuBarComponent);
    
    // Example: with MenuBar.preferredHeight at 24, a computed height of 20 becomes 24 and a
    // computed 30 stays 30.
    if (preferredSize != null)
      preferredSize.height = Math.max(preferredHeight, preferredSize.height);

    return preferredSize;
  }
}
