package com.lansatra.jra.application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

/**
 * The menu bar of the main window. It holds every operation in
 * AllUIOperations and a choice of look and feel for the application.
 */
public class JraMenuBar extends JMenuBar {

	// The look and feels that can be chosen: menu text and class name
	private static final String[][] LOOK_AND_FEELS = {
		{"Workshop", "workshop.core.plaf.WorkshopLookAndFeel"},
		{"Metal", UIManager.getCrossPlatformLookAndFeelClassName()},
		{"System", UIManager.getSystemLookAndFeelClassName()}
	};

	private JMenu m_lookAndFeelMenu;
	private ButtonGroup m_lookAndFeelGroup = new ButtonGroup();
	private LookAndFeelHandler m_lookAndFeelHandler = new LookAndFeelHandler();

	/**
	 * Constructor. Creates the File, View and Help menus.
	 */
	public JraMenuBar() {
		super();
		add(createFileMenu());
		add(createViewMenu());
		add(createHelpMenu());
	}

	/**
	 * Creates the File menu: open, save comments and exit.
	 */
	private JMenu createFileMenu() {
		JMenu menu = new JMenu("File");
		menu.setMnemonic('F');
		menu.add(AllUIOperations.OPEN_FILE.getMenuItem());
		menu.add(AllUIOperations.SAVE_FILE.getMenuItem());
		menu.addSeparator();
		menu.add(AllUIOperations.EXIT.getMenuItem());
		return menu;
	}

	/**
	 * Creates the View menu: external program, tool bar and look and feel.
	 */
	private JMenu createViewMenu() {
		JMenu menu = new JMenu("View");
		menu.setMnemonic('V');
		menu.add(AllUIOperations.EXTERNAL_PROGRAM.getMenuItem());
		menu.add(AllUIOperations.TOGGLE_TOOLBAR.getMenuItem());
		menu.addSeparator();
		menu.add(getLookAndFeelMenu());
		return menu;
	}

	/**
	 * Creates the Help menu holding the about box.
	 */
	private JMenu createHelpMenu() {
		JMenu menu = new JMenu("Help");
		menu.setMnemonic('H');
		menu.add(AllUIOperations.ABOUT.getMenuItem());
		return menu;
	}

	/**
	 * Returns the menu with one radio button item per look and feel.
	 */
	private JMenu getLookAndFeelMenu() {
		// Built once and cached, so later calls return the same menu and its items are never added
		// twice.
		if (m_lookAndFeelMenu == null) {
			m_lookAndFeelMenu = new JMenu("Look and feel");
			m_lookAndFeelMenu.setMnemonic('L');
			// Only neighbouring entries are compared. A duplicate is dropped only when it directly
			// follows its twin, so with Metal and System in a row, System is left out when both
			// name the same class.
			for (int i = 0; i < LOOK_AND_FEELS.length; i++) {
				// The system look and feel may be Metal itself
				if (i > 0 && LOOK_AND_FEELS[i][1].equals(LOOK_AND_FEELS[i - 1][1])) {
					continue;
				}
				JRadioButtonMenuItem item = new JRadioButtonMenuItem(LOOK_AND_FEELS[i][0]);
				// The class name doubles as the action command, which the handler passes on
				// unchanged.
				item.setActionCommand(LOOK_AND_FEELS[i][1]);
				item.addActionListener(m_lookAndFeelHandler);
				m_lookAndFeelGroup.add(item);
				m_lookAndFeelMenu.add(item);
			}
			// This runs after the field is set, so its calls to getLookAndFeelMenu return this
			// menu instead of building another.
			updateLookAndFeelSelection();
		}
		return m_lookAndFeelMenu;
	}

	/**
	 * Selects the item of the look and feel in use.
	 */
	private void updateLookAndFeelSelection() {
		// Clearing first leaves no item selected when the look and feel in use is not in the list.
		m_lookAndFeelGroup.clearSelection();
		String current = UIManager.getLookAndFeel() == null ? null : UIManager.getLookAndFeel().getClass().getName();
		for (int i = 0; i < getLookAndFeelMenu().getItemCount(); i++) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) getLookAndFeelMenu().getItem(i);
			if (item.getActionCommand().equals(current)) {
				item.setSelected(true);
			}
		}
	}

	/**
	 * Changes the look and feel of the application to the chosen one.
	 */
	private class LookAndFeelHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			RuntimeAnalyzer.getInstance().changeLookAndFeel(e.getActionCommand());
			// The selection is read back from the look and feel actually in use. After a failed
			// change, the item of the previous look and feel is checked again.
			updateLookAndFeelSelection();
		}
	}
}
