// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// a View that keeps bar and line data sets and draws them with Canvas against a left and a
// right axis, with x labels, grid lines and a legend. No touch, zoom or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;

import java.util.List;

public class CombinedChart extends View {
    public enum DrawOrder { BAR, LINE }

    private CombinedData mData;
    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    /**
     * Never drawn by onDraw, even while enabled, whereas MPAndroidChart draws the description text
     * in the chart's lower right corner.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final DataRenderer mRenderer = new DataRenderer();
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGrid = new Paint();
    private final float[] mExtra = new float[4];
    /**
     * Starts true in this stub, whereas MPAndroidChart's charts start with the grid background
     * off.
     */
    private boolean mGridBackground = true;
    private final float dp;

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        mText.setTextSize(10 * dp);
        mText.setColor(Color.DKGRAY);
        mGrid.setColor(Color.LTGRAY);
    }

    public void setData(CombinedData data) {
        mData = data;
        invalidate();
    }

    public CombinedData getData() {
        return mData;
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    /** Drops the data; the chart then shows that it has none. */
    public void clear() {
        mData = null;
        invalidate();
    }

    /** The data is read afresh on every draw, so there is nothing to recompute. */
    public void notifyDataSetChanged() {
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mLeft;
    }

    public YAxis getAxisRight() {
        return mRight;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setDrawOrder(DrawOrder[] order) {
        mDrawOrder = order;
    }

    public void setDrawGridBackground(boolean enabled) {
        mGridBackground = enabled;
    }

    /** This chart never scrolls or zooms, so the next three change nothing. */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** In dp: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtra[0] = left;
        mExtra[1] = top;
        mExtra[2] = right;
        mExtra[3] = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.isEmpty(null)) {
            mText.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mText);
            return;
        }
        float textH = mText.getTextSize();
        float xLabelRoom = mXAxis.isEnabled() ? textH * (mXAxis.getLabelRotationAngle() != 0 ? 5 : 1.5f) : 0;
        float legendRoom = mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() ? textH * 2 : 0;
        boolean legendTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        RectF c = new RectF(mExtra[0] * dp + (mLeft.isEnabled() ? textH * 3 : 0),
                mExtra[1] * dp + textH + (legendTop ? legendRoom : 0),
                getWidth() - mExtra[2] * dp - (mRight.isEnabled() ? textH * 3 : 0),
                getHeight() - mExtra[3] * dp - xLabelRoom - (legendTop ? 0 : legendRoom));
        if (c.width() <= 0 || c.height() <= 0) return;
        if (mGridBackground) {
            mGrid.setStyle(Paint.Style.FILL);
            mGrid.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mGrid);
            mGrid.setColor(Color.LTGRAY);
        }
        float[] xr = mXAxis.range(mData.getXMin() - 0.5f, mData.getXMax() + 0.5f);
        float[] lr = yRange(mLeft), rr = yRange(mRight);
        drawYAxis(canvas, mLeft, lr, c, c.left - textH / 2, Paint.Align.RIGHT);
        drawYAxis(canvas, mRight, rr, c, c.right + textH / 2, Paint.Align.LEFT);
        drawXAxis(canvas, xr, c);
        for (DrawOrder order : mDrawOrder) {
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                float[] yr = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? lr : rr;
                if (order == DrawOrder.BAR && set instanceof BarDataSet)
                    drawBars(canvas, (BarDataSet) set, xr, yr, c);
                if (order == DrawOrder.LINE && set instanceof LineDataSet)
                    drawLine(canvas, (LineDataSet) set, xr, yr, c);
            }
        }
        if (mLegend.isEnabled()) drawLegend(canvas, legendTop ? mExtra[1] * dp : c.bottom + xLabelRoom);
    }

    private float[] yRange(YAxis axis) {
        YAxis.AxisDependency side = axis.getAxisDependency();
        // Each y axis here reaches down to at least zero and gets no padding above the data,
        // unlike MPAndroidChart, whose axes follow the data's own minimum and add ten percent
        // space above and below by default.
        float min = mData.isEmpty(side) ? 0 : Math.min(0, mData.bound(false, false, side));
        float max = mData.isEmpty(side) ? 1 : mData.bound(false, true, side);
        return axis.range(min, max);
    }

    private float px(float x, float[] xr, RectF c) {
        return c.left + (x - xr[0]) / (xr[1] - xr[0]) * c.width();
    }

    private float py(float y, float[] yr, RectF c) {
        return c.bottom - (y - yr[0]) / (yr[1] - yr[0]) * c.height();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] yr, RectF c, float x, Paint.Align align) {
        if (!axis.isEnabled()) return;
        mText.setTextAlign(align);
        float[] ticks = axis.labelPositions(yr[0], yr[1]);
        for (int i = 0; i < ticks.length; i++) {
            if (ticks[i] > yr[1] + 1e-3f) break;
            float y = py(ticks[i], yr, c);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(c.left, y, c.right, y, mGrid);
            if (i < ticks.length - 1 || axis.isDrawTopYLabelEntryEnabled())
                canvas.drawText(axis.label(ticks[i]), x, y + mText.getTextSize() / 3, mText);
        }
    }

    private void drawXAxis(Canvas canvas, float[] xr, RectF c) {
        if (!mXAxis.isEnabled()) return;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float base = bottom ? c.bottom : c.top;
        canvas.drawLine(c.left, base, c.right, base, mGrid);
        mText.setTextAlign(mXAxis.getLabelRotationAngle() != 0 ? Paint.Align.RIGHT : Paint.Align.CENTER);
        float[] ticks = mXAxis.labelPositions(xr[0], xr[1]);
        for (float t : ticks) {
            float x = px(t, xr, c);
            if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, c.top, x, c.bottom, mGrid);
            float y = bottom ? base + mText.getTextSize() : base - mText.getTextSize() / 2;
            canvas.save();
            canvas.rotate(-mXAxis.getLabelRotationAngle(), x, y);
            canvas.drawText(mXAxis.label(t), x, y, mText);
            canvas.restore();
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set, float[] xr, float[] yr, RectF c) {
        Paint p = new Paint(mRenderer.getPaintRender());
        p.setStyle(Paint.Style.FILL);
        p.setColor(set.getColor());
        float half = mData.getBarData().getBarWidth() / 2f;
        for (Entry e : set.getEntries()) {
            RectF bar = new RectF(px(e.getX() - half, xr, c), py(Math.max(e.getY(), 0), yr, c),
                    px(e.getX() + half, xr, c), py(Math.min(e.getY(), 0), yr, c));
            bar.intersect(c);
            canvas.drawRect(bar, p);
            drawValue(canvas, set, e.getY(), bar.centerX(), bar.top - 2 * dp);
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set, float[] xr, float[] yr, RectF c) {
        List<Entry> es = set.getEntries();
        Paint p = new Paint(mRenderer.getPaintRender());
        p.setColor(set.getColor());
        p.setStrokeWidth(set.getLineWidth() * dp);
        // A filled set is only filled here, in its full colour and with no stroked line, whereas
        // MPAndroidChart strokes the line and draws a translucent fill beneath it.
        p.setStyle(set.isDrawFilledEnabled() ? Paint.Style.FILL : Paint.Style.STROKE);
        Path path = new Path();
        for (int i = 0; i < es.size(); i++) {
            float x = px(es.get(i).getX(), xr, c), y = py(es.get(i).getY(), yr, c);
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float x0 = px(es.get(i - 1).getX(), xr, c), y0 = py(es.get(i - 1).getY(), yr, c);
                // Both control points sit at the midpoint in x, one level with each end, unlike
                // MPAndroidChart's curve, which shapes each segment from neighbouring points and a
                // cubic intensity.
                path.cubicTo((x0 + x) / 2, y0, (x0 + x) / 2, y, x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled() && !es.isEmpty()) {
            path.lineTo(px(es.get(es.size() - 1).getX(), xr, c), c.bottom);
            path.lineTo(px(es.get(0).getX(), xr, c), c.bottom);
            path.close();
        }
        canvas.drawPath(path, p);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < es.size(); i++) {
            float x = px(es.get(i).getX(), xr, c), y = py(es.get(i).getY(), yr, c);
            dot.setColor(set.getCircleColor(i));
            canvas.drawCircle(x, y, set.getCircleRadius() * dp, dot);
            if (set.isDrawCircleHoleEnabled()) {
                dot.setColor(Color.WHITE);
                canvas.drawCircle(x, y, set.getCircleRadius() * dp / 2, dot);
            }
            drawValue(canvas, set, es.get(i).getY(), x, y - set.getCircleRadius() * dp - 2 * dp);
        }
    }

    private void drawValue(Canvas canvas, DataSet<?> set, float value, float x, float y) {
        Paint p = new Paint(mText);
        p.setTextSize(set.getValueTextSize() * dp);
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(value == (long) value ? String.valueOf((long) value) : String.valueOf(value), x, y, p);
    }

    private void drawLegend(Canvas canvas, float top) {
        float size = mText.getTextSize(), gap = size / 2;
        float width = 0;
        for (DataSet<? extends Entry> set : mData.getDataSets())
            width += size + gap + mText.measureText(String.valueOf(set.getLabel())) + size;
        float start = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? gap
                : mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - width - gap
                : (getWidth() - width) / 2;
        float x = Math.max(gap, start), y = top + size;
        mText.setTextAlign(Paint.Align.LEFT);
        Paint box = new Paint();
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            String label = String.valueOf(set.getLabel());
            float w = size + gap + mText.measureText(label) + size;
            boolean wrap = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    || (mLegend.isWordWrapEnabled() && x + w > getWidth());
            if (wrap && x > Math.max(gap, start)) {
                x = Math.max(gap, start);
                y += size * 1.5f;
            }
            box.setColor(set.getColor());
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, box);
            canvas.drawText(label, x + size + gap / 2, y, mText);
            x += w;
        }
    }
}
