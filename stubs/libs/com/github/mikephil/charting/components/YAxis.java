// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a vertical axis, left or right.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mSide;
    protected boolean mDrawTopLabel = true;

    public YAxis(AxisDependency side) {
        mSide = side;
    }

    public AxisDependency getAxisDependency() {
        return mSide;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopLabel = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopLabel;
    }
}
