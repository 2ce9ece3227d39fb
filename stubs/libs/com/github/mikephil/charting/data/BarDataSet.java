// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// the bars of a chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
