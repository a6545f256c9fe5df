package workshop.core.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * <code>ToolBarUI</code> implementation for <code>JbToolBar</code> component.
 * 
 * @see JComponent
 */
public class JbToolBarUI extends BasicToolBarUI {

    /**
     * Listens for changes in the child components of the <code>
     * JbToolBar</code>
     */
    private PropertyChangeListener childPropertyChangeListener;

    /**
     * Listens for MouseEvents on the child compoents of the <code>
     * JbToolBar</code>
     */
    private MouseListener childMouseListener;

    /**
     * Listens for add and remove events on the <code>JbToolBar</code>
     */
    private ContainerListener containerListener;

    /** Border applied to non-rollover components. */
    private Border nonRolloverBorder;

    /** Border applied to non-rollover components that have toggle buttons. */
    private Border nonRolloverToggleBorder;

    /** Border applied to rollover components. */
    private Border rolloverBorder;

    /** Background color applied to selected buttons. */
    private Color selectedBackgroundColor;


    /**
     * Rollover state of the toolbar before this UI was installed.
     */
    private boolean _isRolloverDefault;


    /**
     * Constructor
     */
    public JbToolBarUI() {
        super();
    }


    /**
     * Creates and returns a <code>MouseListener</code> which is added to every
     * component in a <code>JbToolBar</code>.
     *
     * @return A <code>MouseListener</code> added to every component in the
     *      <code>JToolBar</code>
     */
    protected MouseListener createChildMouseListener() {
        return new JbToolBarChildMouseListener();
    }


    /**
     * Creates and returns a <code>PropertyChangeListener</code> which is
     * attached to every component added to the <code>JToolBar</code>.
     *
     * @return A <code>PropertyChangeListener</code> added to every component
     *      in the <code>JToolBar</code>
     */
    protected PropertyChangeListener createChildPropertyChangeListener() {
        return new JbToolBarChildPropertyChangeListener();
    }


    /**
     * Creates and returns a <code>ContainerListener</code> which is used listen
     * for add and remove events to the containing <code>JToolBar</code>.
     *
     * @return A <code>ContainerListener</code> attached to the <code>JToolBar
    </code>
     */
    protected ContainerListener createContainerListener() {
        return new JbToolBarContainerListener();
    }


    /**
     * Creates the border for non-rollover buttons.
     */
    protected Border createNonRolloverBorder() {
        return UIManager.getBorder("ToolBar.nonRolloverBorder");
    }


    /**
     * Creates the border for non-rollover ToggleButtons.
     */
    private Border createNonRolloverToggleBorder() {
        return UIManager.getBorder("ToolBar.nonRolloverToggleBorder");
    }


    /**
     * Creates the border for rollover buttons.
     */
    protected Border createRolloverBorder() {
        return UIManager.getBorder("ToolBar.rolloverBorder");
    }


    /**
     * Creates the user interface delegate used to draw the given <code>
     * JComponent</code>.
     *
     * @param c the <code>JComponent</code> to create a <code>ComponentUI
    </code>
     *      implementation for.
     *
     * @return the <code>ComponentUI</code> implementation
     */
    public static ComponentUI createUI(final JComponent c) {
        return new JbToolBarUI();
    }


    /**
     * Installs default settings.
     */
    protected void installDefaults() {
        super.installDefaults();

        // A key missing from UIManager leaves the matching border or color null.
        this.nonRolloverBorder = createNonRolloverBorder();
        this.nonRolloverToggleBorder = createNonRolloverToggleBorder();
        this.rolloverBorder = createRolloverBorder();
        this.selectedBackgroundColor = UIManager.getColor("ToolBar.selectedBackground");
    }


    /**
     * Attaches listeners to the <code>JToolBar</code>.
     */
    protected void installListeners() {
        super.installListeners();

        if (this.childMouseListener == null) {
            this.childMouseListener = createChildMouseListener();
        }

        if (this.childPropertyChangeListener == null) {
            this.childPropertyChangeListener = createChildPropertyChangeListener();
        }

        // Children present at install time get the mouse listener plus the enabled and selected
        // listeners. Children added later also get the UI listener, through the container
        // listener.
        if (this.toolBar != null) {
            Component[] rgc = this.toolBar.getComponents();

            for (int i = 0; i < rgc.length; i++) {
                rgc[i].addMouseListener(this.childMouseListener);
                rgc[i].addPropertyChangeListener("enabled", this.childPropertyChangeListener);
                rgc[i].addPropertyChangeListener("selected", this.childPropertyChangeListener);
            }

            if (this.containerListener == null) {
                this.containerListener = createContainerListener();
            }

            this.toolBar.addContainerListener(this.containerListener);
        }
    }


