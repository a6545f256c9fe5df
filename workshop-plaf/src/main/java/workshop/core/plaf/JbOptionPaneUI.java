/*
 * Option pane look that installs a key event post-processor bound to the pane alongside the
 * standard keyboard actions and removes it again on uninstall.
 */
package workshop.core.plaf;

import com.bea.ide.util.swing.NoAltKeyEventPostProcessor;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class JbOptionPaneUI extends BasicOptionPaneUI
{

  NoAltKeyEventPostProcessor _keyEventPostProcessor;

  public static ComponentUI createUI(JComponent x)
  {
    return new JbOptionPaneUI();
  }

  protected void installKeyboardActions()
  {
    // Install the key event post-processor before the default keyboard actions
    _keyEventPostProcessor = new NoAltKeyEventPostProcessor(optionPane);
    _keyEventPostProcessor.install();

    super.installKeyboardActions();
  }

  protected void uninstallKeyboardActions() 
  {
    // The field is cleared after uninstalling, so a second uninstall skips the post-processor and
    // only runs the superclass step.
    if( _keyEventPostProcessor != null ) 
    {
      _keyEventPostProcessor.uninstall();
      _keyEventPostProcessor = null;
    }
    super.uninstallKeyboardActions();
  }
}
