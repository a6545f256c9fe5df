/*
 * Supplies one concrete set of defaults for WorkshopTheme. Static constant colors and fonts are
 * built once, when the class is initialized, and resetToDefaultValues copies references to them
 * into every inherited field. Many fields share one constant instance, so they start identical but
 * can still be changed one at a time through the base-class setters.
 */
package workshop.core.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class WorkshopThemeBlue extends WorkshopTheme
{
  /**
   * Constants are static so they already exist when the WorkshopTheme constructor calls
   * resetToDefaultValues; instance fields of this class would still be null at that point.
   */
  protected static final ColorUIResource BLACK_COLOR =
    new ColorUIResource(Color.black);
  protected static final FontUIResource BOLD_FONT =
    new FontUIResource("Tahoma", Font.BOLD, 11);
  /**
   * The three int arguments are the red, green and blue components. Each must be within 0 to 255,
   * or the Color constructor throws IllegalArgumentException, which here would make class
   * initialization fail.
   */
  protected static final ColorUIResource BORDER_COLOR =
    new ColorUIResource(51, 102, 204);
  protected static final ColorUIResource ACTIVE_BACKGROUND_COLOR =
    new ColorUIResource(241, 241, 241);
  protected static final ColorUIResource CONTROL_BACKGROUND_COLOR =
    new ColorUIResource(196, 212, 252);
  protected static final FontUIResource CONTROL_ROLLOVER_TEXT_FONT =
    new FontUIResource("Tahoma", Font.BOLD, 11);
  protected static final ColorUIResource CONTROL_TEXT_COLOR =
    new ColorUIResource(4, 4, 100);
  protected static final ColorUIResource DISABLED_BACKGROUND_COLOR =
    new ColorUIResource(238, 238, 238);
  protected static final ColorUIResource DISABLED_TEXT_COLOR =
    new ColorUIResource(170, 170, 170);
  protected static final ColorUIResource MENU_BAR_BACKGROUND_COLOR =
    new ColorUIResource(175, 196, 238);
  protected static final ColorUIResource NONSELECTED_BACKGROUND_COLOR =
    new ColorUIResource(207, 219, 243);
  /**
   * One instance backs six font fields (control, menu, sub, system, user and window title text),
   * so all six start as the same 11-point plain Tahoma font object.
   */
  protected static final FontUIResource NORMAL_FONT =
    new FontUIResource("Tahoma", Font.PLAIN, 11);
  protected static final ColorUIResource PRESSED_BACKGROUND_COLOR =
    new ColorUIResource(131, 162, 234);
  protected static final ColorUIResource ROLLOVER_BACKGROUND_COLOR =
    new ColorUIResource(235, 240, 254);
  protected static final ColorUIResource ROLLOVER_BORDER_COLOR =
    new ColorUIResource(116, 148, 220);
  protected static final ColorUIResource ROLLOVER_TEXT_COLOR =
    new ColorUIResource(4, 10, 172);
  protected static final ColorUIResource SELECTED_BACKGROUND_COLOR =
    new ColorUIResource(169, 191, 234);
  protected static final ColorUIResource SELECTED_BORDER_COLOR =
    new ColorUIResource(115, 147, 222);
  protected static final ColorUIResource TREE_BACKGROUND_COLOR =
    new ColorUIResource(Color.white);
  protected static final ColorUIResource TREE_ICON_BORDER_COLOR =
    new ColorUIResource(128, 128, 128);
  protected static final ColorUIResource TREE_HASH_COLOR = 
    new ColorUIResource(170, 170, 200);
  protected static final ColorUIResource TEXT_HIGHLIGHT_COLOR =
    new ColorUIResource(224, 224, 224);
  protected static final ColorUIResource TEXT_FOCUS_HIGHLIGHT_COLOR =
    new ColorUIResource(255, 168, 0);
  /**
   * Refers to the same object as BLACK_COLOR rather than a new one. It must stay below
   * BLACK_COLOR, because static initializers run in textual order and the compiler rejects a
   * forward reference by simple name.
   */
  protected static final ColorUIResource TEXT_HIGHLIGHT_TEXT_COLOR =
    BLACK_COLOR;
  /**
   * Private, unlike the protected constants above, so a subclass of this theme cannot name it and
   * must reach the value through whiteColor or getWhiteColor.
   */
  private static final ColorUIResource WHITE_COLOR =
    new ColorUIResource(Color.white);
  private static final ColorUIResource RED_COLOR =
    new ColorUIResource(Color.red);

  /**
   * Sets colors and fonts to their default values.
   */
  public void resetToDefaultValues()
  {
    // Assigns every field declared in WorkshopTheme, so each getter returns a non-null value after
    // construction, and a repeated call restores all of them, discarding earlier setter changes.
    acceleratorForegroundColor = CONTROL_TEXT_COLOR;
    acceleratorSelectedForegroundColor = BLACK_COLOR;
    alertColor = RED_COLOR;
    blackColor = BLACK_COLOR;
    borderColor = BORDER_COLOR;
    controlColor = CONTROL_BACKGROUND_COLOR;
    controlDisabledColor = DISABLED_BACKGROUND_COLOR;
    controlRolloverTextFont = CONTROL_ROLLOVER_TEXT_FONT;
    controlTextColor = CONTROL_TEXT_COLOR;
    controlTextFont = NORMAL_FONT;
    // ROLLOVER_BACKGROUND_COLOR is reused here and for menuBackgroundColor,
    // rolloverBackgroundColor and windowBackgroundColor, so those four fields start as one shared
    // instance.
    desktopColor = ROLLOVER_BACKGROUND_COLOR;
    disabledBackgroundColor = DISABLED_BACKGROUND_COLOR;
    disabledTextColor = DISABLED_TEXT_COLOR;
    focusColor = TEXT_FOCUS_HIGHLIGHT_COLOR;
    highlightedTextColor = BLACK_COLOR;
    menuBackgroundColor = ROLLOVER_BACKGROUND_COLOR;
    menuBarBackgroundColor = MENU_BAR_BACKGROUND_COLOR;
    menuBorderColor = BORDER_COLOR;
    menuDisabledForegroundColor = DISABLED_TEXT_COLOR;
    menuForegroundColor = CONTROL_TEXT_COLOR;
    menuSelectedBackgroundColor = TEXT_HIGHLIGHT_COLOR;
    menuSelectedForegroundColor = BLACK_COLOR;
    menuTextFont = NORMAL_FONT;
    nonselectedBackgroundColor = NONSELECTED_BACKGROUND_COLOR;
    pressedBackgroundColor = PRESSED_BACKGROUND_COLOR;
    pressedForegroundColor = WHITE_COLOR;
    rolloverBackgroundColor = ROLLOVER_BACKGROUND_COLOR;
    rolloverBorderColor = ROLLOVER_BORDER_COLOR;
    rolloverTextColor = ROLLOVER_TEXT_COLOR;
    selectedBackgroundColor = SELECTED_BACKGROUND_COLOR;
    selectedBorderColor = SELECTED_BORDER_COLOR;
    separatorForegroundColor = BORDER_COLOR;
    subTextFont = NORMAL_FONT;
    systemTextColor = CONTROL_TEXT_COLOR;
    systemTextFont = NORMAL_FONT;
    textBackgroundColor = WHITE_COLOR;
    textHighlightColor = TEXT_HIGHLIGHT_COLOR;
    textHighlightTextColor = TEXT_HIGHLIGHT_TEXT_COLOR;
    toolBarBackgroundColor = NONSELECTED_BACKGROUND_COLOR;
    treeBackgroundColor = TREE_BACKGROUND_COLOR;
    treeIconBorderColor = TREE_ICON_BORDER_COLOR;
    treeSelectedTextColor = WHITE_COLOR;
    treeHashColor = TREE_HASH_COLOR;
    userTextColor = BLACK_COLOR;
    userTextFont = NORMAL_FONT;
    windowBackgroundColor = ROLLOVER_BACKGROUND_COLOR;
    windowTitleFont = NORMAL_FONT;
    // The active title background reuses BORDER_COLOR, and the inactive one reuses
    // CONTROL_BACKGROUND_COLOR, instead of having constants of their own.
    windowTitleBackgroundColor = BORDER_COLOR;
    windowTitleForegroundColor = WHITE_COLOR;
    windowTitleInactiveBackgroundColor = CONTROL_BACKGROUND_COLOR;
    windowTitleInactiveForegroundColor = BLACK_COLOR;
    windowActiveBorderColor = BORDER_COLOR;
    windowActiveBackgroundColor = ACTIVE_BACKGROUND_COLOR;
    // whiteColor holds the same WHITE_COLOR instance as textBackgroundColor,
    // pressedForegroundColor, treeSelectedTextColor and windowTitleForegroundColor.
    whiteColor = WHITE_COLOR;
  }
}
