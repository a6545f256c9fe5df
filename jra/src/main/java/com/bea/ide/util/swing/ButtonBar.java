/*
 * Lays out a panel's children in one row or column so that every JButton gets the same width,
 * taken from the widest button's preferred width but never below 56, and at least the shared
 * height, the tallest preferred height but never below 22. Non-button children such as struts and
 * glue keep their own minimum, preferred and maximum sizes. The private layout manager caches
 * per-child and total size requirements in calculate(); every sizing or layout query runs it
 * first, and invalidateLayout or invalidate clears the cache. setOrientation swaps the width and
 * height of each Box.Filler child so existing spacers follow the new axis, then clears the cache
 * and revalidates. main builds a demo frame with one bar of each orientation and a button that
 * flips each.
 */
package com.bea.ide.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SizeRequirements;

/**
 * A panel that lays out its buttons in a row or column with equal sizes.
 */
public class ButtonBar extends JPanel {

    /**
     * Floor for the shared button size; calculate() starts from these values and only grows them.
     */
    private static final int BUTTON_WIDTH = 56;
    private static final int BUTTON_HEIGHT = 22;

    /**
     * HORIZONTAL or VERTICAL; the layout tiles along x only for HORIZONTAL and treats any other
     * value as vertical.
     */
    private int _orientation;

    /**
     * Read at each createButtonSeparator call, so a change affects only separators created
     * afterwards.
     */
    public static int DEFAULT_BUTTON_SPACE = 6;
    public static Dimension DEFAULT_BUTTON_DIMENSION = new Dimension(BUTTON_WIDTH,BUTTON_HEIGHT);

    /**
     * Orientation: horizontal
     */
    public final static int HORIZONTAL = 0;

    /**
     * Orientation: vertical
     */
    public final static int VERTICAL = 1;


    public ButtonBar() {
        this(HORIZONTAL);
    }

    /**
     * Contructs a ButtonBar.
     * Buttons in a ButtonBar are "same sized".
     *
     * @param pOrientation The orientation of the button bar.
     *                     Valid values are ButtonBar.HORIZONTAL and ButtonBar.VERTICAL.
     */
    public ButtonBar(int pOrientation) {
        _orientation = pOrientation;
        // The layout is bound to this bar and always lays out this bar's children, whatever
        // container it is handed.
        super.setLayout(new ButtonBarLayout(this));
    }

    /**
     * Exchanges width and height in place; for example 6x0 becomes 0x6.
     */
    private void swap(Dimension pDimension) {
        int lTemp = pDimension.height;
        pDimension.height = pDimension.width;
        pDimension.width = lTemp;
    }

    /**
     * Sets the orientation of the button bar.
     * Valid values are ButtonBar.HORIZONTAL and ButtonBar.VERTICAL.
     * @param pOrientation
     */
    public void setOrientation(int pOrientation) {

        // Without this return, setting the same orientation would still swap every filler, turning
        // spacers across the axis they belong to.
        if(_orientation == pOrientation) {
            return;
        }

        // Set the orientation
        _orientation = pOrientation;

        // Flip the Box.Fillers in the button bar
        Component[] lComps = getComponents();
        for(int i = 0; i < lComps.length; i++) {
            Component lComp = lComps[i];
            // Only fillers are reshaped. A horizontal strut of 6 has sizes 6x0, 6x0 and
            // 6xShort.MAX_VALUE; after swapping it is 0x6, 0x6 and Short.MAX_VALUEx6, acting as a
            // vertical strut.
            if(lComp instanceof Box.Filler) {
                Box.Filler lFiller = (Box.Filler) lComp;
                Dimension lMin = lFiller.getMinimumSize();
                Dimension lPref = lFiller.getPreferredSize();
                Dimension lMax = lFiller.getMaximumSize();
                swap(lMin);
                swap(lMax);
                swap(lPref);
                lFiller.changeShape(lMin,lPref,lMax);
            }
        }

        // Invalidate the layout, then revalidate
        LayoutManager lMgr = getLayout();
        // Clearing the cache forces calculate() to choose tiled and aligned axes again for the new
        // orientation.
        if(lMgr instanceof ButtonBarLayout ) {
            ((ButtonBarLayout)lMgr).invalidate();
        }
        revalidate();

    }

