/*
 * Defines a Metal-based look and feel whose colours, fonts, UI delegates, borders and icons all
 * come from one static WorkshopTheme. When Metal builds its defaults, createDefaultTheme installs
 * a WorkshopMetalTheme that forwards Metal's theme queries to that WorkshopTheme, and it records
 * any earlier non-Workshop theme so that uninitialize can restore it. initClassDefaults maps UI
 * class IDs to Jb* delegate classes by name, and initComponentDefaults overrides component keys
 * with theme values and with lazy border and icon entries. Those entries call static factory
 * methods of JbBorders and JbIconFactory only on first lookup and wrap the result as a UIResource.
 */
package workshop.core.plaf;

import javax.swing.Icon;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * The Workshop look and feel: Metal with the Jb* UI delegates, borders and
 * icons, coloured by the current {@link WorkshopTheme}.
 */
public class WorkshopLookAndFeel extends MetalLookAndFeel
{
  /**
   * Prefix for the class names below; UIDefaults resolves these strings by reflection, so a
   * renamed or moved Jb* class fails only at runtime, when its key is first used.
   */
  private static final String PACKAGE = "workshop.core.plaf.";
  /**
   * Class names handed to ProxyLazyValue, which loads the class and calls the named static
   * no-argument method when a value is first requested.
   */
  private static final String JB_BORDERS = PACKAGE + "JbBorders";
  private static final String JB_ICON_FACTORY = PACKAGE + "JbIconFactory";

  /** The theme that colours the look and feel. */
  private static WorkshopTheme m_theme = new WorkshopThemeBlue();

  /** The Metal theme that was current before this look and feel set its own. */
  private MetalTheme m_previousMetalTheme;

  public WorkshopLookAndFeel()
  {
    super();
  }

  public String getName()
  {
    return "Workshop";
  }

  /**
   * The ID is the same string as the name returned above.
   */
  public String getID()
  {
    return "Workshop";
  }

  public String getDescription()
  {
    return "The Workshop look and feel";
  }

  /**
   * The static getters read m_theme when called, so delegates and components that use them get the
   * same theme values as the defaults installed below.
   */
  public static ColorUIResource getBorderColor()
  {
    return m_theme.getBorderColor();
  }

  public static ColorUIResource getDisabledTextColor()
  {
    return m_theme.getDisabledTextColor();
  }

  public static ColorUIResource getNonselectedBackgroundColor()
  {
    return m_theme.getNonselectedBackgroundColor();
  }

  public static ColorUIResource getSelectedBorderColor()
  {
    return m_theme.getSelectedBorderColor();
  }

  public static ColorUIResource getTextHighlightColor()
  {
    return m_theme.getTextHighlightColor();
  }

  public static ColorUIResource getTextHighlightTextColor()
  {
    return m_theme.getTextHighlightTextColor();
  }

  public static ColorUIResource getTreeBackgroundColor()
  {
    return m_theme.getTreeBackgroundColor();
  }

  public static ColorUIResource getTreeIconBorderColor()
  {
    return m_theme.getTreeIconBorderColor();
  }

  /**
   * The same theme entry also supplies Metal's white through WorkshopMetalTheme.getWhite, so both
   * paths agree.
   */
  public static ColorUIResource getWhiteColor()
  {
    return m_theme.getWhiteColor();
  }

  public static ColorUIResource getWindowActiveBorderColor()
  {
    return m_theme.getWindowActiveBorderColor();
  }

  /**
   * Makes Metal draw with the Workshop theme's colours and fonts. A theme of
   * its own (not Ocean) also keeps Metal from overwriting the defaults set
   * here after initComponentDefaults.
   */
  protected void createDefaultTheme()
  {
    // If this runs again while a WorkshopMetalTheme is already current, the instanceof check keeps
    // it from being recorded as the previous theme, so uninitialize still restores the theme Metal
    // had before.
    MetalTheme current = getCurrentTheme();
    if (!(current instanceof WorkshopMetalTheme))
    {
      m_previousMetalTheme = current;
    }
    // A new wrapper is made on each call, but each one wraps the same shared m_theme, so their
    // answers are the same.
    setCurrentTheme(new WorkshopMetalTheme(m_theme));
  }

  /**
   * Gives Metal back the theme it had before this look and feel.
   */
  public void uninitialize()
  {
    // The Metal uninitialize runs first. If no earlier theme was recorded, because
    // createDefaultTheme never ran or only ever found a Workshop theme, the WorkshopMetalTheme
    // stays current.
    super.uninitialize();
    if (m_previousMetalTheme != null)
    {
      setCurrentTheme(m_previousMetalTheme);
    }
  }

