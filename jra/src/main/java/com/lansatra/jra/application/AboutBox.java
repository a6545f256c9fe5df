package com.lansatra.jra.application;

import com.lansatra.jra.resource.ResourceAnchor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The customized About dialog box.
 */
@SuppressWarnings("serial")
public class AboutBox extends JDialog {

	/* The handler for the OK button */
	class ButtonHandler implements ActionListener {	
		/**
		 * Comparing by identity works because getOkButton returns the same cached button on every
		 * call.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == getOkButton())
				// User hit OK.
				dispose();
		}		
	} // class ButtonHandler

	private static final String DIALOG_TITLE = "About";
	private static final String APPLICATION_NAME = "JRockit Runtime Analyzer";
	private static final String SUPPORT = "For JRockit 7.0sp4,sp5, 8.1sp1,sp2 and JRockit 1.4.2x";
	private static final String COPYRIGHT = "Copyright \u00a9 2002, 2003, 2004";
	private static final String COMPANY_NAME = "Example Systems, Inc. All rights reserved.";
	private static final String LOGO_FILENAME = "bealogo_TM_small.gif";
	/**
	 * Every pane uses this background, so the labels and logo share one colour.
	 */
	private static final Color BACKGROUND_COLOUR = Color.WHITE;
	private static final Color TEXT_COLOUR = Color.BLACK;
	private static final Color PRODUCT_TEXT_COLOUR = Color.RED;

	private JLabel m_appName = null;
	private JPanel m_buttonPane = null;
	private JLabel m_copyrightLabel = null;
	/**
	 * Created at declaration, so it already exists when the constructor's initialize call reaches
	 * getOkButton and registers it.
	 */
	private ButtonHandler m_buttonHandler = new ButtonHandler();
	private JLabel m_iconLabel = null;
	private JPanel m_iconPane = null;
	private JPanel m_dialogContentPane = null;
	private JButton m_okButton = null;
	private JLabel m_spacer = null;
	private JPanel m_textPane = null;
	private JLabel m_companyLabel = null;
	private JLabel m_supportLabel = null;
	private JLabel m_versionLabel = null;

	/**
	 * Creates the About dialog owned by the main application frame.
	 */
	public AboutBox() {
		// showAboutDialog relies on this owner being the dialog's parent when it centres the
		// dialog.
		super(RuntimeAnalyzer.getInstance());
		initialize();
	}

	public static void showAboutDialog() {
		AboutBox anAboutBox = new AboutBox();
		/* Make the dialog relative to the main app frame */
	
		Point parentLocation = anAboutBox.getParent().getLocation();
		Dimension parentSize = anAboutBox.getParent().getSize();
		Dimension dialogSize = anAboutBox.getPreferredSize();
		// Centres the preferred size over the parent; for example, a parent at (100,50) sized
		// 800x600 with a preferred size of 400x200 gives x = (800-400)/2+100 = 300 and y =
		// (600-200)/2+50 = 250.
		anAboutBox.setLocation((parentSize.width - dialogSize.width) / 2
				+ parentLocation.x, (parentSize.height - dialogSize.height) / 2 + parentLocation.y);
		anAboutBox.setModal(true);
		// Because the dialog is modal, this call returns only once the dialog is closed.
		anAboutBox.setVisible(true);
	}

	/**
	* Returns the application name label component
	* @return JLabel
	*/
	private JLabel getAppName() {
		if (m_appName == null) {
			m_appName = new JLabel();
			m_appName.setText(APPLICATION_NAME);
			m_appName.setForeground(PRODUCT_TEXT_COLOUR);
		}
		return m_appName;
	}

	/**
	* Returns the ButtonPane property value.
	* @return JPanel
	*/
	private JPanel getButtonPane() {
		if (m_buttonPane == null) {			
			m_buttonPane = new JPanel();
			m_buttonPane.setLayout(new FlowLayout());
			// The field is already assigned, so these inner getButtonPane calls return it instead
			// of recursing; FlowLayout ignores the name passed as a constraint.
			getButtonPane().add(getOkButton(), getOkButton().getName());
			getButtonPane().setBackground(BACKGROUND_COLOUR);
            // Enter activates OK, which the handler turns into dispose.
            getRootPane().setDefaultButton(getOkButton());

		}
		return m_buttonPane;
	}