    /**
     * Returns the orientation of the button bar.
     * Valid values are ButtonBar.HORIZONTAL and ButtonBar.VERTICAL.
     *
     * @return The orientation of the button bar.
     */
    public int getOrientation() {
        return _orientation;
    }

    /**
     * Returns null for an orientation value other than the two constants, as do the other create
     * methods.
     */
    public Component createGlue() {
        switch(_orientation) {
            case HORIZONTAL: return Box.createHorizontalGlue();
            case VERTICAL: return Box.createVerticalGlue();
        }
        return null;
    }

    /**
     * pWidth is the strut's length along the current axis, so in a vertical bar it becomes a
     * height.
     */
    public Component createStrut(int pWidth) {
        switch(_orientation) {
            case HORIZONTAL: return Box.createHorizontalStrut(pWidth);
            case VERTICAL: return Box.createVerticalStrut(pWidth);
        }
        return null;
    }

    public Component createButtonSeparator() {
        switch(_orientation) {
            case HORIZONTAL: return Box.createHorizontalStrut(DEFAULT_BUTTON_SPACE);
            case VERTICAL: return Box.createVerticalStrut(DEFAULT_BUTTON_SPACE);
        }
        return null;
    }

    /**
     * Private inner class.
     * Implements the ButtonBarLayout manager.
     * Buttons are equally sized.
     * Very similar to the BoxLayout manager, but it equally sizes buttons.
     */
    private class ButtonBarLayout implements LayoutManager2 {

        /**
         * Same object as the enclosing ButtonBar; pTarget arguments are ignored in favour of it.
         */
        private ButtonBar _bar;

        /**
         * Cache flag; false means the requirement fields below are stale and calculate() must
         * rebuild them.
         */
        private boolean _calculated;

        private int _buttonWidth;
        private int _buttonHeight;

        /**
         * One entry per child, indexed like the bar's children at the time calculate() last ran.
         */
        private SizeRequirements[] _xReqs;
        private SizeRequirements[] _yReqs;
        private SizeRequirements _width;
        private SizeRequirements _height;


        public ButtonBarLayout(ButtonBar pBar) {
            _bar = pBar;
        }

        /**
         * Nothing to record here: calculate() rereads all children, and adding or removing a child
         * invalidates the container, which reaches invalidateLayout.
         */
        public void addLayoutComponent(String pKey, Component pComp) { }

        public void addLayoutComponent(Component pComp, Object pConstraint) {}

        public void removeLayoutComponent(Component pComp) {}

        public Dimension minimumLayoutSize(Container pTarget) {
            calculate();
            return getDimension(_width.minimum,_height.minimum);
        }

        public Dimension preferredLayoutSize(Container pTarget) {
            calculate();
            return getDimension(_width.preferred,_height.preferred);
        }

        public Dimension maximumLayoutSize(Container pTarget) {
            calculate();
            return getDimension(_width.maximum,_height.maximum);
        }

        /**
         * Sums in long so an inner size near Integer.MAX_VALUE plus insets cannot wrap negative;
         * for example Integer.MAX_VALUE plus 2 and 2 clamps to Integer.MAX_VALUE.
         */
        private Dimension getDimension(int pWidth, int pHeight) {
            // Add the insets, clamping to avoid int overflow as BoxLayout does
            Insets in = _bar.getInsets();
            return new Dimension((int) Math.min((long) pWidth + (long) in.left + (long) in.right, Integer.MAX_VALUE),
                    (int) Math.min((long) pHeight + (long) in.top + (long) in.bottom, Integer.MAX_VALUE));
        }
        
        public float getLayoutAlignmentX(Container pTarget) {
            calculate();
            return _width.alignment;
        }

        public float getLayoutAlignmentY(Container pTarget) {
            calculate();
            return _height.alignment;
        }

