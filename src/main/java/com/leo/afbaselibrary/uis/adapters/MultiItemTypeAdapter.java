/*
 * Maps each list item to a view type by asking the registered delegates in ascending key order. It
 * inflates a holder from the matching delegate's layout and binds rows by handing them back to
 * that same delegate. Click and long-click listeners are attached once per holder at creation and
 * look up the current adapter position when fired, so they read the item from mItems at click
 * time.
 */
package com.leo.afbaselibrary.uis.adapters;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by delegates; each item takes the first delegate (in
 * view type order) that accepts it. The list is kept by reference, so callers change it and notify.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<CommonHolder> {

    protected Context mContext;
    protected List<T> mItems;
    protected OnItemClickListener<T> mOnItemClickListener;
    protected OnItemLongClickListener<T> mOnItemLongClickListener;

    /**
     * Keyed by view type; SparseArrayCompat keeps keys sorted, so index order in getItemViewType
     * is ascending view type, not insertion order.
     */
    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public MultiItemTypeAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * Adds the delegate under the next free view type.
     */
    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Starts at the current count and steps past taken keys: with keys 1 and 2 registered,
        // size is 2, 2 is taken, so the delegate lands on 3.
        int viewType = delegates.size();
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        delegates.put(viewType, delegate);
    }

    public void addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // Replaces any delegate already stored under this view type.
        delegates.put(viewType, delegate);
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = mItems.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every position must be claimed by some delegate; an unmatched item fails here at once.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CommonHolder holder = CommonHolder.createViewHolder(mContext, parent,
                delegates.get(viewType).getItemViewLayoutId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when clicked, not captured at creation, because a recycled holder shows
                // different positions over its life; NO_POSITION during layout changes skips the
                // callback.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, mItems.get(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returns false, leaving the long click unconsumed, when no listener is set or the
                // position is gone.
                return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemLongClickListener.onItemLongClick(v, holder, mItems.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        // Uses the holder's stored view type instead of recomputing it, so the delegate whose
        // layout was inflated is the one that binds it.
        delegates.get(holder.getItemViewType()).convert(holder, mItems.get(position), position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        /**
         * Returns true when the long click was consumed.
         */
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, T item, int position);
    }
}
