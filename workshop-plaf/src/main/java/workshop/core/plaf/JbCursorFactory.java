package workshop.core.plaf;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

/**
 * A factory utility class that creates the appropriate Cursors that can be
 * used for the various components included in the Workshop look and feel.
 * Cursors created by this class are then cached, so they can be used at a
 * later date with no additional overhead.
 *
 * @see     WorkshopLookAndFeel
 */
public class JbCursorFactory
{
    //
    // Members
    //

    /** Cursor for the line selection. */
    private static Cursor lineSelectionCursor = null;

    /** Contains key for the line selection cursor image. */
    public static final String LINE_SELECTION_CURSOR_IMAGE =
        "images/workshop/core/jb_lineSelectionCursor.gif";

    /** Contains key for the line selection cursor. */
    public static final String GET_LINE_SELECTION_CURSOR =
        "getLineSelectionCursor";

    /** Contains key for the line selection cursor. */
    public static final String LINE_SELECTION_CURSOR =
        "lineSelectionCursor";

    //
    // Methods
    //

    /**
     * Get the line selection cursor.
     * @return The line selection cursor.
     */
    public static Cursor getLineSelectionCursor()
    {
        // Created on first call and cached; if the image is not found the field stays null and the
        // lookup is retried on the next call.
        if (lineSelectionCursor == null)
        {
            // The hot spot is x 31, y 0, measured from the image's top-left corner.
            lineSelectionCursor = 
                getCursor(
                    LINE_SELECTION_CURSOR_IMAGE,
                    new Point(31, 0),
                    LINE_SELECTION_CURSOR
                );
        }

        return lineSelectionCursor;
    }

    //
    // Helper methods
    //

    /**
     * Returns a cursor that has the given image label and that has its hot
     * spot at the given point.
     * @param   cursorFilename  Resource path of the image which will be
     *                          used as the cursor.
     * @param   hotSpot         Hot spot for the particular cursor.
     * @param   cursorName      String passed to the <CODE>createCustomCursor</CODE>
     *                          method
     */
    protected static Cursor getCursor(
        String cursorFilename, Point hotSpot, String cursorName)
    {
        Cursor cursor = null;
        // Returns null for a null or empty path, and when the resource is not found.
        if (cursorFilename != null && cursorFilename.length() > 0)
        {
          Toolkit tk = Toolkit.getDefaultToolkit();

          ClassLoader classLoader =
            JbCursorFactory.class.getClassLoader();

            // ClassLoader resource names are resolved from the class-path root, not from this
            // package, and take no leading slash.
            URL url = classLoader.getResource(cursorFilename);


            if (url != null)
            {
                cursor =
                    tk.createCustomCursor(tk.getImage(url), hotSpot,
                        cursorName);
            }
        }

        return cursor;

    }
}