  protected void initClassDefaults(UIDefaults table)
  {
    // Metal's mappings are installed first, so each UI class ID not listed below keeps its Metal
    // delegate; putDefaults then replaces only the listed IDs.
    super.initClassDefaults(table);

    // Each value is a class name; when a component asks for its UI, UIDefaults loads that class
    // and calls its static createUI, so every Jb* class listed must provide one.
    table.putDefaults(new Object[] {
      "ButtonUI", PACKAGE + "JbButtonUI",
      "CheckBoxUI", PACKAGE + "JbCheckBoxUI",
      "ComboBoxUI", PACKAGE + "JbComboBoxUI",
      "FileChooserUI", PACKAGE + "JbFileChooserUI",
      "MenuBarUI", PACKAGE + "JbMenuBarUI",
      "OptionPaneUI", PACKAGE + "JbOptionPaneUI",
      "RadioButtonUI", PACKAGE + "JbRadioButtonUI",
      "RootPaneUI", PACKAGE + "JbRootPaneUI",
      "SplitPaneUI", PACKAGE + "JbSplitPaneUI",
      "TabbedPaneUI", PACKAGE + "JbTabbedPaneUI",
      "TableUI", PACKAGE + "JbTableUI",
      "TextFieldUI", PACKAGE + "JbTextFieldUI",
      "ToggleButtonUI", PACKAGE + "JbToggleButtonUI",
      "ToolBarSeparatorUI", PACKAGE + "JbToolBarSeparatorUI",
      "ToolBarUI", PACKAGE + "JbToolBarUI",
    });
  }

