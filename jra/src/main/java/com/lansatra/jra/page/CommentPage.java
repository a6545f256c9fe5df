package com.lansatra.jra.page;

import com.bea.ide.swing.TitledTopBorder;
import com.lansatra.jra.application.JRockitInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * A page showing the comment stored in the recording. The comment can be
 * edited here and saved into the recording file with "Save comments".
 */
public class CommentPage extends JPanel {

	private JTextArea m_commentTextArea;

	/**
	 * Creates a new <code>CommentPage</code>.
	 */
	public CommentPage() {
		super();
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(12, 6, 6, 6));
		JLabel explanationLabel = new JLabel("Notes about this recording. Use \"Save comments\" " +
					"in the File menu to store them in the recording file.");
		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		textPanel.setBorder(new TitledTopBorder("Comments"));
		textPanel.add(explanationLabel);
		JPanel commentPane = new JPanel(new GridLayout(1, 1));
		commentPane.setBorder(new EmptyBorder(6, 0, 0, 0));
		commentPane.add(new JScrollPane(getCommentTextArea()));
		add(textPanel, BorderLayout.NORTH);
		add(commentPane, BorderLayout.CENTER);
	}

	/**
	 * Shows the comment of the parsed recording, or nothing if it has none.
	 */
	public void updateInformation() {
		String comment = JRockitInfo.getInstance().getComment();
		// A null comment shows as empty text, replacing any earlier content.
		getCommentTextArea().setText(comment == null ? "" : comment);
		// Scrolls back to the start of the comment.
		getCommentTextArea().setCaretPosition(0);
	}

	/**
	 * Returns the comment as currently edited on the page.
	 * @return the comment text
	 */
	public String getCommentText() {
		// May differ from the recording until it is saved.
		return getCommentTextArea().getText();
	}

	/**
	 * A single instance is shared by layout, update and read.
	 */
	private JTextArea getCommentTextArea() {
		if (m_commentTextArea == null) {
			m_commentTextArea = new JTextArea();
			// Wraps at word boundaries, so long comments need no horizontal scrolling.
			m_commentTextArea.setLineWrap(true);
			m_commentTextArea.setWrapStyleWord(true);
			m_commentTextArea.setBorder(new EmptyBorder(4, 4, 4, 4));
		}
		return m_commentTextArea;
	}
}
