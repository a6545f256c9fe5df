package workshop.core.plaf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This is a mouse listener to listen to a text field used as a combo box 
 * editor.
 */
public class JbComboBoxEditorMouseListener extends MouseAdapter {
    
    /**
     * Creates a JbComboBoxEditorMouseListener.
     */
    public JbComboBoxEditorMouseListener() {
        // The listener has no fields, so one instance can serve any number of combo box editors.
        super();
    }
    
    /**
     * Invoked when the mouse button has been clicked (pressed and released) on 
     * the text field. The mouse clicked event has no effect.
     * 
     * @param mouseEvent a mouse event.
     */
    public void mouseClicked(MouseEvent mouseEvent) {}
}
