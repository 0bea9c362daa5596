/*
 * Fills one reply row per TaskCommentEntity: the replier's name, the date formatted without
 * seconds by TimeUtil.getAllTimeNoSecond, the text, and a nested GridView of the attached images.
 * The images are turned into ImageEntity objects and handed to a MessageResponseImgAdapter built
 * for that row.
 */
package com.gardevik.scheduling.uis.adapter.task;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ImageEntity;
import com.gardevik.scheduling.entity.TaskModeDetailEntity;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.gardevik.scheduling.uis.adapter.MessageResponseImgAdapter;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to a task: who replied, when, the text and the attached images.
 */
public class TaskCommentAdapter extends BaseAdapterWithHF<TaskModeDetailEntity.TaskCommentEntity> {

    public TaskCommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_task_comment;
    }

    @Override
    protected void convert(ViewHolder holder, TaskModeDetailEntity.TaskCommentEntity item, int position) {
        // A reply with no staff shows an empty name instead of failing on the null.
        TaskModeDetailEntity.PersonBean staff = item.getStaff();
        ((TextView) holder.getView(R.id.tv_comment_name)).setText(staff == null ? "" : staff.getName());
        ((TextView) holder.getView(R.id.tv_comment_time)).setText(TimeUtil.getAllTimeNoSecond(item.getDate()));
        ((TextView) holder.getView(R.id.tv_comment_content)).setText(item.getContent());
        GridView gvImages = holder.getView(R.id.gv_comment_images);
        List<TaskModeDetailEntity.ImagesBean> images = item.getImages();
        // A null or empty image list hides the grid. Both branches set the visibility, so a holder
        // that showed images for an earlier reply does not keep them.
        if (images != null && images.size() > 0) {
            ArrayList<ImageEntity> imageEntities = new ArrayList<>();
            for (TaskModeDetailEntity.ImagesBean image : images) {
                // Builds one ImageEntity per image, in the reply's order, from its url with false
                // as the second argument.
                imageEntities.add(new ImageEntity(image.getUrl(), false));
            }
            gvImages.setAdapter(new MessageResponseImgAdapter(mContext, imageEntities));
            gvImages.setVisibility(View.VISIBLE);
        } else {
            gvImages.setVisibility(View.GONE);
        }
    }
}
