/*
 * Pads every card of the grid by the same amount on all four sides, converted once from 4 dp to
 * pixels.
 */
package com.calmemex.advers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the cards of the device grid.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(Context context) {
        // At density 2.0 this gives 8 px; at 0.75 it gives 3 px.
        margin = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Neighbouring cards each add their own margin, so the gap between two cards is twice the
        // gap at the grid's edge.
        outRect.set(margin, margin, margin, margin);
    }
}
