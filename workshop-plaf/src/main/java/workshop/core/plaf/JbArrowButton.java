package workshop.core.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A button showing an arrow. It paints only its background; subclasses such
 * as JbComboBoxButton add the border and paint the arrow icon.
 */
public class JbArrowButton extends JButton {

    /** The border color used while the button is rolled over. */
    Color rolloverBorderColor;

    /** The border color used while the button is disabled. */
    Color disabledBorderColor;

    /** The arrow, a filled triangle pointing toward the button's direction. */
    ArrowIcon arrowIcon;

    /**
     * Creates an arrow button.
     *
     * @param direction the direction the arrow points to, one of
     *        SwingConstants NORTH, SOUTH, EAST and WEST.
     */
    public JbArrowButton(int direction) {
        super();
        // The icon is created here but not set on the button; painting it is left to subclasses.
        arrowIcon = new ArrowIcon(direction);
    }

    /**
     * Sets the border color, kept by the arrow icon.
     */
    public void setBorderColor(Color color) {
        // The color is stored in the icon, not in a field of this button, so the icon's
        // getBorderColor returns it.
        arrowIcon.setBorderColor(color);
    }

    /**
     * Sets the border color used while the button is disabled.
     */
    public void setDisabledBorderColor(Color color) {
        disabledBorderColor = color;
    }

    /**
     * Sets the border color used while the button is rolled over.
     */
    public void setRolloverBorderColor(Color color) {
        rolloverBorderColor = color;
    }

    /**
     * Paints the background only, when the button is opaque.
     */
    public void paint(Graphics graphics) {
        // A non-opaque button paints nothing at all: no border, text or icon.
        if (isOpaque()) {
            graphics.setColor(getBackground());
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * A filled triangle pointing toward a direction, 7 pixels wide and 4 deep.
     */
    static class ArrowIcon implements Icon {
        private static final int LENGTH = 7;
        private static final int DEPTH = 4;

        private int m_direction;
        private Color m_borderColor;
        private Color m_glyphColor;

        ArrowIcon(int direction) {
            m_direction = direction;
        }

        public Color getBorderColor() {
            return m_borderColor;
        }

        public void setBorderColor(Color color) {
            m_borderColor = color;
        }

        public void setGlyphColor(Color color) {
            m_glyphColor = color;
        }

        /**
         * Any direction other than NORTH or SOUTH is sized as horizontal: 4 wide and 7 high.
         */
        private boolean isVertical() {
            return m_direction == SwingConstants.NORTH
                    || m_direction == SwingConstants.SOUTH;
        }

        public int getIconWidth() {
            return isVertical() ? LENGTH : DEPTH;
        }

        public int getIconHeight() {
            return isVertical() ? DEPTH : LENGTH;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The glyph color, when set, takes precedence over the component's foreground.
            g.setColor(m_glyphColor != null ? m_glyphColor : c.getForeground());
            // Each pass draws one line of the triangle, so the line lengths run 1, 3, 5, 7 or 7,
            // 5, 3, 1.
            for (int i = 0; i < DEPTH; i++) {
                switch (m_direction) {
                    case SwingConstants.NORTH:
                        // Rows widen downward from a single apex pixel at x + 3, so the tip points
                        // up.
                        g.drawLine(x + DEPTH - 1 - i, y + i, x + DEPTH - 1 + i, y + i);
                        break;
                    case SwingConstants.EAST:
                        // Columns shrink rightward from a 7-pixel base, so the tip points right.
                        g.drawLine(x + i, y + i, x + i, y + LENGTH - 1 - i);
                        break;
                    case SwingConstants.WEST:
                        // Columns widen rightward from an apex at y + 3, so the tip points left.
                        g.drawLine(x + i, y + DEPTH - 1 - i, x + i, y + DEPTH - 1 + i);
                        break;
                    // Covers SOUTH and any other value: rows shrink downward, so the tip points
                    // down.
                    default:
                        g.drawLine(x + i, y + i, x + LENGTH - 1 - i, y + i);
                        break;
                }
            }
        }
    }
}
