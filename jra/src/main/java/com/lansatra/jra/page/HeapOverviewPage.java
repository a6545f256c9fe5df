/*
 * Shows a heap snapshot as six labelled values above two pie charts, one for heap contents and one
 * for free-block sizes. The constructor builds the layout and keeps the first data source of each
 * chart. A later call to updateInformation reads the HeapSnapshot from the MemoryInfo singleton
 * and writes both the label texts and the chart data. Values and charts are filled only when the
 * JRockit version is at least 1.7; otherwise every label reads "Unknown".
 */
package com.lansatra.jra.page;

import com.bea.ide.swing.TitledTopBorder;
import com.lansatra.jra.application.JRockitInfo;
import com.lansatra.jra.application.MemoryInfo;
import com.lansatra.jra.chart.JraPieChart;
import com.lansatra.jra.sample.HeapSnapshot;
import com.klg.jclass.chart.data.JCDefaultDataSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class HeapOverviewPage extends JPanel {
    /**
     * Built lazily, once, by getInfoPanel.
     */
    private JPanel m_infoPanel;
    /**
     * These value labels exist from construction onward, but they stay blank until
     * updateInformation sets their text.
     */
    private JLabel m_totalHeapLabel = new JLabel();
	private JLabel m_averageDarkMatterLabel = new JLabel();
	private JLabel m_pinnedBytesLabel = new JLabel();
	private JLabel m_pinnedChunksCountLabel = new JLabel();
	private JLabel m_memoryInLargeChunksLabel = new JLabel();
	private JLabel m_darkMatterCountLabel = new JLabel();
	
	/**
	 * Each chart's data source at index 0, captured in initialize; updateInformation replaces
	 * their labels and data on every call.
	 */
	private JCDefaultDataSource m_heapPieDataSource;
	private JCDefaultDataSource m_freePieDataSource;
	private JraPieChart m_heapPieChart;
	private JraPieChart m_freePieChart;

	/**
	 * Constructs a new heap overview page.
	 */	
    public HeapOverviewPage() {
        initialize();
    }

    /**
     * Updates the displayed information.
     */
    public void updateInformation() {
    	// Batching holds back chart redraws until both charts are fully updated; both return paths
    	// below turn it off again. Clearing the labels first means each update starts with no
    	// chart labels.
    	m_heapPieChart.setBatched(true);
    	m_freePieChart.setBatched(true);
    	m_heapPieChart.removeAllLabels();
    	m_freePieChart.removeAllLabels();
    	
    	HeapSnapshot heapInfo = MemoryInfo.getInstance().getHeapSnapshot();
    	
    	NumberFormat nf = NumberFormat.getInstance();
    	// One fraction digit: 1572864 committed bytes / 1048576 gives "1.5 MB", and 268435456
    	// gives "256 MB".
    	nf.setMaximumFractionDigits(1);

    	// Older versions get "Unknown" text and an early return, so the pie data from any earlier
    	// update stays as it was.
    	if(JRockitInfo.getInstance().getVersion() >= 1.7) {
        	getTotalHeapLabel().setText(new StringBuffer().append(nf.format(heapInfo.getCommittedHeapSize() / (1024.0 * 1024.0))).append(" MB").toString());
        	getLargeChunksMemoryLabel().setText(new StringBuffer().append(nf.format(heapInfo.getMemoryInLargeChunksSize() / (1024.0 * 1024.0))).append(" MB").toString());
        	getPinnedBytesLabel().setText(new StringBuffer().append(nf.format(heapInfo.getPinnedMemorySize() / (1024.0 * 1024.0))).append(" MB").toString());
        	// Counts use the same formatter, so whole numbers print without a fraction and with
        	// grouping, for example "1,024".
        	getPinnedChunksCountLabel().setText(nf.format(heapInfo.getNumberOfPinnedObjectChunks()));
        	getDarkMatterCountLabel().setText(nf.format(heapInfo.getNumberOfDarkMatterSegments()));
        	getAverageDarkMatterLabel().setText(new StringBuffer().append(nf.format(heapInfo.getAverageDarkMatterBlockSize())).append(" bytes").toString());
    	} else {
        	getTotalHeapLabel().setText("Unknown");
        	getLargeChunksMemoryLabel().setText("Unknown");
        	getPinnedBytesLabel().setText("Unknown");
        	getPinnedChunksCountLabel().setText("Unknown");
        	getDarkMatterCountLabel().setText("Unknown");
        	getAverageDarkMatterLabel().setText("Unknown");
        	// Unbatch here as well, because the early return skips the unbatching at the end of
        	// the method.
        	m_heapPieChart.setBatched(false);
        	m_freePieChart.setBatched(false);
    		return;
    	}
    	
    	// Five slices; the labels, the rows of heapYData and the colours are matched by index.
    	String[] heapLabels = { "Large object chunks", "Small object chunks", "Dark matter", "Pinned", "Free" };
    	double[][] heapXData = { { 0 } }; // Unused, but must contain at least one element
    	// Pinned memory is subtracted from the large-chunk figure and shown as its own slice. The
    	// free slice is committed minus used: with 100 MB committed and 70 MB used, it is 30 MB.
    	double[][] heapYData = {
    		{ heapInfo.getMemoryInLargeChunksSize() - heapInfo.getPinnedMemorySize() },
    		{ heapInfo.getMemoryInSmallChunksSize() },
    		{ heapInfo.getDarkMatterSize() },
    		{ heapInfo.getPinnedMemorySize() },
    		{ heapInfo.getCommittedHeapSize() - heapInfo.calculateUsedHeapSize() }
    	};
    	m_heapPieDataSource.setSeriesLabels(heapLabels);
    	m_heapPieDataSource.setData(heapXData, heapYData);
    	
    	// Colours for slices 0 to 4, in the same order as heapLabels.
    	Color[] heapPieColors = { Color.BLUE, new Color(170, 15, 230), Color.BLACK, Color.GREEN, new Color(200, 222, 255) };
    	m_heapPieChart.setFillColors(heapPieColors);
    	m_heapPieChart.addChartLabelsWithPercent();
    	m_heapPieChart.setLegendVisible(true);

    	// Free block size categories: 0 = small, 1 = medium, 2 = large, 3 = very large
    	int smallBlockCount = heapInfo.getNumberOfFreeBlocksForCategory(HeapSnapshot.SMALL_BLOCKS);
    	int mediumBlockCount = heapInfo.getNumberOfFreeBlocksForCategory(HeapSnapshot.MEDIUM_BLOCKS);
    	int largeBlockCount = heapInfo.getNumberOfFreeBlocksForCategory(HeapSnapshot.LARGE_BLOCKS);
    	int xlargeBlockCount = heapInfo.getNumberOfFreeBlocksForCategory(HeapSnapshot.XLARGE_BLOCKS);
    	
    	// Each label carries its block count, so a count of 3 gives "3 small block(s), 2K to 8K".
    	String[] freeLabels = { new StringBuffer().append(smallBlockCount).append(" small block(s), 2K to 8K").toString(),
    							new StringBuffer().append(mediumBlockCount).append(" medium block(s), 8K to 64K").toString(),
    							new StringBuffer().append(largeBlockCount).append(" large block(s), 64K to 512K").toString(),
    							new StringBuffer().append(xlargeBlockCount).append(" very large block(s), > 512K").toString()  };
    	double[][] freeXData = { { 0 } }; // Unused, but must contain at least one element
    	// Free bytes per size category, in the same order as freeLabels and freePieColors.
    	double[][] freeYData = {
    		{ heapInfo.getFreeMemoryInFreeBlocksForCategory(HeapSnapshot.SMALL_BLOCKS) },
    		{ heapInfo.getFreeMemoryInFreeBlocksForCategory(HeapSnapshot.MEDIUM_BLOCKS) },
    		{ heapInfo.getFreeMemoryInFreeBlocksForCategory(HeapSnapshot.LARGE_BLOCKS) },
    		{ heapInfo.getFreeMemoryInFreeBlocksForCategory(HeapSnapshot.XLARGE_BLOCKS) },
    	};
    	m_freePieDataSource.setSeriesLabels(freeLabels);
    	m_freePieDataSource.setData(freeXData, freeYData);
    	
    	Color[] freePieColors = { Color.BLUE, new Color(170, 15, 230), Color.GREEN, new Color(200, 222, 255) };
    	m_freePieChart.setFillColors(freePieColors);
    	// Unlike the heap chart, these labels show the byte value as well as the percentage.
    	m_freePieChart.addChartLabelsWithValueAndPercent();
    	m_freePieChart.setLegendVisible(true);
    	
    	// Ends the batch begun at the top, so each chart redraws once with all of its new data.
    	m_heapPieChart.setBatched(false);
    	m_freePieChart.setBatched(false);
    }

	/**
	 * Returns a new pie chart initialized for our specific needs.
	 * 
	 * @return new pie chart
	 */
    public JraPieChart createHeapPieChart() {
    	JraPieChart chart = new JraPieChart();
    	chart.setTitle("Heap contents");
    	chart.addSubTitle("Dark matter is caused by fragmentation");
    	// The background colour is taken from the page once, at creation; later changes to the
    	// page background do not reach the chart.
    	chart.setBackground(getBackground());
    	return chart;
    }
    
	/**
	 * Returns a new pie chart initialized for our specific needs.
	 * 
	 * @return new pie chart
	 */
    public JraPieChart createFreeBlocksPieChart() {
    	JraPieChart chart = new JraPieChart();
    	chart.setTitle("Free memory distribution");
    	chart.addSubTitle("Free blocks in different size categories (Unit: bytes)");
    	chart.setBackground(getBackground());
    	return chart;
    }

    /**
     * Initializes the page.
     */
    private void initialize() {
        // The 12-pixel top inset separates the page from whatever is above it; the other sides get
        // 6 pixels.
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(12, 6, 6, 6));
        
        m_heapPieChart = createHeapPieChart();
        // The cast requires JraPieChart to supply a JCDefaultDataSource at index 0, because
        // updateInformation needs its setSeriesLabels and setData.
        m_heapPieDataSource = (JCDefaultDataSource) m_heapPieChart.getDataSource(0);
        m_freePieChart = createFreeBlocksPieChart();
        m_freePieDataSource = (JCDefaultDataSource) m_freePieChart.getDataSource(0);
        
        // Two equal columns: heap contents on the left, free-memory distribution on the right.
        JPanel chartsPanel = new JPanel(new GridLayout(1, 2));
        chartsPanel.add(m_heapPieChart);
        chartsPanel.add(m_freePieChart);
        
        // The info panel takes its preferred height at the top, and the charts fill the remaining
        // space.
        add(getInfoPanel(), BorderLayout.NORTH);
        add(chartsPanel, BorderLayout.CENTER);
    }
    
    /**
     * Constructs and returns the info panel.
     * 
     * @return the info panel
     */
    private JPanel getInfoPanel() {
        // Creates and fills the panel only on the first call; later calls return the same
        // instance.
        if(m_infoPanel == null) {
        	m_infoPanel = new JPanel(new GridBagLayout());
        	m_infoPanel.setBorder(new TitledTopBorder("Snapshot of the heap at the end of the recording"));

        	// rowCount is incremented only after each value label is placed, so a caption and its
        	// value share a row, giving rows 0 to 5.
        	int rowCount = 0;
        	m_infoPanel.add(new JLabel("Committed heap size:"), captionNewGridBagConstraint(0, rowCount));
        	m_infoPanel.add(getTotalHeapLabel(), labelNewGridBagConstraint(1, rowCount++));
        	m_infoPanel.add(new JLabel("Memory in large object chunks:"), captionNewGridBagConstraint(0, rowCount));
        	m_infoPanel.add(getLargeChunksMemoryLabel(), labelNewGridBagConstraint(1, rowCount++));
        	m_infoPanel.add(new JLabel("Memory in pinned object chunks:"), captionNewGridBagConstraint(0, rowCount));
        	m_infoPanel.add(getPinnedBytesLabel(), labelNewGridBagConstraint(1, rowCount++));
        	m_infoPanel.add(new JLabel("Number of pinned object chunks:"), captionNewGridBagConstraint(0, rowCount));
        	m_infoPanel.add(getPinnedChunksCountLabel(), labelNewGridBagConstraint(1, rowCount++));
        	m_infoPanel.add(new JLabel("Number of unused free blocks (dark matter):"), captionNewGridBagConstraint(0, rowCount));
        	m_infoPanel.add(getDarkMatterCountLabel(), labelNewGridBagConstraint(1, rowCount++));
        	m_infoPanel.add(new JLabel("Average dark matter block size:"), captionNewGridBagConstraint(0, rowCount));
        	m_infoPanel.add(getAverageDarkMatterLabel(), labelNewGridBagConstraint(1, rowCount++));
        }
        return m_infoPanel;
    }
    
	/**
	 * Returns the constraint object used for captions.
	 * 
	 * @return the caption constraint
	 */
    private GridBagConstraints captionNewGridBagConstraint(int x, int y) {
    	// Captions sit in column 0, anchored at the line start, with 4 pixels of space on the
    	// right before the value column.
    	GridBagConstraints constraints = new GridBagConstraints();
    	constraints.gridx = x;
    	constraints.gridy = y;
    	constraints.anchor = GridBagConstraints.LINE_START;
    	constraints.insets = new Insets(4, 8 ,4, 4);
    	return constraints;
    }

	/**
	 * Returns the constraint object used for labels.
	 * 
	 * @return the label constraint
	 */
    private GridBagConstraints labelNewGridBagConstraint(int x, int y) {
    	GridBagConstraints constraints = new GridBagConstraints();
    	constraints.gridx = x;
    	constraints.gridy = y;
    	// Values are anchored west with no right inset, so they sit directly after the caption
    	// column.
    	constraints.anchor = GridBagConstraints.WEST;
    	constraints.insets = new Insets(4, 8 ,4, 0);
    	return constraints;
    }

	private JLabel getPinnedBytesLabel() {
		return m_pinnedBytesLabel;
	}

	private JLabel getDarkMatterCountLabel() {
		return m_darkMatterCountLabel;
	}

	private JLabel getAverageDarkMatterLabel() {
		return m_averageDarkMatterLabel;
	}

	private JLabel getPinnedChunksCountLabel() {
		return m_pinnedChunksCountLabel;
	}

	private JLabel getLargeChunksMemoryLabel() {
		return m_memoryInLargeChunksLabel;
	}


	/**
	 * Holds the committed heap size, shown in MB.
	 */
	private JLabel getTotalHeapLabel() {
		return m_totalHeapLabel;
	}
}
