package workshop.core.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.View;

/**
 * A view responsible for drawing a button.
 */
public class JbButtonUI extends BasicButtonUI {
   
    /**
     * Background color.
     */
    protected Color backgroundColor;
     
    /**
     * The border to use.
     */
    protected BorderUIResource border;
    
    /**
     * The default font to use.
     */
    protected FontUIResource defaultFont; 
    
    /**
     * The disabled background color.
     */
    protected Color disabledBackgroundColor;
    
    /**
     * The border used when the button is disabled.
     */
    protected BorderUIResource disabledBorder;
    
    /**
     * The disabled foreground color.
     */
    protected Color disabledForegroundColor;
    
    /**
     * The foreground color.
     */
    protected Color foregroundColor;
    
    /**
     * The background to use when the mouse is hovering.
     */
    protected Color rolloverBackgroundColor;
    
    /**
     * The font to use when the mouse is pressed or when the mouse is hovering.
     */
    protected FontUIResource rolloverFont; 
    
    /**
     * The foreground color to use when the mouse is hovering.
     */
    protected Color rolloverForegroundColor;
    
    /**
     * The background color to use when the button is pressed or selected.
     */
    protected Color selectedBackgroundColor;
    
    /**
     * The foreground color to use when the button is pressed or selected.
     */
    protected Color selectedForegroundColor;
    
    /**
     * The space used to draw the icon.
     */
    protected static Rectangle iconRectangle = new Rectangle();
    
    /**
     * The label text space used to draw the label.
     */
    protected static Rectangle textRectangle = new Rectangle();

    /**
     * The view space unused by insets, border, etc.
     */
    protected static Rectangle viewRectangle = new Rectangle();

    /**
     * The default button height.
     */
    private static final int DEFAULT_HEIGHT = 22;
    
    /**
     * The default button width.
     */
    private static final int DEFAULT_WIDTH = 56;
      
    /**
     * Sets the background color of the specified component.
     * 
     * <p>If the component's existing <code>background</code> attribute is not 
     * <code>null</code> and not an instance of <code>ColorUIResource</code>, 
     * the <code>background</code> attribute is not changed.</p>
     * 
     * @param component a component.
     * @param backgroundColor the new background color to set if component's 
     * <code>background</code> is <code>null</code> or an instance of 
     * <code>ColorUIResource</code>.
     */
    protected void changeBackgroundColor(JComponent component, 
           Color backgroundColor) {
               
        // Only a color set by the look and feel (a ColorUIResource), or no color at all, is
        // replaced. A color the application set stays.
        Color existingBackgroundColor = component.getBackground();
        
        if (existingBackgroundColor == null || existingBackgroundColor 
                instanceof ColorUIResource) {
            
            component.setBackground(backgroundColor);
        }       
    }
    
    /**
     * Sets the <code>border</code> attribute of the specified component.
     * 
     * <p>If the <code>border</code> of the specified component is not an 
     * instance of <code>BorderUIResource</code>, the specified component's 
     * <code>border</code> attribute is not changed.</p>
     * 
     * @param component a component.
     * @param border border to set if component's <code>border</code> is not 
     * <code>null</code> and is an instance of <code>BorderUIResource</code>.
     */
    protected void changeBorder(JComponent component, Border border) {
        // Unlike the color and font helpers, this one does not replace a null border; only a
        // BorderUIResource is replaced.
        if (component.getBorder() instanceof BorderUIResource) {
            component.setBorder(border);
        }
    }
    
    /**
     * Sets the <code>font</code> attribute of the specified component.
     * 
     * <p>If the existing <code>font</code> of the specified component is not 
     * <code>null</code> and not an instance of <code>FontUIResource</code>, 
     * the specified component's existing <code>font</code> attribute is not 
     * changed.</p>
     * 
     * @param component a component.
     * @param font a font to set if the component's <code>font</code> 
     * is <code>null</code> or an instance of <code>
     * FontUIResource</code>.
     */
    protected void changeFont(JComponent component, Font font) {
        Font existingFont = component.getFont();
        // A font the application set is kept. A FontUIResource, or no font, is replaced.
        if (existingFont == null || existingFont instanceof FontUIResource) {
            component.setFont(font);
        }
    }

