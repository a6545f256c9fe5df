/*
 * Rewrites a JRA recording in place so that it carries a new comment element, whether the
 * recording is a plain XML file, a gzip file or a zip archive of recordings. commentify() writes
 * the commented copy to a temporary file beside the original and then swaps the files: the
 * original is renamed onto a backup temp file, the copy takes the original's name, and the backup
 * is deleted. The XML is streamed through CommentInjector, a SAX filter between the parser and a
 * serializer. The filter swallows any existing comment element and emits the new one in its place,
 * or just before the dump element closes when there was none.
 */
package com.lansatra.jra.model.parser;

import com.lansatra.util.FileExtensionResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLFilterImpl;

import se.tada.util.sax.Utils;

/**
 * This class makes a copy of a xml jra file and adds a comment tag. The jra
 * file is either given as a file, a zip file with many jra members, a zip file
 * with only one jra member, or a gzip file.
 */
public class Commentifier {

	/**
	 * Keeps state across SAX events: m_comment stays non-null until the new comment has been
	 * written, and m_preservedHandler is non-null only while the filter is inside an old comment
	 * element.
	 */
	private static class CommentInjector extends XMLFilterImpl {
		/**
		 * Sink for everything inside an old comment element; events sent to it are dropped.
		 */
		private static final ContentHandler s_mute = new DefaultHandler();
		private static final Attributes s_emptyAttrs = new AttributesImpl();
		public static final String DUMP_TAG = "dump";
		public static final String COMMENT_TAG = "comment";
		private String m_comment;
		private ContentHandler m_preservedHandler;

		/**
		 * Insert the comment in the right place.
		 * 
		 * @param comment
		 *            the comment to insert.
		 * @param parent
		 *            the parent reader.
		 */
		public CommentInjector(String comment, XMLReader parent) {
			super(parent);
			// A null comment becomes an empty string, so an empty comment element is still written
			// and still replaces any old one.
			m_comment = comment == null ? "" : comment;
		}

		/**
		 * If this is not the comment element, pass through. Otherwise restore
		 * the preserved handler and emit the new comment.
		 */
		public void endElement(String uri, String lName, String name)
				throws SAXException {
			// This closes the suppressed element, whose events all went to s_mute. The real
			// handler is restored and the new comment is written where the old one stood.
			if (m_preservedHandler != null && COMMENT_TAG.equals(name)) {
				// Get the correct handler and emit the comment.
				setContentHandler(m_preservedHandler);
				m_preservedHandler = null;
				emitComment();
				return;
			}

			// No comment element came before the dump closed, so the comment becomes the last
			// child of dump. Once it is emitted, m_comment is null and this branch cannot fire
			// again.
			if (m_comment != null && DUMP_TAG.equals(name)) {
				emitComment();
			}

			super.endElement(uri, lName, name);
		}

		/**
		 * The comment element is treated as an event stopper. All events
		 * generated between the start and end is ignored.
		 */
		public void startElement(String uri, String lName, String name,
				Attributes attrs) throws SAXException {
			// Only the first comment element is replaced, because emitComment nulls m_comment;
			// later comment elements pass through unchanged.
			if (m_comment != null && COMMENT_TAG.equals(name)) {
				// We must not leave the old comment (or any element, for that
				// matter) in the reader.
				m_preservedHandler = getContentHandler();
				// Swapping in the mute handler keeps the old element's text and child elements
				// from reaching the serializer.
				setContentHandler(s_mute);
				return;
			}
			super.startElement(uri, lName, name, attrs);
		}

		/**
		 * Emit the comment element.
		 * 
		 * @throws SAXException
		 */
		private void emitComment() throws SAXException {
			// The superclass methods are called directly so the element goes straight downstream
			// instead of passing through this filter's own comment checks, which would mute it.
			super.startElement("", COMMENT_TAG, COMMENT_TAG, s_emptyAttrs);
			if (m_comment.length() > 0) {
				// characters is not overridden, so the text goes to the current handler, which has
				// already been restored at this point.
				characters(m_comment.toCharArray(), 0, m_comment.length());
			}
			super.endElement("", COMMENT_TAG, COMMENT_TAG);
			// Marks the comment as written, which disables both insertion points.
			m_comment = null;
		}
	}

