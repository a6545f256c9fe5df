package com.lansatra.jra.util;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Sets the language of the user interface.
 */
public class Localization
{

  private Localization() {};

  /**
   * Makes English the language of the user interface: the default locale,
   * the default locale of new Swing components and of the look and feel's
   * texts (dialog buttons, file chooser).
   */
  public static void setEnglishUILanguage()
  {
    // This affects only components created afterwards, so it has to run before any UI is built.
    Locale.setDefault(Locale.ENGLISH);
    JComponent.setDefaultLocale(Locale.ENGLISH);
    UIManager.getDefaults().setDefaultLocale(Locale.ENGLISH);
  }
}
