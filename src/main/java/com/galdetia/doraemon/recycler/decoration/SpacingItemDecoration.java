/*
 * Gives every item the same offset of 4 on all four sides, so neighbouring items end up 8 apart.
 */
package com.galdetia.doraemon.recycler.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used as raw pixels, not scaled for density.
     */
    private int spacing = 4;

    public SpacingItemDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
