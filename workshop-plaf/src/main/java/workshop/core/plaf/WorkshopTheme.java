/*
 * Holds one complete set of Swing colors and fonts as protected fields, each exposed by a getter
 * and, for most, a setter that just reads or replaces the reference. The constructor calls the
 * abstract resetToDefaultValues, so a concrete subclass supplies every starting value and the
 * object is filled in by the time construction returns. After that, setters override single
 * entries, and a later resetToDefaultValues call restores the subclass defaults for every field it
 * assigns. All values are ColorUIResource or FontUIResource, the Swing marker subclasses of Color
 * and Font that Swing uses to tell look-and-feel defaults apart from values an application sets
 * itself.
 */
package workshop.core.plaf;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Abstract only through resetToDefaultValues; every other member is concrete, so a subclass needs
 * to implement that one method to be instantiable.
 */
public abstract class WorkshopTheme
{
  /**
   * Fields hold references only. Each is null until resetToDefaultValues assigns it, and it stays
   * null if an implementation skips it or a setter is passed null, since no setter checks its
   * argument.
   */
  protected ColorUIResource alertColor;
  protected ColorUIResource acceleratorForegroundColor;
  protected ColorUIResource acceleratorSelectedForegroundColor;
  /**
   * Along with windowActiveBackgroundColor and whiteColor, this is one of three fields that have a
   * getter but no setter in this class. Once set, it changes only through another
   * resetToDefaultValues call or direct access to the protected field.
   */
  protected ColorUIResource blackColor;
  protected ColorUIResource borderColor;
  protected ColorUIResource controlColor;
  protected ColorUIResource controlDisabledColor;
  protected ColorUIResource controlTextColor;
  protected FontUIResource controlRolloverTextFont;
  protected FontUIResource controlTextFont;
  protected ColorUIResource desktopColor;
  protected ColorUIResource disabledBackgroundColor;
  protected ColorUIResource disabledTextColor;
  protected ColorUIResource focusColor;
  protected ColorUIResource highlightedTextColor;
  protected ColorUIResource menuBackgroundColor;
  protected ColorUIResource menuBarBackgroundColor;
  protected ColorUIResource menuBorderColor;
  protected ColorUIResource menuDisabledForegroundColor;
  protected ColorUIResource menuForegroundColor;
  protected ColorUIResource menuSelectedBackgroundColor;
  protected ColorUIResource menuSelectedForegroundColor;
  protected FontUIResource menuTextFont;
  protected ColorUIResource nonselectedBackgroundColor;
  protected ColorUIResource pressedBackgroundColor;
  protected ColorUIResource pressedForegroundColor;
  protected ColorUIResource rolloverBackgroundColor;
  protected ColorUIResource rolloverBorderColor;
  protected ColorUIResource rolloverTextColor;
  protected ColorUIResource selectedBackgroundColor;
  protected ColorUIResource selectedBorderColor;
  protected ColorUIResource separatorForegroundColor;
  protected FontUIResource subTextFont;
  protected ColorUIResource systemTextColor;
  protected FontUIResource systemTextFont;
  protected ColorUIResource textBackgroundColor;
  protected ColorUIResource textHighlightColor;
  protected ColorUIResource textHighlightTextColor;
  protected ColorUIResource toolBarBackgroundColor;
  protected ColorUIResource treeBackgroundColor;
  protected ColorUIResource treeIconBorderColor;
  protected ColorUIResource treeSelectedTextColor;
  protected ColorUIResource treeHashColor;
  protected ColorUIResource userTextColor;
  protected FontUIResource userTextFont;
  protected ColorUIResource windowBackgroundColor;
  protected FontUIResource windowTitleFont;
  protected ColorUIResource windowActiveBackgroundColor;
  protected ColorUIResource windowTitleBackgroundColor;
  protected ColorUIResource windowTitleForegroundColor;
  protected ColorUIResource windowTitleInactiveBackgroundColor;
  protected ColorUIResource windowTitleInactiveForegroundColor;
  protected ColorUIResource windowActiveBorderColor;
  protected ColorUIResource whiteColor;

  
  /**
   * Runs the overridable resetToDefaultValues before any subclass constructor body or subclass
   * instance field initializer has run. An override must therefore depend only on static state or
   * on fields of this class. If it writes a subclass field that has its own initializer, that
   * initializer runs afterward and replaces the value.
   */
  public WorkshopTheme()
  {
    resetToDefaultValues();
  }

  
  /**
   * Implementations should assign every field above, because getters return the stored reference
   * unchanged and a skipped field reads as null. Calling it again after construction discards any
   * values set through setters.
   */
  public abstract void resetToDefaultValues();