    /**
     * Sets the foreground color of the specified component.
     * 
     * <p>If the existing <code>foreground</code> attribute is not 
     * <code>null</code> and not an instance of <code>ColorUIResource</code>, 
     * the specified component's <code>foreground</code> is not changed.</p>
     * 
     * @param component a component.
     * @param foregroundColor a foreground color to set if the specified 
     * component's foreground color attribute is <code>null</code> or an 
     * instance of <code>ColorUIResource</code>.
     */
    protected void changeForegroundColor(JComponent component, 
            Color foregroundColor) {
                
        Color existingForegroundColor = component.getForeground();
        if (existingForegroundColor == null || existingForegroundColor 
                instanceof ColorUIResource) {
            
            component.setForeground(foregroundColor);
        }
    }
    
    /**
     * A factory method to create a listener for a button.
     * 
     * <p>This method is used when the button is installed.</p>
     * 
     * @param button a button for which to create the listener.
     * @return a button listener.
     */
    protected BasicButtonListener createButtonListener(AbstractButton button) {
        // BasicButtonUI installs this listener with the UI. It drives the rollover, focus and
        // pressed appearance.
        return new JbButtonListener(button);
    }
    
    /**
     * Creates a UI view for the specified component.
     * 
     * @param component a component for which to create the button UI.
     * @return a button UI instance.
     */
    public static ComponentUI createUI(JComponent component) {
        // Each component gets a new instance, so uninstallDefaults on one button clears only that
        // button's settings.
        return new JbButtonUI();
    }
    
    /**
     * Sets the <code>foreground</code> and <code>background</code> colors, 
     * <code>border</code>, and <code>font</code> matching the button's 
     * enabled state.
     * 
     * @param button a button whose enabled state has changed.
     */
    protected void enabledChanged(AbstractButton button) {
        
        // Every change of enabled state resets the font to the default, dropping any rollover
        // font.
        changeFont(button, defaultFont);
        
        // Disabled buttons take the disabled colors and border, and enabled ones take the normal
        // set.
        if (!button.isEnabled()) {
            
            changeBackgroundColor(button, disabledBackgroundColor);
            changeBorder(button, disabledBorder);
            changeForegroundColor(button, disabledForegroundColor);
            
        } else {
            
            changeBackgroundColor(button, backgroundColor);
            changeBorder(button, border);
            changeForegroundColor(button, foregroundColor);
        }
        
        button.repaint();
    }
    
    /**
     * An accessor method for the background color.
     * 
     * @return the background color.
     */
    Color getBackgroundColor() {
        return backgroundColor;
    }
    
    /**
     * An accessor method for the button border.
     * 
     * @return the button border.
     */
    Border getBorder() {
        return border;
    }
    
    /**
     * An accessor method for the default font.
     * 
     * @return the default font.
     */
    FontUIResource getDefaultFont() {
        return defaultFont;
    }
    
    /**
     * An accessor method for the disabled background color.
     * 
     * @return the disabled background color.
     */
    Color getDisabledBackgroundColor() {
        return disabledBackgroundColor;
    }
    
    /**
     * An accessor method for the disabled border.
     * 
     * @return the disabled border.
     */
    Border getDisabledBorder() {
        return disabledBorder;
    }
    
    /**
     * An accessor method for the foreground color.
     * 
     * @return the foreground color.
     */
    Color getForegroundColor() {
        return foregroundColor;
    }
    
    /**
     * Gets the preferred size for a component using this UI.
     * 
     * <p>This method sets the font to the rollover font momentarily when the 
     * preferred size is being determined. The elevated font affects font width 
     * which affects preferred button width.
     * 
     * @param component a button for which to get the preferred size.
     * @return the dimension of the button.
     */
    public Dimension getPreferredSize(JComponent component) {
        
        AbstractButton button = (AbstractButton) component;
        
        // The current font is saved so it can be restored after measuring.
        Font font = button.getFont();
        // Measures with the rollover font, which may be wider, so the text still fits when it is
        // shown on hover or focus. The swap happens only when the current font is a
        // FontUIResource.
        changeFont(button, rolloverFont);
        
        Dimension preferredSize = super.getPreferredSize(component);
        // Buttons with text are at least 56 by 22. Icon-only buttons keep the size the base class
        // gives.
        if (button.getText() != null && !button.getText().equals("") && 
                preferredSize != null) {
            
            preferredSize.height = Math.max(preferredSize.height, 
                    DEFAULT_HEIGHT);
            
            preferredSize.width = Math.max(preferredSize.width, DEFAULT_WIDTH);
        }
            
        // Restores the saved font. If the swap above did not happen, this leaves the font as it
        // is.
        changeFont(button, font);
        
        return preferredSize;
    }
    
