// Stand-in for MPAndroidChart's YAxis (not served by any registry here): only the members this app
// calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    protected volatile boolean drawTopYLabelEntry = true;

    public void setDrawTopYLabelEntry(boolean enabled) {
        this.drawTopYLabelEntry = enabled;
    }
}