	/**
	 * Return the copyright label property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getCopyrightLabel() {
		if (m_copyrightLabel == null) {
			m_copyrightLabel = new JLabel();
			m_copyrightLabel.setText(COPYRIGHT);
			m_copyrightLabel.setForeground(TEXT_COLOUR);
		}
		return m_copyrightLabel;
	}
	
	private JLabel getIconLabel() {
		if (m_iconLabel == null) {
			m_iconLabel = new JLabel();
			// The logo is resolved as a resource relative to the package of ResourceAnchor.
			m_iconLabel.setIcon(new ImageIcon(ResourceAnchor.class.getResource(LOGO_FILENAME)));
			m_iconLabel.setText("");
		}
		return m_iconLabel;
	}
	/**
	* Returns the IconPane property value.
	* @return JPanel
	*/
	private JPanel getIconPane() {
		if (m_iconPane == null) {
			m_iconPane = new JPanel();
			m_iconPane.setLayout(new FlowLayout());
			getIconPane().add(getIconLabel(), getIconLabel().getName());
			getIconPane().setBackground(BACKGROUND_COLOUR);
		}
		return m_iconPane;
	}
	/**
	* Returns the dialog's content pane.
	* @return javax.swing.JPanel
	*/
	private JPanel getDialogContentPane() {
		if (m_dialogContentPane == null) {
			m_dialogContentPane = new JPanel();
			m_dialogContentPane.setLayout(new BorderLayout());
			// The button pane sits in a wrapper panel in the south region, the text takes the
			// centre and the logo takes the west side.
			JPanel tmpPanel = new JPanel(new BorderLayout());
			tmpPanel.add(getButtonPane(),"Center");
			tmpPanel.setBackground(BACKGROUND_COLOUR);
			getDialogContentPane().add(tmpPanel,"South");
			getDialogContentPane().add(getTextPane(),"Center");
			getDialogContentPane().add(getIconPane(),"West");
			getDialogContentPane().setBackground(BACKGROUND_COLOUR);
		}
		return m_dialogContentPane;
	}
	/**
	* Returns the OK button.
	* @return JButton
	*/
	private JButton getOkButton() {
		if (m_okButton == null) {
			m_okButton = new JButton();
			m_okButton.setText("OK");
			m_okButton.setForeground(TEXT_COLOUR);
			m_okButton.setBackground(BACKGROUND_COLOUR);
			m_okButton.addActionListener(m_buttonHandler);
		}
		return m_okButton;
	}

	/**
	* Returns the spacer lable.
	* @return javax.swing.JLabel
	*/
	private JLabel getSpacer() {
		if (m_spacer == null) {
			m_spacer = new JLabel();
			m_spacer.setText("");
		}
		return m_spacer;
	}
	
	/**
	* Returns the Main Text Pane property value.
	* @return JPanel
	*/
	private JPanel getTextPane() {
		if (m_textPane == null) {
			m_textPane = new JPanel();
			// Five rows of equal height, one for each label added below, in top-to-bottom order.
			m_textPane.setLayout(new GridLayout(5, 1));
			getTextPane().add(getAppName(), getAppName().getName());
			getTextPane().add(getVersion(), getVersion().getName());
			getTextPane().add(getSupportLabel(), getSupportLabel().getName());
			getTextPane().add(getCopyrightLabel(), getCopyrightLabel().getName());
			getTextPane().add(getCompanyLabel(), getCompanyLabel().getName());
			getTextPane().setBackground(BACKGROUND_COLOUR);
		}
		return m_textPane;
	}
	
	/**
	 * Return the company label property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getCompanyLabel() {
		if (m_companyLabel == null) {
			m_companyLabel = new JLabel();
			m_companyLabel.setText(COMPANY_NAME);
			m_companyLabel.setForeground(TEXT_COLOUR);
		}
		return m_companyLabel;
	}
	
	/**
	 * Return the supported version label property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getSupportLabel() {
		if (m_supportLabel == null) {
			m_supportLabel = new JLabel();
			m_supportLabel.setText(SUPPORT);
			m_supportLabel.setForeground(TEXT_COLOUR);
		}
		return m_supportLabel;
	}

	/**
	* Returns the version label.
	* @return javax.swing.JLabel
	*/
	private JLabel getVersion() {
		if (m_versionLabel == null) {
			m_versionLabel = new JLabel();
			// The version text is fixed here rather than read from elsewhere.
			m_versionLabel.setText("3.0");
			m_versionLabel.setForeground(TEXT_COLOUR);
		}
		return m_versionLabel;
	}

	/**
	* Initializes the dialog.
	*
	*/
	private void initialize() {
		// Closing the window disposes the dialog the same way OK does.
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setSize(410, 200);
		setTitle(DIALOG_TITLE);
		// Building the content pane here creates every child component through the lazy getters.
		setContentPane(getDialogContentPane());
		setBackground(BACKGROUND_COLOUR);
	}
}
