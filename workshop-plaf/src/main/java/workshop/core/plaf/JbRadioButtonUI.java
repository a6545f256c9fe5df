package workshop.core.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
* Look and feel implementation of a radio button.
*/
public class JbRadioButtonUI extends JbButtonUI {
	/** Definition of radio button icon to paint. */
	private IJbButtonIcon icon;
	/** Radio button icon height. */
	protected final static int ICON_HEIGHT = 11;
	/** Radio button icon width. */
	protected final static int ICON_WIDTH = 11;
	/** Prefix of this class properties in the application properties files. */
	private final static String propertyPrefix = "RadioButton.";
	/** Polygon points construction. */
	private static int[] xborder = null, xdot = null, yborder = null, ydot = null;
	/** Rectangles used to compute the preferred size of this UI. */
	private static Rectangle prefViewRect, prefIconRect, prefTextRect;
	/** Insets used in the computation of the preferred size of this UI. */
	private static Insets prefInsets;

	/** Initialising the polygons used in this UI. */
	static {
		// The radio button shape is an octagon of 8 side segments.
		xborder = new int[] {3, 7, 10, 10, 7, 3, 0, 0};
		// The coordinates run from 0 to 10, which covers the 11 pixels of ICON_WIDTH and
		// ICON_HEIGHT.
		yborder = new int[] {0, 0, 3, 7, 10, 10, 7, 3};
		// The dot points lie inside the octagon, leaving a margin to the border.
		xdot = new int[] {4, 7, 8, 8, 6, 4, 3, 3};
		ydot = new int[] {3, 3, 4, 6, 8, 8, 6, 4};
		prefViewRect = new Rectangle();
		prefIconRect = new Rectangle();
		prefTextRect = new Rectangle();
		prefInsets = new Insets(0, 0, 0, 0);
	}

	/**
	* Construction of a radio button icon.
	* @return an instance of the icon to use with this radio button UI
	*/
	protected IJbButtonIcon createIcon() {
		return new JbRadioButtonIcon();
	}

	/**
	* Creation of the radio button UI.
	* @param c this component
	* @return the ComponentUI for this component
	*/
	public static ComponentUI createUI(JComponent c) {
		return new JbRadioButtonUI();
	}

	/**
	* Returns a prefix of this class properties
	* in the application properties files.
	* @return a prefix of this class properties
	* in the application properties files
	*/
	protected String getPropertyPrefix() {
		return propertyPrefix;
	}

	/**
	* Installing the defaults for this LAF of radio buttons.
	* @param button the button to install the defaults to
	*/
	protected void installDefaults(AbstractButton button) {
		super.installDefaults(button);
		backgroundColor = UIManager.getColor("RadioButton.background");
		foregroundColor = UIManager.getColor("RadioButton.foreground");
		rolloverBackgroundColor = UIManager.getColor("Button.background");
		// Create concrete instance of button's icon.
		icon = createIcon();
		// These alignments replace any the button had before install, keeping the icon on the left
		// of the text.
		if (button != null) {
			button.setHorizontalAlignment(AbstractButton.LEFT);
			button.setHorizontalTextPosition(AbstractButton.RIGHT);
			button.setVerticalAlignment(AbstractButton.CENTER);
			button.setVerticalTextPosition(AbstractButton.CENTER);
		}
	}

	/**
	* Method which installs the UI for this component. Makes the
	* component transparent and enables rollovers.
	* @param c the component to install the UI for
	*/
	public void installUI(JComponent c) {
		super.installUI(c);
		if (c != null) {
			// Because the component is transparent, paintBackground skips filling unless the
			// button is later made opaque.
			c.setOpaque(false);
		}
		// Enable mouse rollovers of the radio button.
		if (c instanceof AbstractButton) {
			AbstractButton b = (AbstractButton) c;
			b.setRolloverEnabled(true);
		}
	}

