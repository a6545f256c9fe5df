package com.lansatra.jra.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and JRA recording files:
 * .xml, .zip and .encr files.
 */
public class RecordingFileFilter extends FileFilter
{

  public boolean accept(File f)
  {
    // Directories are accepted so the user can navigate into them.
    if (f.isDirectory())
    {
      return true;
    }
    // getExtension lowercases, so ".ZIP" matches too. A file without an extension gives null and
    // is rejected.
    String extension = FileUtils.getExtension(f);
    return FileUtils.XML.equals(extension) || FileUtils.ZIP.equals(extension) || FileUtils.ENCR.equals(extension);
  }

  public String getDescription()
  {
    return "JRA recordings (*.xml, *.zip, *.encr)";
  }
}
