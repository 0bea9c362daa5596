/*
 * Shows the tasks the current user has arranged, filtered by a status type picked either from a
 * horizontal strip of count chips or from a row of tab views. Each load first fetches per-status
 * counts and rebuilds the six chips, then fetches the task page for the current `type`. The fields
 * `type` and `choosePosition` are shared state: both filter controls write them and the list
 * request reads them. Completed tasks can be scored through one reused dialog, which posts the
 * score and then updates the row in place. Tapping a row opens TaskDetailActivity with request
 * code 666, and an OK result from it triggers a refresh.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.app.Activity;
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

import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MessageTypeEntity;
import com.gardevik.scheduling.entity.TaskCountEntity;
import com.gardevik.scheduling.entity.TaskListEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.message.MessageTypeAdapter;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.uis.dialogs.AttendanceMarkDialog;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 描述：我安排的任务
 */
public class ScheduleTaskActivity extends BaseStateRefreshingLoadingActivity<TaskListEntity> {

    @BindView(R.id.task_header_layout)
    LinearLayout header_layout;
    @BindView(R.id.message_type_recyclerview)
    RecyclerView type_recyclerview;
    @BindView(R.id.left_arrow)
    TextView left;
    @BindView(R.id.right_arrow)
    TextView right;
    @BindView(R.id.task_all)
    TextView task_all;

    /**
     * Filter sent to getTaskList: -1 means all statuses, and 0 to 4 match the status codes handled
     * in the row switch below.
     */
    private int type = -1;
    /**
     * Index into messageTypeEntities of the highlighted chip. It starts at 0, the "全部" chip, and
     * is applied again each time the chips are rebuilt.
     */
    private int choosePosition;
    private MessageTypeAdapter messageTypeAdapter;
    private ArrayList<MessageTypeEntity> messageTypeEntities;
    private AttendanceMarkDialog markDialog;
    /**
     * The task being scored. It is a field because the dialog listener is created only once and
     * must read the most recently tapped item, not one captured when the dialog was built.
     */
    private TaskListEntity scheduleTaskEntity;

    @Override
    protected String getTitleText() {
        return "我安排的任务";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_received_task;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        type = -1;
        choosePosition = 0;
        loadData(0);
        if(oldView != null)
            oldView.setSelected(false);
        task_all.setSelected(true);
        oldView = task_all;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        //设置默认全部
        task_all.setSelected(true);
        // oldView must point at the tab that starts selected, or the first onClick would leave
        // task_all highlighted next to the new tab.
        oldView = task_all;
        //初始化顶部类型
        initTypeRecyclerView();
    }

