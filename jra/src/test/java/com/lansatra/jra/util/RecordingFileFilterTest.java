/*
 * Tests the recording file filter: a directory is accepted whatever its name, and a file only by
 * its last extension.
 */
package com.lansatra.jra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file chooser's recording filter: directories, and names whose last
 * extension is xml, zip or encr in any case.
 */
public class RecordingFileFilterTest
{

  @Rule
  public TemporaryFolder m_dir = new TemporaryFolder();

  @Test
  public void acceptsDirectoriesAndRecordingNamesOnly() throws Exception
  {
    RecordingFileFilter filter = new RecordingFileFilter();
    // A directory is accepted even though its name ends in .txt.
    assertTrue(filter.accept(m_dir.newFolder("archive.txt")));
    // These files are never created, so only the name decides; "rec.xml.encr.zip" passes because
    // its last extension is zip, and case does not matter.
    String[] recordings = {"rec.xml", "REC.XML", "rec.zip", "rec.xml.encr", "rec.xml.encr.zip"};
    for (int i = 0; i < recordings.length; i++)
    {
      assertTrue(recordings[i], filter.accept(new File(m_dir.getRoot(), recordings[i])));
    }
    // Here the last extensions are txt, none, bak and gz, so each is refused even when xml or encr
    // comes earlier.
    String[] others = {"rec.txt", "rec", "rec.xml.bak", "rec.encr.gz"};
    for (int i = 0; i < others.length; i++)
    {
      assertFalse(others[i], filter.accept(new File(m_dir.getRoot(), others[i])));
    }
  }
}
