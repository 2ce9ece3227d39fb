// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// holds the paint the chart draws its bars and lines with.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

public class DataRenderer {
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getPaintRender() {
        return mRenderPaint;
    }
}
