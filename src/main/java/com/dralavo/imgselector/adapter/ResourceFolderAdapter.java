/*
 * Turns a list of media folders into rows that are built in code rather than inflated from XML.
 * Each row has a square cover loaded through ImageLoader, then a label of the form "name (count)".
 * setData replaces the folder list and the selection together, while setSelectedFolder moves only
 * the mark; both redraw every row. A tap passes the row view and its adapter position to the
 * registered listener, which can read the folder back with getItem.
 */
package com.dralavo.imgselector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.imgselector.ImageLoader;
import com.dralavo.imgselector.loader.LocalResourceFolder;

import java.util.ArrayList;
import java.util.List;

/** The folder list of the selector: each folder's first item, name and count; the chosen one is marked. */
public class ResourceFolderAdapter extends RecyclerView.Adapter<ResourceFolderAdapter.Holder> {
    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Owned by the adapter: setData copies the caller's items into it, so later changes to the
     * caller's list show only after the next setData.
     */
    private final List<LocalResourceFolder> folders = new ArrayList<>();
    /**
     * Compared by reference in onBindViewHolder, so it must be the same instance that sits in the
     * list; an equal copy marks no row.
     */
    private LocalResourceFolder selectedFolder;
    private OnItemClickListener listener;

    public ResourceFolderAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LocalResourceFolder> data, LocalResourceFolder selected) {
        folders.clear();
        // A null list leaves the adapter empty, with zero rows.
        if (data != null) folders.addAll(data);
        selectedFolder = selected;
        notifyDataSetChanged();
    }

    public LocalResourceFolder getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(LocalResourceFolder folder) {
        selectedFolder = folder;
        notifyDataSetChanged();
    }

    public LocalResourceFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Converts 64 dp to pixels; at density 2.0 this is 128 px. It sets both the row height and
        // the side of the square cover.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextColor(Color.DKGRAY);
        // Indents the label by a quarter of the row height, for example 32 px at density 2.0.
        name.setPadding(size / 4, 0, 0, 0);
        row.addView(name);
        return new Holder(row, cover, name);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        LocalResourceFolder folder = folders.get(position);
        imageLoader.displayImage(context, folder.getCoverPath(), holder.cover);
        holder.name.setText(folder.getName() + " (" + folder.getImageNum() + ")");
        // The selected row gets a light grey background. Every other row is set back to white,
        // because recycled rows keep the colour of their earlier binding.
        holder.itemView.setBackgroundColor(folder == selectedFolder ? Color.parseColor("#FFEFEFEF") : Color.WHITE);
        // Each bind installs a new click listener, which replaces the one from the row's earlier
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows later moves of the row. It can
                // be -1 while the row is being removed, and getItem throws for that value.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Keeps the cover and label views made in onCreateViewHolder, so binding does not have to
     * search the row for them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(View itemView, ImageView cover, TextView name) {
            super(itemView);
            this.cover = cover;
            this.name = name;
        }
    }
}
