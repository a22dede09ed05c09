// Stand-in for MPAndroidChart's LineChart (not served by any registry here): only the members this
// app calls, plus getData() and getOnChartValueSelectedListener() so tests can read the data and
// fire a selection. It draws each data set as a plain polyline scaled to the data's bounds.
// The app calls clear(), invalidate() and the setters from java.util.Timer threads too: nothing
// here touches the view hierarchy off the main thread (redraws go through postInvalidate()).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;

/**
 * Draws each data set of the held LineData as a polyline scaled to the smallest and largest x and
 * y of all its entries, or the no-data text when it has none; unlike MPAndroidChart, it draws no
 * axes, grid, legend or description and never calls the selection listener itself.
 */
public class LineChart extends View {

    private volatile LineData data;
    private volatile OnChartValueSelectedListener selectedListener;
    private volatile String noDataText = "No chart data available.";
    private volatile int noDataTextColor = 0xFF000000;
    private volatile float extraBottomOffset;
    private volatile float extraLeftOffset;
    private volatile float extraRightOffset;
    /**
     * This is only stored: onDraw draws no border, unlike MPAndroidChart, which draws one in this
     * colour when borders are enabled.
     */
    private volatile int borderColor = 0xFF000000;
    /**
     * This is only stored: the stub handles no touch, so nothing zooms the y axis as it would in
     * MPAndroidChart.
     */
    private volatile boolean scaleYEnabled = true;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final DataRenderer renderer = new DataRenderer();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data; the listener and the settings stay. */
    public void clear() {
        this.data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectedListener = listener;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return selectedListener;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        this.noDataTextColor = color;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public DataRenderer getRenderer() {
        return renderer;
    }

    /** Extra space in dp below the plot. */
    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    /** Extra space in dp left of the plot. */
    public void setExtraLeftOffset(float offset) {
        this.extraLeftOffset = offset;
    }

    /** Extra space in dp right of the plot. */
    public void setExtraRightOffset(float offset) {
        this.extraRightOffset = offset;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    /** Safe from any thread: off the main thread the redraw is posted. */
    @Override
    public void invalidate() {
        if (Looper.myLooper() == Looper.getMainLooper()) super.invalidate();
        else postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        LineData current = data;
        if (current == null) {
            String text = noDataText;
            if (text != null && !text.isEmpty()) {
                textPaint.setColor(noDataTextColor);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(12f * density);
                canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : current.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;

        float left = getPaddingLeft() + extraLeftOffset * density;
        float right = getWidth() - getPaddingRight() - extraRightOffset * density;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - extraBottomOffset * density;
        if (right <= left || bottom <= top) return;

        Paint paint = renderer.getPaintRender();
        for (LineDataSet set : current.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float px = left + (e.getX() - minX) / spanX * (right - left);
                float py = bottom - (e.getY() - minY) / spanY * (bottom - top);
                if (first) path.moveTo(px, py);
                else path.lineTo(px, py);
                first = false;
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
        }
    }
}
