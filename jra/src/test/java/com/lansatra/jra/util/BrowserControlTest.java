package com.lansatra.jra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.awt.Desktop;
import java.io.IOException;

import org.junit.Test;

/**
 * BrowserControl.displayURL reports every failure as an IOException, which
 * LinkLabel shows to the user.
 */
public class BrowserControlTest
{

  /**
   * Returns the IOException message, or fails when displayURL returns normally.
   */
  private static String failureOf(String url)
  {
    try
    {
      BrowserControl.displayURL(url);
    }
    catch (IOException e)
    {
      return e.getMessage();
    }
    fail("No IOException for " + url);
    // Never reached since fail throws; the compiler still needs a return.
    return null;
  }

  @Test
  public void malformedUrlIsAnIOException()
  {
    // The space in the host name makes the URL malformed.
    assertTrue(failureOf("http://bad host/").startsWith("Malformed URL"));
  }

  /**
   * Only on a desktop without a web browser, as under Xvfb. (A mailto link
   * goes to the mail program: SendRecordingDialogTest.)
   */
  @Test
  public void otherUrlsGoToTheBrowser()
  {
    // Runs only where a desktop exists but cannot browse; elsewhere the call might open a real
    // browser.
    assumeTrue(Desktop.isDesktopSupported() && !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    assertEquals("The desktop has no web browser", failureOf("http://localhost/"));
  }
}
