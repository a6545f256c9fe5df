/*
 * Supplies the Swing borders of the workshop look and feel. Most getters build their border on the
 * first call, using colours read from WorkshopLookAndFeel, and keep it in a static field. Every
 * later call returns that same instance, so components share one border object, and colour changes
 * made after the first call never reach a border already built. Most borders stack line and empty
 * borders into compound borders. Several state variants of one control add up to equal insets, as
 * worked out below.
 */
package workshop.core.plaf;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class JbBorders 
{
	/**
	 * Package-visible strings, most of which spell a getter name in this class exactly; for
	 * example, GET_BUTTON_BORDER holds getButtonBorder.
	 */
	static final String GET_BUTTON_BORDER						 = "getButtonBorder";
	static final String GET_BUTTON_DISABLED_BORDER				 = "getButtonDisabledBorder";
	static final String GET_COLOR_CHOOSER_DIALOG_BORDER			 = "getColorChooserDialogBorder";
	static final String GET_DEFAULT_BUTTON_BORDER				 = "getDefaultButtonBorder";
	static final String GET_DESKTOP_ICON_BORDER					 = "getDesktopIconBorder";
	static final String GET_DIALOG_BORDER						 = "getDialogBorder";
	static final String GET_FILE_CHOOSER_DIALOG_BORDER			 = "getFileChooserDialogBorder";
	static final String GET_FRAME_BORDER						 = "getFrameBorder";
	static final String GET_MENU_BAR_BORDER						 = "getMenuBarBorder";
	static final String GET_MENU_BAR_MENU_ITEM_BORDER			 = "getMenuBarMenuItemBorder";
	static final String GET_MENU_BUTTON_BORDER					 = "getMenuButtonBorder";
	static final String GET_MENU_BUTTON_ROLLOVER_BORDER			 = "getMenuButtonRolloverBorder";
	static final String GET_MENU_BUTTON_SELECTED_BORDER			 = "getMenuButtonSelectedBorder";
	static final String GET_MENU_ITEM_BORDER					 = "getMenuItemBorder";
	static final String GET_POPUP_MENU_BORDER					 = "getPopupMenuBorder";
	static final String GET_PROGRESS_BAR_BORDER					 = "getProgressBarBorder";
	static final String GET_PULLDOWN_MENU_ITEM_BORDER			 = "getPulldownMenuItemBorder";
	static final String GET_OPTION_PANE_BORDER					 = "getOptionPaneBorder";
	static final String GET_SCROLL_BAR_BUTTON_BORDER			 = "getScrollBarButtonBorder";
	static final String GET_SCROLL_PANE_BORDER					 = "getScrollPaneBorder";
	static final String GET_SPINNER_BORDER						 = "getSpinnerBorder";
	static final String GET_SPINNER_ARROW_BUTTON_BORDER			 = "getSpinnerArrowButtonBorder";
	static final String GET_SPLIT_PANE_BORDER					 = "getSplitPaneBorder";
	static final String GET_SPLIT_PANE_DIVIDER_BORDER			 = "getSplitPaneDividerBorder";
	static final String GET_TABLE_HEADER_BORDER					 = "getTableHeaderBorder";
	static final String GET_TEXT_BORDER							 = "getTextBorder";
	static final String GET_TEXT_FIELD_BORDER					 = "getTextFieldBorder";
	static final String GET_TEXT_FIELD_DISABLED_BORDER			 = "getTextFieldDisabledBorder";
	static final String GET_TEXT_FIELD_NONSELECTED_BORDER		 = "getTextFieldNonselectedBorder";
	static final String GET_TEXT_FIELD_ROLLOVER_BORDER			 = "getTextFieldRolloverBorder";
	static final String GET_TEXT_FIELD_SELECTED_BORDER			 = "getTextFieldSelectedBorder";
	static final String GET_TOOL_BAR_BORDER						 = "getToolBarBorder";
	static final String GET_TOOL_BAR_NON_ROLLOVER_BORDER		 = "getToolBarNonRolloverBorder";
	static final String GET_TOOL_BAR_NON_ROLLOVER_TOGGLE_BORDER	 = "getToolBarNonRolloverToggleBorder";
	static final String GET_TOOL_BAR_ROLLOVER_BORDER			 = "getToolBarRolloverBorder";
	

	/**
	 * Lazily filled caches for the getters below: null means not yet built, and nothing here
	 * resets them.
	 */
	private static Border buttonBorder                = null;
	private static Border buttonDisabledBorder        = null;
	private static Border defaultButtonBorder         = null;
	private static Border menuBarBorder               = null;
	private static Border menuBarMenuItemBorder       = null;
	private static Border menuButtonBorder            = null;
	private static Border menuButtonRolloverBorder    = null;
	private static Border menuButtonSelectedBorder    = null;
	private static Border menuItemBorder              = null;
	private static Border optionPaneBorder            = null;
	private static Border popupMenuBorder             = null;
	private static Border progressBarBorder           = null;
	private static Border pulldownMenuItemBorder      = null;
	private static Border scrollBarButtonBorder       = null;
	private static Border scrollPaneBorder            = null;
	private static Border spinnerArrowButtonBorder    = null;
	private static Border splitPaneBorder             = null;
	private static Border splitPaneDividerBorder      = null;
	private static Border tableHeaderBorder           = null;
	private static Border textFieldBorder             = null;
	private static Border textFieldDisabledBorder     = null;
	private static Border textFieldNonselectedBorder  = null;
	private static Border textFieldRolloverBorder     = null;
	private static Border textFieldSelectedBorder     = null;
	private static Border toolBarBorder               = null;
	private static Border toolBarNonRolloverBorder    = null;
	private static Border toolBarNonRolloverToggleBorder = null;
	private static Border toolBarRolloverBorder       = null;
	private static Border internalFrameBorder         = null;

	/**
	 * An outer 1-pixel line plus 2,6,2,6 padding gives insets of 3,7,3,7 (top, left, bottom,
	 * right).
	 */
	public static Border getButtonBorder()
	{
		if (buttonBorder == null)
		{
			buttonBorder =
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor()),
					BorderFactory.createEmptyBorder(2, 6, 2, 6));
		}
		
		return buttonBorder;
	}

	/**
	 * Same shape as the button border but drawn in the disabled text colour, so insets stay
	 * 3,7,3,7 and disabling doesn't move the label.
	 */
	public static Border getButtonDisabledBorder()
	{
		if (buttonDisabledBorder == null)
		{
			buttonDisabledBorder =
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(WorkshopLookAndFeel.getDisabledTextColor()),
					BorderFactory.createEmptyBorder(2, 6, 2, 6));
		}
		
		return buttonDisabledBorder;
	}

	/**
	 * A 2-pixel line with padding one smaller on each side keeps the total at 3,7,3,7. The default
	 * button's content therefore sits at the same offset as a plain button's.
	 */
	public static Border getDefaultButtonBorder()
	{
		if (defaultButtonBorder == null)
		{
			defaultButtonBorder =
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor(), 2), 
					BorderFactory.createEmptyBorder(1, 5, 1, 5));
		}
		
		return defaultButtonBorder;
	}

	/**
	 * A plain 2-pixel line, giving insets of 2 on every side.
	 */
	public static Border getInternalFrameBorder()
	{
		if (internalFrameBorder == null)
		{
			internalFrameBorder = 
				BorderFactory.createLineBorder(
					WorkshopLookAndFeel.getBorderColor(), 
					2);
		}
		
		return internalFrameBorder;
	}

	public static Border getMenuBarBorder()
	{
		if (menuBarBorder == null)
		{
			menuBarBorder = BorderFactory.createEmptyBorder(2, 6, 3, 6);
		}
		
		return menuBarBorder;
	}

	public static Border getMenuBarMenuItemBorder()
	{
		if (menuBarMenuItemBorder == null)
		{
			menuBarMenuItemBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		}
		
		return menuBarMenuItemBorder;
	}

	/**
	 * From the outside in: a 2-pixel white line, a 1-pixel line in the border colour, then 6
	 * pixels of left padding, giving insets of 3,9,3,3.
	 */
	public static Border getMenuButtonBorder()
	{
		if (menuButtonBorder == null)
		{
			menuButtonBorder = 
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(WorkshopLookAndFeel.getWhiteColor(), 2), 

					BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor()),
						BorderFactory.createEmptyBorder(0, 6, 0, 0)));
		}
		
		return menuButtonBorder;
	}

	/**
	 * Splits the plain menu button's 2-pixel white band into a 1-pixel ring in the nonselected
	 * background colour and 1 pixel of white. Insets stay 3,9,3,3, so hovering doesn't shift the
	 * content.
	 */
	public static Border getMenuButtonRolloverBorder()
	{
		if (menuButtonRolloverBorder == null)
		{
			menuButtonRolloverBorder = 
				BorderFactory.createCompoundBorder(
					BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getNonselectedBackgroundColor()),
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getWhiteColor())),
					BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor()),
						BorderFactory.createEmptyBorder(0, 6, 0, 0)));
		}
		
		return menuButtonRolloverBorder;
	}

	/**
	 * Same layering as the rollover border, with the selected border colour as the outer ring;
	 * insets stay 3,9,3,3.
	 */
	public static Border getMenuButtonSelectedBorder()
	{
		if (menuButtonSelectedBorder == null)
		{
			menuButtonSelectedBorder =
				BorderFactory.createCompoundBorder(
					BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getSelectedBorderColor()),
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getWhiteColor())),
					BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor()),
						BorderFactory.createEmptyBorder(0, 6, 0, 0)));
		}
		
		return menuButtonSelectedBorder;
	}

	public static Border getMenuItemBorder()
	{
		if (menuItemBorder == null)
		{
			menuItemBorder = BorderFactory.createEmptyBorder(2, 0, 2, 0);
		}
		
		return menuItemBorder;
	}

	public static Border getOptionPaneBorder()
	{
		if (optionPaneBorder == null)
		{
			optionPaneBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
		}
		
		return optionPaneBorder;
	}

	/**
	 * Built once, around the border colour read at the first call.
	 */
	public static Border getPopupMenuBorder()
	{
		if (popupMenuBorder == null)
		{
			popupMenuBorder = new JbPopupMenuBorder(WorkshopLookAndFeel.getBorderColor());
		}
		
		return popupMenuBorder;
	}

	/**
	 * The third LineBorder argument rounds the corners of the 1-pixel line.
	 */
	public static Border getProgressBarBorder()
	{
		if (progressBarBorder == null)
		{
			progressBarBorder = 
				new LineBorder(WorkshopLookAndFeel.getWindowActiveBorderColor(), 1, true);
		}
		
		return progressBarBorder;
	}

	public static Border getPulldownMenuItemBorder()
	{
		if (pulldownMenuItemBorder == null)
		{
			pulldownMenuItemBorder = BorderFactory.createEmptyBorder(8, 20, 2, 2);
		}
		
		return pulldownMenuItemBorder;
	}

	/**
	 * Two 1-pixel lines, white outside and the border colour inside, giving insets of 2 all round.
	 */
	public static Border getScrollBarButtonBorder()
	{
		if (scrollBarButtonBorder == null)
		{
			scrollBarButtonBorder = 
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(WorkshopLookAndFeel.getWhiteColor()), 
					BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor()));
		}
		
		return scrollBarButtonBorder;
	}

	public static Border getScrollPaneBorder()
	{
		if (scrollPaneBorder == null)
		{
			scrollPaneBorder = 
				BorderFactory
					.createLineBorder(WorkshopLookAndFeel.getBorderColor());
		}
		
		return scrollPaneBorder;
	}

	/**
	 * Unlike the other getters, this one builds and caches nothing and simply returns null.
	 */
	public static Border getSpinnerBorder()
	{
		return null;
	}

	/**
	 * A matte border drawing 1-pixel lines on the top, bottom and right only, leaving the left
	 * edge bare.
	 */
	public static Border getSpinnerArrowButtonBorder()
	{
		if (spinnerArrowButtonBorder == null)
		{
			spinnerArrowButtonBorder =
				BorderFactory.createMatteBorder(
					1, 0, 1, 1, 
					WorkshopLookAndFeel.getBorderColor());
		}
		
		return spinnerArrowButtonBorder;
	}

	public static Border getSplitPaneBorder()
	{
		if (splitPaneBorder == null)
		{
			splitPaneBorder = new JbSplitPaneBorder();
		}
		
		return splitPaneBorder;
	}

	public static Border getSplitPaneDividerBorder()
	{
		if (splitPaneDividerBorder == null)
		{
			splitPaneDividerBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		}
		
		return splitPaneDividerBorder;
	}

	/**
	 * A 1-pixel line in the nonselected background colour around 1,6,1,1 padding, giving insets of
	 * 2,7,2,2.
	 */
	public static Border getTableHeaderBorder()
	{
		if (tableHeaderBorder == null)
		{
			tableHeaderBorder =
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(WorkshopLookAndFeel.getNonselectedBackgroundColor()),
					BorderFactory.createEmptyBorder(1, 6, 1, 1));
		}
		
		return tableHeaderBorder;
	}

	/**
	 * A 1-pixel line plus 2,6,2,2 padding gives insets of 3,7,3,3. The disabled variant below
	 * repeats this shape in the disabled text colour.
	 */
	public static Border getTextFieldBorder()
	{
		if (textFieldBorder == null)
		{
			textFieldBorder = 
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor(), 1), 
					BorderFactory.createEmptyBorder(2, 6, 2, 2));
		}
		
		return textFieldBorder;
	}

	public static Border getTextFieldDisabledBorder()
	{
		if (textFieldDisabledBorder == null)
		{
			textFieldDisabledBorder = 
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(WorkshopLookAndFeel.getDisabledTextColor()), 
					BorderFactory.createEmptyBorder(2, 6, 2, 2));
		}
		
		return textFieldDisabledBorder;
	}

	/**
	 * Three nested 1-pixel rings (nonselected background outside, then white, then the border
	 * colour) around 1,6,1,2 padding. That gives insets of 3,9,3,5, unlike the plain text field's
	 * 3,7,3,3.
	 */
	public static Border getTextFieldNonselectedBorder()
	{
		if (textFieldNonselectedBorder == null)
		{
			textFieldNonselectedBorder = 
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(
							WorkshopLookAndFeel.getNonselectedBackgroundColor(), 1), 

					BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getWhiteColor(), 1), 

						BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor(), 1), 
							BorderFactory.createEmptyBorder(1, 6, 1, 2))));
		}
		
		return textFieldNonselectedBorder;
	}

	/**
	 * Built exactly like the nonselected border, but kept as a separate cached instance.
	 */
	public static Border getTextFieldRolloverBorder()
	{
		if (textFieldRolloverBorder == null)
		{
			textFieldRolloverBorder = 
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(
							WorkshopLookAndFeel.getNonselectedBackgroundColor(), 1), 

					BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getWhiteColor(), 1), 

						BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor(), 1), 
							BorderFactory.createEmptyBorder(1, 6, 1, 2))));
		}
		
		return textFieldRolloverBorder;
	}

	/**
	 * Same rings and insets as the nonselected border, with the selected border colour as the
	 * outer ring. Switching between the two changes only that colour, not the text position.
	 */
	public static Border getTextFieldSelectedBorder()
	{
		if (textFieldSelectedBorder == null)
		{
			textFieldSelectedBorder = 
				BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(
						WorkshopLookAndFeel.getSelectedBorderColor(), 1), 

					BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(WorkshopLookAndFeel.getWhiteColor(), 1), 

						BorderFactory.createCompoundBorder(
							BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor(), 1), 
							BorderFactory.createEmptyBorder(1, 6, 1, 2))));
		}
		
		return textFieldSelectedBorder;
	}

	public static Border getToolBarBorder()
	{
		if (toolBarBorder == null)
		{
			toolBarBorder = BorderFactory.createEmptyBorder(2, 1, 2, 1);
		}
		
		return toolBarBorder;
	}

	/**
	 * Empty 1-pixel padding matches the 1-pixel line of the rollover border, so swapping between
	 * the two keeps insets at 1 on every side.
	 */
	public static Border getToolBarNonRolloverBorder()
	{
		if (toolBarNonRolloverBorder == null)
		{
			toolBarNonRolloverBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		}
		
		return toolBarNonRolloverBorder;
	}

	// toggle buttons share the non-rollover border
	public static Border getToolBarNonRolloverToggleBorder()
	{
		return getToolBarNonRolloverBorder();
	}

	/**
	 * A 1-pixel line in the border colour, matching the insets of the non-rollover padding.
	 */
	public static Border getToolBarRolloverBorder()
	{
		if (toolBarRolloverBorder == null)
		{
			toolBarRolloverBorder = 
				BorderFactory.createLineBorder(WorkshopLookAndFeel.getBorderColor());
		}
		
		return toolBarRolloverBorder;
	}
}
