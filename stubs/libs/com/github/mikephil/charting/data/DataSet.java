// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a labelled list of entries with its colour and the axis it is drawn against.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected final List<T> mEntries;
    protected final String mLabel;
    protected int mColor = Color.rgb(140, 234, 255);
    protected float mValueTextSize = 17f;
    protected YAxis.AxisDependency mAxis = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<T>() : entries;
        mLabel = label;
    }

    public List<T> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setAxisDependency(YAxis.AxisDependency axis) {
        mAxis = axis;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxis;
    }
}
