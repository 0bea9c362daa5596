/*
 * Feeds a GridView with one image cell per ImageEntity, loading each entity's path into the cell's
 * ImageView through GlideUtils. The cell layout is the picture selector's grid item.
 */
package com.gardevik.scheduling.uis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ImageEntity;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.util.ArrayList;

/**
 * Thumbnails of a message's or reply's images, for a GridView.
 */
public class MessageResponseImgAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ImageEntity> datas;

    public MessageResponseImgAdapter(Context context, ArrayList<ImageEntity> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields no cells; getItem is only called for positions below this count.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ImageEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when no recycled view is offered. A recycled cell gets a new
            // image load for its new position, so it shows the right picture.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture_selector, parent, false);
        }
        GlideUtils.loadImage(mContext, getItem(position).getPath(), (ImageView) convertView.findViewById(R.id.img_picture));
        return convertView;
    }
}