  public ColorUIResource getAcceleratorForegroundColor()
  {
    return acceleratorForegroundColor;
  }

  /**
   * Like every setter here, stores the argument as given with no check, so a null is kept and
   * later returned by the matching getter.
   */
  public void setAcceleratorForegroundColor(ColorUIResource color)
  {
    acceleratorForegroundColor = color;
  }

  public ColorUIResource getAcceleratorSelectedForegroundColor()
  {
    return acceleratorSelectedForegroundColor;
  }

  public void setAcceleratorSelectedForegroundColor(ColorUIResource color)
  {
    acceleratorSelectedForegroundColor = color;
  }

  public ColorUIResource getAlertColor()
  {
    return alertColor;
  }

  public void setAlertColor(ColorUIResource color)
  {
    alertColor = color;
  }

  public ColorUIResource getBlackColor()
  {
    return blackColor;
  }


  public ColorUIResource getBorderColor()
  {
    return borderColor;
  }

  /**
   * Replaces only this one reference. Example: WorkshopThemeBlue puts the same BORDER_COLOR
   * instance into borderColor, menuBorderColor, separatorForegroundColor,
   * windowTitleBackgroundColor and windowActiveBorderColor; after setBorderColor(c),
   * getBorderColor returns c while the other four still return BORDER_COLOR.
   */
  public void setBorderColor(ColorUIResource color)
  {
    borderColor = color;
  }

  public ColorUIResource getControlColor()
  {
    return controlColor;
  }

  public void setControlColor(ColorUIResource color)
  {
    controlColor = color;
  }

  public ColorUIResource getControlDisabledColor()
  {
    return controlDisabledColor;
  }

  public void setControlDisabledColor(ColorUIResource color)
  {
    controlDisabledColor = color;
  }

  /**
   * Font getters follow the same pattern as the color getters: they return the stored
   * FontUIResource object itself, so a caller sees whatever the last setter or reset put there.
   */
  public FontUIResource getControlRolloverTextFont()
  {
    return controlRolloverTextFont;
  }

  public void setControlRolloverTextFont(FontUIResource font)
  {
    controlRolloverTextFont = font;
  }

  public ColorUIResource getControlTextColor()
  {
    return controlTextColor;
  }

  public void setControlTextColor(ColorUIResource color)
  {
    controlTextColor = color;
  }

  public FontUIResource getControlTextFont()
  {
    return controlTextFont;
  }

  public void setControlTextFont(FontUIResource font)
  {
    controlTextFont = font;
  }

  public ColorUIResource getDesktopColor()
  {
    return desktopColor;
  }

  public void setDesktopColor(ColorUIResource color)
  {
    desktopColor = color;
  }

  public ColorUIResource getDisabledBackgroundColor()
  {
    return disabledBackgroundColor;
  }

  public void setDisabledBackgroundColor(ColorUIResource color)
  {
    disabledBackgroundColor = color;
  }

  public ColorUIResource getDisabledTextColor()
  {
    return disabledTextColor;
  }

  public void setDisabledTextColor(ColorUIResource color)
  {
    disabledTextColor = color;
  }

  public ColorUIResource getFocusColor()
  {
    return focusColor;
  }

  public void setFocusColor(ColorUIResource color)
  {
    focusColor = color;
  }

  /**
   * A separate field from textHighlightTextColor, with its own setter. WorkshopThemeBlue starts
   * both with the same BLACK_COLOR instance, yet changing one leaves the other as it was.
   */
  public ColorUIResource getHighlightedTextColor()
  {
    return highlightedTextColor;
  }

  public void setHighlightedTextColor(ColorUIResource color)
  {
    highlightedTextColor = color;
  }

  public ColorUIResource getMenuBackgroundColor()
  {
    return menuBackgroundColor;
  }

  public void setMenuBackgroundColor(ColorUIResource color)
  {
    menuBackgroundColor = color;
  }

  public ColorUIResource getMenuBarBackgroundColor()
  {
    return menuBarBackgroundColor;
  }