  protected void initComponentDefaults(UIDefaults table)
  {
    // Metal's component defaults are loaded first; putDefaults then overwrites the keys listed
    // below, and every key not listed keeps Metal's value.
    super.initComponentDefaults(table);

    // Colours and fonts are fetched from the theme once, here, and stored as they are; borders and
    // icons are instead deferred through border and icon until first looked up.
    WorkshopTheme t = m_theme;
    // The JbBorders and JbIconFactory constants are method names, not borders or icons.
    // MenuBar.preferredHeight (24) and TabbedPane.tabSpacing (2) are plain Integers. Tree.openIcon
    // and Tree.closedIcon name the same method, but each key holds its own lazy value, so the
    // method runs separately for each.
    table.putDefaults(new Object[] {
      "Button.background", t.getControlColor(),
      "Button.border", border(JbBorders.GET_BUTTON_BORDER),
      "Button.disabledBackground", t.getDisabledBackgroundColor(),
      "Button.disabledBorder", border(JbBorders.GET_BUTTON_DISABLED_BORDER),
      "Button.disabledForeground", t.getDisabledTextColor(),
      "Button.font", t.getControlTextFont(),
      "Button.foreground", t.getControlTextColor(),
      "Button.rolloverBackground", t.getRolloverBackgroundColor(),
      "Button.rolloverFont", t.getControlRolloverTextFont(),
      "Button.rolloverForeground", t.getRolloverTextColor(),
      "Button.selectBackground", t.getPressedBackgroundColor(),
      "Button.selectForeground", t.getPressedForegroundColor(),

      "ComboBox.background", t.getTextBackgroundColor(),
      "ComboBox.disabledBackground", t.getDisabledBackgroundColor(),
      "ComboBox.disabledForeground", t.getDisabledTextColor(),
      "ComboBox.foreground", t.getBorderColor(),
      "ComboBox.nonselectedBackground", t.getNonselectedBackgroundColor(),
      "ComboBox.rolloverBackground", t.getRolloverBackgroundColor(),
      "ComboBox.rolloverTextColor", t.getRolloverTextColor(),
      "ComboBox.selectedBackground", t.getSelectedBackgroundColor(),
      "ComboBox.selectedForeground", t.getControlTextColor(),
      "ComboBox.selectionBackground", t.getTextHighlightColor(),
      "ComboBox.selectionForeground", t.getTextHighlightTextColor(),
      "ComboBox.text", t.getUserTextColor(),

      "FileChooser.detailsViewIcon", icon(JbIconFactory.GET_FILE_CHOOSER_DETAIL_VIEW_ICON),
      "FileChooser.homeFolderIcon", icon(JbIconFactory.GET_FILE_CHOOSER_HOME_FOLDER_ICON),
      "FileChooser.listViewIcon", icon(JbIconFactory.GET_FILE_CHOOSER_LIST_VIEW_ICON),
      "FileChooser.newFolderIcon", icon(JbIconFactory.GET_FILE_CHOOSER_NEW_FOLDER_ICON),
      "FileChooser.upFolderIcon", icon(JbIconFactory.GET_FILE_CHOOSER_UP_FOLDER_ICON),

      "Menu.border", border(JbBorders.GET_MENU_BAR_MENU_ITEM_BORDER),
      "MenuBar.background", t.getMenuBarBackgroundColor(),
      "MenuBar.border", border(JbBorders.GET_MENU_BAR_BORDER),
      "MenuBar.preferredHeight", Integer.valueOf(24),
      "MenuItem.border", border(JbBorders.GET_MENU_ITEM_BORDER),
      "MiniFrame.inactiveBorder", t.getBorderColor(),

      "OptionPane.border", border(JbBorders.GET_OPTION_PANE_BORDER),
      "OptionPane.errorIcon", icon(JbIconFactory.GET_OPTION_PANE_ERROR_ICON),
      "OptionPane.informationIcon", icon(JbIconFactory.GET_OPTION_PANE_INFORMATION_ICON),
      "OptionPane.questionIcon", icon(JbIconFactory.GET_OPTION_PANE_QUESTION_ICON),
      "OptionPane.warningIcon", icon(JbIconFactory.GET_OPTION_PANE_WARNING_ICON),

      "PopupMenu.border", border(JbBorders.GET_POPUP_MENU_BORDER),
      "ProgressBar.border", border(JbBorders.GET_PROGRESS_BAR_BORDER),

      "RootPane.background", t.getWindowBackgroundColor(),
      "RootPane.defaultButtonBorder", border(JbBorders.GET_DEFAULT_BUTTON_BORDER),

      "ScrollPane.border", border(JbBorders.GET_SCROLL_PANE_BORDER),
      "Separator.foreground", t.getSeparatorForegroundColor(),
      "Spinner.arrowButtonBorder", border(JbBorders.GET_SPINNER_ARROW_BUTTON_BORDER),
      "SplitPane.border", border(JbBorders.GET_SPLIT_PANE_BORDER),
      "SplitPaneDivider.border", border(JbBorders.GET_SPLIT_PANE_DIVIDER_BORDER),

      "TabbedPane.borderColor", t.getBorderColor(),
      "TabbedPane.disabledTabBackground", t.getDisabledBackgroundColor(),
      "TabbedPane.disabledTabForeground", t.getDisabledTextColor(),
      "TabbedPane.pressedTabBackground", t.getPressedBackgroundColor(),
      "TabbedPane.pressedTabFont", t.getControlRolloverTextFont(),
      "TabbedPane.pressedTabForeground", t.getPressedForegroundColor(),
      "TabbedPane.rolloverTabBackground", t.getRolloverBackgroundColor(),
      "TabbedPane.rolloverTabForeground", t.getRolloverTextColor(),
      "TabbedPane.selectedTabBackground", t.getWindowBackgroundColor(),
      "TabbedPane.tabSpacing", Integer.valueOf(2),
      "TabbedPane.unselectedTabBackground", t.getNonselectedBackgroundColor(),

      "TableHeader.cellBorder", border(JbBorders.GET_TABLE_HEADER_BORDER),

      "TextField.background", t.getTextBackgroundColor(),
      "TextField.border", border(JbBorders.GET_TEXT_FIELD_BORDER),
      "TextField.disabledBackground", t.getDisabledBackgroundColor(),
      "TextField.disabledBorder", border(JbBorders.GET_TEXT_FIELD_DISABLED_BORDER),
      "TextField.disabledText", t.getDisabledTextColor(),
      "TextField.foreground", t.getUserTextColor(),
      "TextField.nonselectedBorder", border(JbBorders.GET_TEXT_FIELD_NONSELECTED_BORDER),
      "TextField.rolloverBorder", border(JbBorders.GET_TEXT_FIELD_ROLLOVER_BORDER),
      "TextField.selectedBorder", border(JbBorders.GET_TEXT_FIELD_SELECTED_BORDER),
      "TextField.text", t.getUserTextColor(),
      "TextField.textRolloverColor", t.getRolloverTextColor(),

      "ToolBar.background", t.getToolBarBackgroundColor(),
      "ToolBar.border", border(JbBorders.GET_TOOL_BAR_BORDER),
      "ToolBar.nonRolloverBorder", border(JbBorders.GET_TOOL_BAR_NON_ROLLOVER_BORDER),
      "ToolBar.nonRolloverToggleBorder", border(JbBorders.GET_TOOL_BAR_NON_ROLLOVER_TOGGLE_BORDER),
      "ToolBar.rolloverBorder", border(JbBorders.GET_TOOL_BAR_ROLLOVER_BORDER),
      "ToolBar.selectedBackground", t.getSelectedBackgroundColor(),

      "Tree.background", t.getTreeBackgroundColor(),
      "Tree.closedIcon", icon(JbIconFactory.GET_TREE_FOLDER_ICON),
      "Tree.collapsedIcon", icon(JbIconFactory.GET_TREE_COLLAPSED_ICON),
      "Tree.expandedIcon", icon(JbIconFactory.GET_TREE_EXPANDED_ICON),
      "Tree.hash", t.getTreeHashColor(),
      "Tree.leafIcon", icon(JbIconFactory.GET_TREE_LEAF_ICON),
      "Tree.openIcon", icon(JbIconFactory.GET_TREE_FOLDER_ICON),
      "Tree.selectionBackground", t.getSelectedBorderColor(),
      "Tree.selectionBorderColor", t.getBorderColor(),
      "Tree.selectionForeground", t.getTreeSelectedTextColor(),
      "Tree.textBackground", t.getTreeBackgroundColor(),
      "Tree.textForeground", t.getUserTextColor(),
    });
  }

