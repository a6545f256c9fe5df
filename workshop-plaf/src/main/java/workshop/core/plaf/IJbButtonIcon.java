/*
 * Declares a Swing Icon whose border, glyph and interior colours, and whether its glyph is
 * painted, can be set.
 */
package workshop.core.plaf;

import java.awt.Color;

import javax.swing.Icon;

public interface IJbButtonIcon
	extends Icon
{
	public void setBorderColor(Color color);
	public void setGlyphColor(Color color);
	public void setInteriorColor(Color color);
	public void setPaintGlyph(boolean paintGlyph);
}