	/**
	 * Both prefixes name temp files in the recording's own directory: one for the new copy and one
	 * for the displaced original.
	 */
	private final String JRA_TEMP_FILE_PREFIX = "jra-temp-";
	private final String JRA_BACKUP_FILE_PREFIX = "jra-backuptemp-";
	private final File m_file;
	private final String m_comment;
	/**
	 * Used both to URL-encode the comment and as the serializer's output encoding.
	 */
	private final String m_encoding;
	private final Logger m_logger;

	public Commentifier(File file, String comment, String encoding, Logger logger) {
		m_file = file;
		m_comment = comment;
		m_logger = logger;
		m_encoding = encoding;
	}

	public File getFile() {
		return m_file;
	}

	public void commentify() throws IOException, SAXException {
		// A file given without a parent path uses the working directory for its temp files.
		File directory = m_file.getParentFile() == null ? new File(".") : m_file
				.getParentFile();
		String suffix = extractSuffix(m_file);
		File saveAsFile = null;
		try {
			saveAsFile = File.createTempFile(JRA_TEMP_FILE_PREFIX, suffix,
					directory);
			commentify(saveAsFile);
			// The backup is created only after the commented copy is fully written, so a failed
			// parse leaves the original file untouched.
			File oldTempFile = File.createTempFile(JRA_BACKUP_FILE_PREFIX,
					suffix, directory);
			// createTempFile has already created the backup file, so force lets the rename delete
			// it and retry if renaming onto an existing file fails.
			renameFile(m_file, oldTempFile, true);

			try {
				// The original's name is free now. If the copy cannot take it, the catch moves the
				// original back before rethrowing.
				renameFile(saveAsFile, m_file, false);
			} catch (IOException e) {
				// Put the original back under its own name.
				oldTempFile.renameTo(m_file);
				throw e;
			}
			deleteFile(oldTempFile);
		} finally {
			// Reached on any failure before the final rename, and removes the partly written or
			// unplaced copy.
			if (saveAsFile != null && saveAsFile.exists()) {
				saveAsFile.delete();
			}
		}
	}

	/**
	 * Takes everything from the first dot, so "run.xml.gz" gives ".xml.gz" and a name without a
	 * dot gives "". The temp files therefore keep the whole extension chain.
	 */
	private String extractSuffix(File originalFile) {
		String suffix = originalFile.getName();
		int suffixPos = suffix.indexOf('.');
		suffix = (suffixPos >= 0) ? suffix.substring(suffixPos) : "";
		return suffix;
	}

	private static void deleteFile(File file) throws IOException {
		if (!file.delete()) {
			throw new IOException(new StringBuffer("Failed to delete ").append(
					file).toString());
		}
	}

	/**
	 * Tries a plain rename first. With force, it deletes an existing target only after that first
	 * attempt fails, then tries once more, and throws if the rename still fails.
	 */
	private static void renameFile(File oldFile, File newFile, boolean force)
			throws IOException {
		boolean ok = oldFile.renameTo(newFile);

		// Force rename by deleting the old
		if (!ok && force && newFile.exists() && newFile.delete()) {
			ok = oldFile.renameTo(newFile);
		}

		if (!ok)
			throw new IOException(new StringBuffer("Failed to rename ").append(
					oldFile).append(" to ").append(newFile).toString());
	}

