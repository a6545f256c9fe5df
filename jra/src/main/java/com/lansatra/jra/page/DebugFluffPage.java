/*
 * Builds a plain-text report of recording values from the JRockitInfo, MemoryInfo, MethodMapper
 * and CodeGenInfo singletons and shows it in a read-only monospaced text area. updateInformation
 * rebuilds the whole text each time it runs, which happens on the Refresh button and whenever the
 * panel becomes visible. appendValue and appendSnapshot write one caption-and-value line at a time
 * into a shared StringBuffer and pad the captions so the values line up.
 */
package com.lansatra.jra.page;

import com.bea.ide.swing.TitledTopBorder;
import com.lansatra.jra.application.CodeGenInfo;
import com.lansatra.jra.application.JRockitInfo;
import com.lansatra.jra.application.MemoryInfo;
import com.lansatra.jra.application.MethodMapper;
import com.lansatra.jra.application.RuntimeAnalyzer;
import com.lansatra.jra.sample.Codeblock;
import com.lansatra.jra.sample.GcSample;
import com.lansatra.jra.sample.MemorySnapshot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * A page for developers exploring a recording. It lists the values that are
 * parsed from the recording but shown on no other page. The list is
 * refreshed each time the page is shown and with the refresh button.
 */
public class DebugFluffPage extends JPanel {

	private RuntimeAnalyzer m_analyzer;
	private JTextArea m_valuesTextArea;
	/**
	 * One formatter reused by format(), grouping digits by the default locale.
	 */
	private NumberFormat m_numberFormat = NumberFormat.getInstance();

	/**
	 * Creates a new <code>DebugFluffPage</code>.
	 * @param analyzer the application the page belongs to
	 */
	public DebugFluffPage(RuntimeAnalyzer analyzer) {
		super();
		m_analyzer = analyzer;
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(12, 6, 6, 6));
		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		textPanel.setBorder(new TitledTopBorder("Debug"));
		textPanel.add(new JLabel("Values parsed from the recording that no other page shows."));
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateInformation();
			}
		});
		textPanel.add(refreshButton);
		add(textPanel, BorderLayout.NORTH);
		add(new JScrollPane(getValuesTextArea()), BorderLayout.CENTER);
		// Rebuilding on every show means the text reflects whatever the singletons hold at the
		// moment the page appears.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				updateInformation();
			}
		});
	}

	/**
	 * Lists the values of the parsed recording.
	 */
	public void updateInformation() {
		StringBuffer buf = new StringBuffer();
		JRockitInfo info = JRockitInfo.getInstance();
		MemoryInfo memory = MemoryInfo.getInstance();

		// Sections are separated by a blank line, and each value line comes from appendValue.
		buf.append("Recording").append('\n');
		appendValue(buf, "GC system", info.getGcSystemName());
		appendValue(buf, "Methods in method map", format(MethodMapper.getInstance().getMethodMap().size()));

		buf.append('\n').append("Memory snapshots").append('\n');
		appendSnapshot(buf, "start", memory.getMemorySnapshotAtStart());
		appendSnapshot(buf, "end", memory.getMemorySnapshotAtEnd());
		appendValue(buf, "Used heap in heap snapshot (bytes)", format(memory.getHeapSnapshot().getUsedHeapSize()));

		buf.append('\n').append("Allocation").append('\n');
		appendValue(buf, "Allocated in large objects (bytes)", format(memory.getLargeObjectsAllocatedInBytes()));
		appendValue(buf, "Allocated in small pinned objects (bytes)", format(memory.getSmallPinnedObjectsAllocatedInBytes()));

		List codeblocks = CodeGenInfo.getInstance().getCodeblocks();
		buf.append('\n').append("Code blocks: ").append(codeblocks.size()).append('\n');
		for (int i = 0; i < codeblocks.size(); i++) {
			Codeblock cb = (Codeblock) codeblocks.get(i);
			// Blocks are numbered from 1 and both sizes go through format, giving for example
			// "65,536 / 1,024".
			appendValue(buf, "Code block " + (i + 1) + " size / unused (bytes)", format(cb.getSize()) + " / " + format(cb.getUnusedSize()));
		}

		List gcs = memory.getGcSamples();
		buf.append('\n').append("GCs: ").append(gcs.size()).append('\n');
		for (int i = 0; i < gcs.size(); i++) {
			GcSample gc = (GcSample) gcs.get(i);
			String value = "compacted parts " + format(gc.getNumberOfCompactedParts());
			// A GC sample may have no reason; the large allocation fail size is appended only when
			// one exists.
			if (gc.getGcReason() != null) {
				value += ", large allocation fail size " + format(gc.getGcReason().getLargeAllocationFailSize()) + " bytes";
			}
			appendValue(buf, gc.getDisplayName(), value);
		}

		// Replacing the whole text and moving the caret to 0 scrolls the view back to the top.
		getValuesTextArea().setText(buf.toString());
		getValuesTextArea().setCaretPosition(0);
	}

	private void appendSnapshot(StringBuffer buf, String when, MemorySnapshot snapshot) {
		// The timestamp uses String.valueOf rather than format, so it shows without grouping
		// separators.
		appendValue(buf, "Timestamp at " + when, String.valueOf(snapshot.getTimestamp()));
		appendValue(buf, "Used heap at " + when + " (bytes)", format(snapshot.getUsedHeapSize()));
	}

	private void appendValue(StringBuffer buf, String caption, String value) {
		// Pads the caption to 44 characters so values start in one column: "GC system" (9
		// characters) gets 35 spaces, and its value begins 47 characters into the line. A caption
		// of 44 or more characters gets no padding and pushes its value further right.
		buf.append("  ").append(caption).append(':');
		for (int i = caption.length(); i < 44; i++) {
			buf.append(' ');
		}
		buf.append(value).append('\n');
	}

	private String format(long value) {
		return m_numberFormat.format(value);
	}

	private JTextArea getValuesTextArea() {
		if (m_valuesTextArea == null) {
			m_valuesTextArea = new JTextArea();
			m_valuesTextArea.setEditable(false);
			// A monospaced font is what makes the padding in appendValue line up.
			m_valuesTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		}
		return m_valuesTextArea;
	}
}
