package com.lansatra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a file's kind from its first bytes rather than from its name.
 */
public final class FileExtensionResolver {

	private FileExtensionResolver() {
	}

	/**
	 * @param file the file to look at.
	 * @return ".zip" for a zip archive (PK\3\4), ".gz" for a gzip file (1F 8B), else "".
	 * @exception IOException the file cannot be read.
	 */
	public static String getExtensionByMagicNumber(File file) throws IOException {
		byte[] magic = new byte[4];
		int n = 0;
		InputStream in = new FileInputStream(file);
		try {
			int r;
			// read may return fewer bytes than asked for, so this loops until four bytes are in or
			// the stream ends. n counts only the bytes actually read.
			while (n < magic.length && (r = in.read(magic, n, magic.length - n)) > 0) {
				n += r;
			}
		} finally {
			in.close();
		}
		// Checking n keeps a file shorter than the magic number from matching the array's initial
		// bytes.
		if (n >= 4 && magic[0] == 'P' && magic[1] == 'K' && magic[2] == 3 && magic[3] == 4) {
			return ".zip";
		}
		// Gzip needs only two bytes, so a two- or three-byte file can still match.
		if (n >= 2 && magic[0] == (byte) 0x1F && magic[1] == (byte) 0x8B) {
			return ".gz";
		}
		return "";
	}
}
