package com.gardevik.scheduling.uis.activities.message;

import android.content.Context;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MessageTypeEntity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;

/**
 * Renders one message type per row, with its name, its selected state and an unread count badge.
 */
public class MessageTypeAdapter extends BaseAdapter<MessageTypeEntity> {
    public MessageTypeAdapter(Context context, int layoutResId, List<MessageTypeEntity> datas) {
        super(context, layoutResId, datas);
    }

    @Override
    protected void convert(CommonHolder holder, MessageTypeEntity messageTypeEntity, int position) {
        // The selected state is set both ways because holders are reused between rows.
        if (messageTypeEntity.isChoose()) {
            holder.getView(R.id.message_content_item_name).setSelected(true);
        } else {
            holder.getView(R.id.message_content_item_name).setSelected(false);
        }
        // A count of zero hides the badge.
        if (messageTypeEntity.getNumber() == 0) {
            holder.setVisible(R.id.message_content_number, false);
        } else {
            // Counts above 99 are shown as "99+" in smaller text to fit the badge.
            boolean flag = messageTypeEntity.getNumber() > 99;
            if (flag) {
                ((TextView) holder.getView(R.id.message_content_number)).setTextSize(7);
                holder.setText(R.id.message_content_number, "99+");
            } else {
                holder.setText(R.id.message_content_number, messageTypeEntity.getNumber() + "");
            }
        }
        holder.setText(R.id.message_content_item_name, "");
        holder.setText(R.id.message_content_item_name, messageTypeEntity.getName());
    }
}
