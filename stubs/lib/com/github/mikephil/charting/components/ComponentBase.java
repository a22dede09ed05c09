// Stand-in for MPAndroidChart's ComponentBase (not served by any registry here): only the members
// this app calls on its chart parts (Description, Legend, axes).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    protected volatile boolean enabled = true;
    protected volatile int textColor = 0xFF000000;
    protected volatile float textSize = 10f;
    protected volatile Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