	/**
	* Method which paints the radio button using this L&F, with the
	* JbRadioButtonIcon as the button icon.
	* @param g the graphics context
	* @param c the component to paint
	*/
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		// The icon is set on every paint, so any icon set on the button is replaced by this one.
		b.setIcon(icon);
		super.paint(g, c);
	}

	/**
	* Method which fills in the background of this radio button. The
	* superclass painting method is invoked only if the radio button
	* is currently opaque.
	* @param g the graphics context
	* @param b the radio button
	* @param m the radio button model
	*/
	protected void paintBackground(Graphics g, AbstractButton b, ButtonModel m) {
		if (b.isOpaque()) {
			super.paintBackground(g, b, m);
		}
	}

	/**
	 * Method which paints the icon of this radio button using
	 * this LAF.
	 * @param g the graphics context
	 * @param c the component to paint the icon for
	 * @param r the icon rectangle in this component
	 */
	protected void paintIcon(Graphics g, JComponent c, Rectangle r) {
		AbstractButton b = (AbstractButton) c;
		// Colors set by the user on the button override
		// the look and feel ones.
		Color glyphColor, glyphRolloverColor;
		// Colors from UIManager are UIResource instances. Any other color was set on the button
		// itself.
		if (!(b.getForeground() instanceof UIResource)) {
			glyphColor = b.getForeground();
			glyphRolloverColor = b.getForeground();
		} else {
			glyphColor = foregroundColor;
			glyphRolloverColor = foregroundColor;
		}
		Color backColor, interiorRolloverColor, interiorSelectedColor;
		if (!(b.getBackground() instanceof UIResource)) {
			backColor = b.getBackground();
			interiorRolloverColor = b.getBackground();
			interiorSelectedColor = b.getBackground();
		} else {
			backColor = backgroundColor;
			interiorRolloverColor = rolloverBackgroundColor;
			interiorSelectedColor = selectedBackgroundColor;
		}
		icon.setBorderColor(b.isEnabled() ? glyphColor : disabledForegroundColor);
		Color interiorColor = null;
		ButtonModel m = b.getModel();
		if (b.isEnabled()) {
			// With a null model, the glyph and interior keep the values from the previous paint.
			if (m != null) {
				boolean rollover = m.isRollover();
				boolean selected = m.isSelected();
				icon.setGlyphColor(rollover ? glyphRolloverColor : glyphColor);
				icon.setPaintGlyph(selected);
				// Rolled-over or armed radio buttons use the
				// pressed/rollover colors; otherwise a focused
				// radio button uses the rollover color and all
				// others their selected or default one.
				if (rollover || m.isArmed()) {
					// While pressed, the interior shows the plain background color instead of the
					// rollover one.
					interiorColor = m.isPressed() ? backColor : interiorRolloverColor;
				} else {
					if (b.hasFocus()) {
						interiorColor = interiorRolloverColor;
					} else {
						interiorColor = (selected ? interiorSelectedColor : backColor);
					}
				}
				icon.setInteriorColor(interiorColor);
			}
		} else {
			icon.setBorderColor(disabledForegroundColor);
			icon.setPaintGlyph(false);
			icon.setInteriorColor(disabledBackgroundColor);
		}
		// The icon holds the state set above, so every setter must run before it paints.
		icon.paintIcon(c, g, r.x, r.y);
	}

	/**
	* Renders the text of the current button.
	* @param g graphics context
	* @param b a radio button to be rendered
	* @param textRect bounding rectangle for rendering the text
	* @param text the string to render
	*/
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
		Color color;
		if (!(b.getForeground() instanceof UIResource)) {
			color = b.getForeground();
		} else {
			color = foregroundColor;
		}
		g.setColor(b.isEnabled() ? color : disabledForegroundColor);
		// The text always uses defaultFont, whatever font is set on the button.
		g.setFont(defaultFont);
		super.paintText(g, b, textRect, text);
	}

	/**
	 * Uninstall defaults of this UI class from the current
	 * radio button.
	 * @param b the radio button where to uninstall defaults from
	 */
	protected void uninstallDefaults(AbstractButton b) {
		super.uninstallDefaults(b);
		if (b != null) {
			// Removing the icon stops this look and feel's icon from staying on the button after
			// uninstall.
			b.setIcon(null);
		}
	}

	/**
	 * Returns the preferred size of the radio button.
	 * @param c the component to determine the preferred size for
	 * @return the preferred size of the radio button, or null
	 * if the radio button has child components
	 */
	public Dimension getPreferredSize(JComponent c) {
		// With child components this method returns null rather than a size.
		if (c.getComponentCount() > 0) {
			return null;
		}
		AbstractButton b = (AbstractButton) c;
		String text = b.getText();
		Icon buttonIcon = b.getIcon();
		if (buttonIcon == null) {
			buttonIcon = icon;
		}
		// Use the metrics of the font giving the wider text.
		FontMetrics fmNormal = b.getToolkit().getFontMetrics(b.getFont());
		int widthNormal = (text == null ? 0 : fmNormal.stringWidth(text));
		FontMetrics fmRollover = b.getToolkit().getFontMetrics(rolloverFont);
		int widthRollover = (text == null ? 0 : fmRollover.stringWidth(text));
		// Measuring with the wider font keeps the size unchanged when the rollover font is
		// applied, so the button does not resize on mouse-over.
		FontMetrics fm = (widthNormal < widthRollover ? fmRollover : fmNormal);
		// The rectangles are reused across calls to this method.
		prefViewRect.x = prefViewRect.y = 0;
		// The view is as large as a short allows, so layoutCompoundLabel never clips or elides the
		// text and the result is its natural size.
		prefViewRect.width = prefViewRect.height = Short.MAX_VALUE;
		prefIconRect.x = prefIconRect.y = prefIconRect.width = prefIconRect.height = 0;
		prefTextRect.x = prefTextRect.y = prefTextRect.width = prefTextRect.height = 0;
		// These rectangles are static and shared by every instance, so calls to this method must
		// not overlap. The icon-text gap is only added when there is text.
		SwingUtilities.layoutCompoundLabel(
		c, fm, text, buttonIcon,
		b.getVerticalAlignment(), b.getHorizontalAlignment(),
		b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
		prefViewRect, prefIconRect, prefTextRect,
		(text == null ? 0 : b.getIconTextGap()));
		// The preferred size is the union of the icon and text rectangles. For example, an 11x11
		// icon at x=0 and text 40 wide at x=15 give width 55, before the insets are added.
		int x1 = Math.min(prefIconRect.x, prefTextRect.x);
		int x2 = Math.max(prefIconRect.x + prefIconRect.width, prefTextRect.x + prefTextRect.width);
		int y1 = Math.min(prefIconRect.y, prefTextRect.y);
		int y2 = Math.max(prefIconRect.y + prefIconRect.height, prefTextRect.y + prefTextRect.height);
		int width = x2 - x1;
		int height = y2 - y1;
		// The static prefInsets object is passed in to be refilled instead of allocating new
		// insets on each call.
		prefInsets = b.getInsets(prefInsets);
		width += prefInsets.left + prefInsets.right;
		height += prefInsets.top + prefInsets.bottom;
		return new Dimension(width, height);
	}

	/**
	 * Icon which paints the radio button.
	 */
	protected class JbRadioButtonIcon implements IJbButtonIcon {
		/** The color of the button border. */
		private Color borderColor;
		/** The color of the button glyph. */
		private Color glyphColor;
		/** The mark state of the button. */
		private boolean paintGlyph = false;
		/** The color of the button interior. */
		private Color interiorColor;

		public JbRadioButtonIcon() {
		}

		/**
		 * Return radio button iconHeight.
		 * @return radio button iconHeight.
		 */
		public int getIconHeight() {
			return ICON_HEIGHT;
		}

		/**
		 * Return radio button iconWidth.
		 * @return radio button iconWidth.
		 */
		public int getIconWidth() {
			return ICON_WIDTH;
		}

		/**
		 * Paint radio button icon.
		 * @param c the component to paint the icon in
		 * @param g the graphics context
		 * @param x the x position where to paint
		 * @param y the y position where to paint
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Paint the interior and the border.
			g.translate(x, y);
			g.setColor(interiorColor);
			// The interior is filled before the border is drawn, so the outline stays on top. The
			// dot is painted last.
			g.fillPolygon(xborder, yborder, xborder.length);
			g.setColor(borderColor);
			drawPolygon(g, xborder, yborder, xborder.length);
			if (paintGlyph) {
				g.setColor(glyphColor);
				g.fillPolygon(xdot, ydot, xdot.length);
			}
			// Undoing the translation restores the graphics origin for the rest of the button
			// painting.
			g.translate(-x, -y);
		}

		/**
		 * Method which draw a polygon using the passed graphics
		 * context and the points.
		 * @param g the graphics context
		 * @param xPoints the x-coordinate of the points
		 * @param yPoints the y-coordinate of the points
		 * @param points the number of the points
		 */
		private void drawPolygon(Graphics g, int[] xPoints, int[] yPoints, int points) {
			for (int i = 0; i < points; i++) {
				// The modulo wraps the last point back to the first, which closes the shape. With
				// 8 points, i=7 gives ix=0.
				int ix = (i + 1) % points;
				g.drawLine(xPoints[i], yPoints[i], xPoints[ix], yPoints[ix]);
			}
		}

		/**
		 * Set radio button border color.
		 * @param c the border color
		 */
		public void setBorderColor(Color c) {
			borderColor = c;
		}

		/**
		 * Set radio button glyph color.
		 * @param c the glyph color
		 */
		public void setGlyphColor(Color c) {
			glyphColor = c;
		}

		/**
		 * Set radio button interior color.
		 * @param c the interior color
		 */
		public void setInteriorColor(Color c) {
			interiorColor = c;
		}

		/**
		 * Set the radio button mark state.
		 * @param b the mark state
		 */
		public void setPaintGlyph(boolean b) {
			paintGlyph = b;
		}
	}
}
