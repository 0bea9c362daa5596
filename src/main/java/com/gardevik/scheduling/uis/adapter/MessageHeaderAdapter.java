/*
 * Shows one title per item with a single layout. Each MessageEntity is cast to
 * MessageHeaderEntity, so every item passed in must be one, or binding throws ClassCastException.
 * The title view's selected state follows isChoose().
 */
package com.gardevik.scheduling.uis.adapter;

import android.content.Context;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MessageEntity;
import com.gardevik.scheduling.entity.MessageHeaderEntity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;

/**
 * description   消息头部Adapter
 */

public class MessageHeaderAdapter extends BaseAdapter<MessageEntity> {
    public MessageHeaderAdapter(Context context, int layoutId, List<MessageEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(CommonHolder holder, MessageEntity t, int position) {
        // The cast is the only reason the subclass is needed; both the selection flag and the
        // title come from it.
        MessageHeaderEntity temp = (MessageHeaderEntity) t;
        // Both branches set the selected state, so a reused holder never keeps the previous item's
        // selection.
        if (temp.isChoose()) {
            holder.getView(R.id.message_content_item_name).setSelected(true);
        } else {
            holder.getView(R.id.message_content_item_name).setSelected(false);
        }
        holder.setText(R.id.message_content_item_name, ((MessageHeaderEntity) t).getTitle());
    }

}