    /**
     * Configures the specified component appropriate for the look and feel.
     * This method is invoked when the <code>ComponentUI</code> instance is
     * being installed as the UI delegate on the specified component. This
     * method should completely configure the component for the look and feel,
     * including the following:
     *
     * <ol>
     *   <li>Install any default property values for color, fonts, borders,
     *       icons, opacity, etc. on the component. Whenever possible, property
     *       values initialized by the client program should <i>not</i> be
     *       overridden.
     *   <li>Install a <code>LayoutManager</code> on the component if necessary.
     *   <li>Create/install any required subcomponents on the component.
     *   <li>Create/install event listeners on the component.
     *   <li>Create/install a <code>PropertyChangeListener</code> on the
     *       component in order to detect and respond to component property
     *       changes appropriately.
     *   <li>Install keyboard UI (mnemonics, traversal, etc.) on the component.
     *   <li>Initialize any appropriate instance data.
     * </ol>
     *
     * @param c the component where this UI delegate is being installed
     *
     * @see #uninstallUI
     * @see JComponent#setUI
     * @see JComponent#updateUI
     */
    public void installUI(final JComponent c) {
        super.installUI(c);

        if (c instanceof JToolBar) {
            // Saves the toolbar's own rollover flag and forces rollover on; uninstallUI restores
            // the saved value.
            this._isRolloverDefault = ((JToolBar) c).isRollover();
            ((JToolBar) c).setRollover(true);
        }
    }


    /**
     * Reverses configuration done by the installUI() method.
     *
     * @param c the component from which this UI delegate is being removed; this
     *      argument is often ignored, but might be used if the UI object is
     *      stateless and shared by multiple components
     *
     * @see #installUI
     * @see JComponent#updateUI
     */
    public void uninstallUI(final JComponent c) {
        // Restores the flag before the basic uninstall, so the toolbar leaves with its earlier
        // rollover setting.
        if (c instanceof JToolBar) {
            ((JToolBar) c).setRollover(this._isRolloverDefault);
        }

        super.uninstallUI(c);
    }


    /**
     * Uninstalls default settings.
     */
    protected void uninstallDefaults() {
        super.uninstallDefaults();

        this.nonRolloverBorder = null;
        this.nonRolloverToggleBorder = null;
        this.rolloverBorder = null;
        this.selectedBackgroundColor = null;
    }


    /**
     * Removes listeners from the <code>JToolBar</code>.
     */
    protected void uninstallListeners() {
        super.uninstallListeners();

        if (this.toolBar != null) {
            Component[] rgc = this.toolBar.getComponents();

            // Removes all three property registrations, including UI, which only children added
            // after install carry. Removing a listener that was never added has no effect.
            for (int i = 0; i < rgc.length; i++) {
                if (this.childMouseListener != null) {
                    rgc[i].removeMouseListener(this.childMouseListener);
                }

                if (this.childPropertyChangeListener != null) {
                    rgc[i].removePropertyChangeListener("enabled",
                            this.childPropertyChangeListener);
                    rgc[i].removePropertyChangeListener("selected",
                            this.childPropertyChangeListener);
                    rgc[i].removePropertyChangeListener("UI",
                            this.childPropertyChangeListener);
                }
            }

            if (this.containerListener != null) {
                this.toolBar.removeContainerListener(this.containerListener);
            }
        }
    }


    /**
     * Installs the non-rollover borders instead; rollover borders are applied
     * by the child mouse listener.
     */
    protected void installRolloverBorders(final JComponent c) {
        // Called when rollover borders are switched on. Because installUI forces rollover, this
        // path leaves the children with flat borders, and only the child mouse listener applies
        // rolloverBorder.
        super.installNonRolloverBorders(c);
    }

    /**
     * Implements <code>MouseListener</code> for a <code>JbToolBarUI</code>.
     */
    protected class JbToolBarChildMouseListener
            extends MouseAdapter {
        /**
         * Invoked when the mouse enters a component.
         *
         * @param e the event to be processed
         */
        public void mouseEntered(final MouseEvent e) {
            // Every child handler acts only while the toolbar uses rollover borders.
            if (isRolloverBorders()) {
                Object sourceObject = e.getSource();

                if (sourceObject instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) sourceObject;
                    ButtonModel buttonModel = button.getModel();

                    // During a drag with a mouse button held, only the button that was pressed
                    // shows the rollover border on entry; other buttons ignore it.
                    if (button.isEnabled() && (buttonModel != null)
                            && ((e.getModifiers() == 0) || buttonModel.isPressed())) {
                        button.setBorder(rolloverBorder);

                        // A pressed button that the mouse re-enters turns opaque again so its
                        // pressed background shows.
                        if (buttonModel.isPressed()) {
                            button.setOpaque(true);
                        }

                        button.repaint();
                    }
                }
            }
        }


