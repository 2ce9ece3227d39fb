// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// the row of data set colours and labels under (or over) the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * This stub's chart draws CENTER the same as BOTTOM, unlike MPAndroidChart, which centres the
     * legend vertically.
     */
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    protected LegendVerticalAlignment mVertical = LegendVerticalAlignment.BOTTOM;
    protected LegendHorizontalAlignment mHorizontal = LegendHorizontalAlignment.LEFT;
    protected LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    protected boolean mWordWrap;
    protected boolean mDrawInside;

    public void setVerticalAlignment(LegendVerticalAlignment a) {
        mVertical = a;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVertical;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment a) {
        mHorizontal = a;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontal;
    }

    public void setOrientation(LegendOrientation o) {
        mOrientation = o;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrap;
    }

    public void setDrawInside(boolean inside) {
        mDrawInside = inside;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }
}
