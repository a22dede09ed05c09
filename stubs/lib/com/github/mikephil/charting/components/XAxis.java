// Stand-in for MPAndroidChart's XAxis (not served by any registry here): only the members this app
// calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the labels go; the app uses BOTTOM. */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    protected volatile XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
