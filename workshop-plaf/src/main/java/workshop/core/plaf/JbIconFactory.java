/*
 * Static accessors hand out icons for the workshop look. The file chooser ones come straight from
 * the Metal icon factory. Tree and option pane icons are built on first request and cached in
 * static fields, and most of them are loaded from classpath image resources through getIcon, whose
 * paths are held in the string constants. The GET_ constants hold the names of this class's
 * accessor methods as plain strings.
 */
package workshop.core.plaf;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalIconFactory;

public class JbIconFactory extends MetalIconFactory
{
  private static Icon treeCollapsedIcon = null;
  private static Icon treeExpandedIcon = null;
  private static Icon treeFolderIcon = null;
  private static Icon treeLeafIcon = null;
  private static Icon optionPaneErrorIcon = null;
  private static Icon optionPaneInformationIcon = null;
  private static Icon optionPaneQuestionIcon = null;
  private static Icon optionPaneWarningIcon = null;
  private static Icon treeGeneratedFileIcon = null;

  /**
   * Resource paths are resolved by the class loader, so they are relative to the classpath root
   * with no leading slash.
   */
  private static final String TREE_GENERATED_FILE_ICON = "images/workshop/core/gen-file-arrow.gif";

  public static final String ERROR_ICON = "images/workshop/core/jb_error.gif";
  
  private static final String FILE_CHOOSER_DETAIL_VIEW_ICON = "fileChooserDetailViewIcon";
  private static final String FILE_CHOOSER_HOME_ICON = "fileChooserHomeIcon";
  private static final String FILE_CHOOSER_LIST_VIEW_ICON = "fileChooserListViewIcon";
  private static final String FILE_CHOOSER_NEW_FOLDER_ICON = "fileChooserNewFolderIcon";
  private static final String FILE_CHOOSER_UP_FOLDER_ICON = "fileChooserUpFolderIcon";
  
  /**
   * Each value is spelled exactly as one of the static accessor methods below is named.
   */
  public static final String GET_FILE_CHOOSER_DETAIL_VIEW_ICON = "getFileChooserDetailViewIcon";
  public static final String GET_FILE_CHOOSER_HOME_FOLDER_ICON = "getFileChooserHomeFolderIcon";
  public static final String GET_FILE_CHOOSER_LIST_VIEW_ICON = "getFileChooserListViewIcon";
  public static final String GET_FILE_CHOOSER_NEW_FOLDER_ICON = "getFileChooserNewFolderIcon";
  public static final String GET_FILE_CHOOSER_UP_FOLDER_ICON = "getFileChooserUpFolderIcon";
  public static final String GET_ICON = "getIcon";
  public static final String GET_TREE_COLLAPSED_ICON  = "getTreeCollapsedIcon";
  public static final String GET_TREE_EXPANDED_ICON  = "getTreeExpandedIcon";
  public static final String GET_TREE_FOLDER_ICON  = "getTreeFolderIcon";
  public static final String GET_TREE_LEAF_ICON  = "getTreeLeafIcon";
  public static final String GET_OPTION_PANE_ERROR_ICON  = "getOptionPaneErrorIcon";
  public static final String GET_OPTION_PANE_INFORMATION_ICON  = "getOptionPaneInformationIcon";
  public static final String GET_OPTION_PANE_QUESTION_ICON  = "getOptionPaneQuestionIcon";
  public static final String GET_OPTION_PANE_WARNING_ICON  = "getOptionPaneWarningIcon";

  public static final String INFORMATION_ICON = "images/workshop/core/jb_information.gif";
  
  private static final String INTERNAL_FRAME_DEFAULT_MENU_ICON = "internalFrameDefaultMenuIcon";
  public static final String QUESTION_ICON = "images/workshop/core/jb_question.gif";
  
  private static final String TREE_COMPUTER_ICON = "treeComputerIcon";
  private static final String TREE_FLOPPY_DRIVE_ICON = "treeFloppyDriveIcon";

  public static final String WARNING_ICON = "images/workshop/core/jb_warning.gif";

