/*
 * Renders the statistics list as four kinds of row: a count summary, a ranking block, section
 * titles and exception records. Each kind has a delegate that claims items by their entity
 * subclass. Taps on rank sections and on the title row's class picker go to a
 * ChooseClassClickListener that the host supplies. Taps on a staff avatar are published on the
 * default EventBus instead. In the ranking row, RankEntity.isDay() decides, for each of three
 * slots, whether clock times or attendance counts are shown, and a separate bee section appears
 * only when its data exists.
 */
package com.gardevik.scheduling.uis.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.statistcs.BaseStatisticsEntity;
import com.gardevik.scheduling.entity.statistcs.CountEntity;
import com.gardevik.scheduling.entity.statistcs.ExceptionEntity;
import com.gardevik.scheduling.entity.statistcs.RankEntity;
import com.gardevik.scheduling.entity.statistcs.TitleEntity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StatisticsAdapter extends MultiItemTypeAdapter<BaseStatisticsEntity> {

    /**
     * Read only inside click handlers, so it must be set before the user can tap a rank section or
     * a title row's class picker.
     */
    private ChooseClassClickListener mChooseClassClickListener;

    public ChooseClassClickListener getChooseClassClickListener() {
        return mChooseClassClickListener;
    }

    public void setChooseClassClickListener(ChooseClassClickListener chooseClassClickListener) {
        mChooseClassClickListener = chooseClassClickListener;
    }

    /**
     * Each delegate accepts only its own entity subclass through instanceof, so the item's class
     * alone decides which layout and binding a row gets.
     */
    public StatisticsAdapter(Context context, List<BaseStatisticsEntity> datas) {
        super(context, datas);
        addItemViewDelegate(1, new HeadDelegate());
        addItemViewDelegate(2, new RankDelegate());
        addItemViewDelegate(3, new ExceptionDelegate());
        addItemViewDelegate(4, new TitleDelegate());
    }

    /**
     * Summary row for a CountEntity: shift, staff, finish rate, late and early-leave counts are
     * written as plain numbers, followed by an average in hours.
     */
    public class HeadDelegate implements ItemViewDelegate<BaseStatisticsEntity> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.statistics_head_item;
        }

        @Override
        public boolean isForViewType(BaseStatisticsEntity item, int position) {
            return item instanceof CountEntity;
        }

        @Override
        public void convert(CommonHolder holder, BaseStatisticsEntity t, int position) {
            CountEntity entity = (CountEntity)t;
            // Each number becomes text by concatenation with an empty string, so a zero count
            // shows as "0" rather than a placeholder.
            holder.setText(R.id.banci_count,entity.getShiftNumber()+"");
            holder.setText(R.id.staff_count,entity.getPeopleNumber()+"");
            holder.setText(R.id.percent_finish,entity.getRate()+"");
            holder.setText(R.id.staff_late,entity.getLateNumber()+"");
            holder.setText(R.id.staff_early,entity.getEarlyGoNumber()+"");
            // The value is treated as milliseconds: dividing by 1000, 60 and 60 gives hours, so
            // 5,400,000 becomes 1.5 before CommonUtil.saveTwoFloat formats it and "h" is appended.
            int hour = entity.getWorkHour();
            float targetNum = (float) hour/1000f/60f/60f;
            String tar = CommonUtil.saveTwoFloat(targetNum);
            holder.setText(R.id.average_hour,tar+"h");
        }
    }


    /**
     * Ranking row with four tappable sections, a bee section and three ranking slots. Each slot is
     * filled either from a day-mode response with times or from an attendance response with a
     * count.
     */
    public class RankDelegate implements ItemViewDelegate<BaseStatisticsEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.statistics_rank_item;
        }

        @Override
        public boolean isForViewType(BaseStatisticsEntity item, int position) {
            return item instanceof RankEntity;
        }

        @Override
        public void convert(CommonHolder holder, BaseStatisticsEntity t, int position) {
            // Listeners are set on every bind, replacing those from any earlier bind of this
            // holder; each section passes its fixed rank number, 1 to 4.
            holder.setOnClickListener(R.id.rabbit_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseClassClickListener.onClickRank(1);
                }
            });
            holder.setOnClickListener(R.id.sanil_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseClassClickListener.onClickRank(2);
                }
            });
            holder.setOnClickListener(R.id.horse_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseClassClickListener.onClickRank(3);
                }
            });
            holder.setOnClickListener(R.id.been_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseClassClickListener.onClickRank(4);
                }
            });
            // The four section listeners do not depend on the entity, so they are attached before
            // the cast and before any null checks below.
            RankEntity entity = (RankEntity) t;
            RankEntity.BeeResponseBean beeResponseBean = entity.getBeeResponse();
            // The bee section is shown only when its response exists; when it is null, the whole
            // been_layout is hidden and nothing inside it is filled.
            if (beeResponseBean!=null){
                holder.setVisible(R.id.been_layout,true);
                holder.setText(R.id.task_count,beeResponseBean.getTaskNumber()+"");
                RankEntity.BeeResponseBean.StaffResponseBeanXXX staffResponseBeanXXX = beeResponseBean.getStaffResponse();
                if (staffResponseBeanXXX!=null){
                    // Avatar rule repeated in every slot: with no image URL, the name goes into
                    // the placeholder text view; otherwise the image is loaded as a circle. The
                    // name label is set in both cases.
                    String head = staffResponseBeanXXX.getImgHead();
                    if (TextUtils.isEmpty(head)){
                        holder.setText(R.id.tv_name_avar4,staffResponseBeanXXX.getName());
                    }else{
                        holder.setCircleImage(R.id.img_head4,head);
                    }
                    holder.setText(R.id.rank_item_name4,staffResponseBeanXXX.getName());
                    // Tapping the avatar posts a new StaffPerson on the default EventBus, built
                    // from the id, image and name of this response.
                    holder.setOnClickListener(R.id.staff_4_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StaffPerson person = new StaffPerson();
                            person.setObjectId(staffResponseBeanXXX.getObjectId());
                            person.setImgHead(staffResponseBeanXXX.getImgHead());
                            person.setName(staffResponseBeanXXX.getName());
                            EventBus.getDefault().post(person);
                        }
                    });
                }
            }else{
                holder.setVisible(R.id.been_layout,false);
            }

            RankEntity.RabbitRankResponseBean rabbitRankResponse = entity.getRabbitRankResponse();
            final RankEntity.OtherRabbitRankResponseBean attendanceResponse = entity.getRabbitRankAttendanceResponse();
            // Slot 1 is made visible up front because an earlier bind of this holder may have
            // hidden it; each branch below hides it again when its own data is missing.
            holder.setVisible(R.id.rank_layout,true);
            // Day mode shows start and clock times from the rabbit response, and any other mode
            // shows the attendance count. Only one of rank_time_layout and rank_count_layout is
            // visible after a bind.
            if (entity.isDay()) {
                if (rabbitRankResponse != null) {
                    holder.setVisible(R.id.rank_count_layout, false);
                    holder.setVisible(R.id.rank_time_layout, true);
                    // Only the clock value gets the zero check; workTime is always passed to
                    // TimeUtil.getHmTime.
                    holder.setText(R.id.start_time, TimeUtil.getHmTime(rabbitRankResponse.getWorkTime()));
                    holder.setText(R.id.end_time, rabbitRankResponse.getClock()==0 ? "--" : TimeUtil.getHmTime(rabbitRankResponse.getClock()));
                    RankEntity.RabbitRankResponseBean.StaffResponseBean staffResponse = rabbitRankResponse.getStaffResponse();
                    if (staffResponse!=null) {
                        String head = staffResponse.getImgHead();
                        if (TextUtils.isEmpty(head)) {
                            holder.setText(R.id.tv_name_avar, staffResponse.getName());
                        } else {
                            holder.setCircleImage(R.id.img_head, head);
                        }
                        holder.setText(R.id.rank_item_name, staffResponse.getName());
                        holder.setOnClickListener(R.id.staff_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StaffPerson person = new StaffPerson();
                                person.setObjectId(staffResponse.getObjectId());
                                person.setImgHead(staffResponse.getImgHead());
                                person.setName(staffResponse.getName());
                                EventBus.getDefault().post(person);
                            }
                        });
                    }
                }else{
                    // Unlike slots 2 and 3, slot 1 with a missing response hides its whole layout
                    // instead of showing "--" placeholders.
                    holder.setVisible(R.id.rank_layout,false);
                }
            } else {
                if (attendanceResponse!=null){
                    holder.setVisible(R.id.rank_count_layout,true);
                    holder.setVisible(R.id.rank_time_layout,false);
                    // In attendance mode there are no times to show, so the time layout is hidden
                    // and only the count is written.
                    holder.setText(R.id.rank_count,attendanceResponse.getNumber()+"");
                    final RankEntity.OtherRabbitRankResponseBean.OtherStaffResponseBeanX staffResponse = attendanceResponse.getStaffResponse();
                    if (staffResponse!=null) {
                        String head = staffResponse.getImgHead();
                        if (TextUtils.isEmpty(head)) {
                            holder.setText(R.id.tv_name_avar, staffResponse.getName());
                        } else {
                            holder.setCircleImage(R.id.img_head, head);
                        }
                        holder.setText(R.id.rank_item_name, staffResponse.getName());
                        holder.setOnClickListener(R.id.staff_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StaffPerson person = new StaffPerson();
                                person.setObjectId(staffResponse.getObjectId());
                                person.setImgHead(staffResponse.getImgHead());
                                person.setName(staffResponse.getName());
                                EventBus.getDefault().post(person);
                            }
                        });
                    }
                }else{
                    holder.setVisible(R.id.rank_layout,false);
                }
            }
            // 第二个
            RankEntity.SnailRankResponseBean snailRankResponseBean = entity.getSnailRankResponse();
            RankEntity.OtherSnailRankResponseBean snailRankAttendanceResponse = entity.getSnailRankAttendanceResponse();
            // Slot 2 follows the same day/attendance split as slot 1 but keeps its space when data
            // is missing. Times or the count become "--", and the f2 frame is set INVISIBLE, which
            // hides it without collapsing the slot.
            if (entity.isDay()) {
                if (snailRankResponseBean != null) {
                    holder.setVisible(R.id.rank_count_layout2, false);
                    holder.setVisible(R.id.rank_time_layout2, true);
                    holder.setText(R.id.start_time2, TimeUtil.getHmTime(snailRankResponseBean.getWorkTime()));
                    // A clock of 0 is shown as "--" rather than formatted as a time. Slot 1 makes
                    // the same check.
                    long clock = snailRankResponseBean.getClock();
                    if (clock==0){
                        holder.setText(R.id.end_time2, "--");
                    }else{
                        holder.setText(R.id.end_time2, TimeUtil.getHmTime(clock));
                    }

                    RankEntity.SnailRankResponseBean.StaffResponseBeanX staffResponseBeanX = snailRankResponseBean.getStaffResponse();
                    if (staffResponseBeanX!=null) {
                        // The f2 frame, the avatar text and the name label are shown again here
                        // because the no-data branches hide them on other binds of a reused
                        // holder.
                        holder.getView(R.id.f2).setVisibility(View.VISIBLE);
                        holder.setVisible(R.id.tv_name_avar2,true);
                        holder.setVisible(R.id.rank_item_name2,true);
                        String head2 = staffResponseBeanX.getImgHead();
                        if (TextUtils.isEmpty(head2)) {
                            holder.setText(R.id.tv_name_avar2, staffResponseBeanX.getName());
                        } else {
                            holder.setCircleImage(R.id.img_head2, head2);
                        }
                        holder.setText(R.id.rank_item_name2, staffResponseBeanX.getName());
                        holder.setOnClickListener(R.id.staff_2_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StaffPerson person = new StaffPerson();
                                person.setObjectId(staffResponseBeanX.getObjectId());
                                person.setImgHead(staffResponseBeanX.getImgHead());
                                person.setName(staffResponseBeanX.getName());
                                EventBus.getDefault().post(person);
                            }
                        });
                    }else{
                        // With a time response but no staff, only the avatar placeholder text is
                        // hidden here.
                        holder.setVisible(R.id.tv_name_avar2,false);
                    }
                }else{
                    holder.setVisible(R.id.rank_count_layout2,false);
                    holder.setVisible(R.id.rank_time_layout2,true);
                    holder.getView(R.id.f2).setVisibility(View.INVISIBLE);
                    holder.setVisible(R.id.rank_item_name2,false);
                    holder.setText(R.id.start_time2, "--");
                    holder.setText(R.id.end_time2, "--");
                }
            } else {
                if (snailRankAttendanceResponse!=null){
                    // The count layout replaces the time layout, just as in slot 1's attendance
                    // branch.
                    holder.setVisible(R.id.rank_count_layout2,true);
                    holder.setVisible(R.id.rank_time_layout2,false);
                    holder.setText(R.id.rank_count2,snailRankAttendanceResponse.getNumber()+"");
                    final RankEntity.OtherSnailRankResponseBean.OhterStaffResponseBeanXXX snailAttendanceStaffResponse = snailRankAttendanceResponse.getStaffResponse();
                    if (snailAttendanceStaffResponse!=null) {
                        holder.getView(R.id.f2).setVisibility(View.VISIBLE);
                        holder.setVisible(R.id.tv_name_avar2,true);
                        holder.setVisible(R.id.rank_item_name2,true);
                        String head = snailAttendanceStaffResponse.getImgHead();
                        if (TextUtils.isEmpty(head)) {
                            holder.setText(R.id.tv_name_avar2, snailAttendanceStaffResponse.getName());
                        } else {
                            holder.setCircleImage(R.id.img_head2, head);
                        }
                        holder.setText(R.id.rank_item_name2, snailAttendanceStaffResponse.getName());
                        holder.setOnClickListener(R.id.staff_2_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StaffPerson person = new StaffPerson();
                                person.setObjectId(snailAttendanceStaffResponse.getObjectId());
                                person.setImgHead(snailAttendanceStaffResponse.getImgHead());
                                person.setName(snailAttendanceStaffResponse.getName());
                                EventBus.getDefault().post(person);
                            }
                        });
                    }
                }else{
                    // With no attendance data, the count layout still shows, reading "--", and the
                    // avatar frame and name are hidden.
                    holder.setVisible(R.id.rank_count_layout2,true);
                    holder.setVisible(R.id.rank_time_layout2,false);
                    holder.setVisible(R.id.rank_item_name2,false);
                    holder.setText(R.id.rank_count2,"--");
                    holder.getView(R.id.f2).setVisibility(View.INVISIBLE);
                }
            }

            //第三个
            RankEntity.WorkhorseRankResponseBean workhorseRankResponse = entity.getWorkhorseRankResponse();
            RankEntity.OtherWorkhorseRankResponseBean horseRabbitRank = entity.getWorkhorseRabbitRankAttendanceResponse();
            // Slot 3 uses the same day/attendance split and "--" placeholders as slot 2, with f3
            // as its avatar frame.
            if (entity.isDay()) {
                if (workhorseRankResponse!=null){
                    holder.setVisible(R.id.rank_count_layout3, false);
                    holder.setVisible(R.id.rank_time_layout3, true);
                    // In day mode this slot shows durations rather than clock times. totalTime
                    // goes to end_time3 and workTime to start_time3, both divided from
                    // milliseconds into hours, so 28,800,000 gives 8 and 5,400,000 gives 1.5
                    // before CommonUtil.saveTwoFloat formats them.
                    long totalTimeVal = workhorseRankResponse.getTotalTime();
                    holder.setText(R.id.end_time3, CommonUtil.saveTwoFloat(totalTimeVal / 1000f / 60f / 60f));
                    long workTime = workhorseRankResponse.getWorkTime();
                    holder.setText(R.id.start_time3, CommonUtil.saveTwoFloat(workTime / 1000f / 60f / 60f));
                    final RankEntity.WorkhorseRankResponseBean.StaffResponseBeanXX staffResponseBeanXX = workhorseRankResponse.getStaffResponse();
                    if (staffResponseBeanXX!=null) {
                        holder.getView(R.id.f3).setVisibility(View.VISIBLE);
                        holder.setVisible(R.id.rank_item_name3,true);
                        String head3 = staffResponseBeanXX.getImgHead();
                        if (TextUtils.isEmpty(head3)) {
                            holder.setText(R.id.tv_name_avar3, staffResponseBeanXX.getName());
                        } else {
                            holder.setCircleImage(R.id.img_head3, head3);
                        }
                        holder.setText(R.id.rank_item_name3, staffResponseBeanXX.getName());
                        holder.setOnClickListener(R.id.staff_3_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StaffPerson person = new StaffPerson();
                                person.setObjectId(staffResponseBeanXX.getObjectId());
                                person.setImgHead(staffResponseBeanXX.getImgHead());
                                person.setName(staffResponseBeanXX.getName());
                                EventBus.getDefault().post(person);
                            }
                        });
                    }
                }else{
                    holder.setVisible(R.id.rank_count_layout3,false);
                    holder.setVisible(R.id.rank_time_layout3,true);
                    holder.getView(R.id.f3).setVisibility(View.INVISIBLE);
                    holder.setVisible(R.id.rank_item_name3,false);
                    holder.setText(R.id.start_time3, "--");
                    holder.setText(R.id.end_time3, "--");
                }
            } else {
                if (horseRabbitRank!=null){
                    holder.setVisible(R.id.rank_count_layout3,true);
                    holder.setVisible(R.id.rank_time_layout3,false);
                    // The getter returns the same response already checked as horseRabbitRank, so
                    // horse is non-null in this branch.
                    final RankEntity.OtherWorkhorseRankResponseBean horse = entity.getWorkhorseRabbitRankAttendanceResponse();
                    holder.setText(R.id.rank_count3,horse.getNumber()+"");
                    final RankEntity.OtherWorkhorseRankResponseBean.OhterStaffResponseBeanXX staffResponseBeanXX1 = horse.getStaffResponse();
                    if (staffResponseBeanXX1!=null) {
                        holder.getView(R.id.f3).setVisibility(View.VISIBLE);
                        holder.setVisible(R.id.rank_item_name3,true);
                        String head3 = staffResponseBeanXX1.getImgHead();
                        if (TextUtils.isEmpty(head3)) {
                            holder.setText(R.id.tv_name_avar3, staffResponseBeanXX1.getName());
                        } else {
                            holder.setCircleImage(R.id.img_head3, head3);
                        }
                        holder.setText(R.id.rank_item_name3, staffResponseBeanXX1.getName());
                        holder.setOnClickListener(R.id.staff_3_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StaffPerson person = new StaffPerson();
                                person.setObjectId(staffResponseBeanXX1.getObjectId());
                                person.setImgHead(staffResponseBeanXX1.getImgHead());
                                person.setName(staffResponseBeanXX1.getName());
                                EventBus.getDefault().post(person);
                            }
                        });
                    }
                }else{
                    holder.setVisible(R.id.rank_count_layout3,true);
                    holder.setVisible(R.id.rank_time_layout3,false);
                    holder.setText(R.id.rank_count3,"--");
                    holder.setVisible(R.id.rank_item_name3,false);
                    holder.getView(R.id.f3).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Section header row. For an exception title the class picker is hidden; otherwise it shows
     * the TitleEntity's default class name.
     */
    public class TitleDelegate implements ItemViewDelegate<BaseStatisticsEntity> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.statistics_title_item;
        }

        @Override
        public boolean isForViewType(BaseStatisticsEntity item, int position) {
            return item instanceof TitleEntity;
        }

        @Override
        public void convert(CommonHolder holder, BaseStatisticsEntity t, int position) {
            boolean isException = ((TitleEntity)t).isException();
            // Both branches set visibility explicitly, so a reused holder never keeps the picker
            // state from a previous title.
            if (isException){
                holder.setVisible(R.id.pre_tv_subbranch_layout,false);
            }else{
                holder.setVisible(R.id.pre_tv_subbranch_layout,true);
            }
            holder.setText(R.id.tv_statistics_title,((TitleEntity)t).getTitle());
            holder.setText(R.id.pre_tv_subbranch,((TitleEntity)t).getDefaultClass());
            // The picker's TextView is passed to the listener together with the tapped layout, so
            // the callback gets the view that displays the current class.
            final TextView text = holder.getView(R.id.pre_tv_subbranch);
            holder.setOnClickListener(R.id.pre_tv_subbranch_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseClassClickListener.onClicKView(v,text);
                }
            });
        }
    }

    /**
     * Exception row showing the abnormal type, the work time and the abnormal time.
     */
    public class ExceptionDelegate implements ItemViewDelegate<BaseStatisticsEntity> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.statistics_exception_item;
        }

        @Override
        public boolean isForViewType(BaseStatisticsEntity item, int position) {
            return item instanceof ExceptionEntity;
        }

        @Override
        public void convert(CommonHolder holder, BaseStatisticsEntity t, int position) {
            ExceptionEntity entity = (ExceptionEntity)t;
            holder.setText(R.id.abnormal_status,entity.getAbnormalType());
            // Both times are objects that may be null; a null time shows "--" and any other value
            // is formatted by TimeUtil.getHmTime.
            if (entity.getWorkTime()==null){
                holder.setText(R.id.start_time,"--");
            }else{
                holder.setText(R.id.start_time,TimeUtil.getHmTime(entity.getWorkTime()));
            }
            if (entity.getAbnormalTime()==null){
                holder.setText(R.id.end_time,"--");
            }else{
                holder.setText(R.id.end_time,TimeUtil.getHmTime(entity.getAbnormalTime()));
            }
            final ExceptionEntity.StaffResponseBean staffResponse = entity.getStaffResponse();
            // With no staff response, the avatar, name and click listener are not touched in this
            // bind.
            if (staffResponse!=null) {
                String head = staffResponse.getImgHead();
                if (TextUtils.isEmpty(head)) {
                    holder.setText(R.id.tv_name_avar, staffResponse.getName());
                } else {
                    holder.setCircleImage(R.id.img_head, head);
                }
                holder.setText(R.id.abnormal_name, staffResponse.getName());
                holder.setOnClickListener(R.id.staff_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the rank slots, this posts the staff response bean itself rather
                        // than a new StaffPerson, so subscribers must accept that bean's type.
                        EventBus.getDefault().post(staffResponse);
                    }
                });
            }
        }
    }

    /**
     * Host callbacks: onClicKView for the title row's class picker, and onClickRank with a number
     * from 1 to 4 for the ranking row's sections.
     */
    public interface ChooseClassClickListener{
        void onClicKView(View view, TextView textView);
        void onClickRank(int rank);
    }
}