  /** A border made by the JbBorders method of the given name. */
  private static Object border(String methodName)
  {
    // Only the method name is captured; nothing in JbBorders runs until the key is first read from
    // UIDefaults.
    return new UIResourceValue(JB_BORDERS, methodName);
  }

  /** An icon made by the JbIconFactory method of the given name. */
  private static Object icon(String methodName)
  {
    // The same deferral as border, against JbIconFactory; the result's type is sorted out in
    // UIResourceValue.createValue.
    return new UIResourceValue(JB_ICON_FACTORY, methodName);
  }

  /**
   * Creates a border or icon through a static method when first asked for,
   * marked as a UIResource so that a change of look and feel replaces it.
   */
  private static class UIResourceValue implements UIDefaults.LazyValue
  {
    /**
     * Does the reflective work: ProxyLazyValue loads the class by name and invokes its static
     * no-argument method.
     */
    private UIDefaults.ProxyLazyValue m_proxy;

    UIResourceValue(String className, String methodName)
    {
      m_proxy = new UIDefaults.ProxyLazyValue(className, methodName);
    }

    public Object createValue(UIDefaults table)
    {
      // UIDefaults calls this on the first lookup of the key and stores the returned object in
      // place of this lazy value, so the factory method runs once per key and table.
      Object value = m_proxy.createValue(table);
      // A value already marked UIResource is returned as it is, so it is never wrapped twice.
      if (value instanceof UIResource)
      {
        return value;
      }
      // Swing delegates replace a border on a look-and-feel change only when it is null or a
      // UIResource; a plain Border would stay as if the application had set it.
      if (value instanceof Border)
      {
        return new BorderUIResource((Border) value);
      }
      // Border is tested first, so an object that is both a Border and an Icon becomes a
      // BorderUIResource.
      if (value instanceof Icon)
      {
        return new IconUIResource((Icon) value);
      }
      // Any other object, or null, is returned unchanged.
      return value;
    }
  }

  /**
   * The Metal theme fed from a WorkshopTheme, so that what Metal draws has
   * the Workshop colours and fonts.
   */
  private static class WorkshopMetalTheme extends DefaultMetalTheme
  {
    /**
     * Every override below forwards to this theme; it is fixed at construction.
     */
    private WorkshopTheme m_workshopTheme;

    WorkshopMetalTheme(WorkshopTheme workshopTheme)
    {
      m_workshopTheme = workshopTheme;
    }

    /**
     * Metal reports this as the current theme's name, so the name follows the wrapped
     * WorkshopTheme.
     */
    public String getName()
    {
      return m_workshopTheme.getName();
    }

    /**
     * Primary1 and secondary1 both take the border colour; primary2 and primary3 take the selected
     * border and selected background colours.
     */
    protected ColorUIResource getPrimary1()
    {
      return m_workshopTheme.getBorderColor();
    }

    protected ColorUIResource getPrimary2()
    {
      return m_workshopTheme.getSelectedBorderColor();
    }

    protected ColorUIResource getPrimary3()
    {
      return m_workshopTheme.getSelectedBackgroundColor();
    }

    protected ColorUIResource getSecondary1()
    {
      return m_workshopTheme.getBorderColor();
    }

