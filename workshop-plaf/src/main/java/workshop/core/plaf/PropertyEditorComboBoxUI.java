package workshop.core.plaf;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Overrides default paint behavior for a property editor JComboBox. The main
 * difference is that the arrow button is only shown on rollover or focus.
 */
public class PropertyEditorComboBoxUI extends JbComboBoxUI {
    private JbComboBoxButton _cacheArrowButton;


    /**
     * Create arrow button
     */
    protected JButton createArrowButton() {
        this._cacheArrowButton = new JbComboBoxButton();

        // The button shares the combo box's mouse listener and creates it here if the base class
        // has not made it yet.
        if (comboBoxMouseListener == null) {
            comboBoxMouseListener = createMouseListener();
        }

        this._cacheArrowButton.addMouseListener(comboBoxMouseListener);

        // The plain border takes the combo's background colour. The rollover border uses the
        // foreground colour.
        this._cacheArrowButton.setBorderColor(comboBox.getBackground());
        this._cacheArrowButton.setDisabledBorderColor(disabledForegroundColor);
        this._cacheArrowButton.setRolloverBorderColor(foregroundColor);
        this._cacheArrowButton.setForeground(foregroundColor);
        this._cacheArrowButton.setUI(new JbArrowButtonUI());

        return this._cacheArrowButton;
    }


    /**
     * Creates the ui.
     *
     * @param c the c
     *
     * @return the component ui
     */
    public static ComponentUI createUI(final JComponent c) {
        return new PropertyEditorComboBoxUI();
    }


    /**
     * Installs the specified UI delegate on the specified component and then
     * performs necessary configuration for the delegate and the component:
     *
     * <ol>
     *   <li>Creates and installs the keyboard actions for the UI delegate; this
     *       is done by calling {@code installKeyboardActions()}, which
     *       subclasses should override if they need to add UI-specific keyboard
     *       actions.
     *   <li>Installs property change listeners on the {@code comboBox}; this is
     *       done by calling the {@code installListeners()} method.
     *   <li>Installs any sub-components on the {@code comboBox}; this is done
     *       by calling the [@code installComponents()] method.
     *   <li>Installs a {@code KeyListener} on the {@code comboBox}, if the
     *       {@code UIManager} property {@code "ComboBox.isEnterSelectablePopup"
     *       } is equal to {@code Boolean.TRUE}.
     * </ol>
     *
     * @param comboBoxComponent the JComboBox (JComponent) to install the UI for
     *
     * @see #installKeyboardActions
     * @see #installListeners
     * @see #installComponents
     * @see UIManager#get
     * @see javax.swing.LookAndFeel#installColorsAndFont
     * @see javax.swing.LookAndFeel#installProperty
     */
    public void installUI(final JComponent comboBoxComponent) {
        super.installUI(comboBoxComponent);
        // This one-pixel empty border reserves the outermost pixel ring. paintBorders draws its
        // rectangle exactly there.
        comboBoxComponent.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // The button stays hidden until rollover or focus. While it is hidden,
        // rectangleForCurrentValue and the layout manager give its space to the value.
        this.arrowButton.setVisible(false);
    }


    /**
     * Creates the layout.
     *
     * @return the layout manager
     */
    protected LayoutManager createLayoutManager() {
        return new PropertyEditorComboBoxLayoutManager();
    }


    /**
     * Creates the editor.
     *
     * @return the combo box editor
     */
    protected ComboBoxEditor createEditor() {
        // The field ignores borders and any UI other than BasicTextFieldUI; see
        // PropertyEditorCBTextField.
        ComboBoxEditor comboBoxEditor = new JbComboBoxEditor(new PropertyEditorCBTextField());
        registerEditorListeners(comboBoxEditor);
        return comboBoxEditor;
    }


    /**
     * Returns a copy of the cached minimum size of this combo box.
     *
     * @param c the c
     *
     * @return the minimum size
     */
    public Dimension getMinimumSize(final JComponent c) {
        // This returns the base class's last cached size without recomputing it. It is a copy, so
        // callers cannot alter the cache.
        return new Dimension(this.cachedMinimumSize);
    }


    /**
     * Method which calculates the dimensions of the display area of the
     * JComboBox. This will correspond to the position of the editor if
     * <code>comboBox.isEditable() == true</code>, otherwise it will be in
     * the same locale as the currently selected list item renderer.
     *
     * <p><span class="strong">NOTE:</span> This method will return the
     * bounds in the JComboBox's coordinate system, NOT the component
     * coordinate system. This means:<ul>
     *  <li><code>x</code> and <code>y</code> will be 0</li>
     *  <li>to position a component correctly within the JComboBox the
     *   applicable Insets need to be added</li>
     * </ul>
     *
     * <p>This can be used by both the JComboBox itself as well as for
     * JComboBox UI Delegates, such as for Motif, which do not use combo box
     *  editors installed through <code>setEditor()</code>
     *
     * @return Rectangle The bounding box for a custom editor
     */
    protected Rectangle rectangleForCurrentValue() {
        Rectangle r = super.rectangleForCurrentValue();

        // If the arrow button is hidden, give its space to the current value
        if ((this.arrowButton != null) && !this.arrowButton.isVisible()) {
            // A hidden button keeps the width from its last layout. If it was last laid out 16
            // wide, the value area grows by 16. A button never laid out has width 0 and adds
            // nothing.
            r.width += this.arrowButton.getWidth();
        }

        return r;
    }


