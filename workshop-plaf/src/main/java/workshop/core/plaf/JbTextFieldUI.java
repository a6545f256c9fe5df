/*
 * Gives a Swing text field a fixed height, an extra four pixels of width, a border that changes
 * with the enabled state, and select-all on focus. installDefaults reads colours and borders from
 * UIManager under TextField keys. installUI makes the field opaque and applies the first border
 * through updateTextField. The mouse, focus and property-change listeners call updateTextField
 * again when rollover, focus or the enabled state changes. Each listener is kept in a field so
 * that uninstallListeners removes the same instance that installListeners added.
 */
package workshop.core.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

public class JbTextFieldUI extends BasicTextFieldUI {
	private Color backgroundColor;

	private Border border;

	private Color borderColor;

	/**
	 * One height shared by every instance; both size methods replace the height the superclass
	 * computes with this value.
	 */
	private static int defaultHeight = 22;

	/**
	 * Width used only when the superclass gives no preferred size.
	 */
	private static final int DEFAULT_WIDTH = 8;

	private Color disabledBackgroundColor;

	private Border disabledBorder;

	private Color disabledForegroundColor;

	/**
	 * Records whether the pointer is over the field, so repeated enter or exit events of the same
	 * kind do nothing.
	 */
	private boolean isRollover = false;

	private Border nonselectedBorder;

	private Border rolloverBorder;

	private Border selectedBorder;

	private Color textColor;

	private Color textRolloverColor;

	private MouseListener textFieldMouseListener;

	private FocusListener textFieldFocusListener;

	private PropertyChangeListener textFieldPropertyChangeListener;

	private CaretListener textFieldCaretListener;

	/**
	 * Tested for null in caretUpdate to choose which margin strip to repaint.
	 */
	private Rectangle lastHighlightMarginRect;

	/**
	 * Default constructor.
	 */
	public JbTextFieldUI() {
		super();
	}

	protected MouseListener createMouseListener() {
		return new JbTextFieldMouseListener();
	}

	protected FocusListener createFocusListener() {
		return new JbTextFieldFocusListener();
	}

	protected PropertyChangeListener createPropertyChangeListener() {
		return new JbTextFieldPropertyChangeListener();
	}

	protected CaretListener createCaretListener() {
		return new JbTextFieldCaretListener();
	}

	public static ComponentUI createUI(JComponent c) {
		return new JbTextFieldUI();
	}

	/**
	 * Pads the superclass width by 4 and forces the height, so a superclass size of 120x19 becomes
	 * 124x22; a null component returns null.
	 */
	public Dimension getPreferredSize(JComponent c) {
		Dimension d = null;
		if (null != c) {
			d = super.getPreferredSize(c);
			if (null != d) {
				d.width += 4;
				d.height = defaultHeight;
			} else {
				d = new Dimension(DEFAULT_WIDTH, defaultHeight);
			}
		}
		return d;
	}

	/**
	 * Applies the same width padding and fixed height as getPreferredSize, but to the superclass
	 * minimum size.
	 */
	public Dimension getMinimumSize(JComponent c) {
		Dimension d = null;

		if (null != c) {
			d = super.getMinimumSize(c);
			d.width += 4;
			if (null != d) {
				d.height = defaultHeight;
			} else {
				d = new Dimension(DEFAULT_WIDTH, defaultHeight);
			}
		}

		return d;
	}

	protected static int getDefaultHeight() {
		return defaultHeight;
	}

	/**
	 * A key missing from the current defaults leaves its field null, and updateTextField then
	 * passes that null border to setBorder.
	 */
	protected void installDefaults() {
		super.installDefaults();
		backgroundColor = UIManager.getColor("TextField.background");
		border = UIManager.getBorder("TextField.border");
		borderColor = UIManager.getColor("TextField.foreground");
		disabledBackgroundColor = UIManager.getColor("TextField.disabledBackground");
		disabledBorder = UIManager.getBorder("TextField.disabledBorder");
		disabledForegroundColor = UIManager.getColor("TextField.disabledText");
		nonselectedBorder = UIManager.getBorder("TextField.nonselectedBorder");
		rolloverBorder = UIManager.getBorder("TextField.rolloverBorder");
		selectedBorder = UIManager.getBorder("TextField.selectedBorder");
		textColor = UIManager.getColor("TextField.text");
		textRolloverColor = UIManager.getColor("TextField.textRolloverColor");
	}

	/**
	 * Listeners are created only on first install and then reused, so a reinstall adds the same
	 * objects that uninstallListeners later removes.
	 */
	protected void installListeners() {
		super.installListeners();
		JTextComponent textField = getComponent();
		if (null != textField) {
			if (null == textFieldMouseListener) {
				textFieldMouseListener = createMouseListener();
			}
			textField.addMouseListener(textFieldMouseListener);
			if (null == textFieldFocusListener) {
				textFieldFocusListener = createFocusListener();
			}
			textField.addFocusListener(textFieldFocusListener);
			if (null == textFieldPropertyChangeListener) {
				textFieldPropertyChangeListener = createPropertyChangeListener();
			}
			textField.addPropertyChangeListener(textFieldPropertyChangeListener);
		}
	}