  public void setMenuBarBackgroundColor(ColorUIResource color)
  {
    menuBarBackgroundColor = color;
  }

  public ColorUIResource getMenuBorderColor()
  {
    return menuBorderColor;
  }

  public void setMenuBorderColor(ColorUIResource color)
  {
    menuBorderColor = color;
  }

  public ColorUIResource getMenuDisabledForegroundColor()
  {
    return menuDisabledForegroundColor;
  }

  public void setMenuDisabledForegroundColor(ColorUIResource color)
  {
    menuDisabledForegroundColor = color;
  }

  public ColorUIResource getMenuForegroundColor()
  {
    return menuForegroundColor;
  }

  public void setMenuForegroundColor(ColorUIResource color)
  {
    menuForegroundColor = color;
  }

  public ColorUIResource getMenuSelectedBackgroundColor()
  {
    return menuSelectedBackgroundColor;
  }

  public void setMenuSelectedBackgroundColor(ColorUIResource color)
  {
    menuSelectedBackgroundColor = color;
  }

  public ColorUIResource getMenuSelectedForegroundColor()
  {
    return menuSelectedForegroundColor;
  }

  public void setMenuSelectedForegroundColor(ColorUIResource color)
  {
    menuSelectedForegroundColor = color;
  }

  /**
   * Returns the name of this theme.
   */
  public String getName()
  {
    // Returns one fixed string for every instance, whatever the current field values are and
    // whether or not resetToDefaultValues has run again. A subclass gets a different result only
    // by overriding this method.
    return "Jellybeans colors and fonts";
  }

  public FontUIResource getMenuTextFont()
  {
    return menuTextFont;
  }

  public void setMenuTextFont(FontUIResource font)
  {
    menuTextFont = font;
  }

  public ColorUIResource getNonselectedBackgroundColor()
  {
    return nonselectedBackgroundColor;
  }

  public void setNonselectedBackgroundColor(ColorUIResource color)
  {
    nonselectedBackgroundColor = color;
  }

  public ColorUIResource getPressedBackgroundColor()
  {
    return pressedBackgroundColor;
  }

  public void setPressedBackgroundColor(ColorUIResource color)
  {
    pressedBackgroundColor = color;
  }

  public ColorUIResource getPressedForegroundColor()
  {
    return pressedForegroundColor;
  }

  public void setPressedForegroundColor(ColorUIResource color)
  {
    pressedForegroundColor = color;
  }

  public ColorUIResource getRolloverBackgroundColor()
  {
    return rolloverBackgroundColor;
  }

  public void setRolloverBackgroundColor(ColorUIResource color)
  {
    rolloverBackgroundColor = color;
  }

  public ColorUIResource getRolloverBorderColor()
  {
    return rolloverBorderColor;
  }

  public void setRolloverBorderColor(ColorUIResource color)
  {
    rolloverBorderColor = color;
  }

  public ColorUIResource getRolloverTextColor()
  {
    return rolloverTextColor;
  }

  public void setRolloverTextColor(ColorUIResource color)
  {
    rolloverTextColor = color;
  }

  public ColorUIResource getSelectedBackgroundColor()
  {
    return selectedBackgroundColor;
  }

  /**
   * The selected, rollover and pressed background fields are independent references. A setter call
   * on one never updates the others, even where a subclass started them with equal values.
   */
  public void setSelectedBackgroundColor(ColorUIResource color)
  {
    selectedBackgroundColor = color;
  }

  public ColorUIResource getSelectedBorderColor()
  {
    return selectedBorderColor;
  }

  public void setSelectedBorderColor(ColorUIResource color)
  {
    selectedBorderColor = color;
  }

  public ColorUIResource getSeparatorForegroundColor()
  {
    return separatorForegroundColor;
  }

  public void setSeparatorForegroundColor(ColorUIResource color)
  {
    separatorForegroundColor = color;
  }

  public FontUIResource getSubTextFont()
  {
    return subTextFont;
  }

  public void setSubTextFont(FontUIResource font)
  {
    subTextFont = font;
  }

  public ColorUIResource getSystemTextColor()
  {
    return systemTextColor;
  }

  public void setSystemTextColor(ColorUIResource color)
  {
    systemTextColor = color;
  }

  public FontUIResource getSystemTextFont()
  {
    return systemTextFont;
  }

  public void setSystemTextFont(FontUIResource font)
  {
    systemTextFont = font;
  }

