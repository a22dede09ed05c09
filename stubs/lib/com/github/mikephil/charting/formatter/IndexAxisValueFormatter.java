// Stand-in for MPAndroidChart's IndexAxisValueFormatter (not served by any registry here): only the
// members this app calls. LineChartXAxisValueFormatter extends it and overrides getFormattedValue.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter {

    public IndexAxisValueFormatter() {
    }

    /** Text for an axis value; this plain form prints the number. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