    /**
     * Paints the border only while enabled and rolled over, focused or showing
     * the popup.
     *
     * @param g the g
     * @param c the c
     */
    protected void paintBorders(final Graphics g, final JComponent c) {
        boolean isEnabled = comboBox.isEnabled();
        boolean isPopupVisible = this.isPopupVisible(comboBox);
        // The editor counts as focus too, because an editable combo's editor holds the focus
        // rather than the combo box.
        boolean hasFocus = (comboBox.hasFocus()
                || ((this.editor != null) && this.editor.hasFocus()));

        if (isEnabled
                && (this.isRollover()
                || hasFocus
                || isPopupVisible)) {
            int height = comboBox.getHeight();
            int width = comboBox.getWidth();

            g.setColor(isEnabled ? this.foregroundColor : this.disabledForegroundColor);
            // Width - 1 and height - 1 keep the one-pixel rectangle inside the component, on the
            // empty border set in installUI.
            g.drawRect(0, 0, width - 1, height - 1);
        }
    }


    /**
     * This method creates a renderer for use in the JComboBox for displaying
     * the to be selected item when the drop down menu is not visible
     *
     * @return ListCellRenderer new renderer to be used in the JComboBox
     */
    public ListCellRenderer createRenderer() {
        JbComboBoxListCellRenderer listCellRenderer =
                new JbComboBoxListCellRenderer(0, 2);
        listCellRenderer.setTextHighlightColor(WorkshopLookAndFeel.getTextHighlightColor());
        listCellRenderer.setTextHighlightTextColor(WorkshopLookAndFeel.getTextHighlightTextColor());
        return listCellRenderer;
    }


    /**
     * Creates the focus listener.
     *
     * @return the focus listener
     */
    protected FocusListener createFocusListener() {
        return new PropertyEditorComboBoxFocusListener();
    }


    /**
     * isRollover detects when the cursor is hovering over the displayarea.
     *
     * @param rollover the new rollover
     */
    protected void setRollover(final boolean rollover) {
        // This acts only when the rollover state changes. Showing happens at once. Hiding waits
        // until the popup is closed and neither the editor nor the combo box has focus.
        if (rollover != this.isRollover && (this.arrowButton != null)) {
            if (rollover) {
                this.arrowButton.setVisible(true);
            } else if (!this.isPopupVisible(comboBox)
                    && (this.editor == null || !this.editor.hasFocus())
                    && !this.comboBox.hasFocus()) {
                this.arrowButton.setVisible(false);
            }
        }

        // The base class updates isRollover only here, so the check above still sees the old
        // state.
        super.setRollover(rollover);
    }


    class PropertyEditorCBTextField
            extends JbComboBoxTextField {
        public PropertyEditorCBTextField() {
            super(2);
        }


        /**
         * Set the border on the component, Ignored always.
         *
         * @param b the border
         */
        public void setBorder(final Border b) {
            // Do Nothing
        }


        /**
         * Only allow setting of the ui to BasicTextFieldUI.
         *
         * @param ui the new ui
         */
        public void setUI(final ComponentUI ui) {
            // This is an exact class comparison, so subclasses of BasicTextFieldUI are refused and
            // the field keeps its current UI. That includes the one the look and feel registers
            // under TextFieldUI. A null ui throws a NullPointerException.
            if (BasicTextFieldUI.class.equals(ui.getClass())) {
                super.setUI(ui);
            }
        }
    }

    protected class PropertyEditorComboBoxFocusListener
            extends BasicComboBoxUI
            .FocusHandler {
        protected PropertyEditorComboBoxFocusListener() {
            super();
        }


        /**
         * Invoked when a component gains the keyboard focus.
         *
         * @param e the e
         */
        public void focusGained(final FocusEvent e) {
            super.focusGained(e);

            // Unlike setRollover, this assumes the arrow button exists.
            PropertyEditorComboBoxUI.this.arrowButton.setVisible(true);
        }


        /**
         * Invoked when a component loses the keyboard focus.
         *
         * @param e the e
         */
        public void focusLost(final FocusEvent e) {
            super.focusLost(e);

            // Losing focus hides the button only if the popup is closed, the pointer is off it and
            // the combo box itself has no focus.
            if (!PropertyEditorComboBoxUI.this.isPopupVisible(comboBox)
                    && !PropertyEditorComboBoxUI.this.isRollover()
                    && !comboBox.hasFocus()) {
                PropertyEditorComboBoxUI.this.arrowButton.setVisible(false);
            }
        }
    }

    public class PropertyEditorComboBoxLayoutManager
            extends BasicComboBoxUI.ComboBoxLayoutManager {
        public PropertyEditorComboBoxLayoutManager() {
            super();
        }


        /**
         * This method is called when the container needs to be laid out.
         *
         * @param parent the Container to be laid out
         */
        public void layoutContainer(final Container parent) {
            JComboBox cb = (JComboBox) parent;
            int width = cb.getWidth();
            int height = cb.getHeight();
            Insets insets = PropertyEditorComboBoxUI.this.getInsets();
            // The button is square, as tall as the inner height. A 22-high combo with the
            // one-pixel insets from installUI gets a 20 by 20 button at x = width - 21.
            int buttonSize = height - (insets.top + insets.bottom);

            // A hidden button keeps its old bounds. Only the editor is placed.
            if ((PropertyEditorComboBoxUI.this.arrowButton != null)
                    && PropertyEditorComboBoxUI.this.arrowButton.isVisible()) {
                PropertyEditorComboBoxUI.this.arrowButton.setBounds((width - (insets.right + buttonSize)),
                        insets.top,
                        buttonSize,
                        buttonSize);
            }

            if (PropertyEditorComboBoxUI.this.editor != null) {
                Rectangle cvb = PropertyEditorComboBoxUI.this.rectangleForCurrentValue();
                PropertyEditorComboBoxUI.this.editor.setBounds(cvb);
            }
        }
    }
}
