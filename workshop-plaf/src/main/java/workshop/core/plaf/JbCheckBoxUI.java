package workshop.core.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * This is a UI view to draw a check box button. Check boxes are used for 
 * elements representing boolean entities.
 */
public class JbCheckBoxUI extends JbRadioButtonUI {

    /**
     * Button icon height.
     */
    private static final int ICON_HEIGHT = 12;

    /**
     * Button icon width.
     */
    private static final int ICON_WIDTH = 12;

    /**
     * A string to prefix UI defaults for a button.
     */
    private static final String propertyPrefix = "CheckBox.";

    /**
     * To draw a checked glyph.
     */
    private static int[] xcheck = null;

    /**
     * To draw a checked glyph.
     */
    private static int[] ycheck = null;

    /**
     * An inner class for the check box icon.
     */
    protected class JbCheckBoxButtonIcon implements IJbButtonIcon {

        /**
         * The color of the button border.
         */
        private Color borderColor;

        /**
         * The glyph color to use.
         */
        private Color glyphColor;

        /**
         * The icon's interior color.
         */
        private Color interiorColor;

        /**
         * If true, the icon paints a check mark.
         */
        private boolean paintGlyph = false;

        /**
         * Creates an icon for a check box button.
         */
        public JbCheckBoxButtonIcon() {
            super();
        }

        /**
         * Gets the icon height
         * 
         * @return the icon height.
         */
        public int getIconHeight() {
            // This must stay 12 to match the 12-pixel box that paintIcon draws.
            return ICON_HEIGHT;
        }

        /**
         * Gets the icon width
         * 
         * @return the icon width.
         */
        public int getIconWidth() {
            return ICON_WIDTH;
        }

        /**
         * Paints the icon.
         * 
         * @param component a component painting the icon.
         * @param graphics a graphics context with which to draw the icon.
         * @param x an x coordinate that specifies where to draw the icon's 
         * upper left corner.
         * @param y a y coordinate that specifies where to draw the icon's 
         * upper left corner.
         */
        public void paintIcon(Component component, Graphics graphics, int x, 
                int y) {

            graphics.setColor(interiorColor);
            // fillRect covers x..x+10, and the drawRect below reaches x+11, so the border closes
            // the 12-pixel box over the fill's edge.
            graphics.fillRect(x, y, 11, 11);

            graphics.setColor(borderColor);
            graphics.drawRect(x, y, 11, 11);

            if (paintGlyph) {
                graphics.setColor(glyphColor);
                // The glyph points are relative to the icon's corner, so the origin moves to (x,
                // y) first.
                graphics.translate(x, y);

                // Both arrays must have the same length, since only xcheck's length is passed.
                graphics.fillPolygon(xcheck, ycheck, xcheck.length);

                // This must undo the translate exactly, or later painting with this context is
                // shifted.
                graphics.translate(-x, -y);
            }
        }

        /**
         * A mutator method for the border color.
         * 
         * @param borderColor the border color.
         */
        public void setBorderColor(Color borderColor) {
            this.borderColor = borderColor;
        }

        /**
         * A mutator method for the check mark color.
         * 
         * @param glyphColor the check mark color.
         */
        public void setGlyphColor(Color glyphColor) {
            this.glyphColor = glyphColor;
        }

        /**
         * A mutator method for the interior color.
         * 
         * @param interiorColor the interior color.
         */
        public void setInteriorColor(Color interiorColor) {
            this.interiorColor = interiorColor;
        }

        /**
         * A mutator method for the check mark. If set to true, the check mark 
         * is rendered.
         * 
         * @param paintGlyph whether to render the check mark.
         */
        public void setPaintGlyph(boolean paintGlyph) {
            this.paintGlyph = paintGlyph;
        }
    }

    static {
        // All six vertices lie between 1 and 10, inside the border drawn at 0 and 11. Every check
        // box icon shares these arrays.
        xcheck = new int[] { 2, 4, 10, 10, 4, 2 };
        ycheck = new int[] { 4, 7, 1, 3, 10, 7 };
    }

    /**
     * Creates a check box button UI icon.
     * 
     * @return a check box button UI icon.
     */
    protected IJbButtonIcon createIcon() {
        return new JbCheckBoxButtonIcon();
    }

    /**
     * Creates a check box button UI view for the specified component.
     * 
     * @param component a component for which to create the UI view.
     * @return a check box button UI view.
     */
    public static ComponentUI createUI(JComponent component) {
        // The component is not used, and each call returns a new view.
        return new JbCheckBoxUI();
    }

    /**
     * Gets the prefix to use for UI defaults.
     * 
     * @return the UI default prefix string.
     */
    protected String getPropertyPrefix() {
        return propertyPrefix;
    }
}
