package com.gardevik.scheduling.uis.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical grid for a RecyclerView inside a scrolling page: the grid is measured to the height of
 * all its rows (wrap content) and never scrolls on its own, so the page takes every scroll.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