    private void initTypeRecyclerView() {
        // This list instance is shared with the adapter, and getTaskCount clears and refills it in
        // place, so it must not be replaced by a new list.
        messageTypeEntities = new ArrayList<>();
        type_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        messageTypeAdapter = new MessageTypeAdapter(this,R.layout.message_header_content_item,messageTypeEntities);
        type_recyclerview.setAdapter(messageTypeAdapter);

        type_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //左边
                if (recyclerView.canScrollHorizontally(-1)) {
                    left.setVisibility(View.VISIBLE);
                } else {
                    left.setVisibility(View.GONE);
                }
                //右边
                if (recyclerView.canScrollHorizontally(1)) {
                    right.setVisibility(View.VISIBLE);
                } else {
                    right.setVisibility(View.GONE);
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow tap shifts the strip by 100 pixels, and the scroll listener above
                // then updates which arrows are visible.
                type_recyclerview.scrollBy(-100, 0);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_recyclerview.scrollBy(100, 0);
            }
        });

        messageTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                MessageTypeEntity headerEntity = (MessageTypeEntity) item;
                // A tap on the chip that is already chosen does nothing, so it causes no reload.
                // Example: with choosePosition 0, tapping position 3 clears chip 0, marks chip 3,
                // sets type to its objectId 2 and reloads the list.
                if (choosePosition != position) {
                    if(choosePosition != -1)
                        messageTypeAdapter.getItems().get(choosePosition).setChoose(false);
                    headerEntity.setChoose(true);
                    messageTypeAdapter.notifyDataSetChanged();
                    choosePosition = position;
                    type = (int) headerEntity.getObjectId();
                    showProgressDialog("正在加载");
                    onfresh();
                }
            }
        });
    }

    /**
     * The tab view that currently shows as selected. It is shared by initViews, onNewIntent and
     * onClick.
     */
    View oldView;

    @Override
    @OnClick({R.id.task_all, R.id.task_no_sure, R.id.task_progress, R.id.task_finish, R.id.task_close})
    public void onClick(View view) {
        super.onClick(view);
        if(oldView != null)
            oldView.setSelected(false);
        view.setSelected(true);
        oldView = view;
        switch (view.getId()) {
            case R.id.task_all:
                type = -1;
                break;
            case R.id.task_no_sure:
                type = 0;
                break;
            case R.id.task_progress:
                type = 1;
                break;
            case R.id.task_finish:
                type = 2;
                break;
            case R.id.task_close:
                type = 3;
                break;
            case R.id.task_duplicate:
                type = 4;
                break;
        }
        // A tap on pre_v_back gets no loading dialog and no reload. Every other tapped view
        // refreshes with the new type.
        if(view.getId() != R.id.pre_v_back){
            showProgressDialog("正在加载");
            onfresh();
        }
    }


    @Override
    protected MultiItemTypeAdapter<TaskListEntity> getAdapter() {
        // Binds each TaskListEntity in mItems to a row. Every branch sets the views it uses
        // because holders are recycled between rows.
        return new BaseAdapter<TaskListEntity>(this, R.layout.activity_schedule_task_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, final TaskListEntity item, int position) {
                //头像
                final TaskListEntity.StaffBean staff = item.getStaff();
                // With no staff, the avatar, name and click views are cleared for this row.
                if (staff != null) {
                    // With no head image, the staff name is written inside the circle. With an
                    // image, that text is blanked so it does not draw over the loaded picture.
                    if (TextUtils.isEmpty(staff.getImgHead())){
                        holder.setText(R.id.tv_name, StaffUtil.getShowName(staff.getName()));
                        ((ImageView) holder.getView(R.id.img_head)).setImageDrawable(null);
                    }else{
                        holder.setText(R.id.tv_name, "");
                        ImageView image = holder.getView(R.id.img_head);
                        GlideUtils.loadCircleImage(ScheduleTaskActivity.this,staff.getImgHead(),image);
                    }
                    //名字
                    holder.setText(R.id.task_content_item_name, StaffUtil.getShowName(staff.getName()));
                    //添加点击
                    holder.setOnClickListener(R.id.fl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies id, image and name from the row's staff into a StaffPerson
                            // and passes it as "value_1" to StaffDetailsActivity.
                            StaffPerson staffPerson = new StaffPerson();
                            staffPerson.setObjectId(staff.getObjectId());
                            staffPerson.setImgHead(staff.getImgHead());
                            staffPerson.setName(staff.getName());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("value_1",staffPerson);
                            startActivity(StaffDetailsActivity.class, bundle);
                        }
                    });
                } else {
                    holder.setText(R.id.tv_name, "");
                    ((ImageView) holder.getView(R.id.img_head)).setImageDrawable(null);
                    holder.setText(R.id.task_content_item_name, "");
                    holder.getView(R.id.fl).setOnClickListener(null);
                }
                holder.setText(R.id.tv_type, item.getTitle());
                if(item.getLocation()!=null&&!TextUtils.isEmpty(item.getLocation().getName())){
                    holder.setText(R.id.tv_place, "任务位置：" + item.getLocation().getName());
                }else{
                    holder.setText(R.id.tv_place, "");
                }
                holder.setText(R.id.tv_reason, "任务说明：" + item.getExplain());
                holder.setText(R.id.tv_time, "时间：" + TimeUtil.getYMdTimeText(item.getDate()));
                TextView tvStatus = holder.getView(R.id.tv_status);

                //打分隐藏
                holder.setVisible(R.id.tv_mark, false);
                // The status picks the label text, its colour and the background of the name
                // circle. Only status 2 can show the rating bar or the mark button. tv_mark is
                // hidden above for every row, and the other cases hide rb_score, so recycled rows
                // do not keep them.
                switch (item.getStatus()) {
                    //未确认
                    case 0:
                        tvStatus.setTextColor(getResources().getColor(R.color.red_status));
                        tvStatus.setText("未确认");
                        holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_red_oval);
                        holder.setVisible(R.id.rb_score,false);
                        break;
                    //进行中
                    case 1:
                        tvStatus.setTextColor(getResources().getColor(R.color.blue_status));
                        tvStatus.setText("进行中");
                        holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_clock_blue_oval);
                        holder.setVisible(R.id.rb_score,false);
                        break;
                    //已完成
                    case 2:
                        tvStatus.setTextColor(getResources().getColor(R.color.green_status));
                        tvStatus.setText("已完成");
                        holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_green_oval);

                        //已经打分
                        if(item.isMarked()){
                            holder.setVisible(R.id.tv_mark, false);
                            holder.setVisible(R.id.rb_score, true);
                            MaterialRatingBar score = holder.getView(R.id.rb_score);
                            int score_num = item.getScore();
                            // The stored score is divided by 2.0 for the rating bar, which keeps
                            // the half. Example: score 7 gives 3.5 stars.
                            float s = (float) (score_num / 2.0);
                            score.setRating(s);

                        }else if(item.isCanMark()){
                            // The mark button appears only for completed tasks that are not yet
                            // marked and have isCanMark set. Its click hands this row's item to
                            // onMarkedClick.
                            holder.setVisible(R.id.rb_score, false);
                            holder.setVisible(R.id.tv_mark, true);
                            //打分点击
                            holder.setOnClickListener(R.id.tv_mark, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onMarkedClick(item);
                                }
                            });
                        }else{
                            holder.setVisible(R.id.rb_score, false);
                            holder.setVisible(R.id.tv_mark, false);
                        }
                        break;
                    //已关闭
                    case 3:
                        tvStatus.setTextColor(getResources().getColor(R.color.red_status));
                        tvStatus.setText("已关闭");
                        holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_red_oval);
                        holder.setVisible(R.id.rb_score,false);
                        break;
                    //重复
                    case 4:
                        tvStatus.setTextColor(getResources().getColor(R.color.red_status));
                        tvStatus.setText("重复");
                        holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_red_oval);
                        holder.setVisible(R.id.rb_score,false);
                        break;
                }
            }
        };
    }

    /**
     * 打分
     * @param item
     */
    private void onMarkedClick(TaskListEntity item) {
        // A null item is ignored. Otherwise the item is stored in scheduleTaskEntity before the
        // dialog shows, so the dialog's listener scores this row.
        if (item != null) {
            scheduleTaskEntity = item;
            //单项目打分
            if (markDialog == null) {
                // The dialog is built lazily in MARK_ONE mode on the first tap and reused after
                // that.
                markDialog = new AttendanceMarkDialog(this, AttendanceMarkDialog.MARK_ONE, new AttendanceMarkDialog.OnMarkedListener() {
                    @Override
                    public void onMarked(int score, int mode, String reason) {
                        // An empty reason shows a toast and sends no request. The dialog stays
                        // open.
                        if (TextUtils.isEmpty(reason)) {
                            showToast("理由不能为空");
                        } else {
                            taskScore(scheduleTaskEntity.getObjectId(), score, reason);
                        }
                    }
                });
            }
            markDialog.show();
        }
    }


    /**
     * Posts a JSON body {id, score, reason}. On success it changes the stored row object and
     * redraws the list instead of reloading it from the server.
     */
    private void taskScore(int id, final int score, String remark) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("score", score);
        jsonObject.addProperty("reason", remark);
        showProgressDialog("正在打分");
        NetService.getInstance().taskScore(CommonUtil.getRequestBody(jsonObject.toString())).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String s) {
                hideProgress();
                // The local update applies only once, so an already marked row keeps its score.
                if(!scheduleTaskEntity.isMarked()){
                    scheduleTaskEntity.setMarked(true);
                    scheduleTaskEntity.setScore(score);
                    mAdapter.notifyDataSetChanged();
                }
                // The dialog closes only after a successful response. On an error only a toast is
                // shown and the dialog stays open.
                markDialog.dismiss();

            }
        });
    }


    @Override
    protected void loadData(int page) {
        // Counts are always fetched before the list, and the page request runs only from the count
        // callback's success path.
        getTaskCount(2, page);
    }

    /**
     * Inside this method `type` is the parameter (2 from loadData), not the filter field. The
     * filter field is read later in getTaskList.
     */
    private void getTaskCount(final int type, final int page) {
        NetService.getInstance().getTaskCount(type).subscribe(new AbsAPICallback<TaskCountEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                refreshComplete(false);
                // On a count error, the layout switches to state 3 only for the first page. Later
                // pages just stop refreshing and show the toast.
                if(page == 0)
                    showState(3);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(TaskCountEntity taskCountEntity) {

                //全部
                MessageTypeEntity typeEntity1 = new MessageTypeEntity();
                typeEntity1.setName("全部");
                // The "全部" chip adds the close, doing, noEvaluation and unconfirmed counts.
                // Example: 1 + 2 + 3 + 4 gives 10.
                typeEntity1.setNumber(taskCountEntity.getClose()+taskCountEntity.getDoing()+taskCountEntity.getNoEvaluation()+taskCountEntity.getUnconfirmed());
                // Each chip's objectId is the type that onItemClick assigns when that chip is
                // tapped.
                typeEntity1.setObjectId(-1);

                //未确认
                MessageTypeEntity typeEntity2 = new MessageTypeEntity();
                typeEntity2.setNumber(taskCountEntity.getUnconfirmed());
                typeEntity2.setName("未确认");
                typeEntity2.setObjectId(0);

                //进行中
                MessageTypeEntity typeEntity3 = new MessageTypeEntity();
                typeEntity3.setNumber(taskCountEntity.getDoing());
                typeEntity3.setName("进行中");
                typeEntity3.setObjectId(1);

                //已完成
                MessageTypeEntity typeEntity4 = new MessageTypeEntity();
                typeEntity4.setNumber(taskCountEntity.getNoEvaluation());
                typeEntity4.setName("已完成");
                typeEntity4.setObjectId(2);

                //已关闭
                MessageTypeEntity typeEntity5 = new MessageTypeEntity();
                typeEntity5.setNumber(taskCountEntity.getClose());
                typeEntity5.setName("已关闭");
                typeEntity5.setObjectId(3);

                //重复
                MessageTypeEntity typeEntity6 = new MessageTypeEntity();
                typeEntity6.setNumber(taskCountEntity.getRepeat());
                typeEntity6.setName("重复");
                typeEntity6.setObjectId(4);

                // The chips are new objects on every load, so the choose flag from choosePosition
                // has to be applied again after the refill.
                messageTypeEntities.clear();
                messageTypeEntities.add(typeEntity1);
                messageTypeEntities.add(typeEntity2);
                messageTypeEntities.add(typeEntity3);
                messageTypeEntities.add(typeEntity4);
                messageTypeEntities.add(typeEntity5);
                messageTypeEntities.add(typeEntity6);
                if(messageTypeEntities.size() >= choosePosition)
                    messageTypeEntities.get(choosePosition).setChoose(true);

                messageTypeAdapter.notifyDataSetChanged();
                getTaskList(page);
            }
        });
    }

    private void getTaskList(final int page) {
        // Requests the page using the current type field. Page 0 replaces mItems and later pages
        // append to it.
        NetService.getInstance().getTaskList(2, type, page).subscribe(new AbsAPICallback<List<TaskListEntity>>() {

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                refreshComplete(false);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(List<TaskListEntity> taskListEntities) {
                hideProgress();
                // The header with the filters becomes visible once any list response arrives.
                header_layout.setVisibility(View.VISIBLE);
                // A null list counts as a failure: the error view is shown and mItems stays
                // unchanged.
                if (taskListEntities == null) {
                    showToast("获取数据失败");
                    stateLayout.showErrorView();
                } else {
                    if (page == 0)
                        mItems.clear();
                    mItems.addAll(taskListEntities);
                    refreshComplete(true);
                }
            }
        });
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, TaskListEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        Bundle bundle = new Bundle();
        // The detail screen gets the task id as "value_1" and "value_4" true. "value_5" is added
        // only while the filter is 4.
        bundle.putLong("value_1", item.getObjectId());
        bundle.putBoolean("value_4", true);
        if(type == 4){
            bundle.putBoolean("value_5", true);
        }
        startActivityForResult(TaskDetailActivity.class, 666, bundle);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 666 refreshes the list. Other results leave it unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == 666){
            autoRefresh();
        }
    }
}
