// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a line through its entries, with a circle at each.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private List<Integer> mCircleColors;
    private boolean mCircleHole = true;
    private float mCircleRadius = 8f;
    private float mLineWidth = 1f;
    private boolean mFilled;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    /** One colour per entry, repeated when there are fewer. */
    public void setCircleColors(List<Integer> colors) {
        mCircleColors = colors;
    }

    public int getCircleColor(int index) {
        if (mCircleColors == null || mCircleColors.isEmpty()) return mColor;
        return mCircleColors.get(index % mCircleColors.size());
    }

    public void setDrawCircleHole(boolean enabled) {
        mCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mCircleHole;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawFilled(boolean filled) {
        mFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mFilled;
    }

    /** This stand-in has no touch highlighting, so the indicators never show. */
    public void setDrawHighlightIndicators(boolean enabled) {
    }
}