        public void invalidateLayout(Container pTarget) {
            _calculated = false;
        }

        public void layoutContainer(Container pTarget) {

            calculate();

            int lCompCount = _bar.getComponentCount();
            int lXOffsets[] = new int[lCompCount];
            int lXSpans[] = new int[lCompCount];
            int lYOffsets[] = new int[lCompCount];
            int lYSpans[] = new int[lCompCount];

            Dimension lAlloc = _bar.getSize();
            Insets lInsets = _bar.getInsets();

            // Offsets are computed inside the insets and the left and top insets are added back in
            // setBounds.
            lAlloc.width -= lInsets.left + lInsets.right;
            lAlloc.height -= lInsets.top + lInsets.bottom;

            // Along the main axis children are placed one after another; across it each is aligned
            // within the full inner extent. For example a horizontal row of two 80-wide buttons
            // with a 6 strut at preferred size gets x offsets 0, 80 and 86.
            if(_orientation == ButtonBar.HORIZONTAL) {
                SizeRequirements.calculateTiledPositions(lAlloc.width, _width, _xReqs, lXOffsets, lXSpans);
                SizeRequirements.calculateAlignedPositions(lAlloc.height, _height, _yReqs, lYOffsets, lYSpans);
            } else {
                SizeRequirements.calculateAlignedPositions(lAlloc.width, _width, _xReqs, lXOffsets, lXSpans);
                SizeRequirements.calculateTiledPositions(lAlloc.height, _height, _yReqs, lYOffsets, lYSpans);
            }

            // Do the layout
            for(int i = 0; i < lCompCount; i++) {

                // Indexes match _xReqs and _yReqs because calculate() ran just above against the
                // same children.
                Component lComp = _bar.getComponent(i);
                // Positions are clamped to avoid int overflow
                lComp.setBounds(
                    (int) Math.min((long) lInsets.left + (long) lXOffsets[i], Integer.MAX_VALUE),
                    (int) Math.min((long) lInsets.top + (long) lYOffsets[i], Integer.MAX_VALUE),
                    lXSpans[i],
                    lYSpans[i]
                );
            }

        }

        /**
         * Invalidate the layout.
         * Causes the size requirements to be recalculated on next use.
         */
        public void invalidate() {
            _calculated = false;
        }

