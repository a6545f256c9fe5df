package com.lansatra.jra.application;

import com.lansatra.jra.page.CommentPage;
import com.lansatra.jra.page.DebugFluffPage;
import com.lansatra.jra.page.GcPage;
import com.lansatra.jra.page.GeneralPage;
import com.lansatra.jra.page.HeapOverviewPage;
import com.lansatra.jra.page.LockProfilingPage;
import com.lansatra.jra.page.MethodPage;
import com.lansatra.jra.page.ObjectStatisticsPage;
import com.lansatra.jra.page.OptimizationPage;
import com.lansatra.jra.resource.ResourceAnchor;
import com.lansatra.jra.util.ExceptionDialog;
import com.lansatra.jra.util.FileUtils;
import com.lansatra.jra.util.Localization;
import com.lansatra.jra.util.RecordingFileFilter;
import com.lansatra.jra.util.WaitCursorEventQueue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.zip.ZipException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 *  This class is the main class of the JRockit Runtime Analyzer application.
 *  It is implemented as singleton to make sure that only one instance of it
 *  exists. Note that all the resources inside RuntimeAnalyser are loaded
 *  lazily, which means that they are created the first time the getter
 *  method is called.
 */
public class RuntimeAnalyzer extends JFrame {

	public static final String VERSION = "3.0";
	
	// Application name
	private static final String APPLICATION_NAME = "JRockit Runtime Analyzer";
	
	// Icon used for the application, i.e. the one seen in the top left corner of the frame
	private static final String APPLICATION_ICON = "jra_app_icon.gif";
	
	private static final String INFO_ICON = "info01.gif";
	private static final String NAVIGATE_ICON = "debug_watch.gif";
	private static final String COMMENT_ICON = "properties.gif";
	private static final String LOCKPROFILING_ICON = "locked.gif";
	private static final String DEBUGFLUFF_ICON = "ant.gif";
	private static final String GARBAGE_ICON = "garbagecollection.gif";
	private static final String OBJECTS_ICON = "objectstatistics.gif";

	// This constant tells if a dialog asking the user to send in recordings
	// should be shown to the user when opening a recording file.
	private static final boolean SHOULD_SHOW_ANNOYING_DIALOG = true;

	private static RuntimeAnalyzer m_singleton;
	
	// Interface components
	private JraMenuBar m_menuBar;
	private JraToolBar m_toolBar;
	private JTabbedPane m_tabbedPane;
	private GeneralPage m_generalPage;
	private MethodPage m_methodPage;
	private GcPage m_gcPage;
	private HeapOverviewPage m_heapPage;
	private ObjectStatisticsPage m_objectStatisticsPage;
	private OptimizationPage m_optimizationPage;
	private LockProfilingPage m_lockProfilingPage;
	private CommentPage m_commentPage;
	private DebugFluffPage m_debugFluffPage;			// Only accessible for debugging and exploring for developers
	
	// The directory where the model was read from
	private File m_dumpFileDirectory = null;
	
	// The recording file that was last parsed
	private File m_recordingFile = null;
	
	// The program that should be launched for the current selected method
	private String m_externalProgramName = null;
	

	/**
	* Private constructor to avoid multiple instances of this
	* class.
	*/
	private RuntimeAnalyzer() {
		super();
		// Start the file browser in the current working directory
		setDumpFileDirectory(new File("dummyfile").getAbsoluteFile().getParentFile());
	}
	
	
	/**
	 * Returns the singleton instance of the RuntimeAnalyzer.
	 */
	public static RuntimeAnalyzer getInstance() {
		if (m_singleton == null) {
			m_singleton = new RuntimeAnalyzer();
			// The singleton is assigned before initialize runs, so calls to getInstance made while
			// the frame is being built return this instance instead of creating a second one.
			m_singleton.initialize();
		}
		return m_singleton;
	}

	
	/**
	* The application starts here. The look and feel of the entire application
	* is set to the Workshop look and feel such that it looks the same on every
	* platform. The translation for the texts is set to English.
	*/
	public static void main(String[] args) {
		// The look and feel is set first. If that throws, the catch below is reached and the
		// window is never shown.
		try {
			// For this to work, the path to the look and feel jar file must
			// be in the classpath.
			UIManager.setLookAndFeel("workshop.core.plaf.WorkshopLookAndFeel");
			Localization.setEnglishUILanguage();
			RuntimeAnalyzer runtimeAnalyzer = RuntimeAnalyzer.getInstance();
			runtimeAnalyzer.setVisible(true);	
			// A file named on the command line is opened only if it exists; otherwise the window
			// starts empty.
			if (args.length > 0) {
				File recordingFile = new File(args[0]);
				if (recordingFile.exists()) {
					runtimeAnalyzer.openRecordingFile(recordingFile);
				}
			}
		} catch(Exception e) {
			System.out.println("Uh oh, exception in main method");
			e.printStackTrace();
		}
	}

	
	/**
	 * Initializes the frame and all the resources.
	 */
	private void initialize() {
		// This makes the waiting cursor show during long events
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new WaitCursorEventQueue(1000));
		