	/**
	 * The border is set here once, because the listeners only change it on later mouse, focus or
	 * enabled events.
	 */
	public void installUI(JComponent c) {
		super.installUI(c);
		if (c instanceof JTextField) {
			c.setOpaque(true);
			updateTextField((JTextField) c);
		}
	}

	protected void uninstallDefaults() {
		super.uninstallDefaults();
		backgroundColor = null;
		border = null;
		borderColor = null;
		disabledBackgroundColor = null;
		disabledBorder = null;
		disabledForegroundColor = null;
		nonselectedBorder = null;
		rolloverBorder = null;
		selectedBorder = null;
		textColor = null;
		textRolloverColor = null;
	}

	protected void uninstallListeners() {
		super.uninstallListeners();
		JTextComponent textField = getComponent();
		if (null != textField) {
			if (null != textFieldMouseListener) {
				textField.removeMouseListener(textFieldMouseListener);
			}
			if (null != textFieldFocusListener) {
				textField.removeFocusListener(textFieldFocusListener);
			}
			if (null != textFieldPropertyChangeListener) {
				textField.removePropertyChangeListener(textFieldPropertyChangeListener);
			}
		}
	}

	/**
	 * The chosen border depends only on isEnabled: border when enabled, disabledBorder when not.
	 */
	protected void updateTextField(JTextField c) {
		Border newBorder = border;
		if (!c.isEnabled()) {
			newBorder = disabledBorder;
		}

		c.setBorder(newBorder);
	}

	protected void paintBackground(Graphics g) {
		super.paintBackground(g);
	}

	protected Rectangle getVisibleEditorRect() {
		return super.getVisibleEditorRect();
	}

	protected class JbTextFieldMouseListener extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			if (!isRollover) {
				JTextField c = (JTextField) e.getSource();
				isRollover = true;
				updateTextField(c);
				c.repaint();
			}
		}

		public void mouseExited(MouseEvent e) {
			if (isRollover) {
				JTextField c = (JTextField) e.getSource();
				isRollover = false;
				updateTextField(c);
				c.repaint();
			}
		}
	}

	protected class JbTextFieldFocusListener implements FocusListener {
		/**
		 * getVisibleEditorRect returns null when the field has no usable inner area, so text is
		 * selected only once the field has room to show it.
		 */
		public void focusGained(FocusEvent e) {
			JTextField c = (JTextField) e.getSource();
			updateTextField(c);
			Rectangle rect = getVisibleEditorRect();
			if (null != rect) {
				c.selectAll();
			}
			c.repaint();
		}

		public void focusLost(FocusEvent e) {
			JTextField c = (JTextField) e.getSource();
			updateTextField(c);
			c.repaint();
		}
	}

	protected class JbTextFieldPropertyChangeListener implements PropertyChangeListener {

		/**
		 * A null property name means several properties may have changed at once; it is ignored,
		 * and only "enabled" reapplies the border.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();

			if (null == propertyName) {
				return;
			}

			if (propertyName.equals("enabled")) {
				updateTextField((JTextField) evt.getSource());
			}
		}
	}

	/**
	 * A strip 4 pixels wide along the left inside edge, one pixel shorter than the inner height;
	 * height 22 with top and bottom insets of 2 gives 4x17 at (left, 2).
	 */
	protected Rectangle getHighlightMarginRect() {
		JTextComponent c = getComponent();

		Insets i = c.getInsets();
		return new Rectangle(i.left, i.top, 4, c.getHeight() - (i.top + i.bottom + 1));
	}

	protected class JbTextFieldCaretListener implements CaretListener {

		/*
		 * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
		 */
		public void caretUpdate(CaretEvent e) {
			boolean fNeedHighlightedMargin = false;
			// The margin is needed only when a selection exists and one of its ends is at offset
			// 0: dot 5 with mark 0 is true, dot 5 with mark 3 is false, dot 0 with mark 0 is
			// false.
			fNeedHighlightedMargin = ((e.getDot() != e.getMark()) && ((e.getDot() == 0) || (e.getMark() == 0)));
			// Repaints the new strip when none is recorded and one is now needed, or repaints the
			// recorded strip once it is no longer needed.
			if ((null == lastHighlightMarginRect) && fNeedHighlightedMargin) {
				getComponent().repaint(getHighlightMarginRect());
			} else if ((null != lastHighlightMarginRect) & !fNeedHighlightedMargin) {
				getComponent().repaint(lastHighlightMarginRect);
			}
		}
	}
}
