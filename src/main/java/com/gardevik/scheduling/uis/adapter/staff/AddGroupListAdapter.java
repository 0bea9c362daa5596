/*
 * Shows a list of GroupEntity rows in a RecyclerView, choosing one of two layouts for each entry
 * from its isbottom flag and filling in only the group name. The constructor keeps the caller's
 * list object itself, so the adapter reads whatever edits the caller makes to that list.
 */
package com.gardevik.scheduling.uis.adapter.staff;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.GroupEntity;

import java.util.ArrayList;

/**
 * Groups to reorder. View type 2 is a group row (draggable, swipe menu); view type 1 is the
 * trailing placeholder flagged isbottom, which shows the drag hint.
 */
public class AddGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_BOTTOM = 1;
    private static final int TYPE_GROUP = 2;

    private ArrayList<GroupEntity> datas;
    private LayoutInflater mInflater;

    public AddGroupListAdapter(ArrayList<GroupEntity> datas, Context context) {
        this.datas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry itself, so a flagged entry gets the hint layout wherever
        // it sits in the list.
        return datas.get(position).isbottom() ? TYPE_BOTTOM : TYPE_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_BOTTOM ? R.layout.item_group_sort_bottom : R.layout.item_group_sort;
        // The holder caches no child views, so binding looks up the name view each time.
        return new RecyclerView.ViewHolder(mInflater.inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Hint rows have nothing to fill.
        if (getItemViewType(position) == TYPE_GROUP) {
            ((TextView) holder.itemView.findViewById(R.id.tv_group_name)).setText(datas.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return datas == null ? 0 : datas.size();
    }
}
