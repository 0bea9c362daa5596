/*
 * Shows one staff member's profile from the server and, when the response allows editing, a flat
 * list of upcoming schedules, scheduling history and task history. loadData relies on staffPerson
 * having been read from the intent in getTitleText, and requests details by its objectId. The
 * response fills the header views and appends section headers, date rows and entries to mItems,
 * which the adapter renders. The click handlers then use staffDetail, which is set only after a
 * non-null response, and staffPerson to open call, email, message, task, history and edit screens.
 */
package com.gardevik.scheduling.uis.activities.staff;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.staff.FutureSchedulingEntity;
import com.gardevik.scheduling.entity.staff.HistorySchedulingEntity;
import com.gardevik.scheduling.entity.staff.HistoryTaskEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailSchedulingEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailTaskEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailTimeEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailsItemEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.message.CreateNewMessageActivity;
import com.gardevik.scheduling.uis.activities.mine.myscheduling.HistorySchedulingActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddStaffActivity;
import com.gardevik.scheduling.uis.activities.task.HistoryTaskActivity;
import com.gardevik.scheduling.uis.activities.task.TaskDetailActivity;
import com.gardevik.scheduling.uis.adapter.staff.StaffDetailsAdapter;
import com.gardevik.scheduling.uis.widgets.FullyLinearLayoutManager;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.utils.AFUtil;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 人员查看的页面
 */

