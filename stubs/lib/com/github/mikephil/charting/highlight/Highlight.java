// Stand-in for MPAndroidChart's Highlight (not served by any registry here): the app uses it only
// as a parameter type of OnChartValueSelectedListener.onValueSelected.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
