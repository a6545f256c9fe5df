/*
 * Builds a read-only Swing summary page for one recorded runtime session and fills it from shared
 * singleton data. The constructor lays out every caption and value pair once, grouped into titled
 * sections, with a warning strip and a scrolling VM arguments area below them. Nothing is shown
 * until updateInformation is called. It reads the JRockitInfo, MemoryInfo and CodeGenInfo
 * singletons, converts units, substitutes fallbacks for data that older recording versions lack,
 * and writes the text into the pre-built value fields. It then decides whether the warning strip
 * is visible, and each later call rewrites every value field from the singletons' current state.
 */
package com.lansatra.jra.page;

import com.bea.ide.swing.TitledTopBorder;
import com.lansatra.jra.application.CodeGenInfo;
import com.lansatra.jra.application.JRockitInfo;
import com.lansatra.jra.application.MemoryInfo;
import com.lansatra.jra.application.RuntimeAnalyzer;
import com.lansatra.jra.resource.ResourceAnchor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The page is built once and refreshed in place: each value has its own ReadOnlyField, so
 * updateInformation only changes text and never rebuilds the layout.
 */
public class GeneralPage extends JPanel {
	
	/**
	 * Image file name that getWarningLabel resolves relative to the package of ResourceAnchor.
	 */
	private static final String WARNING_ICON = "jb_warning.gif";
	
	private RuntimeAnalyzer m_analyzer;

	/**
	 * Value fields are created by field initializers, which run before the constructor body, so
	 * all of them exist when initialize adds them to panels. Each one is added to exactly one
	 * panel, because a Swing component can have only one parent.
	 */
	private ReadOnlyField m_jraVersionLabel = new ReadOnlyField();
	private ReadOnlyField m_jrockitVersionLabel = new ReadOnlyField();
	private ReadOnlyField m_timestampLabel = new ReadOnlyField();
	private ReadOnlyField m_osField = new ReadOnlyField();
	private ReadOnlyField m_timeLabel = new ReadOnlyField();
	private ReadOnlyField m_actualTimeLabel = new ReadOnlyField();
	private ReadOnlyField m_vmInfoLabel = new ReadOnlyField();
	private ReadOnlyField m_maxHeapLabel = new ReadOnlyField();
	private ReadOnlyField m_cpuCountLabel = new ReadOnlyField();
	private ReadOnlyField m_physicalMemoryLabel = new ReadOnlyField();
	
	private ReadOnlyField m_codeblockLabel = new ReadOnlyField();
	private ReadOnlyField m_codeblockSizeLabel = new ReadOnlyField();
	private ReadOnlyField m_unusedCodeblockSizeLabel = new ReadOnlyField();

	private ReadOnlyField m_totalThreadsAtStartLabel = new ReadOnlyField();
	private ReadOnlyField m_totalThreadsAtEndLabel = new ReadOnlyField();
	private ReadOnlyField m_daemonThreadsAtStartLabel = new ReadOnlyField();
	private ReadOnlyField m_daemonThreadsAtEndLabel = new ReadOnlyField();
	private ReadOnlyField m_threadsStartedLabel = new ReadOnlyField();
	private ReadOnlyField m_contextSwitchRateLabel = new ReadOnlyField();
	
	private ReadOnlyField m_tlaSizeLabel = new ReadOnlyField();
	private ReadOnlyField m_tlaCountLabel = new ReadOnlyField();
	private ReadOnlyField m_largeObjectCountLabel = new ReadOnlyField();
	private ReadOnlyField m_largestAllocatedObjectLabel = new ReadOnlyField();
	private ReadOnlyField m_frequencyLargeObjectsLabel = new ReadOnlyField();
	private ReadOnlyField m_frequencySmallObjectsLabel = new ReadOnlyField();
	private ReadOnlyField m_largeObjectSizeLabel = new ReadOnlyField();
	private ReadOnlyField m_ratioLabel = new ReadOnlyField();
	private ReadOnlyField m_freeListMissesLabel = new ReadOnlyField();
	
	/**
	 * Start and end snapshot fields go into the two halves of the memory section built by
	 * createMemoryPanel.
	 */
	private ReadOnlyField m_virtualMemoryStartLabel = new ReadOnlyField();
	private ReadOnlyField m_ramMemoryStartLabel = new ReadOnlyField();
	private ReadOnlyField m_committedHeapStartLabel = new ReadOnlyField();
	private ReadOnlyField m_pageFaultsStartLabel = new ReadOnlyField();

	private ReadOnlyField m_virtualMemoryEndLabel = new ReadOnlyField();
	private ReadOnlyField m_ramMemoryEndLabel = new ReadOnlyField();
	private ReadOnlyField m_committedHeapEndLabel = new ReadOnlyField();
	private ReadOnlyField m_pageFaultsEndLabel = new ReadOnlyField();
	private ReadOnlyField m_totalExceptionCountLabel = new ReadOnlyField();
	private ReadOnlyField m_asyncExceptionCountLabel = new ReadOnlyField();

