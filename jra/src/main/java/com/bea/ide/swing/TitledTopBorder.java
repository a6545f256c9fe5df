package com.bea.ide.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * A TitledBorder-like Border that can be used
 * on any type of JComponent. The title is drawn
 * at the top, followed by a horizontal line.
 */
public class TitledTopBorder extends AbstractBorder {

    // Store the title
    private String _title;

    // Store the font for the title
    private Font _titleFont;

    // Store some metrics
    private int _titleWidth;
    private int _titleHeight;
    private int _lineYLocation;

    /**
     * Create a TitledTopBorder with the given title
     *
     * @param pTitle The String that will be displayed as the title
     */
    public TitledTopBorder(String pTitle) {
        setTitle(pTitle);
    }

    /**
     * Set the title that will be displayed on the border
     *
     * @param pTitle The String that will be displayed as the title
     */
    public void setTitle(String pTitle) {

        _title = pTitle;

        // Use a bold variant of the default label font
        JLabel lLabel = new JLabel();
        Font lFont = lLabel.getFont();
        // The metrics below are computed once, with this font, on each setTitle call, so they only
        // change when the title is set again.
        lFont = new Font(lFont.getName(),Font.BOLD,lFont.getSize());

        // Calculate and store the metrics
        FontMetrics lMetrics = lLabel.getFontMetrics(lFont);
        _titleWidth = lMetrics.stringWidth(_title);
        _titleHeight = lMetrics.getHeight();
        // The baseline sits _titleHeight below the top, so the line lands half an ascent above it,
        // less the leading. For ascent 12, descent 3 and leading 1, height is 16 and the line is
        // at 16 - 1 - 6 = 9.
        _lineYLocation = _titleHeight - lMetrics.getLeading() - (lMetrics.getAscent()/2);
        _titleFont = lFont;

    }

    /**
     * Return the title
     * @return The current title displayed on the border
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Paint the border and the title
     */
    public void paintBorder(Component pComponent, Graphics pGraphics, int pX, int pY, int pWidth, int pHeight) {

        // Set the color and font
        pGraphics.setColor(UIManager.getColor("Panel.foreground"));
        pGraphics.setFont(_titleFont);

        // Draw the title
        pGraphics.drawString(_title, pX, pY + _titleHeight);

        // Draw the line
        pGraphics.setColor(UIManager.getColor("MiniFrame.inactiveBorder"));
        // The line starts 4 pixels past the end of the title and runs to the right edge of the
        // border area.
        pGraphics.fillRect(pX + _titleWidth + 4, pY + _lineYLocation,  pWidth - _titleWidth - 4, 1);

    }

    /**
     * Set the top inset of the border so that the content of the component
     * is placed below the title; the other insets are zero
     *
     * @param pComponent The component that is being drawn
     * @return Insets where the top of the insets is updated appropriately
     */
    public Insets getBorderInsets(Component pComponent) {

        // The top inset is the title height plus a 6 pixel gap, so content starts below the text;
        // a height of 16 gives 22.
        return new Insets(_titleHeight + 6,0,0,0);

    }

    /**
     * Set the top inset of the border so that the content of the component
     * is placed below the title; the other insets are set to zero
     *
     * @param pComponent The component that is being drawn
     * @param pInsets The insets object to fill in
     * @return Insets where the top of the insets is updated appropriately
     */
    public Insets getBorderInsets(Component pComponent, Insets pInsets) {

        pInsets.top = _titleHeight + 6;
        pInsets.bottom = 0;
        pInsets.right = 0;
        pInsets.left = 0;
        return pInsets;

    }
}
