// Stand-in for MPAndroidChart's LineDataSet (not served by any registry here): only the members
// this app calls, plus getEntries/getColor/getLineWidth for the stand-in chart's drawing and for
// tests.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineDataSet {

    /** How points are joined; the app uses LINEAR. */
    public enum Mode {
        LINEAR
    }

    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF000000;
    private int fillColor = 0xFF000000;
    private int fillAlpha = 255;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private float lineWidth = 1f;
    private float cubicIntensity = 0.2f;
    private float highlightLineWidth = 1f;
    private int highLightColor = 0xFF000000;
    private Mode mode = Mode.LINEAR;

    /**
     * Keeps a copy of the list: the app goes on refilling its own list on a worker thread while
     * the chart draws this one on the main thread.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        this.label = label;
    }

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = intensity;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setHighlightLineWidth(float width) {
        this.highlightLineWidth = width;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }
}
