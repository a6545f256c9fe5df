package workshop.core.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;

public class JbToolBarSeparatorUI extends BasicToolBarSeparatorUI {
	/**
	 * Stays null until installDefaults runs. It is read again on every install, so a look-and-feel
	 * change picks up the new colour.
	 */
	private Color foregroundColor = null;


	/**
	 * Default constructor.
	 */
	public JbToolBarSeparatorUI() {
		super();
	}

	/**
	 * Creates a new UI object for the given component.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new JbToolBarSeparatorUI();
	}

	protected void installDefaults(JSeparator s) {
		super.installDefaults(s);

		/*
		 * Swap a wider-than-tall separator size so the separator is vertical
		 */
		JToolBar.Separator separator = (JToolBar.Separator) s;
		Dimension newSize = separator.getSeparatorSize();
		// For example, 10x2 becomes 2x10. Square or taller sizes are left unchanged.
		if (newSize.width > newSize.height) {
			int tempSize = newSize.width;
			newSize.width = newSize.height;
			newSize.height = tempSize;
			separator.setSeparatorSize(newSize);
		}
		foregroundColor = UIManager.getColor("Separator.foreground");
	}

	/**
	 * paints toolbar separator
	 * 
	 * @param g
	 *          Current graphics object
	 * @param c
	 *          Current component
	 */
	public void paint(Graphics g, JComponent c) {
		// Draws from the preferred size, not the component's actual bounds. A null size paints
		// nothing.
		Dimension s = getPreferredSize(c);
		int x = 0;
		int x2 = 0;
		int y = 0;
		int y2 = 0;
		if (s != null) {
			g.setColor(foregroundColor);
			if (s.height >= s.width) { // Vertical
				// For example, a 6x20 size gives a line at x=3 from y=0 to y=20.
				x = x2 = s.width / 2;
				y = 0;
				y2 = s.height;
			} else { // Horizontal
				x = 0;
				y = s.height / 2;
				x2 = s.width;
				y2 = s.height / 2;
			}
			g.drawLine(x, y, x2, y2);
		}
	}
}
