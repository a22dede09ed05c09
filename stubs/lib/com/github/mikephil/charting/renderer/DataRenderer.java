// Stand-in for MPAndroidChart's data renderer (not served by any registry here): only the member
// this app calls, getPaintRender(), whose Paint (with the shader the app sets) draws the line.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

public class DataRenderer {

    private final Paint paintRender = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataRenderer() {
        paintRender.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintRender() {
        return paintRender;
    }
}
