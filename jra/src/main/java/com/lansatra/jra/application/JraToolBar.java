package com.lansatra.jra.application;

import javax.swing.JToolBar;

public class JraToolBar extends JToolBar {

	/**
	 * Constructor. Adds the open and save buttons; the toolbar starts hidden.
	 */
	public JraToolBar() {
		add (AllUIOperations.OPEN_FILE.getToolBarButton()) ;
		add (AllUIOperations.SAVE_FILE.getToolBarButton()) ;
		// Starts hidden. The buttons only appear once setVisible(true) is called elsewhere.
		setVisible(false);
	}

}
