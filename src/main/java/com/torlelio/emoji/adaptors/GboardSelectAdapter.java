package com.torlelio.emoji.adaptors;

import android.content.Context;
import android.view.View;

import com.torlelio.emoji.R;
import com.torlelio.emoji.models.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of emojis where a tap selects or deselects one. The selection starts from the saved list
 * and holds each selected emoji's drawable entry name, e.g. "colliemoji12". A selected cell has
 * the buttonSelected background, an unselected one the panel background.
 */
public class GboardSelectAdapter extends RecyclerViewAdapter {
    private ArrayList<String> gboard_selected_list;

    public GboardSelectAdapter(Context context, List<Data> list, int type, ArrayList<String> saved) {
        super(context, list, type);
        this.gboard_selected_list = new ArrayList<>(saved);
    }

    public ArrayList<String> getGboard_selected_list() {
        return gboard_selected_list;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final String name = context.getResources().getResourceEntryName(list.get(position).getImageID());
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
}