public class StaffDetailsActivity extends BaseStateLoadingActivity implements MultiItemTypeAdapter.OnItemClickListener {

    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_name_avar)
    TextView tvNameAvar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.staff_group)
    TextView tvStaffGroup;
    @BindView(R.id.staff_pos)
    TextView tvStaffPos;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_points)
    TextView tvPoints;
    @BindView(R.id.tv_total_schedule)
    TextView tvTotalSchedule;
    @BindView(R.id.tv_attendance_percent)
    TextView tvAttendancePercent;
    @BindView(R.id.tv_task_finish)
    TextView tvTaskFinish;
    @BindView(R.id.tv_work_time)
    TextView tvWorkTime;
    @BindView(R.id.ll_send_task)
    LinearLayout llSendTask;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    /**
     * Title-bar text used as the edit button; it stays hidden unless the server response has
     * isEdit true.
     */
    @BindView(R.id.pre_v_right)
    TextView preVRight;
    /**
     * Container shown only for editable responses; it holds the schedule and task list.
     */
    @BindView(R.id.ll_root_premission)
    LinearLayout llRootPermission;

    @BindView(R.id.rv_staff_details)
    RecyclerView rvStaffDetails;

    private StaffDetailsAdapter mAdapter;
    /**
     * The adapter is built on this list, so loadData appends rows here and then calls
     * notifyDataSetChanged once instead of replacing the list.
     */
    private ArrayList<StaffDetailsItemEntity> mItems = new ArrayList<>();
    /**
     * Comes from the intent extra; supplies the objectId for the request and is handed unchanged
     * to the message, task and edit screens.
     */
    private StaffPerson staffPerson;
    /**
     * Null until a non-null response arrives; the call handler checks it before dialing.
     */
    private StaffDetailEntity staffDetail;

    @Override
    public int getContentViewId() {
        return R.layout.activity_staff_details;
    }

    @Override
    protected String getTitleText() {
        // The person is read here, so loadData finds it already set; if the extra is absent,
        // loadData ends with state 3 and makes no request.
        staffPerson = getIntent().getParcelableExtra("value_1");
        return "人员查看";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the field is updated; nothing here reloads the page.
        staffPerson = getIntent().getParcelableExtra("value_1");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Hidden by default; onNext shows it only when the response is editable.
        preVRight.setVisibility(View.GONE);
        preVRight.setText("编辑");
        mAdapter = new StaffDetailsAdapter(this, mItems);
        mAdapter.setOnItemClickListener(this);
        // Auto-measuring layout with nested scrolling turned off, so the list's height comes from
        // its content.
        LinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        rvStaffDetails.setHasFixedSize(true);
        rvStaffDetails.setNestedScrollingEnabled(false);
        rvStaffDetails.setLayoutManager(layoutManager);
        rvStaffDetails.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // Without a person there is no id to request, so loading completes with state 3 and
        // returns.
        if (staffPerson == null) {
            loadingComplete(3);
            return;
        }
        NetService.getInstance().staffLook(staffPerson.getObjectId()).
                compose(this.<StaffDetailEntity>bindLifeCycle()).subscribe(new AbsAPICallback<StaffDetailEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                // Any API failure ends loading with state 3 and shows the exception's display
                // message.
                loadingComplete(3);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(StaffDetailEntity staffDetailEntity) {
                if (staffDetailEntity != null) {
                    // Kept for onViewClicked, which dials the mobile from this object.
                    staffDetail = staffDetailEntity;
                    if (!TextUtils.isEmpty(staffDetailEntity.getGroupName())) {
                        tvStaffGroup.setText("所在小组：" + staffDetailEntity.getGroupName());
                    } else {
                        tvStaffGroup.setText("所在小组：当前不属于任何小组");
                    }
                    // isEdit decides the edit button and send-task row here; the same flag is
                    // checked again below for the list container.
                    if (staffDetailEntity.isEdit()) {
                        preVRight.setVisibility(View.VISIBLE);
                        llSendTask.setVisibility(View.VISIBLE);
                    } else {
                        preVRight.setVisibility(View.GONE);
                        llSendTask.setVisibility(View.GONE);
                    }
                    StaffDetailEntity.StaffBean staff = staffDetailEntity.getStaff();
                    if (staff != null) {
                        tvName.setText(staff.getName());
                        if (staff.getLocation() != null && !TextUtils.isEmpty(staff.getLocation().getName())) {
                            tvStaffPos.setText("所在位置：" + staff.getLocation().getName());
                        } else {
                            tvStaffPos.setText("所在位置：当前不属于任何位置");
                        }
                        // With no image URL, the name-based text from StaffUtil.getShowName stands
                        // in for the avatar.
                        if (!TextUtils.isEmpty(staff.getImgHead())) {
                            GlideUtils.loadCircleImage(StaffDetailsActivity.this, staff.getImgHead(), imgHead);
                        } else {
                            tvNameAvar.setText(StaffUtil.getShowName(staff.getName()));
                        }
                        tvPhone.setText(staff.getMobile());
                        // A null email becomes an empty string, so the mail click later shows the
                        // empty-mailbox toast.
                        if (staff.getEmail() != null) {
                            tvEmail.setText(staff.getEmail());
                        } else {
                            tvEmail.setText("");
                        }
                    }
                    double careerPoints = staffDetailEntity.getCareerPoints();
                    // Two-decimal formatting can give "-0.00" for a small negative value such as
                    // -0.001; that case is replaced by "0.00" so no minus sign appears.
                    String showPoint = String.format(Locale.CHINA, "%.2f", careerPoints);
                    if ("-0.00".equals(showPoint)) {
                        showPoint = "0.00";
                    }
                    tvPoints.setText(showPoint);
                    tvTotalSchedule.setText(String.valueOf(staffDetailEntity.getTotalScheduling()));// 参加排班次数
                    tvAttendancePercent.setText(CommonUtil.saveTwoFloat(staffDetailEntity.getAttendancePercent()) + "%");// 出勤率
                    tvTaskFinish.setText(String.valueOf(staffDetailEntity.getFulfilTask())); // 完成任务
                    tvWorkTime.setText(String.valueOf(staffDetailEntity.getWorkHour())); // 总工时
                    if (staffDetailEntity.isEdit()) {
                        llRootPermission.setVisibility(View.VISIBLE);
                        // Each upcoming date adds a StaffDetailTimeEntity row followed by its
                        // schedule entries, and the FutureSchedulingEntity header is added only
                        // when the list is non-empty. For example, two dates with 2 and 0 entries
                        // give header, date, entry, entry, date, which is five rows.
                        List<StaffDetailEntity.FutureSchedulingResponseListBean> futureScheduling =
                                staffDetailEntity.getFutureSchedulingResponseList();
                        if (futureScheduling != null && futureScheduling.size() > 0) {
                            mItems.add(new FutureSchedulingEntity());
                            for (StaffDetailEntity.FutureSchedulingResponseListBean future : futureScheduling) {
                                mItems.add(new StaffDetailTimeEntity(future.getDate()));
                                List<StaffDetailSchedulingEntity> futureSchedulingList = future.getScheduling();
                                if (futureSchedulingList != null) {
                                    for (StaffDetailSchedulingEntity schedulingEntity : futureSchedulingList) {
                                        mItems.add(schedulingEntity);
                                    }
                                }
                            }
                        }
                        List<StaffDetailEntity.SchedulingHistoryBean> historyScheduling = staffDetailEntity.getSchedulingHistory();
                        if (historyScheduling != null && historyScheduling.size() > 0) {
                            mItems.add(new HistorySchedulingEntity());
                            // Sorts the response's list in place using the bean's own compareTo
                            // before it is flattened the same way as upcoming schedules.
                            Collections.sort(historyScheduling);
                            for (StaffDetailEntity.SchedulingHistoryBean history : historyScheduling) {
                                mItems.add(new StaffDetailTimeEntity(history.getDate()));
                                List<StaffDetailSchedulingEntity> schedulingList = history.getScheduling();
                                if (schedulingList != null) {
                                    for (StaffDetailSchedulingEntity schedulingEntity : schedulingList) {
                                        mItems.add(schedulingEntity);
                                    }
                                }
                            }
                        }
                        // Task history is flattened with the same header, date and entry pattern,
                        // but is not sorted, so rows keep the response order.
                        List<StaffDetailEntity.TaskHistoryBean> taskHistory = staffDetailEntity.getTaskHistory();
                        if (taskHistory != null && taskHistory.size() > 0) {
                            mItems.add(new HistoryTaskEntity());
                            for (StaffDetailEntity.TaskHistoryBean taskHistoryBean : taskHistory) {
                                mItems.add(new StaffDetailTimeEntity(taskHistoryBean.getDate()));
                                List<StaffDetailTaskEntity> tasks = taskHistoryBean.getTask();
                                if (tasks != null) {
                                    for (StaffDetailTaskEntity task : tasks) {
                                        mItems.add(task);
                                    }
                                }
                            }
                        }
                        // One refresh after all three sections are appended.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Non-editable responses hide the list container and both edit-related
                        // controls.
                        llRootPermission.setVisibility(View.GONE);
                        llSendTask.setVisibility(View.GONE);
                        preVRight.setVisibility(View.GONE);
                    }
                    // A non-null response completes with state 0, and a null one with state 1.
                    loadingComplete(0);
                } else {
                    loadingComplete(1);
                }
            }
        });
    }

    @OnClick({R.id.ll_send_call, R.id.ll_send_message, R.id.ll_send_task, R.id.tv_mail_layout, R.id.tv_phone})
    public void onViewClicked(View view) {
        // Tapping the phone number and the call row both lead to the call branch.
        switch (view.getId()) {
            case R.id.tv_phone:
            case R.id.ll_send_call:
                if (staffDetail != null && staffDetail.getStaff() != null) {
                    // Calling is refused when the displayed number equals the logged-in user's
                    // mobile from DataSharedPreferences.
                    if (tvPhone.getText().equals(DataSharedPreferences.getUserBean().getMobile())) {
                        showToast("不能给自己打电话");
                        return;
                    }
                    // The number dialed is taken from staffDetail, not from the text view.
                    AFUtil.toCall(this, staffDetail.getStaff().getMobile());
                }
                break;
            case R.id.ll_send_message:
                Bundle bundle = new Bundle();
                // The message screen receives the same person object under the same key this page
                // was opened with.
                bundle.putParcelable("value_1", staffPerson);
                startActivity(CreateNewMessageActivity.class, bundle);
                break;
            case R.id.ll_send_task:
                // The task screen gets a true flag and a one-element list holding this person.
                bundle = new Bundle();
                bundle.putBoolean("value_2", true);
                ArrayList<StaffPerson> person = new ArrayList<>();
                person.add(staffPerson);
                bundle.putParcelableArrayList("value_3", person);
                startActivity(TaskDetailActivity.class, bundle);
                break;
            case R.id.tv_mail_layout:
                // Reads the address shown in the email view, which onNext sets to an empty string
                // when the response has none.
                String mail = CommonUtil.getEditText(tvEmail);
                if (TextUtils.isEmpty(mail)) {
                    showToast("邮箱为空");
                } else {
                    AFUtil.callToEmail(this, mail);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
        // Only the two history header views react, and only when a person is present; each passes
        // the person's objectId as a long to its history screen. Clicks on other rows do nothing.
        if (staffPerson != null) {
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.tv_history_scheduling: // 历史排班
                    bundle.putLong("value_2", staffPerson.getObjectId());
                    startActivity(HistorySchedulingActivity.class, bundle);
                    break;
                case R.id.tv_history_task: // 历史任务
                    bundle.putLong("value_2", staffPerson.getObjectId());
                    startActivity(HistoryTaskActivity.class, bundle);
                    break;
            }
        }
    }

    /**
     * Overload without a view argument that handles the edit button, passing the current person to
     * AddStaffActivity.
     */
    @OnClick(R.id.pre_v_right)
    public void onViewClicked() {
        // 编辑
        Bundle bundle = new Bundle();
        bundle.putParcelable("value_1", staffPerson);
        startActivity(AddStaffActivity.class, bundle);
    }
}
