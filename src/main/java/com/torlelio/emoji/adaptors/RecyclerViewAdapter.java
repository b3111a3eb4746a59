/*
 * Binds a list of Data to grid cells. Each cell inflates main_cell, and only its image is set,
 * from the item's drawable id. GboardSelectAdapter reuses the protected context and list and calls
 * this binding before adding its selection state.
 */
package com.torlelio.emoji.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlelio.emoji.R;
import com.torlelio.emoji.models.Data;

import java.util.List;

/**
 * Shows each Data's drawable in a grid cell. The type (0 for the free grid, 1 for the premium
 * one) does not change how a cell looks.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    protected Context context;
    protected List<Data> list;

    public RecyclerViewAdapter(Context context, List<Data> list, int type) {
        this.context = context;
        // The list is kept by reference, and getItemCount and binding read it directly, so changes
        // to it need a notify call to appear.
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself; the parent is still
        // passed so main_cell's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.main_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(list.get(position).getImageID());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.main_cell_image);
        }
    }
}