    protected ColorUIResource getSecondary2()
    {
      return m_workshopTheme.getRolloverBorderColor();
    }

    /**
     * MetalTheme.getControl returns secondary3, so Metal's control background here is the window
     * background colour.
     */
    protected ColorUIResource getSecondary3()
    {
      return m_workshopTheme.getWindowBackgroundColor();
    }

    protected ColorUIResource getBlack()
    {
      return m_workshopTheme.getBlackColor();
    }

    protected ColorUIResource getWhite()
    {
      return m_workshopTheme.getWhiteColor();
    }

    public ColorUIResource getFocusColor()
    {
      return m_workshopTheme.getFocusColor();
    }

    public ColorUIResource getDesktopColor()
    {
      return m_workshopTheme.getDesktopColor();
    }

    public ColorUIResource getControlTextColor()
    {
      return m_workshopTheme.getControlTextColor();
    }

    /**
     * Both of Metal's inactive text colours collapse to the theme's single disabled text colour.
     */
    public ColorUIResource getInactiveControlTextColor()
    {
      return m_workshopTheme.getDisabledTextColor();
    }

    public ColorUIResource getInactiveSystemTextColor()
    {
      return m_workshopTheme.getDisabledTextColor();
    }

    public ColorUIResource getSystemTextColor()
    {
      return m_workshopTheme.getSystemTextColor();
    }

    public ColorUIResource getUserTextColor()
    {
      return m_workshopTheme.getUserTextColor();
    }

    public ColorUIResource getTextHighlightColor()
    {
      return m_workshopTheme.getTextHighlightColor();
    }

    public ColorUIResource getHighlightedTextColor()
    {
      return m_workshopTheme.getTextHighlightTextColor();
    }

    /**
     * Metal's window colour takes the theme's text background, not its window background, which
     * feeds secondary3 instead.
     */
    public ColorUIResource getWindowBackground()
    {
      return m_workshopTheme.getTextBackgroundColor();
    }

    public ColorUIResource getWindowTitleBackground()
    {
      return m_workshopTheme.getWindowTitleBackgroundColor();
    }

    public ColorUIResource getWindowTitleForeground()
    {
      return m_workshopTheme.getWindowTitleForegroundColor();
    }

    public ColorUIResource getWindowTitleInactiveBackground()
    {
      return m_workshopTheme.getWindowTitleInactiveBackgroundColor();
    }

    public ColorUIResource getWindowTitleInactiveForeground()
    {
      return m_workshopTheme.getWindowTitleInactiveForegroundColor();
    }

    public ColorUIResource getMenuBackground()
    {
      return m_workshopTheme.getMenuBackgroundColor();
    }

    public ColorUIResource getMenuForeground()
    {
      return m_workshopTheme.getMenuForegroundColor();
    }

    public ColorUIResource getMenuSelectedBackground()
    {
      return m_workshopTheme.getMenuSelectedBackgroundColor();
    }

    public ColorUIResource getMenuSelectedForeground()
    {
      return m_workshopTheme.getMenuSelectedForegroundColor();
    }

    public ColorUIResource getMenuDisabledForeground()
    {
      return m_workshopTheme.getMenuDisabledForegroundColor();
    }

    public ColorUIResource getSeparatorForeground()
    {
      return m_workshopTheme.getSeparatorForegroundColor();
    }

    public ColorUIResource getAcceleratorForeground()
    {
      return m_workshopTheme.getAcceleratorForegroundColor();
    }

    public ColorUIResource getAcceleratorSelectedForeground()
    {
      return m_workshopTheme.getAcceleratorSelectedForegroundColor();
    }

    /**
     * Fonts are forwarded too, so Metal's font keys match the fonts that initComponentDefaults
     * reads from the same theme.
     */
    public FontUIResource getControlTextFont()
    {
      return m_workshopTheme.getControlTextFont();
    }

    public FontUIResource getSystemTextFont()
    {
      return m_workshopTheme.getSystemTextFont();
    }

    public FontUIResource getUserTextFont()
    {
      return m_workshopTheme.getUserTextFont();
    }

    public FontUIResource getMenuTextFont()
    {
      return m_workshopTheme.getMenuTextFont();
    }

    public FontUIResource getWindowTitleFont()
    {
      return m_workshopTheme.getWindowTitleFont();
    }

    /**
     * This is the last forwarded value; any MetalTheme method not overridden here keeps the
     * DefaultMetalTheme result.
     */
    public FontUIResource getSubTextFont()
    {
      return m_workshopTheme.getSubTextFont();
    }
  }
}
