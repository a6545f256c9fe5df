/*
 * Swing split-pane look-and-feel delegate that extends the basic one by attaching a component
 * listener to the split pane. installListeners builds the listener on first use through the
 * overridable createComponentListener and registers it, and uninstallListeners removes it after
 * the inherited listeners.
 */
package workshop.core.plaf;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class JbSplitPaneUI extends BasicSplitPaneUI {
   private ComponentListener componentListener;

   /**
    * Each component gets its own delegate, since the delegate keeps its own listener in a field.
    */
   public static ComponentUI createUI (JComponent jComponent) {
      return new JbSplitPaneUI();
   }
   protected void installListeners () {
      super.installListeners();
      if (splitPane!=null) {
         // The field is never cleared, so installing again after an uninstall registers the same
         // instance.
         if (componentListener==null)
            componentListener = this.createComponentListener();
         splitPane.addComponentListener(componentListener);
      }
   }
   protected void uninstallListeners() {
      super.uninstallListeners();
      if (splitPane!=null && componentListener!=null) {
         splitPane.removeComponentListener(componentListener);
      }
   }
   /**
    * Subclasses can override this to supply another listener; installListeners calls it only while
    * the field is null.
    */
   protected ComponentListener createComponentListener () {
      return new JbSplitPaneComponentListener();
   }

   protected class JbSplitPaneComponentListener extends ComponentAdapter {
      public void componentResized(ComponentEvent e) {
      }
   }
}