        /**
         * Calculate the layout requirements
         */
        private void calculate() {

            if(_calculated) {
                return;
            }

            // Reset before scanning so a removed wide button no longer inflates the shared size.
            _buttonWidth = BUTTON_WIDTH;
            _buttonHeight = BUTTON_HEIGHT;

            // Calculate the maximum size of the buttons
            for(int i = 0; i < _bar.getComponentCount(); i++) {

                Component lComp = _bar.getComponent(i);
                // Buttons with preferred sizes 40x20 and 200x24 give 200 and 24; a single 40x20
                // button gives the floor 56 and 22.
                if(_bar.getComponent(i) instanceof JButton) {

                    Dimension lDim = lComp.getPreferredSize();
                    int lPrefWidth = (int)lDim.getWidth();
                    int lPrefHeight = (int)lDim.getHeight();
                    if(lPrefWidth > _buttonWidth) {
                        _buttonWidth = lPrefWidth;
                    }
                    if(lPrefHeight > _buttonHeight) {
                        _buttonHeight = lPrefHeight;
                    }

                }

            }

            _xReqs = new SizeRequirements[_bar.getComponentCount()];
            for(int i = 0; i < _bar.getComponentCount(); i++) {

                Component lComp = _bar.getComponent(i);
                if(lComp instanceof JButton) {

                    // Equal minimum, preferred and maximum pin each button to the shared width, so
                    // tiling neither stretches nor shrinks it.
                    _xReqs[i] = new SizeRequirements(
                        _buttonWidth,
                        _buttonWidth,
                        _buttonWidth,
                        lComp.getAlignmentX()
                    );

                } else {

                    _xReqs[i] = new SizeRequirements(
                        (int)lComp.getMinimumSize().getWidth(),
                        (int)lComp.getPreferredSize().getWidth(),
                        (int)lComp.getMaximumSize().getWidth(),
                        lComp.getAlignmentX()
                    );

                }

            }

            _yReqs = new SizeRequirements[_bar.getComponentCount()];
            for(int i = 0; i < _bar.getComponentCount(); i++) {

                Component lComp = _bar.getComponent(i);
                if(lComp instanceof JButton) {

                    // Each value is at least the shared height, so buttons share a preferred
                    // height but can still grow across the bar up to their own maximum; with a
                    // shared 24 and a button maximum of 32767 the requirements are 24, 24 and
                    // 32767.
                    _yReqs[i] = new SizeRequirements(
                        (int)Math.max(_buttonHeight, lComp.getMinimumSize().getHeight()),
                        (int)Math.max(_buttonHeight, lComp.getPreferredSize().getHeight()),
                        (int)Math.max(_buttonHeight, lComp.getMaximumSize().getHeight()),
                        lComp.getAlignmentY()
                    );

                } else {

                    _yReqs[i] = new SizeRequirements(
                        (int)lComp.getMinimumSize().getHeight(),
                        (int)lComp.getPreferredSize().getHeight(),
                        (int)lComp.getMaximumSize().getHeight(),
                        lComp.getAlignmentY()
                    );

                }

            }

            // Figure out the size requirements
            if(_orientation == ButtonBar.HORIZONTAL) {
                // Horizontal: the total width is the sum of the children and the height the
                // largest aligned extent; vertical is the reverse.
                _width = SizeRequirements.getTiledSizeRequirements(_xReqs);
                _height = SizeRequirements.getAlignedSizeRequirements(_yReqs);
            } else {
                _width = SizeRequirements.getAlignedSizeRequirements(_xReqs);
                _height = SizeRequirements.getTiledSizeRequirements(_yReqs);
            }

            // Set only after every field is assigned, so a cached result is never partial.
            _calculated = true;

        }

    }

    /**
     * Demonstration only; lays out two bars around two flip buttons in a BorderLayout frame.
     */
    public static void main(String[] pArgs) {

        final JFrame f = new JFrame();
        Container c = f.getContentPane();
        c.setLayout(new BorderLayout());

        final ButtonBar b1 = new ButtonBar(ButtonBar.HORIZONTAL);
        b1.add(new JButton("test"));
        // Separators are made by the bar itself so they match its starting orientation; flipping
        // later swaps them.
        b1.add(b1.createButtonSeparator());
        b1.add(new JButton("much_longer_button_text_test"));
        b1.add(b1.createButtonSeparator());
        b1.add(new JButton("test2"));

        final JButton t1 = new JButton("Flip1");
        c.add(t1,BorderLayout.WEST);

        t1.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                int lOrientation = b1.getOrientation();
                // Toggles between the two constants only, so the bar never holds another value
                // here.
                lOrientation = lOrientation == ButtonBar.HORIZONTAL ? ButtonBar.VERTICAL : ButtonBar.HORIZONTAL;
                b1.setOrientation(lOrientation);
                // Repacking lets the frame take the bar's new preferred size after its orientation
                // changes.
                f.pack();
            }
        });

        final ButtonBar b2 = new ButtonBar(ButtonBar.VERTICAL);
        b2.add(new JButton("test"));
        b2.add(b2.createButtonSeparator());
        b2.add(new JButton("much_longer_button_text_test"));
        b2.add(b2.createButtonSeparator());
        b2.add(new JButton("test2"));

        final JButton t2 = new JButton("Flip2");
        c.add(t2,BorderLayout.SOUTH);

        t2.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                int lOrientation = b2.getOrientation();
                lOrientation = lOrientation == ButtonBar.HORIZONTAL ? ButtonBar.VERTICAL : ButtonBar.HORIZONTAL;
                b2.setOrientation(lOrientation);
                f.pack();
            }
        });

        c.add(b1,BorderLayout.NORTH);
        c.add(b2,BorderLayout.EAST);

        f.pack();
        f.setVisible(true);

    }
}
