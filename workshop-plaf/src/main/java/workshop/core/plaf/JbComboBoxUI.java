package workshop.core.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * The UI for the compact combo box.
 *
 * @see         WorkshopLookAndFeel
 * @see         JbArrowButtonUI
 */
public class JbComboBoxUI
        extends BasicComboBoxUI
{
    //
    // Members
    //

    /** The width of the arrow button in the combo box component. */
    static final int ARROW_BUTTON_WIDTH = 19;

    /** The height of the arrow button in the combo box component. */
    static final int ARROW_BUTTON_HEIGHT = 20;

    /** The combo box component's background color. */
    protected Color backgroundColor;

    /** The combo box component's foreground color. */
    protected Color foregroundColor;

    /**
     * The border color of disabled combo box component borders.
     */
    protected Color disabledBorderColor;

    /**
     * The mouse listener for the combo box component, its arrow button, and
     * its editor component.
     * @see #createArrowButton
     * @see #createMouseListener
     * @see #registerEditorListeners
     */
    protected MouseListener comboBoxMouseListener;

    /**
     * The color that is used for the background of the disabled combo box
     * component.
     */
    protected Color disabledBackgroundColor;

    /**
     * The color that is used for the foreground of the disabled combo
     * box component.
     */
    protected Color disabledForegroundColor;

    /**
     * The focus listener for the combo box component, and its editor
     * component.
     * @see #createFocusListener
     * @see #registerEditorListeners
     */
    protected FocusListener focusListener;

    /**
     * Flag indicating whether or not the combo box component is in rollover
     * state.
     */
    protected boolean isRollover = false;

    /** The background color of non-selected entries in the popup menu. */
    protected Color nonselectedBackgroundColor;

    /**
     * The popup menu listener for the popup menu of the combo box component.
     * @see #createPopup
     */
    protected JbComboBoxPopupMenuListener popupMenuListener;

    /** The color that is used for the background of the combo box component
       during rollover state. */
    protected Color rolloverBackgroundColor;

    /** The color that is used for the text of the combo box component during
       rollover state. */
    protected Color rolloverTextColor;

    /** The color that is used for the background of a selected entry in the
       popup menu. */
    protected Color selectedBackgroundColor;

    /** The color that is used for the foreground of a selected entry in the
       popup menu. */
    protected Color selectedForegroundColor;

    /** The combo box component's text color. */
    protected Color textColor;

    /**
     * The border for the entire combo box component. </p>
     * This attribute is used instead of the border property of the
     * combo box component to avoid "double borders". A double border
     * can happen when a look and feel property change event is triggered.
     */
    protected Border outerBorder;

    //
    // Methods
    //

    /**
     * Creates the arrow button.
     * @return The JButton that paints the arrow button.
     * @see #comboBoxMouseListener
     */
    protected JButton createArrowButton()
    {
        // One mouse listener is shared by the combo box, this button and the editor component, so
        // all three drive the same rollover flag. Whichever of them is set up first creates it.
        JbComboBoxButton arrowButton = new JbComboBoxButton();

        // Add listener to arrow button
        if (comboBoxMouseListener == null)
        {
            comboBoxMouseListener = createMouseListener();
        }

        arrowButton.addMouseListener(comboBoxMouseListener);

        // Set some colors ...
        arrowButton.setBorderColor(comboBox.getBackground());
        // These colours come from fields filled by installDefaults, so they are null if that has
        // not run yet.
        arrowButton.setDisabledBorderColor(disabledForegroundColor);
        arrowButton.setRolloverBorderColor(foregroundColor);
        arrowButton.setForeground(foregroundColor);

        // The width matches what the layout manager forces. The height is only a preference, since
        // layoutContainer stretches it to the inner height.
        arrowButton.setPreferredSize(
            new Dimension(ARROW_BUTTON_WIDTH, ARROW_BUTTON_HEIGHT));
        // Replaces the button's UI so that its button listener is a JbArrowButtonListener.
        arrowButton.setUI(new JbArrowButtonUI());

        return arrowButton;
    }

    /**
     * Creates the combo box's editor component.
     * @return The JbComboBoxEditor that is used to edit the combo box.
     */
    protected ComboBoxEditor createEditor()
    {
        JbComboBoxEditor comboBoxEditor = new JbComboBoxEditor();
        // Listeners go onto the new editor's component here. The "editor" property handler moves
        // them when another editor is set, and uninstallListeners removes them.
        registerEditorListeners(comboBoxEditor);
        return comboBoxEditor;
    }

    /**
     * Creates the focus listener for the combo box component, and its editor
     * component.
     * @return The JbComboBoxFocusListener instance that is added to the
     *         combo box component, and its editor component.
     * @see #registerEditorListeners
     * @see #installListeners
     */
    protected FocusListener createFocusListener()
    {
        return new JbComboBoxFocusListener();
    }

    /**
     * Creates the mouse listener for the combo box component, its arrow
     * button and its editor component.
     * @return The JbComboBoxMouseListener instance that is added to the
     *         combo box component, its arrow button, and its editor component.
     * @see #createArrowButton
     * @see #registerEditorListeners
     * @see #installListeners
     */
    protected MouseListener createMouseListener()
    {
        return new JbComboBoxMouseListener();
    }

    /**
     * Creates the popup menu that is used to display the combo box
     * component's entries.
     * @return The JbComboBoxPopup instance that is used as the popup menu.
     */
    protected ComboPopup createPopup()
    {
        // Remove existing popup menu listener (if any)
        if (this.popup instanceof BasicComboPopup && popupMenuListener != null)
        {
            ((BasicComboPopup)this.popup).removePopupMenuListener(
                popupMenuListener
            );
        }

        JbComboBoxPopup popup = new JbComboBoxPopup(comboBox);

        if (popupMenuListener == null)
        {
            popupMenuListener = new JbComboBoxPopupMenuListener();
        }
        // One listener instance serves every popup this UI creates. It was detached from the
        // previous popup above, so it is never attached to both.
        popup.addPopupMenuListener(popupMenuListener);

        return popup;
    }

    /**
     * Creates the property change listener for the combo box component,
     * and its editor component.
     * @return The JbComboBoxPropertyChangeListener instance that is added to
     *         the combo box component.
     */
    public PropertyChangeListener createPropertyChangeListener()
    {
        return new JbComboBoxPropertyChangeListener();
    }

    /**
     * Creates the renderer that is used to display the combo box
     * component's label value.
     * @return The JbComboBoxListCellRenderer instance that is used
     *         for painting the combo box component's label value.
     * @see #paintCurrentValue
     */
    public ListCellRenderer createRenderer()
    {
        // Pads each entry by 3 pixels above and below and 6 pixels left and right.
        JbComboBoxListCellRenderer listCellRenderer =
            new JbComboBoxListCellRenderer(3, 6);

        listCellRenderer.setTextHighlightColor(
            WorkshopLookAndFeel.getTextHighlightColor());

        listCellRenderer.setTextHighlightTextColor(
            WorkshopLookAndFeel.getTextHighlightTextColor());

        return listCellRenderer;
    }

    // Implements a custom layout for the combo box component
    protected LayoutManager createLayoutManager()
    {
        return new BasicComboBoxUI.ComboBoxLayoutManager()
        {
            public void layoutContainer(Container parent)
            {
                // The basic layout places the editor and button first. Only the button bounds are
                // replaced below, so the editor keeps the basic layout's bounds.
                super.layoutContainer(parent);

                JComboBox cb = (JComboBox)parent;
                int cbWidth = cb.getWidth();
                int cbHeight = cb.getHeight();

                Insets insets = getInsets();
                // The button fills the inner height. With the 1-pixel outer border and a
                // 22-pixel-high combo box it is 20 high and always 19 wide.
                int buttonHeight = cbHeight - (insets.top + insets.bottom);
                int buttonWidth = ARROW_BUTTON_WIDTH;

                if (arrowButton != null)
                {
                    if (cb.getComponentOrientation().isLeftToRight())
                    {
                        // Left-to-right puts the button against the right inset: a 150-pixel-wide
                        // combo gives x = 150 - (1 + 19) = 130.
                        arrowButton.setBounds(cbWidth -
                            (insets.right + buttonWidth), insets.top,
                            buttonWidth, buttonHeight);
                    }
                    else
                    {
                        // Right-to-left mirrors the button against the left inset.
                        arrowButton.setBounds(insets.left,
                            insets.top, buttonWidth, buttonHeight);
                    }
                }
            }
        };
    }

    /**
     * Each component gets its own instance, since the UI keeps per-component state such as the
     * rollover flag and the listeners.
     */
    public static ComponentUI createUI(JComponent component)
    {
        return new JbComboBoxUI();
    }

    /**
     * Returns the minimum size of the combo box.
     * @param   jc  The combo box component.
     */
    public Dimension getMinimumSize(JComponent jc)
    {
        if (!isMinimumSizeDirty)
        {
            // A copy is returned so that callers cannot change the cache.
            return new Dimension(cachedMinimumSize);
        }

        Dimension minimumSize = getDisplaySize();

        // The display size is raised to at least the arrow button height before insets are added.
        if (minimumSize.height < ARROW_BUTTON_HEIGHT)
        {
            minimumSize.height = ARROW_BUTTON_HEIGHT;
        }

        // E.g. a display size of 80x16 with 1-pixel insets gives 80 + 19 + 2 = 101 by 20 + 2 = 22.
        minimumSize.width += ARROW_BUTTON_WIDTH;

        Insets insets = getInsets();

        minimumSize.height += insets.top + insets.bottom;
        minimumSize.width += insets.left + insets.right;

        cachedMinimumSize.setSize(minimumSize.width, minimumSize.height);
        // The cached value is used until isMinimumSizeDirty is set again.
        isMinimumSizeDirty = false;

        return new Dimension(minimumSize);
    }

    /**
     * Sets the defaults of the combo box component.
     * @see javax.swing.plaf.basic.BasicComboBoxUI#installDefaults
     */
    protected void installDefaults()
    {
        super.installDefaults();

        backgroundColor = UIManager.getColor("ComboBox.background");
        foregroundColor = UIManager.getColor("ComboBox.foreground");
        disabledBackgroundColor =
            UIManager.getColor("ComboBox.disabledBackground");
        disabledForegroundColor =
            UIManager.getColor("ComboBox.disabledForeground");
        nonselectedBackgroundColor =
            UIManager.getColor("ComboBox.nonselectedBackground");
        rolloverBackgroundColor =
            UIManager.getColor("ComboBox.rolloverBackground");
        rolloverTextColor =
            UIManager.getColor("ComboBox.rolloverTextColor");
        selectedBackgroundColor =
            UIManager.getColor("ComboBox.selectedBackground");
        selectedForegroundColor =
            UIManager.getColor("ComboBox.selectedForeground");
        textColor = UIManager.getColor("ComboBox.text");

        // The 1-pixel empty border keeps child components off the outermost pixel ring, which
        // paintBorders draws over.
        outerBorder = new EmptyBorder(1, 1, 1, 1);
    }

    /**
     * Installs the listeners on the combo box component.
     * @see javax.swing.plaf.basic.BasicComboBoxUI#installListeners
     * @see #createMouseListener
     * @see #registerEditorListeners
     * @see #uninstallListeners
     */
    protected void installListeners()
    {
        super.installListeners();
        if (comboBox != null)
        {
            // Reuses the listener if createArrowButton or registerEditorListeners already made it,
            // so all targets share one rollover state.
            if (comboBoxMouseListener == null)
            {
                comboBoxMouseListener = createMouseListener();
            }
            comboBox.addMouseListener(comboBoxMouseListener);
        }
    }

    /**
     * Installs the UI for the given component.
     * @param comboBoxComponent The combo box component.
     * @see #createLayoutManager
     * @see #createRenderer
     * @see #createEditor
     * @see #installDefaults
     * @see #installListeners
     * @see #uninstallUI
     */
    public void installUI(JComponent comboBoxComponent)
    {
        super.installUI(comboBoxComponent);
        // Set after super.installUI so the outer border replaces whatever border the basic install
        // left on the component.
        if (outerBorder != null) {
            comboBoxComponent.setBorder(outerBorder);
        }
    }

    /**
     * Indicates if the mouse cursor is over the combo box component.
     * @return Boolean indicating if the mouse cursor is over the combo box
     *         component.
     * @see #setRollover
     */
    protected boolean isRollover()
    {
        return isRollover;
    }

    /**
     * Paints the combo box component.
     */
    public void paint(Graphics graphics, JComponent component)
    {
        JComboBox comboBox = (JComboBox)component;
        boolean enabled = comboBox.isEnabled();

        // Make sure we use the correct field to determine
        // whether or not the combo box component has focus
        boolean hasFocus = (editor != null)
            ? editor.hasFocus()
            : comboBox.hasFocus();

        // Handle enabled/disabled colors
        Color background = enabled ? backgroundColor : disabledBackgroundColor;

        // The colours are written back onto the combo box on every paint, so colours set on it
        // from outside last only until the next repaint.
        comboBox.setBackground(background);
        comboBox.setForeground(enabled
            ? foregroundColor
            : disabledForegroundColor);

        // Get values based on popup visibility (selected)
        boolean popupVisible = isPopupVisible(this.comboBox);
        Color arrowButtonBackground = background;
        Color arrowButtonForeground = null;

        // Handle the arrow button
        if (arrowButton != null)
        {
            boolean isOpaque = false;

            if (enabled)
            {
                // A pressed button or an open popup takes precedence over rollover.
                if (popupVisible || arrowButton.getModel().isPressed())
                {
                    // Button is pressed, popup is open
                    arrowButtonBackground = selectedBackgroundColor;
                    arrowButtonForeground = selectedForegroundColor;
                    isOpaque = true;
                }
                else
                {
                    // Button is currently "out of focus"
                    arrowButtonForeground = foregroundColor;
                    if (isRollover)
                    {
                        // Mouse is over button
                        arrowButtonBackground = nonselectedBackgroundColor;
                        isOpaque = true;
                    }
                }
            }
            else
            {
                // Button is disabled, update paint flags and
                // foreground color
                isOpaque = true;
                arrowButtonForeground = disabledForegroundColor;
            }

            // Paint the dropdown button (arrow)
            arrowButton.setBackground(arrowButtonBackground);
            // The button mirrors the combo box state as of each paint. setSelected makes
            // JbComboBoxButton draw its full border while the popup is open.
            arrowButton.setEnabled(enabled);
            arrowButton.setOpaque(isOpaque);
            arrowButton.setForeground(arrowButtonForeground);
            arrowButton.setSelected(popupVisible);
        }

        // Handle the combo box editor
        if (editor != null)
        {
            if (enabled)
            {
                // Reads back the background set above, which is backgroundColor while enabled.
                editor.setBackground(this.comboBox.getBackground());
                // Rollover text colour applies only while the popup is closed and the editor has
                // no focus.
                editor.setForeground(isRollover && !isPopupVisible(this.comboBox)
                    && !hasFocus
                        ? rolloverTextColor
                        : textColor);
            }
            else
            {
                editor.setBackground(disabledBackgroundColor);
                editor.setForeground(disabledForegroundColor);
                if (editor instanceof JComponent)
                {
                    ((JComponent)editor).setOpaque(true);
                }
            }
        }

        // Paint the combo box and its borders
        super.paint(graphics, component);
        // Borders go last so the rectangle lies on top of the background and value that
        // super.paint draws.
        paintBorders(graphics, component);
    }

    /**
     * Paints the combo box component's borders.
     */
    protected void paintBorders(Graphics graphics, JComponent component)
    {
        // Get combo box size and enabled state
        boolean enabled = comboBox.isEnabled();
        int height = comboBox.getHeight();
        int width = comboBox.getWidth();

        // Paint the border
        graphics.setColor(enabled ? foregroundColor : disabledForegroundColor);
        // Draws the outermost one-pixel ring that the outer border's insets keep free of child
        // components.
        graphics.drawRect(0, 0, width - 1, height - 1);
    }

    protected Rectangle rectangleForCurrentValue()
    {
        // Get the base class' rectangle
        return super.rectangleForCurrentValue();
    }

    /**
     * Paints the combo box's current value.
     * @see #paintCurrentValueBackground
     */
    public void paintCurrentValue(Graphics graphics,
                                  Rectangle boundingRectangle,
                                  boolean hasFocus)
    {
        Color saveColor = null;
        saveColor = graphics.getColor();

        // Get the list cell renderer
        ListCellRenderer renderer = comboBox.getRenderer();
        Component c = null;

        // Determine if the cell has (stylized) focus
        hasFocus = hasFocus && !isPopupVisible(comboBox);

        // Get the list cell renderer, using the current value
        if (hasFocus)
        {
            // Index -1 tells the renderer that this is the display area, not a list row. Passing
            // "selected" as true gives the highlight colours.
            c = renderer.getListCellRendererComponent(
                listBox, comboBox.getSelectedItem(), -1, true, false);
        }
        else
        {
            c = renderer.getListCellRendererComponent(
                listBox, comboBox.getSelectedItem(), -1, false, false);
        }

        // Set trivial properties on the renderer component
        if (c == null)
        {
            // The graphics colour has not been changed yet, so returning here needs no restore.
            return;
        }

        // Font and colours set after the renderer call override whatever the renderer chose.
        c.setFont(comboBox.getFont());

        // Determine the correct colors depending on state
        if (hasFocus)
        {
            c.setBackground(listBox.getSelectionBackground());
            c.setForeground(listBox.getSelectionForeground());
        }
        else
        {
            if (comboBox.isEnabled())
            {
                // Enabled state
                c.setBackground(comboBox.getBackground());
                c.setForeground(
                    isRollover && !isPopupVisible(comboBox)
                        ? rolloverTextColor
                        : textColor);

            }
            else
            {
                // Disabled state
                c.setBackground(disabledBackgroundColor);
                c.setForeground(disabledForegroundColor);
            }
        }

        // Paint the component
        currentValuePane.paintComponent(
            graphics, c, comboBox, boundingRectangle.x, boundingRectangle.y,
            boundingRectangle.width, boundingRectangle.height,
                c instanceof JPanel);

        // Restore previous state and return
        graphics.setColor(saveColor);
    }

    /**
     * Paints the background of the combo box's current value.
     */
    public void paintCurrentValueBackground(Graphics graphics,
                                            Rectangle boundingRectangle,
                                            boolean hasFocus)
    {
        // Make sure the combo box is opaque
        if (!comboBox.isOpaque())
        {
            // A non-opaque combo box shows its parent behind the value, so nothing is filled.
            return;
        }

        // Save graphics object
        Color saveColor = graphics.getColor();

        // Paint the background
        if (comboBox.isEnabled())
        {
            // Combo box component is enabled
            graphics.setColor(backgroundColor);
        }
        else
        {
            // Combo box component is disabled
            graphics.setColor(disabledBackgroundColor);
        }

        // Paint the value field
        graphics.fillRect(boundingRectangle.x,
                          boundingRectangle.y,
                          boundingRectangle.width,
                          boundingRectangle.height);

        // Restore the graphics state
        graphics.setColor(saveColor);
    }

    /**
     * Registers the editor listeners on the combo box editor.
     * @param comboBoxEditor The JbComboBoxEditor to which the listeners
     *                            are registered.
     * @see #createEditor
     * @see #unregisterEditorListeners
     */
    protected void registerEditorListeners(ComboBoxEditor comboBoxEditor)
    {
        // An editor may have no component, and then nothing is registered.
        Component editorComponent = comboBoxEditor.getEditorComponent();

        // Install listeners for the given editor's component
        if (editorComponent != null)
        {
            // Install editor component focus listener
            if (focusListener == null)
            {
                // Reused so that unregisterEditorListeners removes the same instance that was
                // added.
                focusListener = createFocusListener();
            }
            editorComponent.addFocusListener(focusListener);

            // Install editor component mouse listener
            if (comboBoxMouseListener == null)
            {
                comboBoxMouseListener = createMouseListener();
            }
            editorComponent.addMouseListener(comboBoxMouseListener);
        }
    }

    /**
     * Sets the combo box component's rollover state to the given state.
     * @param isRollover Boolean indicating if the combo box component
     *                        is rolled over.
     * @see #isRollover
     */
    protected void setRollover(boolean isRollover)
    {
        // Returns early when the state is unchanged, so repeated enter or exit events across the
        // combo box, button and editor do no extra work.
        if (isRollover != this.isRollover)
        {
            // Update rollover flag
            this.isRollover = isRollover;

            // Update foreground
            if (comboBox != null)
            {
                comboBox.setForeground(
                    isRollover
                        ? nonselectedBackgroundColor
                        : (java.awt.Color.black)
                );

                // Update button rollover state
                if (arrowButton != null)
                {
                    ButtonModel buttonModel = arrowButton.getModel();
                    if (buttonModel != null)
                    {
                        // Mirrors the flag onto the button model, so JbComboBoxButton draws its
                        // full border while the mouse is over any of the three targets.
                        buttonModel.setRollover(isRollover);
                    }
                }

                comboBox.invalidate();
            }
        }
    }

    /**
     * Uninstalls the default properties of the combo box UI.
     */
    protected void uninstallDefaults()
    {
        super.uninstallDefaults();

        // Clear cached colors
        backgroundColor = null;
        foregroundColor = null;
        disabledBackgroundColor = null;
        disabledForegroundColor = null;
        nonselectedBackgroundColor = null;
        rolloverBackgroundColor = null;
        rolloverTextColor = null;
        selectedBackgroundColor = null;
    }

    /**
     * Uninstalls the listeners that are currently installed on the combo
     * box component.
     */
    protected void uninstallListeners()
    {
        super.uninstallListeners();
        if (comboBox != null)
        {
            comboBox.removeMouseListener(comboBoxMouseListener);
            // Editor listeners sit on the editor component, not the combo box, so they are removed
            // separately.
            unregisterEditorListeners(comboBox.getEditor());
        }
    }

    /**
     * Unregisters the editor listeners.
     * @param comboBoxEditor The combo box's editor from which the listeners
     *                            are unregistered.
     * @see #registerEditorListeners
     * @see #uninstallListeners
     */
    protected void unregisterEditorListeners(ComboBoxEditor comboBoxEditor)
    {
        if (comboBoxEditor != null)
        {
            Component component = comboBoxEditor.getEditorComponent();
            if (component != null)
            {
                // Removing a listener that was never added has no effect, so this also works for
                // an editor that was never registered.
                component.removeFocusListener(this.focusListener);
                component.removeMouseListener(this.comboBoxMouseListener);
            }
        }
    }

    //
    // Nested classes
    //

    /**
     * JbArrowButtonListener - Listener for the combo box arrow button.
     * @see #createArrowButton
     * @see #paint
     */
    protected class JbArrowButtonListener
            extends BasicButtonListener
    {
        //
        // Inner class constructor
        //

        /**
         * Construct a JbArrowButtonListener instance.
         */
        public JbArrowButtonListener(AbstractButton b)
        {
            super(b);
        }

        //
        // Methods
        //

        /**
         * Invoked when the mouse enters a component.
         * @param me The mouse event that has triggered this method.
         * @see #paint
         */
        public void mouseEntered(MouseEvent me)
        {
           super.mouseEntered(me);

           // Get the event source's state
           AbstractButton b = (AbstractButton)me.getSource();

           // Update the button's background color if its enabled state is true
           // and the combo box popup menu is visible
           if(b.isEnabled() && JbComboBoxUI.this.isPopupVisible(JbComboBoxUI.this.comboBox))
           {
              // Only while the popup is open. Otherwise JbComboBoxUI.paint chooses the background
              // on the next paint.
              b.setBackground(rolloverBackgroundColor);
              b.repaint();
           }
        }

        /**
         * Invoked when the mouse exits a component.
         * @param me The mouse event that has triggered this method.
         * @see #paint
         */
        public void mouseExited(MouseEvent me)
        {
            super.mouseExited(me);
            AbstractButton b = (AbstractButton)me.getSource();

            // Update the button's background color if its enabled state is true
            // and the combo box popup menu is visible
            if (b.isEnabled() && JbComboBoxUI.this.isPopupVisible(JbComboBoxUI.this.comboBox))
            {
                b.setBackground(JbComboBoxUI.this.backgroundColor);
                b.repaint();
            }
        }
    }

    /**
     * JbArrowButtonUI - UI for the arrow button embedded in the combo box
     *                        component.
     * @see #createArrowButton
     */
    protected class JbArrowButtonUI
        extends BasicButtonUI
    {
        /**
         * Constructs a JbArrowButtonUI instance.
         */
        public JbArrowButtonUI()
        {
            super();
        }

        /**
         * Creates the mouse button listener.
         * @param b The button for which the mouse button listener is created.
         * @return The BasicButtonListener instance that is added to the
         *         button.
         */
        public BasicButtonListener createButtonListener(AbstractButton b)
        {
            // Installs the listener that changes the background on enter and exit while the popup
            // is open.
            return new JbArrowButtonListener(b);
        }
    }

    /**
     * Listener for the editable combo box's editor component.
     */
    protected class JbComboBoxFocusListener
        extends BasicComboBoxUI.FocusHandler
    {
        //
        // Inner class constructor
        //

        /**
         * Constructs a JbComboBoxFocusListener instance.
         */
        protected JbComboBoxFocusListener()
        {
            super();
        }

        //
        // Methods
        //

        /**
         * Invoked when a component gains the keyboard focus. This method
         * will request a focus be set on the editor component if the combo
         * box is editable.
         * @param focusEvent The focus event generated by the operation.
         * @see #focusLost
         */
        public void focusGained(FocusEvent focusEvent)
        {
            super.focusGained(focusEvent);
            if (comboBox.isEditable())
            {
                // Forwards focus to the editor field so typing goes to the text. Relies on the
                // editor and its component being non-null while the combo box is editable.
                comboBox.getEditor().getEditorComponent().requestFocus();
            }
        }

        /**
         * Invoked when a component loses the keyboard focus. This method
         * hides the popup menu and then calls the base implementation.
         * @param focusEvent The focus event generated by the operation.
         * @see #focusGained
         */
        public void focusLost(FocusEvent focusEvent)
        {
            // The popup is hidden before the basic handler runs, so anything that handler repaints
            // already sees the closed state.
            comboBox.hidePopup();
            super.focusLost(focusEvent);
        }
    }

    /**
     * JbComboBoxMouseListener - Listener for the mouse input from the
     *                                combo box.
     * @see #createMouseListener
     * @see #registerEditorListeners
     * @see #unregisterEditorListeners
     */
    public class JbComboBoxMouseListener
        extends MouseAdapter
    {
        //
        // Methods
        //

        /**
         * Invoked when the mouse cursor enters a component.
         * @param me The mouse event that has triggered this method.
         * @see #paint
         */
        public void mouseEntered(MouseEvent me)
        {
            // The same instance is on the combo box, the arrow button and the editor component, so
            // moving between them flips the flag off and back on.
            setRollover(true);
        }

        /**
         * Invoked when the mouse cursor exits a component.
         * @param me The mouse event that has triggered this method.
         * @see #paint
         */
        public void mouseExited(MouseEvent me)
        {
            setRollover(false);
        }
    }

    /**
     * Popup menu listener that repaints the combo box component when its
     * popup menu changes state.
     */
    protected class JbComboBoxPopupMenuListener
        implements PopupMenuListener
    {
        //
        // Methods
        //

        public void popupMenuCanceled(PopupMenuEvent popupMenuEvent)
        {
            handlePopupMenuEvent();
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent)
        {
            handlePopupMenuEvent();
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent)
        {
            handlePopupMenuEvent();
        }

        /**
         * Every popup transition repaints, so paint picks up the new popupVisible state for the
         * arrow button and editor colours.
         */
        protected void handlePopupMenuEvent()
        {
            // Repaint the combo box component if it is valid
            if (comboBox != null)
            {
                comboBox.repaint();
            }
        }
    }

    /**
     * JbComboBoxPropertyChangeListener for the combo box component, and
     * its editor component.
     * @see #registerEditorListeners
     * @see #unregisterEditorListeners
     * @see #createPropertyChangeListener
     */
    protected class JbComboBoxPropertyChangeListener
        extends BasicComboBoxUI.PropertyChangeHandler
    {
        //
        // Inner class constructor
        //

        /**
         * Constructs a JbComboBoxPropertyChangeListener instance.
         */
        protected JbComboBoxPropertyChangeListener()
        {
            super();
        }

        //
        // Methods
        //

        /**
         * @see BasicComboBoxUI.PropertyChangeHandler#propertyChange
         * @see #createPropertyChangeListener
         */
        public void propertyChange(PropertyChangeEvent propertyChangeEvent)
        {
            // The basic handler runs first, so BasicComboBoxUI has updated its own state before
            // the listeners are moved.
            super.propertyChange(propertyChangeEvent);
            String propertyName = propertyChangeEvent.getPropertyName();
            if (propertyName != null)
            {
                if (propertyName.equals("editable"))
                {
                    // Invalidate the combo box layout
                    if (comboBox != null)
                    {
                        // Changing editability swaps between the editor and painted value, so the
                        // layout is marked invalid.
                        comboBox.invalidate();
                    }
                }
                else if (propertyName.equals("editor"))
                {
                    // Update the combo box editor
                    Object oldValueObject = propertyChangeEvent.getOldValue();
                    Object newValueObject = propertyChangeEvent.getNewValue();

                    // Moves the editor listeners from the old editor to the new one. The
                    // instanceof checks also skip null values.
                    if (oldValueObject instanceof ComboBoxEditor)
                    {
                        unregisterEditorListeners(
                            (ComboBoxEditor)oldValueObject);
                    }

                    if (newValueObject instanceof ComboBoxEditor)
                    {
                        registerEditorListeners(
                            (ComboBoxEditor)newValueObject);
                    }
                }
            }
        }
    }
}
