/*
 * Shows a message feed in one RecyclerView: MessageHeaderEntity rows are drawn as a header holding
 * a nested three-column grid of type filters, and every other MessageEntity is drawn as a message
 * card. The header grid reads messageHeadDatas, which the header delegate creates and
 * refreshHeaderData later refills in place. choosePosition tracks the highlighted filter across
 * clicks. Filter taps and avatar taps go to the HeaderOnItemClickListener, which is called without
 * a null check and so must be set before rows can be tapped.
 */
package com.gardevik.scheduling.uis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MessageEntity;
import com.gardevik.scheduling.entity.MessageHeaderEntity;
import com.gardevik.scheduling.uis.widgets.FullyGridLayoutManager;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends MultiItemTypeAdapter<MessageEntity> {

    private Context context;
    /**
     * Backing list of the nested header grid, created in the MessageHeaderDelegate constructor;
     * the same instance is handed to MessageHeaderAdapter and later cleared and refilled by
     * refreshHeaderData.
     */
    private ArrayList<MessageEntity> messageHeadDatas;
    private MessageHeaderAdapter messageHeaderAdapter;
    /**
     * Index within messageHeadDatas of the highlighted filter, or -1 before any filter has been
     * chosen.
     */
    private int choosePosition = -1;
    private HeaderOnItemClickListener headerOnItemClickListener;

    public MessageListAdapter(Context context, List<MessageEntity> datas) {
        super(context, datas);
        this.context = context;
        // View type 1 matches MessageHeaderEntity items and type 2 matches all other items, so
        // each row fits exactly one delegate.
        addItemViewDelegate(1, new MessageHeaderDelegate());
        addItemViewDelegate(2, new MessageContentDelegate());
    }

    public void setHeaderOnItemClickListener(HeaderOnItemClickListener headerOnItemClickListener) {
        this.headerOnItemClickListener = headerOnItemClickListener;
    }


    /**
     * Receives a filter's type string when a different header filter is picked, and the StaffBean
     * when a card's avatar area is tapped.
     */
    public interface HeaderOnItemClickListener {
        void onItemClick(String type);
        void onStaffHeadClick(Object object);
    }

    /**
     * 顶部的类型选择 适配器
     */
    public class MessageHeaderDelegate implements ItemViewDelegate<MessageEntity> {

        public MessageHeaderDelegate() {
            messageHeadDatas = new ArrayList<>();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.message_header_item;
        }

        @Override
        public boolean isForViewType(MessageEntity item, int position) {
            return item instanceof MessageHeaderEntity;
        }

        @Override
        public void convert(CommonHolder holder, MessageEntity messageEntity, int position) {
            RecyclerView headerRv = (RecyclerView) holder.getView(R.id.message_header);
            // The nested grid and its adapter are set up only on the first bind; later binds reuse
            // them, so header contents change only through refreshHeaderData.
            if (messageHeaderAdapter == null)
                initRecyclerView(headerRv);
        }

        private void initRecyclerView(RecyclerView recyclerView) {
            messageHeaderAdapter = new MessageHeaderAdapter(context, R.layout.message_header_content_item, messageHeadDatas);
            FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(messageHeaderAdapter);
            messageHeaderAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                    MessageHeaderEntity headerEntity = (MessageHeaderEntity) o;
                    // Re-tapping the chosen filter does nothing. Example: with filter 0 chosen,
                    // tapping position 2 clears item 0, marks item 2, redraws the grid, sets
                    // choosePosition to 2 and reports item 2's type.
                    if (choosePosition != position) {
                        if (choosePosition != -1) {
                            MessageHeaderEntity baseEntity = (MessageHeaderEntity) messageHeadDatas.get(choosePosition);
                            baseEntity.setChoose(false);
                        }
                        headerEntity.setChoose(true);
                        messageHeaderAdapter.notifyDataSetChanged();
                        choosePosition = position;

                        headerOnItemClickListener.onItemClick(headerEntity.getType());
                    }
                }
            });
        }
    }

    public class MessageContentDelegate implements ItemViewDelegate<MessageEntity> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.message_content_item;
        }

        @Override
        public boolean isForViewType(MessageEntity item, int position) {
            return !(item instanceof MessageHeaderEntity);
        }

        @Override
        public void convert(CommonHolder holder, MessageEntity messageEntity, int position) {
            final MessageEntity.StaffBean staff = messageEntity.getStaff();
            if (staff != null) {
                // Staff without an image URL get a text avatar from StaffUtil.getShowName;
                // otherwise the text view is hidden and the image is loaded as a circle.
                if (staff.getImgHead() == null) {
                    holder.setVisible(R.id.img_head, false);
                    holder.setVisible(R.id.tv_name_avar, true);
                    holder.setText(R.id.tv_name_avar, StaffUtil.getShowName(staff.getName()));
                } else {
                    holder.setVisible(R.id.tv_name_avar, false);
                    holder.setVisible(R.id.img_head, true);
                    ImageView img = (ImageView) holder.getView(R.id.img_head);
                    GlideUtils.loadCircleImage(context, staff.getImgHead(), img);
                }
                holder.setText(R.id.message_content_item_name, staff.getName());
                holder.setOnClickListener(R.id.fl, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        headerOnItemClickListener.onStaffHeadClick(staff);
                    }
                });
            } else {
                // Rows are recycled, so a card without staff clears the name texts, hides the
                // image and drops the click handler left from an earlier binding.
                holder.setText(R.id.tv_name_avar, "");
                holder.setVisible(R.id.img_head, false);
                holder.setText(R.id.message_content_item_name, "");
                holder.setOnClickListener(R.id.fl, null);
            }

            // The reply count follows a fixed label, e.g. 5 gives "评论 5".
            holder.setText(R.id.message_content_item_comment_number, "评论 " + messageEntity.getReplyNum());

            holder.setText(R.id.message_content_item_date, messageEntity.getDate());

            MessageEntity.LocationBean location = messageEntity.getLocation();
            // A missing location or blank name writes empty text so a recycled row does not keep
            // an old place.
            if (location != null && !TextUtils.isEmpty(location.getName())) {
                holder.setText(R.id.message_content_item_location, location.getName());
            } else {
                holder.setText(R.id.message_content_item_location, "");
            }
            // 内容
            holder.setText(R.id.message_content_item_content, messageEntity.getContent());

            // The read marker is hidden for unread messages and shown for read ones.
            if (messageEntity.isUnread()){
                holder.setVisible(R.id.message_content_item_isread,false);
            }else{
                holder.setVisible(R.id.message_content_item_isread,true);
            }
        }
    }

    /**
     * 顶部刷新数据
     */
    public void refreshHeaderData(List<MessageHeaderEntity> datas) {
        // Has no effect until the header row has been bound once, since the header adapter is made
        // then; the list is refilled in place so the grid adapter keeps its reference.
        if (messageHeaderAdapter != null && messageHeadDatas!=null) {
            messageHeadDatas.clear();
            messageHeadDatas.addAll(datas);
            messageHeaderAdapter.notifyDataSetChanged();
        }
    }
}
