// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// what an axis keeps: its range (fixed or taken from the data), labels, grid and granularity.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected Float mMin, mMax;
    protected float mSpaceMin;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected boolean mDrawGridLines = true;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected IAxisValueFormatter mFormatter;

    public void setAxisMinimum(float min) {
        mMin = min;
    }

    /** The older name of setAxisMinimum. */
    public void setAxisMinValue(float min) {
        setAxisMinimum(min);
    }

    public void setAxisMaximum(float max) {
        mMax = max;
    }

    public void setSpaceMin(float percent) {
        mSpaceMin = percent;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(count, 1);
        mForceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    /** The range drawn: the fixed ends where set, else the data's, widened by the space below. */
    public float[] range(float dataMin, float dataMax) {
        float min = mMin != null ? mMin : dataMin;
        float max = mMax != null ? mMax : dataMax;
        if (mMin == null) min -= (max - min) * mSpaceMin / 100f;
        if (max <= min) max = min + 1f;
        return new float[]{min, max};
    }

    /**
     * The positions of the labels between min and max: forced, the count spread evenly from min to
     * max; else the multiples of a step of about (max - min) / count, in whole granularity steps
     * where granularity is on, that lie in the range.
     */
    public float[] labelPositions(float min, float max) {
        int count = mLabelCount;
        if (mForceLabels || count < 2) {
            float[] out = new float[count];
            float step = count > 1 ? (max - min) / (count - 1) : 0;
            for (int i = 0; i < count; i++) out[i] = count > 1 ? min + step * i : (min + max) / 2f;
            return out;
        }
        float step = (max - min) / count;
        if (mGranularityEnabled && mGranularity > 0) step = (float) Math.ceil(step / mGranularity) * mGranularity;
        float first = (float) Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-4) + 1;
        float[] out = new float[n];
        for (int i = 0; i < n; i++) out[i] = first + step * i;
        return out;
    }

    public String label(float value) {
        if (mFormatter != null) return mFormatter.getFormattedValue(value, this);
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
