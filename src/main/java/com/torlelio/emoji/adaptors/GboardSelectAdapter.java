package com.torlelio.emoji.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlelio.emoji.R;
import com.torlelio.emoji.models.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of emojis where a tap selects or deselects one. The selection starts from the saved list
 * and holds each selected emoji's drawable entry name, e.g. "colliemoji12". A selected cell has
 * the buttonSelected background, an unselected one the panel background.
 */
public class GboardSelectAdapter extends RecyclerView.Adapter<GboardSelectAdapter.ViewHolder> {
    private Context context;
    private List<Data> list;
    private ArrayList<String> gboard_selected_list;

    public GboardSelectAdapter(Context context, List<Data> list, int type, ArrayList<String> saved) {
        this.context = context;
        this.list = list;
        this.gboard_selected_list = new ArrayList<>(saved);
    }

    public ArrayList<String> getGboard_selected_list() {
        return gboard_selected_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gboard_select_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String name = context.getResources().getResourceEntryName(list.get(position).getImageID());
        holder.image.setImageResource(list.get(position).getImageID());
        holder.itemView.setBackgroundResource(gboard_selected_list.contains(name) ? R.color.buttonSelected : R.color.panel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!gboard_selected_list.remove(name)) {
                    gboard_selected_list.add(name);
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gboard_cell_image);
        }
    }
}
