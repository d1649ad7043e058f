/*
 * Builds each cell in code, an image under a corner label, and keeps its own copy of the
 * selection, which toggleSelect changes and getSelectedList hands back. It runs the
 * SelectableFilters twice: isVisibility once when data is set, isEnable on every bind. Item
 * positions are one past their data index because of the album tile, which getItem and
 * getItemCount allow for. Taps go to the listener with the raw adapter position, leaving it to
 * decide whether to select an item or open the album.
 */
package com.dralavo.imgselector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.imgselector.ImageLoader;
import com.dralavo.imgselector.R;
import com.dralavo.imgselector.filter.SelectableFilter;
import com.dralavo.imgselector.loader.LocalResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The selector grid: position 0 is the tile that opens the phone's album, then the folder's items
 * that every filter lets show. A selected item carries its place in the selection; one that a
 * filter disables is dimmed.
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.Holder> {
    private final Context context;
    private final ImageLoader imageLoader;
    private final ArrayList<LocalResource> selectedList;
    /**
     * May be null, which lets every item show and stay enabled.
     */
    private final List<SelectableFilter> filters;
    private final boolean multiSelect;
    private final List<LocalResource> data = new ArrayList<>();
    /**
     * Zero until setMaxNumber is called, which multi-select treats as no limit.
     */
    private int maxNumber;
    private OnItemClickListener listener;
    /**
     * Only read to find the grid's span count when sizing new cells; without it cells fall back to
     * MATCH_PARENT height.
     */
    private RecyclerView recyclerView;

    public ResourceAdapter(Context context, ImageLoader imageLoader, ArrayList<LocalResource> selectedList,
            List<SelectableFilter> filters, boolean multiSelect) {
        this.context = context;
        this.imageLoader = imageLoader;
        // Copied so that toggling never changes the caller's list; the copy is what
        // getSelectedList returns.
        this.selectedList = selectedList == null ? new ArrayList<LocalResource>() : new ArrayList<>(selectedList);
        this.filters = filters;
        this.multiSelect = multiSelect;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LocalResource> resources) {
        data.clear();
        if (resources != null) {
            for (LocalResource res : resources) {
                // Hidden items are dropped here, so they take no position and are never bound.
                if (passes(res, true)) data.add(res);
            }
        }
        notifyDataSetChanged();
    }

    private boolean passes(LocalResource res, boolean visibility) {
        if (filters == null) return true;
        for (SelectableFilter filter : filters) {
            // An item passes only when every filter agrees; the first refusal ends the check.
            if (!(visibility ? filter.isVisibility(res) : filter.isEnable(res))) return false;
        }
        return true;
    }

    public LocalResource getItem(int position) {
        // Position 0 is the album tile, so position 1 is data index 0; calling this with 0 throws.
        return data.get(position - 1);
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    public boolean isSelected(int position) {
        // Matches through LocalResource.equals, so a preselected object equal to a loaded item
        // counts as selected.
        return position > 0 && selectedList.contains(getItem(position));
    }

    /** Adds the item to the selection, or takes it out; in single-select mode it replaces the selection. */
    public void toggleSelect(LocalResource res) {
        // Tapping a selected item takes it out; the whole grid rebinds because the numbers on the
        // later picks shift down.
        if (selectedList.remove(res)) {
            notifyDataSetChanged();
            return;
        }
        if (!multiSelect) selectedList.clear();
        // With multiSelect, maxNumber 3 and three picked, a fourth tap changes nothing and gives
        // no sign; in single-select the cleared list always takes the new item.
        if (!multiSelect || maxNumber <= 0 || selectedList.size() < maxNumber) selectedList.add(res);
        notifyDataSetChanged();
    }

    public ArrayList<LocalResource> getSelectedList() {
        return selectedList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // With a 1080-pixel-wide parent and 4 spans a cell is 270 high, making it square; before
        // layout the width is 0 and the fallback is used.
        int width = parent.getWidth() > 0 && recyclerView != null && recyclerView.getLayoutManager() instanceof
                androidx.recyclerview.widget.GridLayoutManager
                ? parent.getWidth() / ((androidx.recyclerview.widget.GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount()
                : ViewGroup.LayoutParams.MATCH_PARENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView mark = new TextView(context);
        mark.setTextColor(Color.WHITE);
        mark.setGravity(Gravity.CENTER);
        cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new Holder(cell, image, mark);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        if (position == 0) {
            holder.image.setImageResource(R.drawable.rs_ic_album_callme);
            holder.mark.setText(R.string.rs_select_album);
            // Resets the background and the alpha that a recycled item cell may have set.
            holder.mark.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setAlpha(1f);
        } else {
            LocalResource res = getItem(position);
            imageLoader.displayImage(context, res.path, holder.image);
            int index = selectedList.indexOf(res);
            // The label is the item's 1-based place in the selection, so the second pick shows
            // "2".
            holder.mark.setText(index < 0 ? "" : String.valueOf(index + 1));
            holder.mark.setBackgroundColor(index < 0 ? Color.TRANSPARENT : Color.parseColor("#FF2F80ED"));
            // An item that a filter disables is still tappable; only its look changes here.
            holder.itemView.setAlpha(passes(res, false) ? 1f : 0.4f);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the position stays right after inserts or removals; it can
                // be NO_POSITION (-1) while the cell is leaving the list.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView mark;

        Holder(View itemView, ImageView image, TextView mark) {
            super(itemView);
            this.image = image;
            this.mark = mark;
        }
    }
}