  public ColorUIResource getTextBackgroundColor()
  {
    return textBackgroundColor;
  }

  public void setTextBackgroundColor(ColorUIResource color)
  {
    textBackgroundColor = color;
  }

  public ColorUIResource getTextHighlightColor()
  {
    return textHighlightColor;
  }

  public void setTextHighlightColor(ColorUIResource color)
  {
    textHighlightColor = color;
  }

  public ColorUIResource getTextHighlightTextColor()
  {
    return textHighlightTextColor;
  }

  public void setTextHighlightTextColor(ColorUIResource color)
  {
    textHighlightTextColor = color;
  }

  public ColorUIResource getToolBarBackgroundColor()
  {
    return toolBarBackgroundColor;
  }

  public void setToolBarBackgroundColor(ColorUIResource color)
  {
    toolBarBackgroundColor = color;
  }

  public ColorUIResource getTreeBackgroundColor()
  {
    return treeBackgroundColor;
  }

  public void setTreeBackgroundColor(ColorUIResource color)
  {
    treeBackgroundColor = color;
  }

  public ColorUIResource getTreeIconBorderColor()
  {
    return treeIconBorderColor;
  }

  public void setTreeIconBorderColor(ColorUIResource color)
  {
    treeIconBorderColor = color;
  }

  public ColorUIResource getTreeSelectedTextColor()
  {
    return treeSelectedTextColor;
  }

  public void setTreeSelectedTextColor(ColorUIResource color)
  {
    treeSelectedTextColor = color;
  }

  public ColorUIResource getTreeHashColor()
  {
    return treeHashColor;
  }

  public void setTreeHashColor(ColorUIResource color)
  {
    treeHashColor = color;
  }

  public ColorUIResource getUserTextColor()
  {
    return userTextColor;
  }

  public void setUserTextColor(ColorUIResource color)
  {
    userTextColor = color;
  }

  public FontUIResource getUserTextFont()
  {
    return userTextFont;
  }

  public void setUserTextFont(FontUIResource font)
  {
    userTextFont = font;
  }

  public ColorUIResource getWindowBackgroundColor()
  {
    return windowBackgroundColor;
  }

  public void setWindowBackgroundColor(ColorUIResource color)
  {
    windowBackgroundColor = color;
  }

  public ColorUIResource getWindowTitleBackgroundColor()
  {
    return windowTitleBackgroundColor;
  }

  public void setWindowTitleBackgroundColor(ColorUIResource color)
  {
    windowTitleBackgroundColor = color;
  }

  public FontUIResource getWindowTitleFont()
  {
    return windowTitleFont;
  }

  public void setWindowTitleFont(FontUIResource font)
  {
    windowTitleFont = font;
  }

  public ColorUIResource getWindowTitleForegroundColor()
  {
    return windowTitleForegroundColor;
  }

  public void setWindowTitleForegroundColor(ColorUIResource color)
  {
    windowTitleForegroundColor = color;
  }

  public ColorUIResource getWindowTitleInactiveBackgroundColor()
  {
    return windowTitleInactiveBackgroundColor;
  }

  public void setWindowTitleInactiveBackgroundColor(ColorUIResource color)
  {
    windowTitleInactiveBackgroundColor = color;
  }

  public ColorUIResource getWindowTitleInactiveForegroundColor()
  {
    return windowTitleInactiveForegroundColor;
  }

  public void setWindowTitleInactiveForegroundColor(ColorUIResource color)
  {
    windowTitleInactiveForegroundColor = color;
  }

  public ColorUIResource getWindowActiveBorderColor()
  {
    return windowActiveBorderColor;
  }

  /**
   * The active border color can be replaced here, but its neighbour windowActiveBackgroundColor
   * has only the getter below.
   */
  public void setWindowActiveBorderColor(ColorUIResource color)
  {
    windowActiveBorderColor = color;
  }

  /**
   * Read-only in this class. The value comes from resetToDefaultValues unless code writes the
   * protected field directly.
   */
  public ColorUIResource getWindowActiveBackgroundColor()
  {
    return windowActiveBackgroundColor;
  }

  /**
   * Read-only like getBlackColor; there is no setWhiteColor, so only resetToDefaultValues or
   * direct field access changes what this returns.
   */
  public ColorUIResource getWhiteColor()
  {
    return whiteColor;
  }
}
