// Stand-in for the circular gradient seek bar library's CircularSeekBar (not served by any
// registry here): only the members this app calls, plus getProgress()/getMax() for tests.
// A full ring, progress running clockwise from the top; drawn as a grey track and a plain arc.
// setProgress() is also called from java.util.Timer threads: the listener call is then posted to
// the main thread and the redraw goes through postInvalidate().
package com.jasim.circulargradientseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int max = 100;
    private int progress;
    private volatile OnCircularSeekBarChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xFFBDBDBD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF1E88E5);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public synchronized int getMax() {
        return max;
    }

    /** A progress above the new maximum is lowered to it, without a listener call. */
    public void setMax(int max) {
        synchronized (this) {
            this.max = Math.max(0, max);
            if (progress > this.max) progress = this.max;
        }
        redraw();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..max; the listener hears only a change, with fromUser false. */
    public void setProgress(int progress) {
        changeProgress(progress, false);
    }

    private void changeProgress(int value, boolean fromUser) {
        int changed;
        synchronized (this) {
            int p = Math.max(0, Math.min(max, value));
            if (p == progress) return;
            progress = p;
            changed = p;
        }
        redraw();
        OnCircularSeekBarChangeListener l = listener;
        if (l == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) l.onProgressChanged(this, changed, fromUser);
        else mainHandler.post(() -> l.onProgressChanged(this, changed, fromUser));
    }

    private void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) invalidate();
        else postInvalidate();
    }

    /** Down starts tracking, each move sets the progress from the touch angle, up ends it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        OnCircularSeekBarChangeListener l = listener;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (l != null) l.onStartTrackingTouch(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                changeProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (l != null) l.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Angle clockwise from the top of the ring's centre, as a share of max. */
    private int progressAt(float x, float y) {
        double dx = x - getWidth() / 2.0;
        double dy = y - getHeight() / 2.0;
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += 2 * Math.PI;
        return (int) Math.round(angle / (2 * Math.PI) * getMax());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 6f * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        canvas.drawArc(oval, 0f, 360f, false, trackPaint);
        int m = getMax();
        if (m > 0) canvas.drawArc(oval, -90f, 360f * getProgress() / m, false, progressPaint);
    }
}
