/*
 * Renders a list of shift clock-in rows with two delegates chosen by getClockTaskType(): items
 * with "NO_TASK" go to TemporaryClockDelegate, all others go to ClockDelegate, and both inflate
 * the same layout. Two pieces of adapter state feed every bind. currentTime is written into four
 * current-time labels and is refreshed through update(), which redraws all rows. dateStr is
 * compared with today's date to pick between showOrHideClock and showOrHideClockOtherDay. The look
 * of each of the four clock points (work start, rest start, rest end, work end) is handed to the
 * ClockUtils singleton. Every clickable view in a row goes through chekItemClick, which reports
 * the row's current item to mOnItemClickListener.
 */
package com.gardevik.scheduling.uis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ClockItemEntity;
import com.gardevik.scheduling.utils.ClockUtils;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;

public class ClockAdapter extends MultiItemTypeAdapter<ClockItemEntity> {
    /**
     * Date of the list being shown, compared by equals with TimeUtil.getYMdTime of now, so it must
     * use that same format; while it is null or differs, ClockDelegate uses the other-day path.
     */
    private String dateStr;
    /**
     * Time text shown in every row's four current-time labels; shared by all rows.
     */
    private String currentTime;

    public ClockAdapter(final Context context, List<ClockItemEntity> items) {
        super(context, items);
        // Seeded with the time at construction so rows have a value before update() is first
        // called.
        currentTime = TimeUtil.getHmsTime(System.currentTimeMillis());
        // The two isForViewType checks are exact opposites, so each item matches exactly one
        // delegate; a null task type fails "NO_TASK".equals and goes to type 1.
        addItemViewDelegate(1,new ClockDelegate());
        addItemViewDelegate(2,new TemporaryClockDelegate());
    }

    /**
     * Does not refresh the list; the new date only takes effect when rows are next bound.
     */
    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so this also reruns the visibility logic and
     * reattaches all click listeners, not just the time labels.
     */
    public void update(String currentTime) {
        this.currentTime = currentTime;
        notifyDataSetChanged();
    }

    /**
     *有任务，有临时地点
     */

