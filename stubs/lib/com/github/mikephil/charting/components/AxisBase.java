// Stand-in for MPAndroidChart's AxisBase (not served by any registry here): only the members this
// app calls on XAxis and YAxis. The values are kept; the stand-in chart draws no axes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected volatile boolean drawGridLines = true;
    protected volatile float granularity = 1f;
    protected volatile float axisMinimum = Float.NaN;
    protected volatile float axisMaximum = Float.NaN;
    protected volatile int labelCount = 6;
    protected volatile IndexAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