	private void commentify(File saveFile) throws IOException, SAXException {
		// The format is chosen from the file's magic number, not its name; anything not recognised
		// as zip or gzip is parsed as plain XML.
		String ext = FileExtensionResolver.getExtensionByMagicNumber(m_file);
		OutputStream os = new FileOutputStream(saveFile);
		InputStream is = null;
		try {
			if (ext.equals(".zip")) {
				// os is reassigned to the wrapper, so the finally block closes the outermost
				// stream, which finishes the zip or gzip data and closes the file stream under it.
				os = new ZipOutputStream(os);
				commentifyZipOutputStream(os);
			} else if (ext.equals(".gz")) {
				is = new GZIPInputStream(new FileInputStream(m_file));
				os = new GZIPOutputStream(os);
				updateStreamWithComment(is, os);
			} else {
				is = new FileInputStream(m_file);
				updateStreamWithComment(is, os);
			}
		} finally {
			// The input is closed first; close failures are logged, not thrown.
			close(is);
			close(os);
		}
	}

	/**
	 * Accepts only streams or null: null is ignored, other types throw RuntimeException, and an
	 * IOException from close is logged as a warning instead of propagating.
	 */
	public void close(Object closeable) {
		if (closeable == null) {
			return;
		}
		try {
			if (closeable instanceof InputStream) {
				((InputStream) closeable).close();
			} else if (closeable instanceof OutputStream) {
				((OutputStream) closeable).close();
			} else {
				throw new RuntimeException("Not valid closeable object");
			}
		} catch (IOException ioe) {
			m_logger.log(Level.WARNING, "Could not close stream ", ioe);
		}
	}

	private void commentifyZipOutputStream(OutputStream outputStream)
			throws ZipException, IOException, SAXException {
		ZipOutputStream zipOutputStream = (ZipOutputStream) outputStream;
		zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
		zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
		ZipInspector zi = null;
		try {
			zi = new ZipInspector(m_file, m_logger);

			for (Enumeration enumearation = zi.getZipFile().entries(); enumearation
					.hasMoreElements();) {
				ZipEntry zipEntry = (ZipEntry) enumearation.nextElement();
				// The fresh entry copies only the name, comment and extra field. Size and CRC are
				// left for the deflating stream to compute, since rewritten XML changes length.
				ZipEntry newEntry = new ZipEntry(zipEntry.getName());
				newEntry.setComment(zipEntry.getComment());
				newEntry.setExtra(zipEntry.getExtra());
				zipOutputStream.putNextEntry(newEntry);
				InputStream entryStream = zi.getZipFile().getInputStream(zipEntry);
				// Only entries the inspector reports as recording XML are rewritten; every other
				// entry is copied byte for byte.
				if (zi.isRecordingXML(zipEntry)) {
					updateStreamWithComment(entryStream, zipOutputStream);
				} else {
					copyInputToOutput(entryStream, zipOutputStream);
				}
				// Each entry's stream is closed before the next entry is opened.
				close(entryStream);
			}

		} finally {
			if (zi != null) {
				zi.close();
			}
		}
	}

	public void copyInputToOutput(InputStream sourceStream,
			OutputStream destinationStream) throws IOException {
		int bytesRead;
		// Uses a 16 KB buffer; the loop ends when read returns -1 at end of stream.
		byte[] buf = new byte[16384];

		while ((bytesRead = sourceStream.read(buf)) > 0) {
			destinationStream.write(buf, 0, bytesRead);
		}
	}

	private void updateStreamWithComment(InputStream sourceStream,
			OutputStream destinationStream) throws SAXException, IOException {
		// The comment is URL-encoded in the output encoding, so "slow run" becomes "slow+run". A
		// null comment stays null, and the injector then writes an empty comment.
		String urlEncodedComment = (m_comment != null) ? URLEncoder.encode(
				m_comment, m_encoding) : null;
		InputSource inputSource = new InputSource(sourceStream);
		// The system id lets the parser resolve relative references and report errors against the
		// original file.
		inputSource.setSystemId(m_file.toString());

		CommentInjector commentInjector = new CommentInjector(urlEncodedComment,
				Utils.createXMLReader(false, false));
		commentInjector.setContentHandler(Utils.newSerializer(m_file,
				destinationStream, m_encoding, -1));
		// Parsing drives the whole document through the filter into the serializer, which writes
		// to destinationStream.
		commentInjector.parse(inputSource);
	}

}