        /**
         * @see MouseListener#mouseExited
         */
        public void mouseExited(final MouseEvent e) {
            if (isRolloverBorders()) {
                Object sourceObject = e.getSource();

                if (sourceObject instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) sourceObject;
                    ButtonModel buttonModel = button.getModel();

                    // Selected buttons keep their border and opacity when the mouse leaves, so the
                    // selection stays visible.
                    if ((buttonModel != null) && !buttonModel.isSelected()) {
                        button.setBorder(nonRolloverBorder);
                        button.setOpaque(false);
                        button.repaint();
                    }
                }
            }
        }


        /**
         * @see MouseListener#mousePressed
         */
        public void mousePressed(final MouseEvent e) {
            if (isRolloverBorders()) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    Object sourceObject = e.getSource();

                    if (sourceObject instanceof AbstractButton) {
                        AbstractButton button = (AbstractButton) sourceObject;

                        if (button.isEnabled()) {
                            // A left press fills the button with selectedBackgroundColor. Release
                            // only clears opacity, so that color shows again whenever the button
                            // turns opaque.
                            button.setBorder(rolloverBorder);
                            button.setBackground(selectedBackgroundColor);
                            button.setOpaque(true);
                            button.repaint();
                        }
                    }
                }
            }
        }


        /**
         * @see MouseListener#mouseReleased
         */
        public void mouseReleased(final MouseEvent e) {
            if (isRolloverBorders()) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    Object sourceObject = e.getSource();

                    if (sourceObject instanceof AbstractButton) {
                        AbstractButton button = (AbstractButton) sourceObject;
                        // The border is left unchanged here and is reset by mouseExited or a
                        // property change.
                        button.setOpaque(false);
                    }
                }
            }
        }
    }

    /**
     * This class is responsible listening to PropertyChangeEvents on the child
     * components of the <code>JToolBar</code>
     */
    protected class JbToolBarChildPropertyChangeListener
            implements PropertyChangeListener {
        /**
         * This method gets called when a bound property is changed.
         *
         * @param e A PropertyChangeEvent object describing the event source and
         *      the property that has changed.
         */
        public void propertyChange(final PropertyChangeEvent e) {
            Object sourceObject = e.getSource();
            String propertyName = e.getPropertyName();

            if (propertyName == null) {
                return;
            }

            // Restores transparency after a child's UI is replaced, since installing a UI can make
            // the child opaque again.
            if ((sourceObject instanceof JComponent) && propertyName.equals("UI")) {
                ((JComponent) sourceObject).setOpaque(false);
            } else if (sourceObject instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) sourceObject;

                if (propertyName.equals("enabled")) {
                    Object newValueObject = e.getNewValue();

                    // Only a switch to disabled resets the border. Re-enabling leaves it until the
                    // next mouse event.
                    if ((newValueObject instanceof Boolean) && !((Boolean) newValueObject).booleanValue()) {
                        button.setBorder(nonRolloverBorder);
                        button.repaint();
                    }
                } else if (propertyName.equals("selected")) {
                    ButtonModel buttonModel = button.getModel();

                    // A deselection outside a press picks the border for the current hover state.
                    // Selecting, or deselecting during a press, leaves the border unchanged.
                    if ((buttonModel != null) && !buttonModel.isSelected()
                            && !buttonModel.isPressed()) {
                        button.setBorder(buttonModel.isRollover()
                                ? rolloverBorder
                                : nonRolloverBorder);
                    }
                }
            }
        }
    }

    /**
     * This class is responsible listening to add and remove events on the
     * <code>JToolBar</code>
     */
    protected class JbToolBarContainerListener
            implements ContainerListener {
        /**
         * Each new JComponent child is made transparent, gets the shared listeners and starts with
         * nonRolloverBorder. Other components get nothing.
         */
        public void componentAdded(final ContainerEvent e) {
            Component childComponent = e.getChild();

            if (childComponent instanceof JComponent) {
                JComponent component = (JComponent) childComponent;
                component.setOpaque(false);

                if (childMouseListener == null) {
                    childMouseListener = createChildMouseListener();
                }

                component.addMouseListener(childMouseListener);

                if (childPropertyChangeListener == null) {
                    childPropertyChangeListener = createChildPropertyChangeListener();
                }

                component.addPropertyChangeListener("enabled",
                        childPropertyChangeListener);
                component.addPropertyChangeListener("selected",
                        childPropertyChangeListener);
                component.addPropertyChangeListener("UI",
                        childPropertyChangeListener);
                component.setBorder(nonRolloverBorder);
            }
        }


        /**
         * Detaches from any child, not only JComponents. Removing listeners that were never added
         * has no effect.
         */
        public void componentRemoved(final ContainerEvent e) {
            Component childComponent = e.getChild();

            if (childComponent != null) {
                if (childMouseListener != null) {
                    childComponent.removeMouseListener(childMouseListener);
                }

                if (childPropertyChangeListener != null) {
                    childComponent.removePropertyChangeListener("enabled",
                            childPropertyChangeListener);
                    childComponent.removePropertyChangeListener("selected",
                            childPropertyChangeListener);
                    childComponent.removePropertyChangeListener("UI",
                            childPropertyChangeListener);
                }
            }
        }
    }
}
