package com.leo.afbaselibrary.uis.adapters;

import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

/**
 * One row type of a MultiItemTypeAdapter: its layout, which items it shows, and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(CommonHolder holder, T t, int position);
}
