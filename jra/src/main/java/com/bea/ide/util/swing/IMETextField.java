package com.bea.ide.util.swing;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 *   This is an extension to JTextField that will suppress events handling
 *   when input is partially composed by an IME.
 *
 *
 */
public class IMETextField extends JTextField{

    /**
     * Gets an IMEDocument through createDefaultModel, like every constructor not given a document.
     */
    public IMETextField(){
    }

    public IMETextField(Document doc,String text,int columns){
        super(doc,text,columns);
    }

    public IMETextField(int columns){
        super(columns);
    }

    public IMETextField(String text){
        super(text);
    }

    public IMETextField(String text,int columns){
        super(text, columns);
    }

    /**
     * JTextField calls this only when no document is supplied.
     */
    protected Document createDefaultModel(){
        return new IMEDocument();
    }
}
