package com.lansatra.jra.page;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/** A dialog for the extra filtering options of the top list on the method
 * page: the minimum number of samples of a method and a regular expression
 * that the package and class names of the shown Java methods must match.
 */
public class MethodFilteringDialog extends JDialog {
	private MethodPage m_methodPage;
	private JTextField m_minNoOfSamplesField;
	private JTextField m_packageFilterField;
	private JButton m_okButton;
	private JButton m_cancelButton;
	private ButtonHandler m_buttonHandler = new ButtonHandler();

	/** Constructor, creating the modal dialog with the current options filled in.
	 * @param methodPage the page whose top list is filtered
	 * @param minNoOfSamples the current minimum number of samples
	 * @param packageFilter the current regular expression
	 */
	public MethodFilteringDialog(MethodPage methodPage, int minNoOfSamples, String packageFilter) {
		// Modal, so setVisible blocks the caller until the dialog is disposed. Owned by the frame
		// that contains the page.
		super(JOptionPane.getFrameForComponent(methodPage), "Filtering options", true);
		m_methodPage = methodPage;
		// Both fields start with the options currently in use.
		m_minNoOfSamplesField = new JTextField(String.valueOf(minNoOfSamples), 8);
		m_packageFilterField = new JTextField(packageFilter, 24);
		initialize();
		pack();
	}

	private void initialize() {
		JPanel fieldPanel = new JPanel(new GridBagLayout());
		fieldPanel.setBorder(new EmptyBorder(12, 12, 6, 12));
		fieldPanel.add(new JLabel("Minimum number of samples:"), newGridBagConstraint(0, 0));
		fieldPanel.add(m_minNoOfSamplesField, newGridBagConstraint(1, 0));
		fieldPanel.add(new JLabel("Package filter (regular expression):"), newGridBagConstraint(0, 1));
		fieldPanel.add(m_packageFilterField, newGridBagConstraint(1, 1));
		fieldPanel.add(new JLabel("Example: java\\.util\\..* shows only Java methods of java.util"), newGridBagConstraint(1, 2));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(getOkButton());
		buttonPanel.add(getCancelButton());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Pressing Enter in either field acts as OK.
		getRootPane().setDefaultButton(getOkButton());
	}

	private GridBagConstraints newGridBagConstraint(int x, int y) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(4, 4, 4, 4);
		return constraints;
	}

	private JButton getOkButton() {
		if (m_okButton == null) {
			m_okButton = new JButton("OK");
			m_okButton.addActionListener(m_buttonHandler);
		}
		return m_okButton;
	}

	private JButton getCancelButton() {
		if (m_cancelButton == null) {
			m_cancelButton = new JButton("Cancel");
			m_cancelButton.addActionListener(m_buttonHandler);
		}
		return m_cancelButton;
	}

	/** Checks the options and passes them to the method page. An invalid
	 * option is reported and the dialog stays open.
	 */
	private void applyOptions() {
		int minNoOfSamples;
		try {
			// Surrounding spaces are trimmed first. Text such as "abc", "1.5" or a number beyond
			// int range throws.
			minNoOfSamples = Integer.parseInt(m_minNoOfSamplesField.getText().trim());
		} catch (NumberFormatException e) {
			// -1 sends a parse failure to the same error as a negative number.
			minNoOfSamples = -1;
		}
		if (minNoOfSamples < 0) {
			JOptionPane.showMessageDialog(this, "The minimum number of samples must be a whole number, 0 or more.",
					"Invalid filtering option", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Not trimmed. The whole text is the pattern, and an empty text is a valid one.
		String packageFilter = m_packageFilterField.getText();
		try {
			// Compiled only to check the syntax; the page gets the text, not the compiled pattern.
			Pattern.compile(packageFilter);
		} catch (PatternSyntaxException e) {
			JOptionPane.showMessageDialog(this, new String[] {"The filter is not a valid regular expression:", e.getDescription()},
					"Invalid filtering option", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reached only when both options are valid; on any error the dialog stays open with its
		// input intact.
		m_methodPage.setExtraFilteringOptions(minNoOfSamples, packageFilter);
		dispose();
	}

	class ButtonHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The getters return the same cached buttons that were registered, so comparing the
			// source by identity works.
			if (e.getSource() == getOkButton()) {
				applyOptions();
			} else if (e.getSource() == getCancelButton()) {
				dispose();
			}
		}
	}
}
