package com.gardevik.scheduling.uis.adapter.task;

import android.content.Context;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.TaskModeDetailEntity;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;

/**
 * Replies to a task: who replied, when, and the text.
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
        ((TextView) holder.getView(R.id.tv_comment_name)).setText(item.getName());
        ((TextView) holder.getView(R.id.tv_comment_time)).setText(item.getDate());
        ((TextView) holder.getView(R.id.tv_comment_content)).setText(item.getContent());
    }
}
