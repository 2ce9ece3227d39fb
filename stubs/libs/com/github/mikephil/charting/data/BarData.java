// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// the bar data sets of a chart and the width of a bar, in x units.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... sets) {
        for (BarDataSet s : sets) addDataSet(s);
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
