package workshop.core.plaf;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.SwingConstants;

/**
 * Arrow button of the compact combo box. Disabled, or enabled with no rollover, selection or
 * arming, it draws only a left separator line; otherwise it draws a full rectangle in the rollover
 * border colour.
 */
public class JbComboBoxButton extends JbArrowButton {
    public JbComboBoxButton() {
        super(SwingConstants.SOUTH);
        setBorderPainted(false);
    }
    
    public void paint(Graphics graphics) {
        super.paint(graphics);
        
        int width = getWidth();
        int height = getHeight();
        
        boolean enabled = isEnabled();
        // Disabled buttons always get only the separator. For enabled ones the model decides
        // below, and with a null model an enabled button keeps the full border.
        boolean separatorOnly = !enabled;
        
        Color borderColor = rolloverBorderColor;

        // If the button is enabled but is not rolled over, selected
        // or armed, or if it is disabled, only a separator line is
        // drawn along the left edge. Otherwise a full border is drawn
        // with the rollover border color.
        
        if (!enabled) {
            borderColor = disabledBorderColor;
            
        } else {
            if (model != null) {
                separatorOnly = !(model.isRollover() || model.isSelected() || model.isArmed());
                if (separatorOnly) {
                    borderColor = arrowIcon.getBorderColor();
                }
            }
        }
        
        if (separatorOnly) {
            graphics.setColor(borderColor);
            // Leaves two pixels clear at top and bottom: on a 20-pixel-high button the line runs
            // from y=2 to y=17.
            graphics.drawLine(0, 2, 0, height - 3);
            
                    
        } else {
            graphics.setColor(borderColor);
            // drawRect covers width+1 by height+1 pixels, so the -1 keeps the right and bottom
            // edges inside the button.
            graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        
     
        // Integer division rounds any odd leftover down, e.g. a 19-pixel button and a 7-pixel icon
        // give x = 6.
        int x = (width - arrowIcon.getIconWidth()) / 2;
        int y = (height - arrowIcon.getIconHeight()) / 2;
        // The glyph follows the foreground on every paint, so colours set by JbComboBoxUI.paint
        // show up here.
        arrowIcon.setGlyphColor(getForeground());
        arrowIcon.paintIcon(this, graphics, x, y);
    }
}
