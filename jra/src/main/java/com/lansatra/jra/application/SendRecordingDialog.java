/*
 * Builds a modal dialog, owned by the main analyzer window, that asks the user to email the
 * recording they just opened. The file name is stored first because the message text is built from
 * it during setup. The dialog stacks a heading, a read-only text area with a thanks line, and a
 * lower panel holding an email link and an OK button in a border layout. The OK button's handler
 * disposes the dialog, which releases any caller blocked in setVisible(true).
 */
package com.lansatra.jra.application;

import com.bea.ide.util.swing.DialogUtil;
import com.lansatra.jra.resource.ResourceAnchor;
import com.lansatra.jra.util.LinkLabel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * <p>This dialog is shown when a user opens a recording and states
 * that we would like help with improving JRockit.</p>
 */
public class SendRecordingDialog extends JDialog {

	private static final String EMAIL_ICON = "email10.gif";


	// The filename of the parsed file
	private String m_filename;

	private JButton m_okButton;
	
	/**
	 * Initialized with the field declaration, before the constructor body runs, so getOkButton can
	 * register a non-null listener during initialize.
	 */
	private ButtonHandler m_buttonHandler = new ButtonHandler();

	public SendRecordingDialog(String filename) {
		// Modal, with the analyzer frame as owner; getInstance creates that frame if it does not
		// yet exist.
		super(RuntimeAnalyzer.getInstance(), "Improve JRockit", true);
		// Must be assigned before initialize, since createTextArea embeds this name in the
		// message.
		m_filename = filename;
		initialize();
	}


	/**
	 * Initializes the dialog.
	 */
	private void initialize() {
		getContentPane().setLayout(new BorderLayout());
		setSize(340, 360);
		setLocationRelativeTo(this);

		JLabel heading = new JLabel("Help us improve JRockit!");
		// Bold and five points larger than the label's default, so a 12-point font becomes
		// 17-point bold.
		heading.setFont(heading.getFont().deriveFont(Font.BOLD, heading.getFont().getSize() + 5));
		JPanel headingPanel = new JPanel(new FlowLayout());
		headingPanel.add(heading);

		JPanel lowerPanel = createLowerPanel();
		JTextArea textArea = createTextArea(lowerPanel);
		
		JLabel thanksLabel = new JLabel("Thank you!");
		// Derived from the already enlarged heading font, so it keeps the bold style and is two
		// points smaller: 17 becomes 15.
		thanksLabel.setFont(heading.getFont().deriveFont(heading.getFont().getSize() - 2f));
		JPanel thanksPanel = new JPanel(new FlowLayout());
		thanksPanel.add(thanksLabel);
		
		JPanel middlePanel = new JPanel(new BorderLayout());
		middlePanel.add(textArea, BorderLayout.CENTER);
		middlePanel.add(thanksPanel, BorderLayout.SOUTH);
		
		getContentPane().add(headingPanel, BorderLayout.NORTH);
		getContentPane().add(middlePanel, BorderLayout.CENTER);
		getContentPane().add(createLowerPanel(), BorderLayout.SOUTH);
	}


	private JPanel createLowerPanel() {
		Icon emailIcon = new ImageIcon(ResourceAnchor.class.getResource(EMAIL_ICON));

		JPanel panel = new JPanel(new BorderLayout());
		
		JPanel emailPanel = new JPanel(new FlowLayout());
		JLabel emailLabel = new JLabel("Email: ");
		emailLabel.setIcon(emailIcon);
	
		emailPanel.add(emailLabel);
		emailPanel.add(new LinkLabel("feedback@analyzer.example", "mailto:feedback@analyzer.example"));
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(getOkButton());
		
		panel.add(emailPanel, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}

	
	private JTextArea createTextArea(JPanel lowerPanel) {
		String message =	"\nThe JRA recordings can be used by the JRockit engineering team to guide future " +
							"improvements of JRockit. We would like to invite you to help us with this effort.\n\n" +
							"Simply send us an email to feedback@analyzer.example and attach the recorded file (" + 
							m_filename + ") you just opened. If you want, it would also be very helpful" +
							" to us if you could include a couple of sentences describing your application so that we have a better " +
							"idea of what we are looking at.\n";
		JTextArea textArea = DialogUtil.getTextArea(message);
		textArea.setBorder(new EmptyBorder(12, 12, 12, 12));
		textArea.setEditable(false);
		// Uses the dialog's background so the read-only text area blends into the dialog.
		textArea.setBackground(getBackground());		
		return textArea;
	}

	
	/**
	 * Returns the OK button that closes the dialog.
	 */
	private JButton getOkButton() {
		// Created once and cached, so every call returns the same button; ButtonHandler relies on
		// that identity.
		if (m_okButton == null) {
			m_okButton = new JButton();
			m_okButton.setText("OK");
			m_okButton.addActionListener(m_buttonHandler);
		}
		return m_okButton;
	}

	
	/**
	 * <p>Handles the button actions of the dialog</p>
	 */
	class ButtonHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Identity check against the cached button; events from any other source are ignored.
			if (e.getSource() == getOkButton()) {
				dispose();
			}
		}
	}	
	
}
