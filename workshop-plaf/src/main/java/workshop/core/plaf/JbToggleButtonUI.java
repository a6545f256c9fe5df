/*
 * Paints a toggle button whose background, border and font follow its selected, armed and rollover
 * states, building on JbButtonUI. installDefaults takes a selected background colour and two
 * toolbar borders from UIManager. The button listener's stateChanged calls selectedChanged, which
 * applies the matching colour and border. paint lays out the icon and text inside the insets and
 * briefly swaps the background colour to draw the fill. Mouse entry and exit switch between the
 * rollover and default fonts and colours.
 */
package workshop.core.plaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

public class JbToggleButtonUI extends JbButtonUI {
	protected Color selectedBackgroundColor;

	protected BorderUIResource selectedBorder;

	protected BorderUIResource nonSelectedBorder;

	/**
	 * Returned by getPropertyPrefix, which BasicButtonUI uses to read the ToggleButton defaults.
	 */
	private static final String propertyPrefix = "ToggleButton.";


	/**
	 * Default constructor.
	 */
	public JbToggleButtonUI() {
		super();
	}

	/**
	 * Creates a new UI object for the given component.
	 */
	public static ComponentUI createUI(JComponent b) {
		return new JbToggleButtonUI();
	}

	protected String getPropertyPrefix() {
		return propertyPrefix;
	}

	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		selectedBackgroundColor = UIManager.getColor("Button.rolloverBackground");
		// Wrapping in BorderUIResource marks these borders as look-and-feel resources rather than
		// borders a user set.
		selectedBorder = new BorderUIResource(UIManager.getBorder("ToolBar.rolloverBorder"));
		nonSelectedBorder = new BorderUIResource(UIManager.getBorder("ToolBar.nonRolloverBorder"));
	}

	protected void uninstallDefaults(AbstractButton b) {
		super.uninstallDefaults(b);
		selectedBackgroundColor = null;
		selectedBorder = null;
	}

	/**
	 * Paints button
	 *
	 * @param g
	 *          Graphics context
	 * @param c
	 *          Component
	 */
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();

		// Disabled button: default painting
		if (!model.isEnabled()) {
			super.paint(g, c);
			return;
		}

		boolean selected, pressed;

		selected = model.isSelected();
		pressed = model.isArmed();

		Insets i = b.getInsets();

		// The view rectangle is the area inside the insets; a 60x24 button with insets of 2 gives
		// (2, 2, 56, 20). The text and icon rectangles are zeroed so that layoutCompoundLabel
		// starts from empty rectangles.
		viewRectangle.x = i.left;
		viewRectangle.y = i.top;
		viewRectangle.width = b.getWidth() - (i.right + viewRectangle.x);
		viewRectangle.height = b.getHeight() - (i.bottom + viewRectangle.y);

		textRectangle.x = textRectangle.y = textRectangle.width = textRectangle.height = 0;
		iconRectangle.x = iconRectangle.y = iconRectangle.width = iconRectangle.height = 0;

		Font f = b.getFont();

		// Paint button background
		boolean drawButtonBackground = false;
		// A non-opaque button still gets a fill while it is pressed or selected.
		if (b.isOpaque() || model.isPressed() || selected) {
			drawButtonBackground = true;
		}

		if (drawButtonBackground) { // Draw button
			// The button's own colour is saved and restored after painting, so the temporary swap
			// does not stay on the button.
			Color userColor = getBackgroundColor();
			// backgroundColor is used when exactly one of selected and armed holds,
			// rolloverBackgroundColor when both or neither hold; for example, selected and not
			// armed gives backgroundColor.
			if (selected == !pressed) {
				changeBackgroundColor(b, backgroundColor);
			} else {
				changeBackgroundColor(b, rolloverBackgroundColor);
			}
			paintBackground(g, b, model);

			changeBackgroundColor(b, userColor);
		}

		// paint text and icon
		if (model.isRollover() || model.isArmed()) {
			f = rolloverFont;
		}
		// Focus forces the rollover font here and again before the text is drawn, whatever the
		// rollover state.
		g.setFont(b.hasFocus() ? rolloverFont : f);
		String text = SwingUtilities.layoutCompoundLabel(
				c,
				g.getFontMetrics(),
				b.getText(),
				b.getIcon(),
				b.getVerticalAlignment(),
				b.getHorizontalAlignment(),
				b.getVerticalTextPosition(),
				b.getHorizontalTextPosition(),
				viewRectangle,
				iconRectangle,
				textRectangle,
				b.getText() == null ? 0 : b.getIconTextGap());

		if (b.getIcon() != null) {
			// The icon shifts one pixel down and right under the same exactly-one rule, and the
			// shift is undone before the text is painted.
			if (selected != pressed) { // Offset icon as if pressed.
				g.translate(1, 1);
			}
			paintIcon(g, b, iconRectangle);
			if (selected != pressed) {
				g.translate(-1, -1);
			}
		}
		g.setColor(b.getForeground());
		g.setFont(b.hasFocus() ? rolloverFont : f);
		if ((text != null) && !(text.equals(""))) {
			// HTML text is drawn through the View that BasicHTML stores as a client property;
			// otherwise paintText draws plain text.
			View v = (View) c.getClientProperty(BasicHTML.propertyKey);
			if (v != null) {
				v.paint(g, textRectangle);
			} else {
				paintText(g, b, textRectangle, text);
			}
		}
	}

	protected BasicButtonListener createButtonListener(AbstractButton b) {
		return new JbToggleButtonListener(b);
	}

	protected void selectedChanged(AbstractButton b) {
		assert b.isSelected() == b.getModel().isSelected();
		// A selected button takes the Button.rolloverBackground colour and the toolbar rollover
		// border; an unselected one reverts to the plain colour and the non-rollover border.
		if (b.isSelected()) {
			changeBackgroundColor(b, selectedBackgroundColor);
			b.setBorder(selectedBorder);
		} else {
			changeBackgroundColor(b, backgroundColor);
			b.setBorder(nonSelectedBorder);
		}
		b.repaint();
	}

	class JbToggleButtonListener extends JbButtonListener {

		public JbToggleButtonListener(AbstractButton b) {
			super(b);
		}

		public void mouseEntered(MouseEvent e) {
			super.mouseEntered(e);
			AbstractButton b = (AbstractButton) e.getSource();
			ButtonModel m = b.getModel();
			// Acts only when no modifier or mouse button is held, or the button is already
			// pressed, so dragging onto an unpressed button changes nothing.
			if (b.isEnabled() && (null != m) && ((0 == e.getModifiers()) || m.isPressed())) {
				if (m.isSelected()) {
					changeBackgroundColor(b, backgroundColor);
				} else {
					changeBackgroundColor(b, rolloverBackgroundColor);
				}
				changeFont(b, rolloverFont);
				b.repaint();
			}
		}

		public void mouseExited(MouseEvent e) {
			super.mouseExited(e);
			AbstractButton b = (AbstractButton) e.getSource();
			ButtonModel m = b.getModel();
			if (b.isEnabled() && (null != m)) {
				// On exit a selected button takes the rollover colour and an unselected one the
				// plain colour, the reverse of the choice made on entry.
				changeBackgroundColor(b, ((m.isSelected()) ? rolloverBackgroundColor : backgroundColor));
				changeFont(b, defaultFont);
				b.repaint();
			}
		}

		public void stateChanged(ChangeEvent e) {
			AbstractButton b = (AbstractButton) e.getSource();
			// selectedChanged runs after every model change, not only selection, so colour and
			// border are reapplied on arm, press and rollover as well.
			super.stateChanged(e);
			selectedChanged(b);
		}
	}
}
