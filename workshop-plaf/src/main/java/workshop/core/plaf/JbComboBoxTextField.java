package workshop.core.plaf;

import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * The text field of a combo box editor. It always uses the plain
 * BasicTextFieldUI, since JbTextFieldUI would replace the border and opacity
 * that the editor gives it.
 */
public class JbComboBoxTextField extends JTextField {

    /**
     * Creates an empty text field.
     */
    public JbComboBoxTextField() {
        super();
    }

    /**
     * Creates an empty text field with the given number of columns.
     *
     * @param columns the number of columns.
     */
    public JbComboBoxTextField(int columns) {
        super(columns);
    }

    /**
     * Installs a BasicTextFieldUI through setUI(ComponentUI), which subclasses
     * may override.
     */
    public void updateUI() {
        // JTextField's constructor also calls this, before any field of this class is set. A fresh
        // BasicTextFieldUI per call keeps look-and-feel switches from installing JbTextFieldUI.
        setUI((ComponentUI) new BasicTextFieldUI());
        invalidate();
    }
}
