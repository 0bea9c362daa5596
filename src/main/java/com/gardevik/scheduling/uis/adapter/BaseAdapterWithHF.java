package com.gardevik.scheduling.uis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a data list followed by an optional footer cell (e.g. the "add"
 * cell of a picture or person grid). Positions are adapter positions: data rows come first, so
 * the footer sits at getItemCount() - getFooterCount(). Click listeners get the clicked view,
 * the position and the row's item (null for the footer).
 */
public abstract class BaseAdapterWithHF<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_FOOTER = 1;

    protected Context mContext;
    protected LayoutInflater mInflater;
    // An ArrayList, because callers put getDatas() into Bundles as a parcelable ArrayList.
    protected ArrayList<T> mDatas = new ArrayList<>();
    // Pickers ask for getMaxSize() - getDatas().size() more items.
    private int maxSize = 9;

    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    public BaseAdapterWithHF(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected abstract int getItemLayoutId();

    protected abstract void convert(ViewHolder holder, T item, int position);

    /**
     * Footer layout, inflated only while getFooterCount() is above 0.
     */
    protected int getFooterLayoutId() {
        return 0;
    }

    public int getFooterCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mDatas.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_FOOTER ? getFooterLayoutId() : getItemLayoutId();
        return new ViewHolder(mInflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener == null) return false;
                int pos = holder.getAdapterPosition();
                onItemLongClickListener.onItemLongClick(v, pos, getItemAt(pos));
                return true;
            }
        });
        if (position < mDatas.size()) {
            convert((ViewHolder) holder, mDatas.get(position), position);
        }
    }

    /**
     * Sends a click on a row (or on one of its child views) to the item click listener.
     */
    protected void performItemClick(View view, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position, getItemAt(position));
        }
    }

    private T getItemAt(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void addDatas(List<? extends T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void refreshDatas(List<? extends T> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void deleteItemData(int position) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }
    }

    public void deleteItemData(T item) {
        if (mDatas.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            return (V) itemView.findViewById(viewId);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, int position, T item);
    }
}