    private class ClockDelegate implements ItemViewDelegate<ClockItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.fragment_clock_item;
        }

        @Override
        public boolean isForViewType(ClockItemEntity item, int position) {
            // Any type other than "NO_TASK", including null, is handled here.
            return !"NO_TASK".equals(item.getClockTaskType());
        }

        @Override
        public void convert(CommonHolder holder, ClockItemEntity clockItemEntity, int position) {
            // Time labels and title are filled first; the visibility steps below do not touch
            // them.
            notifyTime(holder);
            dealTitle(holder, clockItemEntity);

            // "TEMPORARY" and "OUTSIDE" rows hide both tuziRank and woniuRank. Every other type
            // handled here shows them, and both branches set them because holders are reused
            // between rows.
            if ("TEMPORARY".equals(clockItemEntity.getClockTaskType()) || "OUTSIDE".equals(clockItemEntity.getClockTaskType())) {
                holder.setVisible(R.id.tuziRank,false);
                holder.setVisible(R.id.woniuRank,false);

            }else{
                holder.setVisible(R.id.tuziRank,true);
                holder.setVisible(R.id.woniuRank,true);

            }

            // Reset to hidden before the status checks because a reused holder may still show the
            // tip from its previous row.
            holder.setVisible(R.id.clock_tip, false);
            // Today's date is recomputed on every bind, so a row bound after midnight compares
            // dateStr against the new day.
            final String currentDate = TimeUtil.getYMdTime(System.currentTimeMillis());
            // When dateStr matches today, later clock points depend on isClockIn. Otherwise all
            // four points are drawn regardless.
            if (currentDate.equals(dateStr)) {
                showOrHideClock(holder, clockItemEntity);
            } else {
                showOrHideClockOtherDay(holder, clockItemEntity);
            }
            int wssStatus = clockItemEntity.getWorkStartStatus();
            int wesStatus = clockItemEntity.getWorkEndStatus();
            // The tip shows when start or end status is 1 or 4, or when end status is 5. For
            // example, start 0 and end 5 shows it, while start 2 and end 3 leaves it hidden from
            // the reset above.
            if (wssStatus == 1 || wssStatus == 4 || wesStatus == 1 || wesStatus == 4) {
                holder.setVisible(R.id.clock_tip, true);
            } else if (wesStatus == 5) {
                holder.setVisible(R.id.clock_tip, true);
            }
            // The listeners hold the holder, not the bind-time position, so the item is looked up
            // when the click happens.
            setUpdateClickListener(holder);
            setClockClickListner(holder);
        }
    }

    /**
     * 没有任务和临时地点
     */

    private class TemporaryClockDelegate implements ItemViewDelegate<ClockItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.fragment_clock_item;
        }

        @Override
        public boolean isForViewType(ClockItemEntity item, int position) {
            // Only the exact string "NO_TASK" selects this delegate.
            return "NO_TASK".equals(item.getClockTaskType());
        }

        @Override
        public void convert(CommonHolder holder, ClockItemEntity clockItemEntity, int position) {
            notifyTime(holder);
            dealTitle(holder, clockItemEntity);
            // Only this delegate writes these two labels.
            holder.setText(R.id.start_clock_tip, "开始工作");
            holder.setText(R.id.end_clock_tip, "结束工作");
            holder.setVisible(R.id.clock_tip, false);

            // Always uses today's rendering; this delegate never reads dateStr.
            showOrHideClock(holder, clockItemEntity);

            int wssStatus = clockItemEntity.getWorkStartStatus();
            int wesStatus = clockItemEntity.getWorkEndStatus();
            // Same tip rule as ClockDelegate: start or end status 1 or 4, or end status 5.
            if (wssStatus == 1 || wssStatus == 4 || wesStatus == 1 || wesStatus == 4) {
                holder.setVisible(R.id.clock_tip, true);
            } else if (wesStatus == 5) {
                holder.setVisible(R.id.clock_tip, true);
            }
            // These run after showOrHideClock, so they override the rest visibility it set. The
            // rest section stays hidden even when isRest and isClockIn are both true.
            holder.setVisible(R.id.rest, false);
            holder.setVisible(R.id.start_time, false);
            holder.setVisible(R.id.end_time, false);
            TextView tv_name = holder.getView(R.id.tv_name);
            // setTextSize(float) takes scaled pixels, so the title is drawn at 12sp in this row
            // type.
            tv_name.setTextSize(12);
            setUpdateClickListener(holder);
            setClockClickListner(holder);
        }
    }

    /**
     * All six buttons report through chekItemClick with the clicked view, so the listener tells
     * the actions apart by the view's id.
     */
    private void setClockClickListner(final CommonHolder holder) {
        holder.setOnClickListener(R.id.start_clock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
        holder.setOnClickListener(R.id.rest_start_clock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
        holder.setOnClickListener(R.id.rest_end_clock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
        holder.setOnClickListener(R.id.end_clock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });

        // Set on every row, including rows where ClockDelegate hid these views; a hidden view
        // receives no clicks.
        holder.setOnClickListener(R.id.tuziRank, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
        holder.setOnClickListener(R.id.woniuRank, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
    }

    /**
     * One update button per clock point. They share the same path to the item listener as the
     * clock buttons.
     */
    private void setUpdateClickListener(final CommonHolder holder) {
        holder.setOnClickListener(R.id.start_clock_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
        holder.setOnClickListener(R.id.rest_start_clock_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
        holder.setOnClickListener(R.id.rest_end_clock_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
        holder.setOnClickListener(R.id.end_clock_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
    }

    /**
     * The title view is clickable and its selected state mirrors isShow(), the same flag that
     * shows or hides rl_clock_content in both show methods.
     */
    private void dealTitle(CommonHolder holder, ClockItemEntity clockItemEntity) {
        holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekItemClick(v, holder);
            }
        });
        holder.getView(R.id.tv_name).setSelected(clockItemEntity.isShow());
        // A null or empty name shows "班次：自由班次". Otherwise the name is prefixed, so "A" becomes
        // "班次：A".
        holder.setText(R.id.tv_name, TextUtils.isEmpty(clockItemEntity.getName()) ? "班次：自由班次" : "班次：" + clockItemEntity.getName());
    }

    /**
     * Rendering used for today. Each address label shows only when its location name is non-empty,
     * and rl_clock_content follows isShow().
     */
    private void showOrHideClock(CommonHolder holder, ClockItemEntity clockItemEntity) {
        String startAdress = clockItemEntity.getLocationNameAm();
        if (!TextUtils.isEmpty(startAdress)) {
            holder.setVisible(R.id.start_clock_adress, true);
            holder.setText(R.id.start_clock_adress, startAdress);
        } else {
            holder.setVisible(R.id.start_clock_adress, false);
        }
        String endAdress = clockItemEntity.getLocationNamePm();
        if (!TextUtils.isEmpty(endAdress)) {
            holder.setVisible(R.id.end_clock_adress, true);
            holder.setText(R.id.end_clock_adress, endAdress);
        } else {
            holder.setVisible(R.id.end_clock_adress, false);
        }
        if (clockItemEntity.isShow()) {
            holder.setVisible(R.id.rl_clock_content, true);
        } else {
            holder.setVisible(R.id.rl_clock_content, false);

        }
        // The rest section needs both isRest() and isClockIn(). For example, isRest true with
        // isClockIn false hides it.
        if (clockItemEntity.isRest() && clockItemEntity.isClockIn()) {
            holder.setVisible(R.id.rest, true);
        } else {
            holder.setVisible(R.id.rest, false);
        }
        // The end section is shown only after clock-in on today's list.
        if(clockItemEntity.isClockIn()){
            holder.setVisible(R.id.end, true);
        }else {
            holder.setVisible(R.id.end, false);
        }
        // The work-start point is drawn in every case, with its status, info, root, dot, line,
        // background, button, time and update views plus start_come_in.
        ClockUtils.getInstance().setWorkStartClockStatus(clockItemEntity,
                holder.getView(R.id.start_clock_status),
                holder.getView(R.id.start_clock_info), holder.getView(R.id.start_clock_root), holder.getView(R.id.start),
                holder.getView(R.id.start_dot), holder.getView(R.id.start_line),
                holder.getView(R.id.start_clock_bg), holder.getView(R.id.start_clock),
                holder.getView(R.id.start_clock_time), (TextView)holder.getView(R.id.start_time),
                holder.getView(R.id.start_clock_update), holder.getView(R.id.start_come_in));

        // When isClockIn() is false, these three calls are skipped and their views keep whatever
        // the previous bind left. The rest and end containers are hidden above in that case.
        if (clockItemEntity.isClockIn()) {
            // The rest points pass null as the last argument, where the start and end points pass
            // their come_in view.
            ClockUtils.getInstance().setRestStartClockStatus(clockItemEntity,
                    holder.getView(R.id.rest_start_clock_status),
                    holder.getView(R.id.rest_start_clock_info), holder.getView(R.id.rest_start_clock_root), holder.getView(R.id.rest_start),
                    holder.getView(R.id.rest_start_dot), holder.getView(R.id.rest_start_line),
                    holder.getView(R.id.rest_start_clock_bg), holder.getView(R.id.rest_start_clock),
                    holder.getView(R.id.rest_start_clock_time),  (TextView)holder.getView(R.id.rest_start_time),
                    holder.getView(R.id.rest_start_clock_update), null);
            ClockUtils.getInstance().setRestEndClockStatus(clockItemEntity,
                    holder.getView(R.id.rest_end_clock_status),
                    holder.getView(R.id.rest_end_clock_info), holder.getView(R.id.rest_end_clock_root), holder.getView(R.id.rest_end),
                    holder.getView(R.id.rest_end_dot), holder.getView(R.id.rest_end_line),
                    holder.getView(R.id.rest_end_clock_bg), holder.getView(R.id.rest_end_clock),
                    holder.getView(R.id.rest_end_clock_time), (TextView)holder.getView(R.id.rest_end_time),
                    holder.getView(R.id.rest_end_clock_update), null);
            ClockUtils.getInstance().setWorkEndClockStatus(clockItemEntity,
                    holder.getView(R.id.end_clock_status),
                    holder.getView(R.id.end_clock_info), holder.getView(R.id.end_clock_root), holder.getView(R.id.end),
                    holder.getView(R.id.end_dot), holder.getView(R.id.end_line),
                    holder.getView(R.id.end_clock_bg), holder.getView(R.id.end_clock),
                    holder.getView(R.id.end_clock_time),(TextView) holder.getView(R.id.end_time),
                    holder.getView(R.id.end_clock_update), holder.getView(R.id.end_come_in));

        }
    }

    /**
     * 依据其他日期定义状态
     */
    private void showOrHideClockOtherDay(CommonHolder holder, ClockItemEntity clockItemEntity) {
        // Rendering for a date other than today. Unlike showOrHideClock, rest follows isRest()
        // alone and all four clock points are always drawn. end is set visible only when isShow()
        // is true and is not changed otherwise.
        String startAdress = clockItemEntity.getLocationNameAm();
        if (!TextUtils.isEmpty(startAdress)) {
            holder.setVisible(R.id.start_clock_adress, true);
            holder.setText(R.id.start_clock_adress, startAdress);
        } else {
            holder.setVisible(R.id.start_clock_adress, false);
        }
        String endAdress = clockItemEntity.getLocationNamePm();
        if (!TextUtils.isEmpty(endAdress)) {
            holder.setVisible(R.id.end_clock_adress, true);
            holder.setText(R.id.end_clock_adress, endAdress);
        } else {
            holder.setVisible(R.id.end_clock_adress, false);
        }
        // end is shown together with the content area here, with no isClockIn() condition.
        if (clockItemEntity.isShow()) {
            holder.setVisible(R.id.rl_clock_content, true);
            holder.setVisible(R.id.end, true);
        } else {
            holder.setVisible(R.id.rl_clock_content, false);
        }
        if (clockItemEntity.isRest()) {
            holder.setVisible(R.id.rest, true);
        } else {
            holder.setVisible(R.id.rest, false);
        }
        // The four calls below run unconditionally, in the same order as on today's path: start,
        // rest start, rest end, end.
        ClockUtils.getInstance().setWorkStartClockStatus(clockItemEntity,
                holder.getView(R.id.start_clock_status),
                holder.getView(R.id.start_clock_info), holder.getView(R.id.start_clock_root), holder.getView(R.id.start),
                holder.getView(R.id.start_dot), holder.getView(R.id.start_line),
                holder.getView(R.id.start_clock_bg), holder.getView(R.id.start_clock),
                holder.getView(R.id.start_clock_time),(TextView)holder.getView(R.id.start_time),
                holder.getView(R.id.start_clock_update), holder.getView(R.id.start_come_in));

        ClockUtils.getInstance().setRestStartClockStatus(clockItemEntity,
                holder.getView(R.id.rest_start_clock_status),
                holder.getView(R.id.rest_start_clock_info), holder.getView(R.id.rest_start_clock_root), holder.getView(R.id.rest_start),
                holder.getView(R.id.rest_start_dot), holder.getView(R.id.rest_start_line),
                holder.getView(R.id.rest_start_clock_bg), holder.getView(R.id.rest_start_clock),
                holder.getView(R.id.rest_start_clock_time), (TextView)holder.getView(R.id.rest_start_time),
                holder.getView(R.id.rest_start_clock_update), null);
        ClockUtils.getInstance().setRestEndClockStatus(clockItemEntity,
                holder.getView(R.id.rest_end_clock_status),
                holder.getView(R.id.rest_end_clock_info), holder.getView(R.id.rest_end_clock_root), holder.getView(R.id.rest_end),
                holder.getView(R.id.rest_end_dot), holder.getView(R.id.rest_end_line),
                holder.getView(R.id.rest_end_clock_bg), holder.getView(R.id.rest_end_clock),
                holder.getView(R.id.rest_end_clock_time),(TextView) holder.getView(R.id.rest_end_time),
                holder.getView(R.id.rest_end_clock_update), null);
        ClockUtils.getInstance().setWorkEndClockStatus(clockItemEntity,
                holder.getView(R.id.end_clock_status),
                holder.getView(R.id.end_clock_info), holder.getView(R.id.end_clock_root), holder.getView(R.id.end),
                holder.getView(R.id.end_dot), holder.getView(R.id.end_line),
                holder.getView(R.id.end_clock_bg), holder.getView(R.id.end_clock),
                holder.getView(R.id.end_clock_time),(TextView) holder.getView(R.id.end_time),
                holder.getView(R.id.end_clock_update), holder.getView(R.id.end_come_in));

    }

    /**
     * Writes the shared currentTime into the current-time label of each of the four clock points.
     */
    private void notifyTime(CommonHolder holder) {
        // A null or empty value is replaced by the text "null" and stored back into the field, so
        // later binds also show "null" until update() supplies a time.
        if (TextUtils.isEmpty(currentTime)) currentTime = "null";
        holder.setText(R.id.start_current_time, currentTime);
        holder.setText(R.id.rest_start_current_time, currentTime);
        holder.setText(R.id.rest_end_current_time, currentTime);
        holder.setText(R.id.end_current_time, currentTime);
    }

    /**
     * Resolves the item at click time from the holder's adapter position. The click is dropped
     * when no listener is set, or when the position is RecyclerView.NO_POSITION, which happens for
     * a holder no longer tied to an adapter item.
     */
    private void chekItemClick(View v, CommonHolder holder) {
        if (mOnItemClickListener != null) {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // Passes the clicked view, the holder, the item at that position from mItems, and
                // the position.
                mOnItemClickListener.onItemClick(v, holder, mItems.get(pos), pos);
            }
        }
    }


}
