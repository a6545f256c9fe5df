package com.bea.ide.util.swing;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This document will intercept inserts and suppress fireUndoableEditUpdate if the
 * inserted text has ComposedTextAttribute set.  This prevents partially composed text
 * from segments 'stepping' on each other in the undo/redo operations.
 *
 */
public class IMEDocument extends PlainDocument
{

    /**
     * Set by every insert and read by fireUndoableEditUpdate, so it reflects only the most recent
     * insertString call.
     */
    protected boolean _isComposedText = false;

    /**
     * Inserts a string of content.
     *
     * @param offs  the starting offset
     * @param str   the string to insert; does nothing with null/empty strings
     * @param a     the attributes for the inserted content
     * @exception BadLocationException  the given insert position is not a valid 
     *  position within the document
     */
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException{
        
        // Must be set before super.insertString, because the superclass fires the undoable edit
        // from inside that call.
        _isComposedText = isComposedText(a);
        
        SimpleAttributeSet s = null;
        // A null attribute set passes through as null; otherwise a copy is made so the caller's
        // set is left unchanged.
        if (a != null) {
            s = new SimpleAttributeSet(a);
            //remove any composed text attribute so undo/redo won't start
            //displaying the same char twice.
            s.removeAttribute(StyleConstants.ComposedTextAttribute);
        }
        
        super.insertString(offs,str,s);
    }
        
    /**
     * Notify all listeners that have registered interest for
     * notification on this event type, unless the last inserted
     * text was partially composed.
     *
     * @see EventListenerList
     * @see UndoManager#undoableEditHappened
     */
    public void fireUndoableEditUpdate(UndoableEditEvent e){
        //don't fire update if content was partially composed.
        if ( !_isComposedText )
            super.fireUndoableEditUpdate(e);
    }
        
    /**
     * check for composed text
     */
    protected boolean isComposedText(AttributeSet attr){
        // isDefined looks only at the set itself and not its resolve parent, so an inherited
        // composed-text attribute is not detected.
        if (attr != null && attr.isDefined(StyleConstants.ComposedTextAttribute)) {
            return true;
        } 
        return false;
    }
}
