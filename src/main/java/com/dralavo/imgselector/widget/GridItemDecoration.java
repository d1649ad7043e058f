package com.dralavo.imgselector.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Equal gaps of {@code space} px between the cells of a grid, and {@code edge} px around it. */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;

    public GridItemDecoration(int space) {
        this(space, 0);
    }

    public GridItemDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        int column = position % spanCount;
        // every cell gives up the same width: total of the gaps in a row, shared by its cells
        int total = 2 * edge + (spanCount - 1) * space;
        outRect.left = edge + column * (space * spanCount - total) / spanCount;
        outRect.right = total / spanCount - outRect.left;
        outRect.top = position < spanCount ? edge : space;
        int lastRowStart = (state.getItemCount() - 1) / spanCount * spanCount;
        outRect.bottom = position >= lastRowStart ? edge : 0;
    }
}
