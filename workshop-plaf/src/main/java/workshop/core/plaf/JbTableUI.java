package workshop.core.plaf;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Gives the table its own focus-leaving keystrokes, so plain Tab stays inside the table for its
 * cell-navigation bindings.
 */
public class JbTableUI extends BasicTableUI {
	// Tab with Alt modifiers moves focus forward out of the table
	private static Set _ftKeys = Collections.singleton(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 520));

	// Tab with Shift and Alt modifiers moves focus backward out of the table
	private static Set _btKeys = Collections.singleton(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 585));

	public void installUI(JComponent c) {
		// The base installation runs first, so the traversal-key sets below are the last ones
		// applied.
		super.installUI(c);
		c.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, _ftKeys);
		c.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, _btKeys);
	}

	public static javax.swing.plaf.ComponentUI createUI(JComponent c) {
		return new JbTableUI();
	}

}
