/*
 * Renders a message detail list of mixed objects: a MessageEntity uses the header layout and a
 * MessageDetailEntity uses the reply layout. An object of any other type matches neither delegate.
 * Both delegates fill name, date and content the same way. The avatar is a Glide circle image when
 * imgHead is non-empty, and otherwise a text avatar from StaffUtil.getShowName. Attached images go
 * into a GridView through MessageResponseImgAdapter. Tapping a thumbnail refills the shared
 * imageUrls list with that row's image paths and opens DeletedImageScanDialog at the tapped index.
 */
package com.gardevik.scheduling.uis.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.gerry.scaledelete.DeletedImageScanDialog;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ImageEntity;
import com.gardevik.scheduling.entity.MessageDetailEntity;
import com.gardevik.scheduling.entity.MessageEntity;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description   消息详情头部消息提示的Adapter
 */

public class MessageDetailAdapter extends MultiItemTypeAdapter<Object> {
    /**
     * One list shared by every row of both types; each thumbnail tap clears and refills it before
     * it is handed to the dialog.
     */
    private List<String> imageUrls;

    public MessageDetailAdapter(final Context context, List<Object> datas) {
        super(context, datas);
        imageUrls = new ArrayList<>();
        // Type 1 is the original message and type 2 a reply; the instanceof checks decide which
        // delegate each object gets.
        addItemViewDelegate(1, new MessageDetailHeaderDelegate());
        addItemViewDelegate(2, new MessageDetailResponseDelegate());
    }

    /**
     * The same position goes to the constructor and to show(), so the dialog opens on the tapped
     * image.
     */
    private void showScaleDialog(List<String> images, int position) {
        DeletedImageScanDialog scanDialog = new DeletedImageScanDialog(mContext, images, position);
        scanDialog.show(position, false);
    }

    /**
     * 原始消息
     */
    public class MessageDetailHeaderDelegate implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.message_detail_header_item;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            // Only MessageEntity instances are drawn with the header layout.
            return item instanceof MessageEntity;
        }

        @Override
        public void convert(CommonHolder holder, Object object, int position) {
            MessageEntity temp = (MessageEntity) object;
            if (temp != null && temp.getStaff() != null) {
                holder.setText(R.id.name, temp.getStaff().getName());
            } else {
                holder.setText(R.id.name, "");
            }
            // With a head image URL, the image is shown and the text avatar hidden. Otherwise the
            // text avatar shows the short form of the staff name, or "" when there is no staff.
            if (temp.getStaff() != null && !TextUtils.isEmpty(temp.getStaff().getImgHead())) {
                GlideUtils.loadCircleImage(mContext, temp.getStaff().getImgHead(), ((ImageView) holder.getView(R.id.img_head)));
                holder.setVisible(R.id.img_head, true);
                holder.setVisible(R.id.tv_name_avar, false);
            } else {
                holder.setTextNotHide(R.id.tv_name_avar, temp.getStaff() == null ? "" : StaffUtil.getShowName(temp.getStaff().getName()));
                holder.setVisible(R.id.img_head, false);
                holder.setVisible(R.id.tv_name_avar, true);
            }
            holder.setText(R.id.tv_date,((MessageEntity) object).getDate());
            // A missing location shows an empty string instead of a name.
            holder.setText(R.id.tv_location, temp.getLocation() == null ? "" : temp.getLocation().getName());
            holder.setText(R.id.tv_content, temp.getContent());
            // The count is followed by "个人回复", so 3 becomes "3个人回复".
            holder.setText(R.id.message_header_reply_num, temp.getReplyNum() + "个人回复");

            // The image tip and grid are filled only when the image list is non-null and
            // non-empty.
            if (temp.getImages() != null && temp.getImages().size() > 0) {
                holder.setVisible(R.id.message_detail_head_look_imageTip, true);
                final ArrayList<ImageEntity> datas = new ArrayList<>();
                final GridView gridView = holder.getView(R.id.message_images);
                // Each image URL is wrapped in an ImageEntity with a false flag, in the order the
                // message lists them.
                for (MessageEntity.ImagesBean temp1 : temp.getImages()) {
                    datas.add(new ImageEntity(temp1.getUrl(), false));
                }
                // A new grid adapter is built on every bind, so a reused holder shows this row's
                // images.
                final MessageResponseImgAdapter imgAdapter = new MessageResponseImgAdapter(mContext, datas);
                // The listener holds this row's datas list, so a tap uses the images of the row it
                // was bound for.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Cleared before filling, so the list holds only this row's paths in grid
                        // order. For example, a row with 3 images tapped on the second passes 3
                        // paths and position 1 to the dialog.
                        imageUrls.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            imageUrls.add(datas.get(i).getPath());
                        }
                        showScaleDialog(imageUrls, position);
                    }
                });
                gridView.setAdapter(imgAdapter);
            } else {
                holder.setVisible(R.id.message_detail_head_look_imageTip, false);
            }
        }

    }

    /**
     * 回复信息
     */
    public class MessageDetailResponseDelegate implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.message_detail_response;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            // Only MessageDetailEntity instances are drawn as replies.
            return item instanceof MessageDetailEntity;
        }

        @Override
        public void convert(CommonHolder holder, Object object, int position) {
            MessageDetailEntity temp = (MessageDetailEntity) object;

            // A missing reply or staff shows an empty name.
            holder.setText(R.id.message_response_name, temp == null || temp.getStaff() == null ? "" : temp.getStaff().getName());
            // Same avatar rule as the header: a Glide circle image when imgHead is non-empty,
            // otherwise a text avatar from the name.
            if (temp.getStaff() != null && !TextUtils.isEmpty(temp.getStaff().getImgHead())) {
                GlideUtils.loadCircleImage(mContext, temp.getStaff().getImgHead(), ((ImageView) holder.getView(R.id.img_head)));
                holder.setVisible(R.id.img_head, true);
                holder.setVisible(R.id.tv_name_avar, false);
            } else {
                holder.setTextNotHide(R.id.tv_name_avar, temp.getStaff() == null ? "" : StaffUtil.getShowName(temp.getStaff().getName()));
                holder.setVisible(R.id.img_head, false);
                holder.setVisible(R.id.tv_name_avar, true);
            }
            holder.setText(R.id.message_response_time, temp.getDate());
            holder.setText(R.id.message_response_content, temp.getContent());
            // Same image handling as the header, but using this layout's response grid and tip
            // view.
            if (temp.getImages() != null && temp.getImages().size() > 0) {
                holder.setVisible(R.id.message_detail_response_lookTip, true);
                final ArrayList<ImageEntity> datas = new ArrayList<>();
                final GridView gridView = holder.getView(R.id.message_response_images);
                for (MessageDetailEntity.ImagesBean temp1 : temp.getImages()) {
                    datas.add(new ImageEntity(temp1.getUrl(), false));
                }
                final MessageResponseImgAdapter imgAdapter = new MessageResponseImgAdapter(mContext, datas);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Refills the shared list with only this reply's image paths before
                        // opening the dialog at the tapped index.
                        imageUrls.clear();
                        for (int i = 0; i < datas.size(); i++) {
                            imageUrls.add(datas.get(i).getPath());
                        }
                        showScaleDialog(imageUrls, position);
                    }
                });
                gridView.setAdapter(imgAdapter);
            } else {
                holder.setVisible(R.id.message_detail_response_lookTip, false);
            }
        }
    }

}