		// Set the icon, title and default close operation.
		// The frame is disposed when the user clicks on the X, which
		// in turn exits the application through the window listener.
		setApplicationIcon();
		setTitle(APPLICATION_NAME);
		// This runs before the menu bar is built, and the menu bar takes its items from
		// AllUIOperations.
		AllUIOperations.initialize();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Set the menu bar
		setJMenuBar(getJraMenuBar());

		// Set the size of the application
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Below 1280 pixels wide nearly the whole screen is used, so 1024x768 gives 1003x729.
		// Wider screens get 85% by 75%, so 1920x1080 gives 1632x810.
		if (screenSize.getWidth() < 1280) {
			// Fill the entire screen if we have small resolution
			setSize((int)(screenSize.getWidth() * .98), (int)(screenSize.getHeight() * .95));
		} else {
			setSize((int)(screenSize.getWidth() * .85), (int)(screenSize.getHeight() * .75));
		}

		// Exit the application when the frame has been closed
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				exitApplication();
			}
		});

		
		// Add the tool bar as well as the tabs
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getToolBar(), BorderLayout.NORTH);
		getContentPane().add(getTabbedPane(), BorderLayout.CENTER);
	}
	
	/**
	 * Returns the jra tabbed pane.
	 */
	private JTabbedPane getTabbedPane() {
		if (m_tabbedPane == null) {
			ImageIcon infoIcon = new ImageIcon(ResourceAnchor.class.getResource(INFO_ICON));
			Icon navigateIcon = new ImageIcon(ResourceAnchor.class.getResource(NAVIGATE_ICON));
			Icon debugFluffIcon = new ImageIcon(ResourceAnchor.class.getResource(DEBUGFLUFF_ICON));
			Icon commentIcon = new ImageIcon(ResourceAnchor.class.getResource(COMMENT_ICON));
			Icon lockProfilingIcon = new ImageIcon(ResourceAnchor.class.getResource(LOCKPROFILING_ICON));
			Icon garbageIcon = new ImageIcon(ResourceAnchor.class.getResource(GARBAGE_ICON));
			Icon objectsIcon = new ImageIcon(ResourceAnchor.class.getResource(OBJECTS_ICON));
			m_tabbedPane = new JTabbedPane();
			m_tabbedPane.addTab("General", null, getGeneralPage(), "Info on general JRockit settings and VM state");
			m_tabbedPane.addTab("Methods", navigateIcon, getMethodPage(), "Method navigation etc");
			m_tabbedPane.addTab("GCs", garbageIcon, getGcPage(), "Garbage collection samples");
			m_tabbedPane.addTab("Heap overview", null, getHeapPage(), "Java heap information");
			m_tabbedPane.addTab("Object statistics", objectsIcon, getObjectStatisticsPage(), "Statistics on objects in the heap");
			m_tabbedPane.addTab("Optimizations", null, getOptimizationPage(), "Method optimizations");
			m_tabbedPane.addTab("Lock profiling", lockProfilingIcon, getLockProfilingPage(), "Lock counters per class");
			m_tabbedPane.addTab("Comments", commentIcon, getCommentPage(), "Comments about this recording");
			m_tabbedPane.addTab("Debug", debugFluffIcon, getDebugFluffPage(), "Debugging and exploring features for developers");
		}
		return m_tabbedPane;
	}
	
	/**
	 * Returns the object statistics page.
	 */
	private ObjectStatisticsPage getObjectStatisticsPage() {
		if (m_objectStatisticsPage == null) {
			m_objectStatisticsPage = new ObjectStatisticsPage();
		}
		return m_objectStatisticsPage;
	}

	/**
	 * Returns the optimization page.
	 */
	private OptimizationPage getOptimizationPage() {
		if (m_optimizationPage == null) {
			m_optimizationPage = new OptimizationPage(this);
		}
		return m_optimizationPage;
	}
	
	/**
	 * Returns the lock profiling page in the JRA.
	 */
	private LockProfilingPage getLockProfilingPage() {
		if (m_lockProfilingPage == null) {
			m_lockProfilingPage = new LockProfilingPage();
		}
		return m_lockProfilingPage;
	}
	
	/**
	 * Returns the comment page.
	 */
	private CommentPage getCommentPage() {
		if (m_commentPage == null) {
			m_commentPage = new CommentPage();
		}
		return m_commentPage;
	}

	/**
	 * Pops up a select file dialog for the user to select a file.
	 */
	public void openRecordingFile() {
		final JFileChooser chooser = new JFileChooser();
		chooser.setFileHidingEnabled(false);
		chooser.setCurrentDirectory(getDumpFileDirectory());
		chooser.addChoosableFileFilter(new RecordingFileFilter());

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The directory is remembered only when a file is approved, so the next dialog opens
			// where the last file was chosen.
			setDumpFileDirectory(chooser.getCurrentDirectory());
			openRecordingFile(chooser.getSelectedFile());
		}
	}
	
	/**
	 * Parses the selected recording file.
	 */
	public void openRecordingFile(File file) {
		// Every info singleton is cleared first, so data from the previous recording does not mix
		// with the new one.
		resetAll();
		InputStream inStream = null;
		try {
			// Unzip and decrypt if necessary
			if (file.getName().toLowerCase().endsWith(".zip")) {
				inStream = FileUtils.unzip(file);
			} else {
				inStream = new FileInputStream(file);
			}
			// Checked after unzipping, so a name such as rec.encr.zip is unzipped and then
			// decrypted. The .encr part may appear anywhere in the name.
			if (file.getName().toLowerCase().indexOf(".encr") != -1) {
				inStream = FileUtils.decrypt(inStream);
			}
			
			DumpReader.parse(inStream);
			inStream.close();
			// A stream that parses without error but yields no JRockit version is still rejected
			// here.
			sanityCheck();
			System.out.println("Recording file " + file.getName() + " parsed. No of traces: " + 
							 CallTraceHandler.getInstance().getTraces().size());

			showAnnoyingDialog(file.getName());
			updateAll();
			updateTitle(file);
			// Reached only when every step above succeeded. On failure the previously set
			// recording file stays set.
			setRecordingFile(file);
		} catch(ZipException e) {
			ExceptionDialog.showException(this, e, "Could not extract recording file");
		} catch(OutOfMemoryError e) {
			// Dropping the partly parsed data and collecting first gives the dialog memory to
			// show.
			resetAll();
			System.gc();
			System.err.println("*** Out of memory parsing the recording. Try running JRA " +
							   "with a larger max heap or another garbage collector. ***");
			JOptionPane.showMessageDialog(this, 
				new String[]{"Out of memory parsing the recording.",
					 		 "Try running JRA with a larger max heap or another garbage collector."},
					 		 "Out of memory error",
					 		 JOptionPane.ERROR_MESSAGE);
		} catch(Exception e) {
			ExceptionDialog.showException(this, e, "Error parsing recording file");
		} finally {
			// Also covers the failure paths where the close above was never reached.
			close(inStream);
		}
	}

	/**
	 * Closes a stream that a failed read or write may have left open.
	 */
	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
	}


	/**
	 * Updates the title with filename.
	 */
	private void updateTitle(File file) {
		setTitle(APPLICATION_NAME + " - " + file.getName());
	}


	/**
	 * Call the update method of each of the pages.	
	 */
	private void updateAll() {
		getGeneralPage().updateInformation();
		getMethodPage().updateInformation();
		getGcPage().updateGcList();
		getHeapPage().updateInformation();
		getObjectStatisticsPage().updateTables();
		getOptimizationPage().updateInformation();
		getLockProfilingPage().updateInformation();
		getCommentPage().updateInformation();
		getDebugFluffPage().updateInformation();
	}
	
	
	/**
	 * Launches the external program set as <externalProgram>.
	 */
	public void launchExternalProgramForMethod(String methodName) {
		if (getExternalProgramName() == null) {
			JOptionPane.showMessageDialog(this, "You have not set an external program to launch!");
			return;
		}
		// We have to use an array here in case their program name contains spaces.
		String[] cmdArray = new String[] {getExternalProgramName(), methodName};
		try {
			Runtime.getRuntime().exec(cmdArray);
		} catch (IOException e) {
			ExceptionDialog.showException(this, e, "Sorry, the external program couldn't be launched!");
		}
	}


	/**
	 * Makes a simple test to make sure that we have parsed a JRA recording file.
	 */
	private void sanityCheck() throws Exception {
		if (JRockitInfo.getInstance().getJrockitVersion() == null) {
			throw new Exception("Parsing failed. File might not be a JRA recording");
		}
	}
	
	
	/**
	 * Resets all the information in the JRA.
	 */
	private void resetAll() {
		MethodMapper.reset();
		CallTraceHandler.reset();
		CodeGenInfo.reset();
		MemoryInfo.reset();
		JRockitInfo.reset();
		LockingInfo.reset();
		getTabbedPane().invalidate();
	}
	

	/**
	* Exits the application.
	*/
	public void exitApplication() {
		System.exit(0);
	}
	
	
	/**
	 * Sets the look and feel for the application.
	 * @param className String containing the classname to use
	 */
	public void changeLookAndFeel(String className) {
		try {
			UIManager.setLookAndFeel(className);
			// Only components under this frame are updated; other open windows keep the old look.
			SwingUtilities.updateComponentTreeUI(this);
		} catch (UnsupportedLookAndFeelException e) {
			ExceptionDialog.showException(this, e, "Sorry, selected look and feel is not supported on this platform");
		} catch (Exception e) {
			ExceptionDialog.showException(this, e, "Could not change look and feel");
		}
	}

	
	/**
	 * Returns the JMenuBar that is used in the main window of the RuntimeAnalyzer.
	 */
	private JraMenuBar getJraMenuBar() {
		if (m_menuBar == null) {
			m_menuBar = new JraMenuBar();
		}
		return m_menuBar;
	}

	/**
	 * This method sets the icon to use for the aplication.
	 */
	private void setApplicationIcon () {
		ImageIcon appIcon = new ImageIcon(ResourceAnchor.class.getResource(APPLICATION_ICON));
		setIconImage(appIcon.getImage());
	}

	
	/**
	 * Returns the method page.
	 */
	public MethodPage getMethodPage() {
		if (m_methodPage == null) {
			m_methodPage = new MethodPage(this, JSplitPane.HORIZONTAL_SPLIT);
		}
		return m_methodPage;
	}
	
	/**
	 * Returns the general information page.
	 */
	private GeneralPage getGeneralPage() {
		if (m_generalPage == null) {
			m_generalPage = new GeneralPage(this);
		}
		return m_generalPage;
	}
	
	/**
	 * Returns the heap overview page.
	 */
	private HeapOverviewPage getHeapPage() {
		if (m_heapPage == null) {
			m_heapPage = new HeapOverviewPage();
		}
		return m_heapPage;
	}

	/**
	 * Returns the debug and exploring features page.
	 */
	private DebugFluffPage getDebugFluffPage() {
		if (m_debugFluffPage == null) {
			m_debugFluffPage = new DebugFluffPage(this);
		}
		return m_debugFluffPage;
	}
	
	/**
	 * Returns the tool bar of the main window.
	 */
	public JraToolBar getToolBar() {
		if (m_toolBar == null) {
			m_toolBar = new JraToolBar();
		}
		return m_toolBar;
	}
	
	
	/**
	 * Returns the directory where the model came from.
	 */
	private File getDumpFileDirectory() {
		return m_dumpFileDirectory;
	}

	
	/**
	 * Sets the directory where the model came from.
	 */
	private void setDumpFileDirectory(File dumpFileDirectory) {
		m_dumpFileDirectory = dumpFileDirectory;
	}


	/**
	 * Returns the GC information page.
	 */
	private GcPage getGcPage() {
		if (m_gcPage == null) {
			m_gcPage = new GcPage(this);
		}
		return m_gcPage;
	}

	
	/**
	 * Returns the external program name
	 */
	public String getExternalProgramName() {
		return m_externalProgramName;
	}
	
	
	/**
	 * Sets the external program name
	 */
	public void setExternalProgramName(String name) {
		m_externalProgramName = name;
	}


	/**
	 * Adds the comments to the recording file and saves it
	 */
	public void saveComments() {
		// Return if none has been parsed
		if (getRecordingFile() == null) {
			return;
		}
		File originalFile = getRecordingFile();
		String recordingPath = originalFile.getAbsolutePath();
		String comments = getCommentPage().getCommentText();
		// The content of <comment> in the file is stored URL encoded
		try {
			// Encoding in ISO-8859-1 turns a space into + and an é into %E9. Since < is encoded as
			// well, the text can never contain a closing tag.
			comments = URLEncoder.encode(comments, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			// This should never happen since we use the ISO-8859-1 code page
		}
		// read original and write to new temporary file
		InputStream inStream = null;
		Writer writer = null;
		try {
			File newFile = null;
			boolean isFileEncrypted = originalFile.getName().toLowerCase().indexOf(".encr") != -1;
			boolean isFileZipped = getRecordingFile().getName().toLowerCase().indexOf(".zip") != -1;
			// Unzip and decrypt if necessary
			if (isFileZipped) {
				inStream = FileUtils.unzip(originalFile);
			} else {
				inStream = new FileInputStream(originalFile);
			}
			if (isFileEncrypted) {
				inStream = FileUtils.decrypt(inStream);
			}
			// ISO-8859-1 maps each byte to one char and back, so the bytes outside the comment are
			// copied unchanged.
			Reader reader = new InputStreamReader(inStream, "ISO-8859-1");
			
			// The original file should not be modified in case the write fails
			File modifiedRecordingFile = new File(recordingPath + ".tmp");
			// The copy holds the decrypted, unzipped text, and nothing below encrypts it again.
			writer = new OutputStreamWriter(new FileOutputStream(modifiedRecordingFile), "ISO-8859-1");

			String readSoFar = "";
			char ch;
			int read;
			boolean commentNotWritten = true;
			// Read the beginning of the file until <comment> tag
			while (commentNotWritten && ((read = reader.read()) != -1)) {
				ch = (char) read;
				readSoFar += ch;
				// Check for the opening comment tag each time a tag is closed
				if (ch == '>' && readSoFar.endsWith("<comment>")) {
					writer.write(readSoFar + comments);
					// Skip old comments
					while (!readSoFar.endsWith("</comment>")) {
						int next = reader.read();
						if (next == -1) {
							break;
						}
						readSoFar += (char) next;
					}
					// Write closing tag
					writer.write("</comment>");
					commentNotWritten = false;
				}
			}
			// Without a comment tag everything read so far still has to be kept
			if (commentNotWritten) {
				// Without a comment tag the whole file was read into readSoFar, so the copy equals
				// the original.
				writer.write(readSoFar);
			}

			// Write the remaining content
			char[] cbuf = new char[256];
			int noOfRead;
			while ((noOfRead = reader.read(cbuf, 0, 256)) != -1) {
				writer.write(cbuf, 0, noOfRead);
			}
			
			writer.flush();
			writer.close();
			reader.close();
			inStream.close();
			
			boolean isNewRenamed;
			// A zipped recording is saved under its name without .zip or .encr.zip and then passed
			// to FileUtils.zip, so rec.jra.encr.zip is first written as rec.jra.
			if (isFileZipped) {
				// Remove .zip or.encr.zip		
				if (isFileEncrypted) {
					newFile = new File(recordingPath.substring(0, recordingPath.toLowerCase().lastIndexOf(".encr")));
				} else {
					newFile = new File(recordingPath.substring(0, recordingPath.toLowerCase().lastIndexOf(".zip")));
				}
				// If this rename fails the original is kept, no message is shown and the .tmp file
				// remains.
				isNewRenamed = modifiedRecordingFile.renameTo(newFile);
				if (isNewRenamed) {
					originalFile.delete();
					// Should the zipping fail, the unzipped copy is the recording
					setRecordingFile(newFile);
					newFile = FileUtils.zip(newFile);
				}
			} else {
				// The original is moved aside first and deleted only when both renames worked, so
				// after a failed rename it stays as .OLD. An encrypted name loses .encr, so
				// rec.jra.encr is written as rec.jra.
				File oldFile = new File(recordingPath + ".OLD");
				boolean isOriginalRenamed = originalFile.renameTo(oldFile);
				newFile = new File(isFileEncrypted ? recordingPath.substring(0, recordingPath.toLowerCase().lastIndexOf(".encr")) : recordingPath);
				isNewRenamed = modifiedRecordingFile.renameTo(newFile);
				if (isOriginalRenamed && isNewRenamed) {
					oldFile.delete();	
				}
			}
			// The title and recording file follow the new name only once the file is in place.
			if (isNewRenamed) {
				JOptionPane.showMessageDialog(this, "Your comments were saved to " + newFile.getName());
				setRecordingFile(newFile);
				updateTitle(newFile);
			}
		} catch (Exception e) {
			ExceptionDialog.showException(this, e, "Error saving comments to file");
		} finally {
			close(writer);
			close(inStream);
		}
	}



	/** 
	 * Returns the most recently parsed recording file
	 */
	private File getRecordingFile() {
		return m_recordingFile;
	}

	/**
	 * Sets the recording file
	 */
	private void setRecordingFile(File recordingFile) {
		m_recordingFile = recordingFile;
	}
	

	/**
	 * If enabled it shows the annoying dialog stating that you should help us to improve JRockit
	 * by sending your log files.
	 */
	private void showAnnoyingDialog(String filename) {
		if (SHOULD_SHOW_ANNOYING_DIALOG) {
			SendRecordingDialog dialog = new SendRecordingDialog(filename);
			dialog.setVisible(true);
		}
	}
	
}
