/*
 * Lists the user's applications with two row layouts: MyApplyDelegate, registered as view type 1,
 * takes most apply types, and MyClassOrderDelegate, registered as type 2, takes apply types 8, 9,
 * 11 and 12. Their isForViewType checks are exact complements, so each item matches exactly one
 * delegate, and an item with no apply type goes to the first. The actual binding lives in the
 * public static methods dealApplyShow and dealClassOrderrShow. Both use showStatus for the
 * coloured status label, and both post a StaffPerson on the default EventBus when the staff frame
 * is tapped.
 */
package com.gardevik.scheduling.uis.activities.mine.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyApplyAdapter extends MultiItemTypeAdapter<MyApplyItemEntity> {

    public MyApplyAdapter(Context context, List<MyApplyItemEntity> datas) {
        super(context, datas);
        // Keys 1 and 2 are the view types given to the base adapter; which delegate an item uses
        // is decided by the delegates' isForViewType checks.
        addItemViewDelegate(1, new MyApplyDelegate());
        addItemViewDelegate(2, new MyClassOrderDelegate());
    }

    private class MyApplyDelegate implements ItemViewDelegate<MyApplyItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_my_apply_item;
        }

        @Override
        public boolean isForViewType(MyApplyItemEntity item, int position) {
            // Apply types 8, 9, 11 and 12 are shown by MyClassOrderDelegate
            if (item.getApplyType() != null ) {
                int type = item.getApplyType().getType();
                return type != 8&&type!= 9
                        &&type!= 11&&type!=12;
            }
            // A null apply type falls through to true here, while MyClassOrderDelegate returns
            // false for it, so such items always use this layout.
            return true;
        }

        @Override
        public void convert(CommonHolder holder, MyApplyItemEntity myApplyItemEntity, int position) {
            dealApplyShow(mContext, holder, myApplyItemEntity);
        }
    }

    /**
     * Fills a general application row in any holder that uses the activity_my_apply_item ids. The
     * apply type may be null, in which case the type and time fields are blanked. item.getStaff()
     * is expected to be non-null.
     */
    public static void dealApplyShow(final Context mContext, CommonHolder holder, MyApplyItemEntity item) {
        TextView tvStatus = holder.getView(R.id.tv_status);
        showStatus(mContext, item, tvStatus);
        holder.setText(R.id.tv_type, item.getApplyType() == null ? "" : item.getApplyType().getName());
        final MyApplyItemEntity.StaffBean staff = item.getStaff();
        holder.setText(R.id.tv_name, staff.getName());
        // With no head image, a short name from StaffUtil.getShowName stands in as the avatar and
        // the image view is hidden; otherwise Glide loads the head image as a circle.
        if (TextUtils.isEmpty(item.getStaff().getImgHead())) {
            holder.setText(R.id.tv_name_avar, StaffUtil.getShowName(staff.getName()));
            holder.setVisible(R.id.tv_name_avar, true);
            holder.setVisible(R.id.img_head, false);
        } else {
            GlideUtils.loadCircleImage(mContext, staff.getImgHead(), (ImageView) holder.getView(R.id.img_head));
            holder.setVisible(R.id.tv_name_avar, false);
            holder.setVisible(R.id.img_head, true);

        }
        // Tapping the staff frame copies the id, head image and name into a new StaffPerson and
        // posts it on the default EventBus for any subscriber to handle.
        holder.setOnClickListener(R.id.fl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffPerson staffPerson = new StaffPerson();
                staffPerson.setObjectId(staff.getObjectId());
                staffPerson.setImgHead(staff.getImgHead());
                staffPerson.setName(staff.getName());
                EventBus.getDefault().post(staffPerson);
            }
        });
        holder.setText(R.id.tv_place, "位置：" + item.getLocation());
        holder.setText(R.id.tv_reason, item.getReason());
        MyApplyItemEntity.ApplyTypeBean applyType = item.getApplyType();
        if (applyType != null) {
            // Rows whose type name is 补卡申请 show only the creation time (empty if null) and hide
            // the total. Every other named type shows the start-to-end date range and its length.
            if ("补卡申请".equals(applyType.getName())) {
                holder.setVisible(R.id.tv_total_time, false);
                holder.setText(R.id.tv_time, item.getCreateTime() == null ? "" : item.getCreateTime());
            } else {
                holder.setVisible(R.id.tv_total_time, true);
                holder.setText(R.id.tv_time, TimeUtil.getYMdTimeText(item.getStart()) + "至" + TimeUtil.getYMdTimeText(item.getEnd()));
                // The duration is end minus start, formatted by getformatTimeWithDay. The app's
                // TimeUtil is fully qualified here because the imported TimeUtil is the library
                // one.
                holder.setText(R.id.tv_total_time, "总计时间：" + com.gardevik.scheduling.utils.TimeUtil.getformatTimeWithDay(item.getEnd() - item.getStart()));
            }
        } else {
            // Without an apply type, the time line is cleared and the total is hidden, so a reused
            // holder shows no stale range.
            holder.setVisible(R.id.tv_total_time, false);
            holder.setText(R.id.tv_time, "");
        }

    }

    /**
     * Row layout for apply types 8, 9, 11 and 12; it rejects a null apply type so that those items
     * stay with MyApplyDelegate.
     */
    private class MyClassOrderDelegate implements ItemViewDelegate<MyApplyItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_my_class_order_item;
        }

        @Override
        public boolean isForViewType(MyApplyItemEntity item, int position) {
            if (item.getApplyType() != null) {
                int type = item.getApplyType().getType();
                return 8==type||9==type
                        ||11 == type||12==type;
            }
            return false;
        }

        @Override
        public void convert(CommonHolder holder, MyApplyItemEntity myApplyItemEntity, int position) {
            dealClassOrderrShow(mContext, holder, myApplyItemEntity);

        }
    }

    /**
     * Fills a class-order row. getApplyType() is dereferenced directly, so the item must have a
     * non-null apply type, as the delegate's match guarantees; staff must be non-null too.
     */
    public static void dealClassOrderrShow(final Context mContext, CommonHolder holder, MyApplyItemEntity item) {
        holder.setText(R.id.apply_class_name, item.getReplaceName());
        TextView tvStatus = holder.getView(R.id.tv_status);
        showStatus(mContext, item, tvStatus);
        holder.setText(R.id.tv_type, item.getApplyType().getName());
        final MyApplyItemEntity.StaffBean staff = item.getStaff();
        holder.setText(R.id.tv_name, staff.getName());
        if (TextUtils.isEmpty(item.getStaff().getImgHead())) {
            holder.setText(R.id.tv_name_avar, StaffUtil.getShowName(staff.getName()));
            holder.setVisible(R.id.tv_name_avar, true);
            holder.setVisible(R.id.img_head, false);
        } else {
            GlideUtils.loadCircleImage(mContext, staff.getImgHead(), (ImageView) holder.getView(R.id.img_head));
            holder.setVisible(R.id.tv_name_avar, false);
            holder.setVisible(R.id.img_head, true);
        }

        holder.setOnClickListener(R.id.fl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffPerson staffPerson = new StaffPerson();
                staffPerson.setObjectId(staff.getObjectId());
                staffPerson.setImgHead(staff.getImgHead());
                staffPerson.setName(staff.getName());
                EventBus.getDefault().post(staffPerson);
            }
        });
        holder.setText(R.id.tv_place, "位置：" + item.getLocation());
        // Type 11 puts the current scheduling into tv_apply_class and hides the reason. Type 12
        // hides both the apply-class title and the reason. Any other type (8 or 9 via the
        // delegate) shows the title and reason and fills both the current and applied scheduling
        // fields.
        if (item.getApplyType().getType() == 11) {
            holder.setVisible(R.id.title_apply_class, true);
            holder.setText(R.id.tv_apply_class, item.getCurrentScheduling());
            holder.setVisible(R.id.tv_reason, false);
        } else if(item.getApplyType().getType() == 12){
            holder.setVisible(R.id.title_apply_class, false);
            holder.setVisible(R.id.tv_reason, false);
        }else{
            holder.setVisible(R.id.title_apply_class, true);
            holder.setVisible(R.id.tv_reason, true);
            holder.setText(R.id.tv_current_class, item.getCurrentScheduling());
            holder.setText(R.id.tv_apply_class, item.getApplyScheduling());
        }
    }

    /**
     * Maps status 0, 1 and 2 to a yellow pending-review, green approved or red rejected label. Any
     * other value leaves the TextView's text and colour as they were.
     */
    public static void showStatus(Context context, MyApplyItemEntity item, TextView tvStatus) {
        switch (item.getStatus()) {
            case 0:
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow_status));
                tvStatus.setText("待审核");
                break;
            case 1:
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.green_status));
                tvStatus.setText("已同意");
                break;
            case 2:
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red_status));
                tvStatus.setText("被驳回");
                break;
        }
    }
}
