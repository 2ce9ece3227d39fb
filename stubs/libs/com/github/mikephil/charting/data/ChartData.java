// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a group of data sets and the bounds of their entries.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> mDataSets = new ArrayList<>();

    public void addDataSet(T set) {
        if (set != null) mDataSets.add(set);
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public float getXMin() {
        return bound(true, false, null);
    }

    public float getXMax() {
        return bound(true, true, null);
    }

    public float getYMin() {
        return bound(false, false, null);
    }

    public float getYMax() {
        return bound(false, true, null);
    }

    /** The lowest or highest x or y of the entries (of the sets on one axis, unless null); 0 when there are none. */
    public float bound(boolean x, boolean max, YAxis.AxisDependency axis) {
        Float out = null;
        for (T set : mDataSets) {
            if (axis != null && set.getAxisDependency() != axis) continue;
            for (Entry e : set.getEntries()) {
                float v = x ? e.getX() : e.getY();
                if (out == null || (max ? v > out : v < out)) out = v;
            }
        }
        return out == null ? 0f : out;
    }

    public boolean isEmpty(YAxis.AxisDependency axis) {
        for (T set : mDataSets)
            if ((axis == null || set.getAxisDependency() == axis) && !set.getEntries().isEmpty()) return false;
        return true;
    }
}
