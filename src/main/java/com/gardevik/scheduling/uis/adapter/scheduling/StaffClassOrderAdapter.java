/*
 * Binds one staff slot of a shift: the name or a placeholder, clock-in and clock-out times, status
 * text, an optional score and comment, and the avatar. Most views have their visibility set on
 * each bind. Later steps override earlier ones, such as the allowReplace step over the score
 * layout. ClassOrderAdapter creates one of these per shift row and handles its taps and long
 * presses. removeItem lets a caller drop a slot and refresh the list.
 */
package com.gardevik.scheduling.uis.adapter.scheduling;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ClassOrderEntity;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * @Description: 员工班适配器
 */
public class StaffClassOrderAdapter extends BaseAdapter<ClassOrderEntity.SchedulingBean.StaffBean> {
    private Context context;

    public StaffClassOrderAdapter(Context context, int layoutId, List<ClassOrderEntity.SchedulingBean.StaffBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(CommonHolder holder, ClassOrderEntity.SchedulingBean.StaffBean item, int position) {
        String status = item.getStatus();
        // clock_tip starts hidden on each bind. It is shown only for published, past, occupied
        // slots whose clock record is missing or whose status is not "正常".
        holder.setVisible(R.id.clock_tip, false);
        // Published slots clear the "未发布" label and show the status view. Unpublished slots show
        // that label and hide both status and score.
        if (item.isPublish()) {

            holder.setText(R.id.class_order_staff_is_publish, "");
            holder.setVisible(R.id.class_order_item_status, true);
            if (item.isMarked()) {
                holder.setVisible(R.id.staff_class_order_progress, false);
                holder.setVisible(R.id.staff_class_order_score_layout, true);
                // class_order_item_comment is also set from the hint further down, which
                // overwrites this clock info whenever a hint is present.
                holder.setText(R.id.class_order_item_comment, item.getClockInfo());
                MaterialRatingBar bar = holder.getView(R.id.class_order_item_ratingbar);
                // Dividing by 2.0f keeps the half; for example, a score of 7 gives a rating of
                // 3.5.
                float v = item.getScore() / 2.0f;
                bar.setRating(v);
            } else
                holder.setVisible(R.id.staff_class_order_score_layout, false);

            // Future slots and vacant slots get an empty status; only past, occupied slots get
            // status text.
            if (item.isFuture())
                holder.setText(R.id.class_order_item_status, "");
            else {

                if (item.isVacant())
                    holder.setText(R.id.class_order_item_status, "");
                else {
                    // When neither clock time is recorded, the status is shown only if it is
                    // "上班缺卡"; otherwise "旷工" is shown. The tip is shown in both cases.
                    if (item.getStartClock() == null && item.getEndClock() == null) {
                        if ("上班缺卡".equals(status)) {
                            holder.setText(R.id.class_order_item_status, status);
                        } else
                            holder.setText(R.id.class_order_item_status, "旷工");
                        holder.setVisible(R.id.clock_tip, true);
                    } else {
                        // When at least one clock time exists, the status is shown as received,
                        // and the tip marks anything other than "正常".
                        holder.setText(R.id.class_order_item_status, status);
                        if (!"正常".equals(status))
                            holder.setVisible(R.id.clock_tip, true);
                    }
                }
            }
        } else {
            holder.setVisible(R.id.staff_class_order_score_layout, false);
            holder.setText(R.id.class_order_staff_is_publish, "未发布");
            holder.setVisible(R.id.class_order_item_status, false);
        }

        // allowReplace runs after the publish branch, so it shows the progress view and hides the
        // score layout whatever was chosen above.
        if (item.isAllowReplace()) {
            holder.setVisible(R.id.staff_class_order_progress, true);
            holder.setVisible(R.id.staff_class_order_score_layout, false);
        }
        // A null name marks a vacant slot ("空缺班"), while an empty name marks an anonymous user
        // ("匿名用户").
        if (item.getName() == null)
            holder.setText(R.id.class_order_staff_name, "空缺班");
        else
            holder.setText(R.id.class_order_staff_name, TextUtils.isEmpty(item.getName()) ? "匿名用户" : item.getName());
        // A missing clock time shows "暂未打卡" instead of the time.
        holder.setText(R.id.class_order_item_on_work_clock, item.getStartClock() == null ? "暂未打卡" : "打卡时间：" + item.getStartClock());
        holder.setText(R.id.class_order_item_on_work_time, "上班时间：" + item.getStartTime());
        holder.setText(R.id.class_order_item_off_work_clock, item.getEndClock() == null ? "暂未打卡" : "打卡时间：" + item.getEndClock());
        holder.setText(R.id.class_order_item_off_work_time, "下班时间：" + item.getEndTime());
        String hint = item.getHint();
        // An empty or null hint hides the whole comment layout.
        if (TextUtils.isEmpty(hint))
            holder.setVisible(R.id.class_order_comment_layout, false);
        else {
            holder.setVisible(R.id.class_order_comment_layout, true);
            holder.setText(R.id.class_order_item_comment, hint);
        }
        String imgHead = item.getImgHead();
        // Without an avatar URL, the image is cleared so a recycled row shows no earlier picture,
        // and tv_name_avar shows the placeholder or the text from StaffUtil.getShowName.
        if (TextUtils.isEmpty(imgHead)) {
            ((ImageView) holder.getView(R.id.img_head)).setImageDrawable(null);
            if (item.getName() == null)
                holder.setText(R.id.tv_name_avar, "空缺班");
            else
                holder.setText(R.id.tv_name_avar,TextUtils.isEmpty(item.getName())?"匿名用户":StaffUtil.getShowName(item.getName()));
        } else {
            ImageView img = holder.getView(R.id.img_head);

            GlideUtils.loadCircleImage(context, item.getImgHead(), img);
        }


    }

    /**
     * Removes the entity from the backing list by equals and refreshes the whole list. Nothing
     * happens when the list is null; an absent entity leaves the list unchanged but still triggers
     * the refresh.
     */
    public void removeItem(ClassOrderEntity.SchedulingBean.StaffBean entity) {
        if (mItems != null) {
            mItems.remove(entity);
            notifyDataSetChanged();
        }
    }
}
