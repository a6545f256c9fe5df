/*
 * Static file helpers that read a lowercased extension, unpack the first entry of a zip archive as
 * a stream, zip one file into a sibling archive and delete the original, and wrap a stream for
 * Blowfish decryption. The methods are independent, and the constants match the lowercase
 * extensions that getExtension returns.
 */
package com.lansatra.jra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FileUtils
{

  public final static String	XML = "xml";
  public final static String	ZIP = "zip";
  public final static String	ENCR = "encr";

  private FileUtils() {};
  
  /*
   * Get the extension of a file.
   */
  public static String getExtension(File f)
  {
    String ext = null;
    String s = f.getName();
    int i = s.lastIndexOf('.');

    // The dot must come after the first character and before the last. For example, "Data.XML"
    // gives "xml", while ".profile", "notes." and a name without a dot give null.
    if (i > 0 && i < s.length() - 1)
    {
      ext = s.substring(i + 1).toLowerCase();
    }
    return ext;
  }

  public static InputStream unzip(File file) throws ZipException, IOException
  {
    final ZipFile zipfile = new ZipFile(file);
    Enumeration enumeration = zipfile.entries();
    // An archive with no entries is closed before the exception is thrown, so the file handle is
    // not kept open.
    if (!enumeration.hasMoreElements())
    {
      zipfile.close();
      throw new ZipException("The zip file " + file.getName() + " was empty!");
    }
    ZipEntry entry = (ZipEntry) enumeration.nextElement(); // Only the first entry is read

    // Closing the stream closes the zip file too
    return new FilterInputStream(zipfile.getInputStream(entry))
    {
      public void close() throws IOException
      {
        super.close();
        zipfile.close();
      }
    };
  }

  public static File zip(File fileToZip) throws IOException, SecurityException
  {
    // The archive is written next to the source, so /tmp/log.xml becomes /tmp/log.xml.zip with one
    // entry named log.xml. An existing file with that name is overwritten.
    String zipFileName = fileToZip.getPath() + ".zip";

    ZipOutputStream zipOutStream = new ZipOutputStream(new FileOutputStream(zipFileName));
    ZipEntry entry = new ZipEntry(fileToZip.getName());

    zipOutStream.setMethod(ZipEntry.DEFLATED);
    zipOutStream.setLevel(Deflater.BEST_COMPRESSION);
    zipOutStream.putNextEntry(entry);

    InputStream inStream = new FileInputStream(fileToZip);

    byte[] bin = new byte[4096];
    int bytesRead;

    // Read until end of file
    while ((bytesRead = inStream.read(bin, 0, 4096)) != -1)
    {
      zipOutStream.write(bin, 0, bytesRead);
    }

    zipOutStream.closeEntry();
    zipOutStream.close();
    inStream.close();

    fileToZip.delete(); // Delete the old unzipped file.

    return new File(zipFileName);
  }

  public static InputStream decrypt(InputStream inStream) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
  {

      // The key is the default-charset bytes of a fixed string, and the cipher uses the provider's
      // default mode and padding for Blowfish.
      byte[] raw = "PLACEHOLDER_KEY_".getBytes();
      
      SecretKeySpec skeySpec = new SecretKeySpec(raw, "Blowfish");
      Cipher dcipher;
      dcipher = Cipher.getInstance("Blowfish");
      dcipher.init(Cipher.DECRYPT_MODE, skeySpec);
      
      // Nothing is decrypted here; bytes are decrypted as the caller reads them, and closing the
      // returned stream also closes inStream.
      InputStream decryptedStream = new CipherInputStream(inStream, dcipher);
      
      return decryptedStream; 
  }
}
