package com.lansatra.jra.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Hands URLs to the desktop's web browser or mail program.
 */
public class BrowserControl
{

  private BrowserControl() {};

  /**
   * Opens a URL with the desktop's handler: a mailto: URL in the mail
   * program, any other URL in the web browser.
   *
   * @param url The URL to open.
   * @throws IOException if the URL is malformed or the desktop has no
   * handler for it, or the handler could not be started.
   */
  public static void displayURL(String url) throws IOException
  {
    try
    {
      // Parsed first, so a malformed URL is reported even on a system without a desktop.
      URI uri = new URI(url);
      if (!Desktop.isDesktopSupported())
      {
        throw new IOException("The desktop has no program for opening links");
      }
      Desktop desktop = Desktop.getDesktop();
      // The scheme is matched case-insensitively. A URI without a scheme gives null here and is
      // handed to the browser.
      if ("mailto".equalsIgnoreCase(uri.getScheme()))
      {
        if (!desktop.isSupported(Desktop.Action.MAIL))
        {
          throw new IOException("The desktop has no mail program");
        }
        desktop.mail(uri);
      }
      else
      {
        if (!desktop.isSupported(Desktop.Action.BROWSE))
        {
          throw new IOException("The desktop has no web browser");
        }
        desktop.browse(uri);
      }
    }
    catch (URISyntaxException e)
    {
      throw new IOException("Malformed URL: " + e.getMessage(), e);
    }
    catch (RuntimeException e)
    {
      // No desktop (headless), an unsupported action or a refused permission
      throw new IOException(e.toString(), e);
    }
  }
}
