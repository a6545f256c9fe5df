package workshop.core.plaf;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The popup of a combo box, with the Workshop popup border and the theme's
 * selection colors.
 */
public class JbComboBoxPopup extends BasicComboPopup {

    /**
     * Creates the popup for a combo box.
     *
     * @param comboBox the combo box.
     */
    public JbComboBoxPopup(JComboBox comboBox) {
        super(comboBox);
        setBorder(JbBorders.getPopupMenuBorder());
        // list is created by the BasicComboPopup constructor, so these colours can only be set
        // after super(comboBox).
        list.setSelectionBackground(WorkshopLookAndFeel.getTextHighlightColor());
        list.setSelectionForeground(WorkshopLookAndFeel.getTextHighlightTextColor());
    }
}