    /**
     * An accessor method for the rollover background color.
     * 
     * @return the rollover background color.
     */
    Color getRolloverBackgroundColor() {
        return rolloverBackgroundColor;
    }
    
    /**
     * An accessor method for the selected background color.
     * 
     * @return the selected background color.
     */
    Color getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }
    
    /**
     * An accessor method for the selected foreground color.
     * 
     * @return the selected foreground color.
     */
    Color getSelectedForegroundColor() {
        return selectedForegroundColor;
    }
    
    /**
     * Installs the defaults from the look and feel.
     */
    protected void installDefaults(AbstractButton button) {
        // The base class installs its defaults first; the fields below then read from the same
        // UIManager table.
        super.installDefaults(button);
        
        backgroundColor = UIManager.getColor("Button.background");
        // Border and font are wrapped as UI resources so the change helpers treat them as
        // look-and-feel values and may replace them later.
        border = new BorderUIResource(UIManager.getBorder("Button.border"));
        defaultFont = new FontUIResource(UIManager.getFont("Button.font"));
        disabledBackgroundColor = UIManager.getColor(
                "Button.disabledBackground");

        disabledBorder = new BorderUIResource(UIManager.getBorder(
                "Button.disabledBorder"));

        disabledForegroundColor = UIManager.getColor(
                "Button.disabledForeground");

        foregroundColor = UIManager.getColor("Button.foreground");
        rolloverBackgroundColor = UIManager.getColor(
                "Button.rolloverBackground");

        rolloverFont = new FontUIResource(UIManager.getFont("Button.rolloverFont"));
        rolloverForegroundColor = UIManager.getColor(
                "Button.rolloverForeground");

        selectedBackgroundColor = UIManager.getColor("Button.selectBackground");
        selectedForegroundColor = UIManager.getColor("Button.selectForeground");
    }

    /**
     * Installs defaults for a button.
     * 
     * @param component a component for which to install defaults.
     */
    public void installUI(JComponent component) {
        // installDefaults runs inside this call, so the fields used below are already set.
        super.installUI(component);
        
        if (component != null) {
            // The button is forced opaque so that paint fills its background.
            component.setOpaque(true);    
            Border existingBorder = component.getBorder();
            // A button without a border gets an empty BorderUIResource, which changeBorder below
            // then replaces with the look-and-feel border.
            if (existingBorder == null) {    
                component.setBorder(new BorderUIResource(
                        BorderFactory.createEmptyBorder(0, 0, 0, 0)));
                
            }
            
            changeBackgroundColor(component, backgroundColor);
            changeBorder(component, border);
            changeFont(component, defaultFont);
            changeForegroundColor(component, foregroundColor);
        }
        
        // Applies the disabled look at once when the button starts out disabled.
        enabledChanged((AbstractButton) component);
    }
    
    /**
     * Paints the button view for this component.
     * 
     * @param graphics a graphics context with which to render the component.
     * @param component a component that is receiving the paint request.
     */
    public void paint(Graphics graphics, JComponent component) {
               
        AbstractButton button = (AbstractButton) component;
        
        Insets insets = button.getInsets();
        // The three rectangles are static and shared by all buttons. Each paint resets them before
        // use, so they hold values only for the length of one paint. Example: an 80 by 24 button
        // with insets of 2 gives a view of 76 by 20 at (2, 2).
        viewRectangle.x = insets.left;
        viewRectangle.y = insets.top;
        viewRectangle.width = button.getWidth() - (insets.right + 
                viewRectangle.x);
        
        viewRectangle.height = button.getHeight() - (insets.bottom + 
                viewRectangle.y);
        
        // Cleared because layoutCompoundLabel writes its results into them.
        textRectangle.x = textRectangle.y = textRectangle.width = textRectangle.height = 0;
        iconRectangle.x = iconRectangle.y = iconRectangle.width = iconRectangle.height = 0;
        
        ButtonModel buttonModel = button.getModel();
        
        Font font = button.getFont();
        boolean rollover = buttonModel.isRollover();
        
        if (buttonModel != null) {
            
            // Hovering, or an armed press, switches to the rollover font.
            if (buttonModel.isRollover() || buttonModel.isArmed()) {
                font = rolloverFont;
            }
            
            // The background is painted when the button is opaque, or while it is pressed even
            // when it is not.
            if (button.isOpaque() || buttonModel.isPressed()) {       
                paintBackground(graphics, button, buttonModel);
            }
        }
        
        // The font is set before layout so the metrics match the font the text is drawn with. A
        // focused button always uses the rollover font.
        graphics.setFont(button.hasFocus() ? rolloverFont : font);
        
        // The gap between icon and text is 0 when there is no text.
        String text = SwingUtilities.layoutCompoundLabel(
            
            component, 
            
            graphics.getFontMetrics(), 
            
            button.getText(), 
            
            button.getIcon(), 
            
            button.getVerticalAlignment(), 
            
            button.getHorizontalAlignment(), 
            
            button.getVerticalTextPosition(), 
            
            button.getHorizontalTextPosition(), 
            
            viewRectangle, 
            
            iconRectangle, 
            
            textRectangle, 
            
            button.getText() == null ? 0 : button.getIconTextGap());
        

          
            if (button.getIcon() != null) {
                paintIcon(graphics, button, iconRectangle);
            }
            
            // The foreground comes from the button, which the listener switches between the
            // normal, rollover and selected colors.
            graphics.setColor(button.getForeground());
            graphics.setFont(button.hasFocus() ? rolloverFont : font);
            
            if (text != null && !text.equals("")) {
                
                // An "html" client property holds a rendered text view. That view is painted into
                // the text rectangle instead of the plain text.
                View view = (View) component.getClientProperty("html");
                if (view != null) {
                    view.paint(graphics, textRectangle);
                } else {
                    paintText(graphics, button, textRectangle, text);
                }
            }
    }
    
    /**
     * Paints the background of the button.
     * 
     * @param graphics a graphics context with which to render the component.
     * @param button a button for which to render background.
     * @param buttonModel a button model for which to render background.
     */
    protected void paintBackground(Graphics graphics, AbstractButton button, 
            ButtonModel buttonModel) {
        
        graphics.setColor(button.getBackground());
        // Leaves a 1-pixel edge unfilled all round, where the border draws.
        graphics.fillRect(1, 1, button.getWidth() - 2, button.getHeight() - 2);
    }
    
    /**
     * Paints the button pressed state. This implementation paints nothing.
     * 
     * @param graphics a graphics context with which to render the component.
     * @param button a button that is being pressed.
     */
    protected void paintButtonPressed(Graphics graphics, AbstractButton button) 
            {
        
        // The pressed look comes from the colors the listener sets, so nothing extra is drawn
        // here.
        return;
    }
    
    /**
     * Paints the button label text.
     * 
     * @param graphics a graphics context with which to render the component.
     * @param button a component for which to render text.
     * @param textRectangle the space for the label text to be rendered.
     * @param text the label text to render.
     */
    protected void paintText(Graphics graphics, AbstractButton button, 
            Rectangle textRectangle, String text) {
        
        FontMetrics fontMetrics = graphics.getFontMetrics();
        // A negative index draws the text without an underline.
        int mnemonicIndex = button.getDisplayedMnemonicIndex();
        
        // Text is drawn on its baseline: the top of the text rectangle plus the font ascent.
        BasicGraphicsUtils.drawStringUnderlineCharAt(graphics, text, 
            mnemonicIndex, textRectangle.x, textRectangle.y + 
            fontMetrics.getAscent());
    }
    
    /**
     * A mutator method for the background color.
     * 
     * @param backgroundColor the background color.
     */
    void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    
    /**
     * A mutator method for the button border.
     * 
     * @param border the button border.
     */
    void setBorder(BorderUIResource border) {
        this.border = border;
    }

    /**
     * A mutator method for the default font.
     * 
     * @param defaultFont the default font.
     */
    void setDefaultFont(FontUIResource defaultFont) {
        this.defaultFont = defaultFont;
    }
    
    /**
     * A mutator method for the disabled background color.
     * 
     * @param disabledBackgroundColor the disabled background color.
     */
    void setDisabledBackgroundColor(Color disabledBackgroundColor) {
        this.disabledBackgroundColor = disabledBackgroundColor;
    }
    
    /**
     * A mutator method for the disabled border.
     * 
     * @param disabledBorder the disabled border.
     */
    void setDisabledBorder(BorderUIResource disabledBorder) {
        this.disabledBorder = disabledBorder;
    }
    
    /**
     * A mutator method for the foreground color.
     * 
     * @param foregroundColor the foreground color.
     */
    void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }
    
    /**
     * A mutator method for the rollover background color.
     * 
     * @param rolloverBackgroundColor the rollover background color.
     */
    void setRolloverBackgroundColor(Color rolloverBackgroundColor) {
        this.rolloverBackgroundColor = rolloverBackgroundColor;
    }
        
    /**
     * A mutator method for the rollover foreground color.
     * 
     * @param rolloverForegroundColor the rollover foreground color.
     */
    void setRolloverForegroundColor(Color rolloverForegroundColor) {
        this.rolloverForegroundColor = rolloverForegroundColor;
    }
    
    /**
     * A mutator method for the selected background color.
     * 
     * @param selectedBackgroundColor the selected background color.
     */
    void setSelectedBackgroundColor(Color selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }
    
    /**
     * A mutator method for the selected foreground color.
     * 
     * @param selectedForegroundColor the selected foreground color.
     */
    void setSelectedForegroundColor(Color selectedForegroundColor) {
        this.selectedForegroundColor = selectedForegroundColor;
    }
    
    /**
     * Uninstalls the defaults.
     * 
     * @param button the button for which to uninstall the defaults.
     */
    protected void uninstallDefaults(AbstractButton button) {
        super.uninstallDefaults(button);
        
        // All fields are cleared so the UI keeps no look-and-feel values once it is removed.
        backgroundColor = null;
        border = null;
        defaultFont = null;   
        disabledBackgroundColor = null;
        disabledBorder = null;
        disabledForegroundColor = null;   
        foregroundColor = null;
        rolloverBackgroundColor = null;
        rolloverFont = null;
        rolloverForegroundColor = null;
        selectedBackgroundColor = null;
        selectedForegroundColor = null;
    }
    
    /**
     * An inner class extending <code>BasicButtonListener</code> to support mouse rollover.
     */
    class JbButtonListener extends BasicButtonListener {
        
        /**
         * Creates a listener for a button.
         * 
         * @param button a button that the listener listens to.
         */
        public JbButtonListener(AbstractButton button) {
            super(button);
        }
        
        /**
         * Informs the listener that the button has gained focus.
         * 
         * @param focusEvent a focus event.
         */
        public void focusGained(FocusEvent focusEvent) {
            super.focusGained(focusEvent);
            AbstractButton button = (AbstractButton)focusEvent.getSource();
            
            // Disabled or non-focusable buttons keep their appearance when focus changes.
            if (button.isEnabled() && button.isFocusable()) {
                
                if (button.getFont() != rolloverFont) {
                    changeFont(button, rolloverFont);
                }
                
                ButtonModel buttonModel = button.getModel();
                if (buttonModel != null) {
                    
                    // Focus gives the rollover background. The foreground shows the selected color
                    // while the button is armed or selected.
                    changeBackgroundColor(button, 
                            rolloverBackgroundColor);       
                    
                    changeForegroundColor(button, (buttonModel.isArmed() || 
                            buttonModel.isSelected()) ? 
                            selectedForegroundColor : 
                                rolloverForegroundColor);
                }
                
                button.repaint(); 
            }
        }
        
        /**
         * Informs the listener that the button has lost focus.
         * 
         * @param focusEvent a focus event.
         */
        public void focusLost(FocusEvent focusEvent) {
            super.focusLost(focusEvent);
            AbstractButton button = (AbstractButton)focusEvent.getSource();
            
            if (button.isEnabled() && button.isFocusable()) {  
                
                if (button.getFont() != defaultFont) {
                    changeFont(button, defaultFont);
                }
                
                ButtonModel buttonModel = button.getModel();
                if (buttonModel != null) {
                    // On focus loss a selected button keeps the selected background; other buttons
                    // go back to the normal one.
                    changeBackgroundColor(button, buttonModel.isSelected() ? 
                            selectedBackgroundColor : backgroundColor);
                            
                    changeForegroundColor(button, (buttonModel.isArmed() || 
                                buttonModel.isSelected()) ? 
                                    selectedForegroundColor : 
                                        foregroundColor);
                }
                
                button.repaint();
            }
        }
        
        /**
         * Informs the listener that the user has generated a mouse entered event.
         * 
         * @param mouseEvent a mouse event.
         */
        public void mouseEntered(MouseEvent mouseEvent) {
            super.mouseEntered(mouseEvent);
            
            AbstractButton button = (AbstractButton) mouseEvent.getSource();
            ButtonModel buttonModel = button.getModel();
            
            // Only a plain hover, or re-entry while this button is still pressed, shows the
            // rollover look. Entering with a modifier or another mouse button held does not.
            if (button.isEnabled() && buttonModel != null && 
                    (mouseEvent.getModifiers() == 0 || buttonModel.isPressed())) {
                
               changeBackgroundColor(button, rolloverBackgroundColor);          
               changeFont(button, rolloverFont);
               changeForegroundColor(button, rolloverForegroundColor);
               button.repaint();
            }
        }
        
        /**
         * Informs the listener that the user has generated a mouse exited event.
         * 
         * @param mouseEvent a mouse event.
         */
        public void mouseExited(MouseEvent mouseEvent) {
            super.mouseExited(mouseEvent);  
            
            AbstractButton button = (AbstractButton) mouseEvent.getSource();
            ButtonModel buttonModel = button.getModel();
            
            if (button.isEnabled() && buttonModel != null) {
                
                changeBackgroundColor(button, buttonModel.isSelected() ? 
                        selectedBackgroundColor : backgroundColor);               
                        
                // The font returns to the default even on a focused button. Paint still draws a
                // focused button with the rollover font.
                changeFont(button, defaultFont);
                changeForegroundColor(button, buttonModel.isSelected() ? 
                        selectedForegroundColor : foregroundColor);
                                
                button.repaint();
            }
        }
        
        /**
         * Informs the listener that the user has pressed a mouse button.
         * 
         * @param mouseEvent a mouse event.
         */
        public void mousePressed(MouseEvent mouseEvent) {
            super.mousePressed(mouseEvent);
            
            AbstractButton button = (AbstractButton) mouseEvent.getSource();
            // Only the left mouse button gives the pressed colors.
            if (button.isEnabled() && SwingUtilities.isLeftMouseButton(
                    mouseEvent)) {
                
                changeBackgroundColor(button, selectedBackgroundColor);
                changeFont(button, rolloverFont);
                changeForegroundColor(button, selectedForegroundColor);
                button.repaint(); 
            }
        }
        
        /**
         * Informs the listener that the user has released a mouse button.
         * 
         * @param mouseEvent a mouse event.
         */
        public void mouseReleased(MouseEvent mouseEvent) {
            super.mouseReleased(mouseEvent); 
            
            AbstractButton button = (AbstractButton) mouseEvent.getSource();
            if (button.isEnabled() && SwingUtilities.isLeftMouseButton(
                    mouseEvent)) {
                
                // If the pointer is still over the button, it keeps the rollover background and
                // font. Otherwise the background and font go back to normal, and the foreground
                // returns to normal in both cases.
                if (button.getModel().isRollover() || 
                        button.contains(mouseEvent.getPoint())) {
                    
                    changeBackgroundColor(button, 
                            rolloverBackgroundColor);
                    
                } else {
                    
                    changeBackgroundColor(button, backgroundColor);
                    changeFont(button, defaultFont);                 
                }
                
                changeForegroundColor(button, foregroundColor);
 
            }
        }
        
        /**
         * Informs the listener that a property of a button has changed.
         * 
         * @param propertyChangeEvent a property change event.
         */
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            super.propertyChange(propertyChangeEvent);
            
            String propertyName = propertyChangeEvent.getPropertyName();
            AbstractButton button = (AbstractButton) propertyChangeEvent.
                    getSource();
                    
            // Only changes to "enabled" are handled here; other properties are left to the base
            // listener.
            if (propertyName != null && propertyName.equals("enabled")) {
                
                enabledChanged(button);
            }
        }
    }
}