	/**
	 * Created lazily; read these only through getWarningLabel and getWarningPanel, since the
	 * fields stay null until the first call.
	 */
	private JLabel m_warningLabel;
	private JPanel m_warningPanel;

	/**
	 * Created lazily by getArgumentsTextArea and filled with the raw VM argument string at the end
	 * of updateInformation.
	 */
	private JTextArea m_argumentsTextArea;

	
	/**
	 * Constructor
	 */
	public GeneralPage(RuntimeAnalyzer analyzer) {
		// Only the layout is built here; every value field stays empty until updateInformation is
		// called.
		m_analyzer = analyzer;
		initialize();
	}

	
	/**
	 * Initializes the pane
	 */
	private void initialize() {
		// Initialize this panel
		setLayout(new BorderLayout());
		
		// Create the subpanels
		JPanel generalPanel = createGeneralPanel();
		// Each create method returns a new panel, while the warning panel and the arguments text
		// area come from cached getters.
		JPanel memoryPanel = createMemoryPanel();
		JPanel allocationPanel = createAllocationPanel();
		JPanel threadPanel = createThreadPanel();
		JPanel exceptionPanel = createExceptionPanel();
		
		// First, create the upper right corner panel
		JPanel upperRightPanel = new JPanel(new BorderLayout());
		// A 6-pixel left border here and a 6-pixel right border on the left column together give a
		// 12-pixel gutter between the two columns.
		upperRightPanel.setBorder(new EmptyBorder(0, 6, 0, 0));
		// BorderLayout gives NORTH and SOUTH their preferred heights, and CENTER takes whatever
		// height remains, so the allocation section absorbs any extra height in this column.
		upperRightPanel.add(threadPanel, BorderLayout.NORTH);
		upperRightPanel.add(allocationPanel, BorderLayout.CENTER);
		upperRightPanel.add(exceptionPanel, BorderLayout.SOUTH);

		// Next, create the upper left corner panel
		JPanel upperLeftPanel = new JPanel(new BorderLayout());
		upperLeftPanel.setBorder(new EmptyBorder(0, 0, 0, 6));
		upperLeftPanel.add(generalPanel, BorderLayout.CENTER);
		upperLeftPanel.add(memoryPanel, BorderLayout.SOUTH);

		// Create the upper panel
		JPanel upperPanel = new JPanel(new GridLayout(1, 2));
		// GridLayout(1, 2) forces both columns to the same width, however long their captions are.
		upperPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
		upperPanel.add(upperLeftPanel);
		upperPanel.add(upperRightPanel);
				
		// Create the lower panel - used to hold the warning and the VM arguments field
		JPanel lowerPanel = new JPanel(new BorderLayout());
		lowerPanel.setBorder(new EmptyBorder(0, 12, 12, 12));
		// The warning panel starts hidden, and BorderLayout skips invisible components, so it
		// takes no space until checkAndWarn shows it.
		lowerPanel.add(getWarningPanel(), BorderLayout.NORTH);
		lowerPanel.add(createArgumentsPanel(), BorderLayout.CENTER);

		// Add everything
		add(upperPanel, BorderLayout.NORTH);
		// The upper block sits in NORTH at its preferred height, and the lower block in CENTER
		// takes all remaining space. Resizing the page therefore grows only the VM arguments area.
		add(lowerPanel, BorderLayout.CENTER);
	}

	
	/**
	 * Create JPanel which contains a set of JLabels with info about the general JRockit properties
	 * @return JPanel
	 */
	private JPanel createGeneralPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledTopBorder("Misc"));

		// The post-increment on each value line advances row only after the caption and its value
		// have used it, so each pair shares one grid row. The 13 pairs here occupy rows 0 to 12.
		int row = 0;
		
		// Create all the labels
		panel.add(new JLabel("JRA version:"),			captionNewGridBagConstraint(0, row));
		panel.add(getJraVersionLabel(),					labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Recorded on:"),			captionNewGridBagConstraint(0, row));
		panel.add(getTimestampLabel(), 		labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Expected recording time: "),				captionNewGridBagConstraint(0, row));
		panel.add(getTimeLabel(),					labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Actual recording time: "),				captionNewGridBagConstraint(0, row));
		panel.add(getActualTimeLabel(),					labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("JRockit version:"),		captionNewGridBagConstraint(0, row));
		panel.add(getJrockitVersionLabel(), 			labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Operating system:"),				captionNewGridBagConstraint(0, row));
		panel.add(getOsField(),								labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Number of CPUs:"),				captionNewGridBagConstraint(0, row));
		panel.add(getCpuCountLabel(), 					labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Total physical memory:"),			captionNewGridBagConstraint(0, row));
		panel.add(getPhysicalMemoryLabel(), 				labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("VM information:"),		captionNewGridBagConstraint(0, row));
		panel.add(getVmInfoLabel(), 						labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Max heap:"),				captionNewGridBagConstraint(0, row));
		panel.add(getMaxHeapLabel(), 						labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Number of codeblocks:"),			captionNewGridBagConstraint(0, row));
		panel.add(getCodeblockLabel(), 						labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Total size of codeblocks:"),			captionNewGridBagConstraint(0, row));
		panel.add(getCodeblockSizeLabel(), 						labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Unused space in codeblocks:"),			captionNewGridBagConstraint(0, row));
		panel.add(getUnusedCodeblockSizeLabel(), 						labelNewGridBagConstraint(1, row++));

		return panel;
	}

	
	/**
	 * Creates the memory information panel
	 * 
	 * @return JPanel
	 */
	private JPanel createMemoryPanel() {
		// GridLayout(1, 2) splits the section into equal "before" and "after" halves.
		JPanel panel = new JPanel(new GridLayout(1,2));
		panel.setBorder(new TitledTopBorder("Memory usage of JRockit process"));
		
		// Create the left side, listing the "before" info
		JPanel leftPanel = new JPanel(new GridBagLayout());
		// A TitledBorder over a 1-pixel EmptyBorder shows the sub-heading without drawing a line.
		leftPanel.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "Before sampling"));
		int row = 0;
		leftPanel.add(new JLabel("Virtual memory usage:"),					captionNewGridBagConstraint(0, row));
		leftPanel.add(getVirtualMemoryStartLabel(), 							labelNewGridBagConstraint(1, row++));
		leftPanel.add(new JLabel("RAM memory usage:"),				captionNewGridBagConstraint(0, row));
		leftPanel.add(getRamMemoryStartLabel(), 				labelNewGridBagConstraint(1, row++));
		leftPanel.add(new JLabel("Committed java heap:"),					captionNewGridBagConstraint(0, row));
		leftPanel.add(getCommittedHeapStartLabel(), 						labelNewGridBagConstraint(1, row++));
		leftPanel.add(new JLabel("Page faults:"),					captionNewGridBagConstraint(0, row));
		leftPanel.add(getPageFaultsStartLabel(), 						labelNewGridBagConstraint(1, row++));
		
		// Create the right side, listing the "after" info
		JPanel rightPanel = new JPanel(new GridBagLayout());
		rightPanel.setBorder(new TitledBorder(new EmptyBorder(1,1,1,1), "After sampling"));
		// row must be reset because the right half has its own GridBagLayout starting at row 0.
		// The halves line up only because both list the same four rows in the same order.
		row = 0;
		rightPanel.add(new JLabel("Virtual memory usage:"),					captionNewGridBagConstraint(0, row));
		rightPanel.add(getVirtualMemoryEndLabel(), 							labelNewGridBagConstraint(1, row++));
		rightPanel.add(new JLabel("RAM memory usage:"),				captionNewGridBagConstraint(0, row));
		rightPanel.add(getRamMemoryEndLabel(), 				labelNewGridBagConstraint(1, row++));
		rightPanel.add(new JLabel("Committed java heap:"),					captionNewGridBagConstraint(0, row));
		rightPanel.add(getCommittedHeapEndLabel(), 						labelNewGridBagConstraint(1, row++));
		rightPanel.add(new JLabel("Page faults:"),					captionNewGridBagConstraint(0, row));
		rightPanel.add(getPageFaultsEndLabel(), 						labelNewGridBagConstraint(1, row++));
		
		panel.add(leftPanel);
		panel.add(rightPanel);
		
		return panel;
	}
	
	
	/**
	 * Creates the allocation information panel
	 * @return JPanel
	 */
	private JPanel createAllocationPanel() {
		int row = 0;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledTopBorder("Allocation"));
		// Nine pairs fill rows 0 to 8. The order here sets only the display order, since
		// updateInformation writes each field directly.
		panel.add(new JLabel("Thread local area size:"),			captionNewGridBagConstraint(0, row));
		panel.add(getTlaSizeLabel(),				labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("#TLAs allocated:"),			captionNewGridBagConstraint(0, row));
		panel.add(getTlaCountLabel(),				labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("#large objects allocated:"),	captionNewGridBagConstraint(0, row));
		panel.add(getLargeObjectCountLabel(),	labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Size of largest object allocated:"),	captionNewGridBagConstraint(0, row));
		panel.add(getLargestAllocatedObjectLabel(),	labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Frequency - large objects:"),	captionNewGridBagConstraint(0, row));
		panel.add(getFrequencyLargeObjectsLabel(),	labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Frequency - small objects:"),	captionNewGridBagConstraint(0, row));
		panel.add(getFrequencySmallObjectsLabel(),	labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Average size of large objects:"),	captionNewGridBagConstraint(0, row));
		panel.add(getLargeObjectSizeLabel(),	labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Ratio of bytes for large / small objects:"),	captionNewGridBagConstraint(0, row));
		panel.add(getRatioLabel(),	labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("#free list misses:"),	captionNewGridBagConstraint(0, row));
		panel.add(getFreeListMissesLabel(),	labelNewGridBagConstraint(1, row++));
		
		return panel;
	}

	/**
	 * Creates the thread panel
	 * @return JPanel
	 */
	private JPanel createThreadPanel() {
		int row = 0;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledTopBorder("Threads"));
		// Six pairs fill rows 0 to 5, with before and after counts placed next to each other.
		panel.add(new JLabel("Total #threads before recording:"),			captionNewGridBagConstraint(0, row));
		panel.add(getTotalThreadsAtStartLabel(),				labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("Total #threads after recording:"),			captionNewGridBagConstraint(0, row));
		panel.add(getTotalThreadsAtEndLabel(),				labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("#daemon threads before recording:"),			captionNewGridBagConstraint(0, row));
		panel.add(getDaemonThreadsAtStartLabel(),				labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("#daemon threads after recording:"),			captionNewGridBagConstraint(0, row));
		panel.add(getDaemonThreadsAtEndLabel(),				labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("#threads started during recording:"),			captionNewGridBagConstraint(0, row));
		panel.add(getThreadsStartedLabel(),				labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("System total of #context switches/second:"),			captionNewGridBagConstraint(0, row));
		panel.add(getContextSwitchRateLabel(),				labelNewGridBagConstraint(1, row++));

		return panel;
	}

	
	/**
	 * Returns the JPanel holding the warning message
	 * @return JPanel
	 */
	private JPanel getWarningPanel() {
		// Built on the first call and cached, so initialize and checkAndWarn work on the same
		// instance. GridLayout(1,1) stretches the single label across the full width.
		if (m_warningPanel == null) {
			m_warningPanel = new JPanel(new GridLayout(1,1));
			m_warningPanel.setVisible(false);
			m_warningPanel.add(getWarningLabel());
		}
		
		return m_warningPanel;
	}

	
	/**
	 * Creates the exception panel
	 * @return JPanel
	 */
	private JPanel createExceptionPanel() {
		int row = 0;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledTopBorder("Exceptions"));
		// Two pairs fill rows 0 and 1.
		panel.add(new JLabel("Total #exceptions thrown during recording:"),			captionNewGridBagConstraint(0, row));
		panel.add(getTotalExceptionCountLabel(),				labelNewGridBagConstraint(1, row++));
		panel.add(new JLabel("#hardware generated exceptions thrown:"),			captionNewGridBagConstraint(0, row));
		panel.add(getAsyncExceptionCountLabel(),				labelNewGridBagConstraint(1, row++));

		return panel;
	}


	public void reset() {
	}


	
	/**
	 * Shows the warning panel if the recording's results may be unreliable
	 */
	private void checkAndWarn() {
		// Reads the same singleton as updateInformation, so the warning reflects whatever
		// recording is currently loaded there.
		JRockitInfo info = JRockitInfo.getInstance();
		
		boolean warn = false;
		// Messages are appended after this prefix. When both conditions hold, the label shows the
		// debug/run sentence followed by the cancellation sentence.
		String text = "Warning! ";
		
		// This is a plain substring search over the whole argument string, so -Xdebug or -Xrun
		// anywhere, including as the start of a longer option, triggers the warning.
		// getVmArguments must not return null, or indexOf throws.
		if (info.getVmArguments().indexOf("-Xdebug") != -1 || info.getVmArguments().indexOf("-Xrun") != -1) {
			text += "This session was recorded while JRockit was running with -Xdebug or -Xrun. ";
			warn = true;
		}
		
		if (info.isCancelledRecording()) {
			// Only recordings of version 2.2 or later report an actual recording time, so older
			// ones get a generic message instead of a seconds count. updateInformation uses the
			// same 2.2 threshold for the actual-time field.
			if (info.getVersion() >= 2.2)
				text += "This recording was cancelled prematurely - only " + info.getActualRecordingTime() + " seconds were recorded.";
			else
				text += "This recording was cancelled prematurely - the results cannot be trusted!";

			warn = true;
		}
		
		// The text is set even when warn is false. Visibility alone decides whether the strip
		// shows, so leftover text from an earlier call never appears.
		getWarningLabel().setText(text);
		getWarningPanel().setVisible(warn);
	}
	

	
	/**
	 * Updates all the information panels with new information from the JRockitInfo singleton
	 */
	public void updateInformation() {
		// getNumberInstance follows the default locale and allows at most 2 fraction digits here,
		// so 1234.567 prints as 1,234.57 in an English locale. inf is integer-only and rounds any
		// fraction; for example, 3.5 prints as 4.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		NumberFormat inf = NumberFormat.getIntegerInstance();

		JRockitInfo info = JRockitInfo.getInstance();
		MemoryInfo memory = MemoryInfo.getInstance();
		CodeGenInfo codeGen = CodeGenInfo.getInstance();
		
		// The recording version is also compared numerically below. The thresholds 1.4, 1.8 and
		// 2.2 decide which fields have data, and fields without data show Unknown.
		getJraVersionLabel().setText(nf.format(info.getVersion()));
		getTimeLabel().setText(info.getRecordingTime() + " seconds");
		if (info.getVersion() >= 2.2)
			getActualTimeLabel().setText(info.getActualRecordingTime() + " seconds");
		else
			getActualTimeLabel().setText("Unknown");

		getJrockitVersionLabel().setText(info.getJrockitVersion());
		getTimestampLabel().setText(info.getRecordingTimestamp());
		getOsField().setText(info.getOperatingSystemName());
		// The CPU count is passed straight to setText, so it is already text and gets no number
		// formatting.
		getCpuCountLabel().setText(info.getNumberOfCpus());
		// Dividing by 1024 * 1024 = 1048576 converts bytes to MB; for example, 4294967296 bytes
		// shows as 4,096 MB.
		if (info.getVersion() >= 1.8)
			getPhysicalMemoryLabel().setText(nf.format(info.getTotalPhysicalMemorySize() / (1024 * 1024)) + " MB");
		else
			getPhysicalMemoryLabel().setText("Unknown");
		getVmInfoLabel().setText(info.getVmInfoName());
		
		// Max heap is shown only when Xmx appears anywhere in the argument string. Otherwise the
		// field shows N/A and the MemoryInfo value is never read.
		if (info.getVmArguments().indexOf("Xmx") != -1) {
			// The max heap size arrives as text. A non-numeric value makes Long.parseLong throw
			// NumberFormatException, which ends updateInformation before the remaining fields and
			// the warning check are updated.
			long maxHeap = Long.parseLong(memory.getMaxHeapSize());
			// maxHeap is a long, so the division truncates to whole megabytes: 536870912 gives 512
			// MB, and 536870911 gives 511 MB. The 2 fraction digits of nf never appear in this
			// field.
			getMaxHeapLabel().setText(nf.format(maxHeap / (1024 * 1024)) + " MB");
		}
		else
			getMaxHeapLabel().setText("N/A");
		// The count is converted by string concatenation rather than a NumberFormat, so no locale
		// grouping is applied.
		getCodeblockLabel().setText(codeGen.getNumberOfCodeblocks() + "");
		// Codeblock sizes are divided by 1024 and shown in KB, formatted with up to 2 fraction
		// digits.
		getCodeblockSizeLabel().setText(nf.format(codeGen.getTotalCodeblockSize() / 1024) + " KB");
		getUnusedCodeblockSizeLabel().setText(nf.format(codeGen.getTotalUnusedCodeblockSize() / 1024) + " KB");
			
		// Start and end snapshots are formatted the same way, so the two halves of the memory
		// section compare directly. Sizes are converted to MB, and page faults stay raw counts.
		getVirtualMemoryStartLabel().setText(nf.format(memory.getMemorySnapshotAtStart().getVirtualMemorySize() / (1024 * 1024)) + " MB");
		getRamMemoryStartLabel().setText(nf.format(memory.getMemorySnapshotAtStart().getRamMemorySize() / (1024 * 1024)) + " MB");
		getCommittedHeapStartLabel().setText(nf.format(memory.getMemorySnapshotAtStart().getCommittedHeapSize() / (1024 * 1024)) + " MB");
		getPageFaultsStartLabel().setText(nf.format(memory.getMemorySnapshotAtStart().getNumberOfPageFaults()));
		
		getVirtualMemoryEndLabel().setText(nf.format(memory.getMemorySnapshotAtEnd().getVirtualMemorySize() / (1024 * 1024)) + " MB");
		getRamMemoryEndLabel().setText(nf.format(memory.getMemorySnapshotAtEnd().getRamMemorySize() / (1024 * 1024)) + " MB");
		getCommittedHeapEndLabel().setText(nf.format(memory.getMemorySnapshotAtEnd().getCommittedHeapSize() / (1024 * 1024)) + " MB");
		getPageFaultsEndLabel().setText(nf.format(memory.getMemorySnapshotAtEnd().getNumberOfPageFaults()));
		
		// Thread counts use the 2-digit format, so they get locale grouping, such as 1,024.
		getTotalThreadsAtStartLabel().setText(nf.format(info.getNumberOfTotalThreadsAtStart()));
		getTotalThreadsAtEndLabel().setText(nf.format(info.getNumberOfTotalThreadsAtEnd()));
		getDaemonThreadsAtStartLabel().setText(nf.format(info.getNumberOfDaemonThreadsAtStart()));
		getDaemonThreadsAtEndLabel().setText(nf.format(info.getNumberOfDaemonThreadsAtEnd()));
		getThreadsStartedLabel().setText(nf.format(info.getNumberOfThreadsStarted()));
		// The context switch rate uses the integer format, so any fraction is rounded away.
		getContextSwitchRateLabel().setText(inf.format(info.getContextSwitchRate()));
		
		getTlaSizeLabel().setText(inf.format(memory.getTlaSize()) + " bytes");
		getTlaCountLabel().setText(inf.format(memory.getNumberOfTLAsAllocated()));
		getLargeObjectCountLabel().setText(inf.format(memory.getNumberOfLargeObjectsAllocated()));
		// The largest object size is available only from version 1.8; earlier recordings show
		// Unknown.
		if (info.getVersion() >= 1.8)
			getLargestAllocatedObjectLabel().setText(nf.format(memory.getLargestAllocatedObjectSize() / 1024) + " KB");
		else
			getLargestAllocatedObjectLabel().setText("Unknown");
		// Dividing by 1024.0 forces floating-point division before the integer format rounds. For
		// example, 3584 bytes/s gives 3.5, which shows as 4 KB/s, followed by the object rate in
		// parentheses.
		getFrequencyLargeObjectsLabel().setText(inf.format(memory.getAllocationFrequencyLargeObjectsInBytes() / 1024.0) + " KB/s (" + inf.format(memory.getAllocationFrequencyLargeObjects()) + " objects/s)");
		getFrequencySmallObjectsLabel().setText(inf.format(memory.getAllocationFrequencySmallObjects() / 1024) + " KB/s");

		// Averages under 1024 bytes stay in bytes, and larger ones switch to KB. For example,
		// 512.4 shows as 512 bytes, 2048 as 2 KB, and 1535 as 1 KB, because 1535 / 1024 is about
		// 1.499 and rounds down.
		double size = memory.getAverageSizeOfLargeObjects();
		if (size < 1024) 
    		getLargeObjectSizeLabel().setText(inf.format(size) + " bytes");
		else 
    		getLargeObjectSizeLabel().setText(inf.format(size / 1024) + " KB");
		// The shared nf is switched to 7 fraction digits for the ratio only, so a value such as
		// 0.000123456 shows as 0.0001235 instead of 0.
		nf.setMaximumFractionDigits(7);
		getRatioLabel().setText(nf.format(memory.getRatioLargeVsSmallObjects()));
		// Restores the 2-digit limit before nf is reused below. Moving this line after the free
		// list branch would print the miss frequency with up to 7 fraction digits.
		nf.setMaximumFractionDigits(2);
		// Free list misses are recorded only from version 1.4. The count uses the integer format,
		// and the per-second frequency uses the 2-digit format.
		if (info.getVersion() < 1.4)
			getFreeListMissesLabel().setText("Unknown");
		else
			getFreeListMissesLabel().setText(inf.format(memory.getNumberOfFreeListMisses()) + "  (" + nf.format(memory.getFreeListMissFrequency()) + " misses/s)");
		
		// Both exception counts use the integer format with locale grouping.
		getTotalExceptionCountLabel().setText(inf.format(info.getNumberOfTotalExceptionsThrown()) + "");
		getAsyncExceptionCountLabel().setText(inf.format(info.getNumberOfAsynchronousExceptionsThrown()) + "");
		
		// The warning check runs after all value fields are filled. It reads the same argument
		// string that is then copied into the text area.
		checkAndWarn();
		// The full argument string is shown unchanged and wraps at word boundaries in the area
		// below.
		getArgumentsTextArea().setText(info.getVmArguments());
	}
	
	
	/**
	 * Constructs and returns a grid bag constraint object
	 * @param x
	 * @param y
	 * @return GridBagConstraints
	 */
	private GridBagConstraints captionNewGridBagConstraint(int x, int y) {
		// Set layout constraints
		GridBagConstraints c = new GridBagConstraints();
		
		// Set up the X
		c.gridx = x;
		
		// Set up the Y
		c.gridy = y;
		
		// Set up the anchor
		c.anchor = GridBagConstraints.WEST;
		
		// Set up weight
		c.weightx = 1;
		
		// Set up fill
		c.fill = GridBagConstraints.BOTH;
		
		// Set up insets
		c.insets = new Insets(2,16,2,4);
		
		// Caption cells get weightx 1 and value cells weightx 2, so extra width is split 1:2
		// between the two columns. The 16-pixel left inset indents captions from the section edge.
		return c;
	}
	
	
	/**
	 * Constructs and returns a grid bag constraint object
	 * @param x
	 * @param y
	 * @return GridBagConstraints
	 */
	private GridBagConstraints labelNewGridBagConstraint(int x, int y) {
		// Set layout constraints
		GridBagConstraints c = new GridBagConstraints();
		
		// Set up the X
		c.gridx = x;
		
		// Set up the Y
		c.gridy = y;
		
		// Set up the anchor
		c.anchor = GridBagConstraints.WEST;
		
		// Set up weight
		c.weightx = 2;
		
		// Set up fill
		c.fill = GridBagConstraints.BOTH;
		
		// Set up insets
		c.insets = new Insets(2,8,2,0);
		
		// The value's left inset of 8 plus the caption's right inset of 4 leaves a 12-pixel gap
		// between a caption and its value. The right inset of 0 lets the value stretch to the
		// section edge.
		return c;
	}

	
	/**
	 * @return Returns the cpuCountLabel.
	 */
	private ReadOnlyField getCpuCountLabel() {
		return m_cpuCountLabel;
	}


	/**
	 * @return Returns the jraVersionLabel.
	 */
	private ReadOnlyField getJraVersionLabel() {
		return m_jraVersionLabel;
	}


	/**
	 * @return Returns the ratioLabel.
	 */
	private ReadOnlyField getRatioLabel() {
		return m_ratioLabel;
	}


	/**
	 * @return Returns the jrockitVersionLabel.
	 */
	private ReadOnlyField getJrockitVersionLabel() {
		return m_jrockitVersionLabel;
	}


	/**
	 * @return Returns the maxHeapLabel.
	 */
	private ReadOnlyField getMaxHeapLabel() {
		return m_maxHeapLabel;
	}


	/**
	 * @return Returns the osField.
	 */
	private ReadOnlyField getOsField() {
		return m_osField;
	}


	/**
	 * @return Returns the vmInfoLabel.
	 */
	private ReadOnlyField getVmInfoLabel() {
		return m_vmInfoLabel;
	}


	/**
	 * @return timeLabel
	 */
	private ReadOnlyField getTimeLabel() {
		return m_timeLabel;
	}


	/**
	 * @return actualTimeLabel
	 */
	private ReadOnlyField getActualTimeLabel() {
		return m_actualTimeLabel;
	}


	/**
	 * Returns the text area used to display the vm arguments.
	 * @return JTextArea
	 */
	private JTextArea getArgumentsTextArea() {
		// Created on the first call and cached, so createArgumentsPanel and updateInformation
		// share one area. It cannot be edited, and it wraps long argument lines at word boundaries
		// instead of scrolling sideways.
		if (m_argumentsTextArea == null) {
			m_argumentsTextArea = new JTextArea();
			m_argumentsTextArea.setEditable(false);
			m_argumentsTextArea.setLineWrap(true);
			m_argumentsTextArea.setWrapStyleWord(true);
		}
		return m_argumentsTextArea;
	}


	/**
	 * Creates the panel needed to hold the VM arguments
	 * @return JPanel
	 */
	private JPanel createArgumentsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledTopBorder("VM arguments"));
		
		// The scroll pane handles argument lists taller than the area. This panel sits in the
		// CENTER of the lower block, so it receives the page's spare height.
		panel.add(new JScrollPane(getArgumentsTextArea()), BorderLayout.CENTER);
		
		return panel;
	}


	/**
	 * @return Returns the codeblockLabel.
	 */
	public ReadOnlyField getCodeblockLabel() {
		// This getter is public, like several others here, so outside code gets the same field
		// that updateInformation writes. Any text set through it is replaced on the next update.
		return m_codeblockLabel;
	}


	/**
	 * @return Returns the daemonThreadsAtEndLabel.
	 */
	private ReadOnlyField getDaemonThreadsAtEndLabel() {
		return m_daemonThreadsAtEndLabel;
	}


	/**
	 * @return Returns the daemonThreadsAtStartLabel.
	 */
	private ReadOnlyField getDaemonThreadsAtStartLabel() {
		return m_daemonThreadsAtStartLabel;
	}


	/**
	 * @return Returns the threadsStartedLabel.
	 */
	private ReadOnlyField getThreadsStartedLabel() {
		return m_threadsStartedLabel;
	}


	/**
	 * @return Returns the totalThreadsAtEndLabel.
	 */
	public ReadOnlyField getTotalThreadsAtEndLabel() {
		return m_totalThreadsAtEndLabel;
	}


	/**
	 * @return Returns the totalThreadsAtStartLabel.
	 */
	public ReadOnlyField getTotalThreadsAtStartLabel() {
		return m_totalThreadsAtStartLabel;
	}


	/**
	 * @return Returns the timestampLabel.
	 */
	private ReadOnlyField getTimestampLabel() {
		return m_timestampLabel;
	}


	/**
	 * @return Returns the frequencyLargeObjectsLabel.
	 */
	private ReadOnlyField getFrequencyLargeObjectsLabel() {
		return m_frequencyLargeObjectsLabel;
	}


	/**
	 * @return Returns the largestAllocatedObjectLabel.
	 */
	private ReadOnlyField getLargestAllocatedObjectLabel() {
		return m_largestAllocatedObjectLabel;
	}


	/**
	 * @return Returns the frequencySmallObjectsLabel.
	 */
	private ReadOnlyField getFrequencySmallObjectsLabel() {
		return m_frequencySmallObjectsLabel;
	}


	/**
	 * @return Returns the freeListMissesLabel.
	 */
	private ReadOnlyField getFreeListMissesLabel() {
		return m_freeListMissesLabel;
	}


	/**
	 * @return Returns the largeObjectSizeLabel.
	 */
	private ReadOnlyField getLargeObjectSizeLabel() {
		return m_largeObjectSizeLabel;
	}


	/**
	 * Returns the warningLabel, which is displayed when the sessions
	 * violate assumptions - user cancelled, or run with Xdebug
	 * @return JLabel
	 */
	private JLabel getWarningLabel() {
		// Built once on first use. The icon is loaded as a resource relative to ResourceAnchor's
		// package, the text is placed to the right of the icon, and an 8-pixel gap separates them.
		if (m_warningLabel == null) {
			m_warningLabel = new JLabel();
			m_warningLabel.setHorizontalTextPosition(JLabel.RIGHT);
			m_warningLabel.setIcon(new ImageIcon(ResourceAnchor.class.getResource(WARNING_ICON)));
			m_warningLabel.setIconTextGap(8);
		}
		return m_warningLabel;
	}
	
	/**
	 * @return Returns the largeObjectCountLabel.
	 */
	public ReadOnlyField getLargeObjectCountLabel() {
		return m_largeObjectCountLabel;
	}


	/**
	 * @return Returns the tlaSizeLabel.
	 */
	public ReadOnlyField getTlaSizeLabel() {
		return m_tlaSizeLabel;
	}


	/**
	 * @return Returns the tlaCountLabel.
	 */
	public ReadOnlyField getTlaCountLabel() {
		return m_tlaCountLabel;
	}


	/**
	 * @return Returns the contextSwitchRateLabel.
	 */
	private ReadOnlyField getContextSwitchRateLabel() {
		return m_contextSwitchRateLabel;
	}


	/**
	 * @return Returns the codeblockSizeLabel.
	 */
	private ReadOnlyField getCodeblockSizeLabel() {
		return m_codeblockSizeLabel;
	}


	/**
	 * @return Returns the unusedCodeblockSizeLabel.
	 */
	private ReadOnlyField getUnusedCodeblockSizeLabel() {
		return m_unusedCodeblockSizeLabel;
	}


	/**
	 * @return Returns the committedHeapEndLabel.
	 */
	private ReadOnlyField getCommittedHeapEndLabel() {
		return m_committedHeapEndLabel;
	}


	/**
	 * @return Returns the committedHeapStartLabel.
	 */
	private ReadOnlyField getCommittedHeapStartLabel() {
		return m_committedHeapStartLabel;
	}


	/**
	 * @return Returns the pageFaultsEndLabel.
	 */
	private ReadOnlyField getPageFaultsEndLabel() {
		return m_pageFaultsEndLabel;
	}


	/**
	 * @return Returns the pageFaultsStartLabel.
	 */
	private ReadOnlyField getPageFaultsStartLabel() {
		return m_pageFaultsStartLabel;
	}


	/**
	 * @return Returns the physicalMemoryLabel.
	 */
	private ReadOnlyField getPhysicalMemoryLabel() {
		return m_physicalMemoryLabel;
	}


	/**
	 * @return Returns the ramMemoryEndLabel.
	 */
	private ReadOnlyField getRamMemoryEndLabel() {
		return m_ramMemoryEndLabel;
	}


	/**
	 * @return Returns the ramMemoryStartLabel.
	 */
	private ReadOnlyField getRamMemoryStartLabel() {
		return m_ramMemoryStartLabel;
	}


	/**
	 * @return Returns the virtualMemoryEndLabel.
	 */
	private ReadOnlyField getVirtualMemoryEndLabel() {
		return m_virtualMemoryEndLabel;
	}


	/**
	 * @return Returns the virtualMemoryStartLabel.
	 */
	private ReadOnlyField getVirtualMemoryStartLabel() {
		return m_virtualMemoryStartLabel;
	}


	/**
	 * @return Returns the asyncExceptionCount.
	 */
	private ReadOnlyField getAsyncExceptionCountLabel() {
		return m_asyncExceptionCountLabel;
	}


	/**
	 * @return Returns the totalExceptionCount.
	 */
	private ReadOnlyField getTotalExceptionCountLabel() {
		return m_totalExceptionCountLabel;
	}


	/**
	 * This is an inner class, so each instance belongs to an enclosing GeneralPage. Every value on
	 * the page is one of these: a text field the user cannot edit but can still select and copy
	 * from, which a JLabel would not allow.
	 */
	public class ReadOnlyField extends JTextField {
		public ReadOnlyField() {
			super();
			setEditable(false);
		}
	}
	
}
