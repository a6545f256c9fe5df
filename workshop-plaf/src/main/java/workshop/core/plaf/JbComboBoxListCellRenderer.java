package workshop.core.plaf;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Renders combo box entries with padding, colouring the selected entry with
 * the text highlight colors.
 */
public class JbComboBoxListCellRenderer extends DefaultListCellRenderer
        implements UIResource {

    /** The empty border that pads each entry. */
    private Border m_paddingBorder;

    /** The background of the selected entry. */
    private Color m_textHighlightColor;

    /** The text color of the selected entry. */
    private Color m_textHighlightTextColor;

    /**
     * Creates a renderer.
     *
     * @param verticalPadding the space above and below the text.
     * @param horizontalPadding the space left and right of the text.
     */
    public JbComboBoxListCellRenderer(int verticalPadding, int horizontalPadding) {
        super();
        m_paddingBorder = BorderFactory.createEmptyBorder(
                verticalPadding, horizontalPadding, verticalPadding, horizontalPadding);
        setBorder(m_paddingBorder);
    }

    /**
     * Sets the background of the selected entry.
     */
    public void setTextHighlightColor(Color color) {
        m_textHighlightColor = color;
    }

    /**
     * Sets the text color of the selected entry.
     */
    public void setTextHighlightTextColor(Color color) {
        m_textHighlightTextColor = color;
    }

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call sets colours and border from the list and selection state. The
        // highlight colours below then override them only for selected entries, and a null
        // highlight keeps the list's selection colour.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (isSelected) {
            if (m_textHighlightColor != null) {
                setBackground(m_textHighlightColor);
            }
            if (m_textHighlightTextColor != null) {
                setForeground(m_textHighlightTextColor);
            }
        }
        // Reapplied on every call because the superclass call above replaces the border. Without
        // this, entries lose their padding.
        setBorder(m_paddingBorder);
        // One shared component is returned for every entry, so each result must be painted before
        // the next call.
        return this;
    }
}
