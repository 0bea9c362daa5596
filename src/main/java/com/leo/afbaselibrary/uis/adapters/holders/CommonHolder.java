/*
 * Wraps one inflated row view, looking child views up by id once and caching them in mViews so
 * repeated binds skip findViewById. All the typed setters go through getView, and the image
 * setters pass the holder's context on to GlideUtils.
 */
package com.leo.afbaselibrary.uis.adapters.holders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.afbaselibrary.utils.GlideUtils;

/**
 * Row holder that caches the views it finds by id and offers setters for the common cases.
 */
public class CommonHolder extends RecyclerView.ViewHolder {

    /**
     * Cache per holder; an id that finds no view is stored as null, so the lookup simply runs
     * again on the next call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public CommonHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * Inflates the layout with the parent's layout params but does not attach it.
     */
    public static CommonHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonHolder(context, itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view, or a
        // ClassCastException is thrown where the result is assigned.
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    /**
     * Sets the text and makes sure the view is shown.
     */
    public void setTextNotHide(int viewId, CharSequence text) {
        setText(viewId, text);
        setVisible(viewId, true);
    }

    public void setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
    }

    public void setTextColorRes(int viewId, int colorRes) {
        // Resolves the resource id to a color value first, so pass an R.color id here and a color
        // int to setTextColor.
        setTextColor(viewId, ContextCompat.getColor(mContext, colorRes));
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }

    /**
     * Visible or GONE.
     */
    public void setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they also give up their layout space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setImage(int viewId, String url) {
        // The cast fails if the id does not name an ImageView.
        GlideUtils.loadImage(mContext, url, (ImageView) getView(viewId));
    }

    public void setCircleImage(int viewId, String url) {
        GlideUtils.loadCircleImage(mContext, url, (ImageView) getView(viewId));
    }
}