  /**
   * File chooser icons are passed through from the Metal factory unchanged and not cached here.
   */
  public static Icon getFileChooserDetailViewIcon()
  {
    return MetalIconFactory.getFileChooserDetailViewIcon();
  }

  public static Icon getFileChooserHomeFolderIcon()
  {
    return MetalIconFactory.getFileChooserHomeFolderIcon();
  }

  public static Icon getFileChooserListViewIcon()
  {
    return MetalIconFactory.getFileChooserListViewIcon();
  }

  public static Icon getFileChooserNewFolderIcon()
  {
    return MetalIconFactory.getFileChooserNewFolderIcon();
  }

  public static Icon getFileChooserUpFolderIcon()
  {
    return MetalIconFactory.getFileChooserUpFolderIcon();
  }

  /**
   * A null or empty name yields an empty ImageIcon. A name the class loader cannot find throws a
   * RuntimeException instead of returning null. Any other name gives an icon built from the
   * resource URL.
   */
  public static Icon getIcon(String iconFilename)
  {
    Icon icon = null;

    if (iconFilename != null && iconFilename.length() > 0)
    {
      ClassLoader classLoader = JbIconFactory.class.getClassLoader();
      URL url = classLoader.getResource(iconFilename);

      if (url == null) {
        throw new RuntimeException("Couldn't icon file named '" + iconFilename +
          "' within CLASSPATH.");
      } else {
        icon = new ImageIcon(url);
      }
    }

  // Only the null or empty-name case reaches here with no icon.
  if (icon == null) {
    icon = new ImageIcon();
  }

  return icon;
  }

  public static Icon getTreeCollapsedIcon()
  {
    // Built on the first call; later calls return the same instance.
    if (treeCollapsedIcon == null) treeCollapsedIcon = new JbTreeNodeCollapsedIcon();

    return treeCollapsedIcon;
  }

  public static Icon getTreeExpandedIcon()
  {
    if (treeExpandedIcon == null) treeExpandedIcon = new JbTreeNodeExpandedIcon();

    return treeExpandedIcon;
  }

  public static Icon getTreeFolderIcon()
  {
    if (treeFolderIcon == null)
    {
      // If loading throws, the field stays null and the next call tries again.
      treeFolderIcon = JbIconFactory.getIcon("images/com/bea/ide/icons/package-folder-closed.gif");
    }
    return treeFolderIcon;
  }

  public static Icon getTreeLeafIcon()
  {
    if (treeLeafIcon == null) {
      treeLeafIcon = JbIconFactory.getIcon("images/com/bea/ide/icons/other.gif");
    }
    return treeLeafIcon;
  }

  public static Icon getOptionPaneErrorIcon()
  {
    if (optionPaneErrorIcon == null) {
      // Option pane icons load from the public path constants, so the same paths can be passed to
      // getIcon directly.
      optionPaneErrorIcon = JbIconFactory.getIcon(ERROR_ICON);
    }

    return optionPaneErrorIcon;
  }

  public static Icon getOptionPaneInformationIcon()
  {
    if (optionPaneInformationIcon == null) {
      optionPaneInformationIcon = JbIconFactory.getIcon(INFORMATION_ICON);
    }

    return optionPaneInformationIcon;
  }

  public static Icon getOptionPaneQuestionIcon()
  {
    if (optionPaneQuestionIcon == null) {
      optionPaneQuestionIcon = JbIconFactory.getIcon(QUESTION_ICON);
    }

    return optionPaneQuestionIcon;
  }

  public static Icon getOptionPaneWarningIcon()
  {
    if (optionPaneWarningIcon == null) {
      optionPaneWarningIcon = JbIconFactory.getIcon(WARNING_ICON);
    }

    return optionPaneWarningIcon;
  }

  public static Icon getTreeGeneratedFileIcon()
  {
    if (treeGeneratedFileIcon == null)
      treeGeneratedFileIcon = JbIconFactory.getIcon(TREE_GENERATED_FILE_ICON);

    return treeGeneratedFileIcon;
  }
}
