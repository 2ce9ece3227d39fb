// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// the bar and line data of a combined chart; bounds span both.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private BarData mBarData;
    private LineData mLineData;

    public void setData(BarData data) {
        mBarData = data;
        rebuild();
    }

    public void setData(LineData data) {
        mLineData = data;
        rebuild();
    }

    public BarData getBarData() {
        return mBarData;
    }

    public LineData getLineData() {
        return mLineData;
    }

    private void rebuild() {
        mDataSets.clear();
        List<ChartData<?>> parts = new ArrayList<>();
        if (mBarData != null) parts.add(mBarData);
        if (mLineData != null) parts.add(mLineData);
        for (ChartData<?> part : parts) mDataSets.addAll(part.getDataSets());
    }
}
