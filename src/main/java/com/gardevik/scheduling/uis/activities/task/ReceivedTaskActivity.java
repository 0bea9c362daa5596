/*
 * Shows the tasks a user has received as a refreshable, paged list, with a horizontal strip of
 * status filters above it that carries a count for each status. A load for any page first fetches
 * the per-status counts and rebuilds the five filter entries. Only then does it fetch the task
 * page for the status held in the type field, so the two requests always run in that order. The
 * type field is shared by the filter strip, the five tab views and the list request: -1 means
 * every status, and 0 to 3 match the status codes the row binder switches on. Tapping a row opens
 * its detail screen, and an OK result from there triggers a reload.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MessageTypeEntity;
import com.gardevik.scheduling.entity.TaskCountEntity;
import com.gardevik.scheduling.entity.TaskListEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.message.MessageTypeAdapter;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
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
 * The base class calls getAdapter, loadData and the refresh hooks; mItems, inherited from it,
 * backs the row adapter and is filled only by getTaskList.
 */
public class ReceivedTaskActivity extends BaseStateRefreshingLoadingActivity<TaskListEntity> {

    /**
     * These views are assigned by ReceivedTaskActivity_ViewBinding, and they are null before
     * binding and after unbind.
     */
    @BindView(R.id.task_header_layout)
    LinearLayout header_layout;
    @BindView(R.id.task_all)
    TextView task_all;
    @BindView(R.id.task_no_sure)
    TextView no_sure;
    @BindView(R.id.task_progress)
    TextView progress;
    @BindView(R.id.task_finish)
    TextView finish;
    @BindView(R.id.task_close)
    TextView close;
    @BindView(R.id.head_type_scrollview)
    HorizontalScrollView mScrollView;
    @BindView(R.id.message_type_recyclerview)
    RecyclerView type_recyclerview;
    @BindView(R.id.left_arrow)
    TextView left;
    @BindView(R.id.right_arrow)
    TextView right;

    private MessageTypeAdapter messageTypeAdapter;
    /**
     * Backing list shared with messageTypeAdapter; it is cleared and refilled in place, so the
     * adapter sees new entries once notifyDataSetChanged is called.
     */
    private ArrayList<MessageTypeEntity> messageTypeEntities;
    /**
     * Index of the highlighted filter entry; it starts at 0, so the first entry, the total, counts
     * as chosen before any tap.
     */
    private int choosePosition;

    /**
     * Status filter sent with the list request: -1 for all, 0 to 3 for one status.
     */
    private int type = -1;
    private boolean mine;
    private long userId;

    private boolean isGetType = false;

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    @Override
    protected String getTitleText() {
        // The intent extras are read here, when the base class asks for the title; missing extras
        // give false and 0.
        mine = getIntent().getBooleanExtra("value_1", false);
        userId = getIntent().getLongExtra("value_2", 0);
        return "任务";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_received_task;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The all tab starts selected and is stored as oldView, so the first tab tap clears its
        // selected state.
        task_all.setSelected(true);
        oldView = task_all;
        initTypeRecyclerView();
        isGetType = false;
    }


    private void initTypeRecyclerView() {
        messageTypeEntities = new ArrayList<>();
        type_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        messageTypeAdapter = new MessageTypeAdapter(this, R.layout.message_header_content_item, messageTypeEntities);
        type_recyclerview.setAdapter(messageTypeAdapter);
        type_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollHorizontally(-1) is true while content lies to the left; each arrow is
                // shown only while there is more to reveal on its side.
                if (recyclerView.canScrollHorizontally(-1)) {
                    left.setVisibility(View.VISIBLE);
                } else {
                    left.setVisibility(View.GONE);
                }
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
                // Each arrow press moves the strip 100 pixels in its direction.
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
                // A tap on the already chosen entry does nothing. Otherwise the old entry is
                // unmarked, the new one marked, and its objectId becomes the status filter before
                // the reload.
                if (choosePosition != position) {
                    if (choosePosition != RecyclerView.NO_POSITION) {
                        MessageTypeEntity entity = (MessageTypeEntity) messageTypeAdapter.getItems().get(choosePosition);
                        entity.setChoose(false);
                    }
                    headerEntity.setChoose(true);
                    messageTypeAdapter.notifyDataSetChanged();
                    choosePosition = position;
                    // objectId is one of -1 to 3 as set in getTaskCount, so the int cast keeps the
                    // value.
                    type = (int) headerEntity.getObjectId();
                    showProgressDialog("正在加载");
                    onfresh();
                }
            }
        });

    }

    /**
     * Fetches the per-status counts, rebuilds the filter strip, then calls getTaskList for the
     * same page. The type parameter goes only to the count request; the list request reads the
     * type field. On error the dialog is hidden, the refresh is marked failed and no list request
     * is made.
     */
    private void getTaskCount(final int type, final int page) {
        NetService.getInstance().getTaskCount(type)
                .subscribe(new AbsAPICallback<TaskCountEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        refreshComplete(false);
                        if (page == 0) {
                            showState(3);
                        }
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(TaskCountEntity taskCountEntity) {
                        MessageTypeEntity typeEntity1 = new MessageTypeEntity();
                        typeEntity1.setName("全部");
                        // The total entry sums the four status counts; for example, counts of 2,
                        // 3, 1 and 4 give 10.
                        typeEntity1.setNumber(taskCountEntity.getClose() + taskCountEntity.getDoing() + taskCountEntity.getNoEvaluation() + taskCountEntity.getUnconfirmed());
                        typeEntity1.setObjectId(-1);

                        MessageTypeEntity typeEntity2 = new MessageTypeEntity();
                        typeEntity2.setNumber(taskCountEntity.getUnconfirmed());
                        typeEntity2.setName("未确认");
                        typeEntity2.setObjectId(0);

                        MessageTypeEntity typeEntity3 = new MessageTypeEntity();
                        typeEntity3.setNumber(taskCountEntity.getDoing());
                        typeEntity3.setName("进行中");
                        typeEntity3.setObjectId(1);

                        MessageTypeEntity typeEntity4 = new MessageTypeEntity();
                        typeEntity4.setNumber(taskCountEntity.getNoEvaluation());
                        typeEntity4.setName("已完成");
                        typeEntity4.setObjectId(2);

                        MessageTypeEntity typeEntity5 = new MessageTypeEntity();
                        typeEntity5.setNumber(taskCountEntity.getClose());
                        typeEntity5.setName("已关闭");
                        typeEntity5.setObjectId(3);

                        // The list is refilled in a fixed order, so an entry's index equals its
                        // objectId plus one, and choosePosition stays on the status it marked.
                        messageTypeEntities.clear();
                        messageTypeEntities.add(typeEntity1);
                        messageTypeEntities.add(typeEntity2);
                        messageTypeEntities.add(typeEntity3);
                        messageTypeEntities.add(typeEntity4);
                        messageTypeEntities.add(typeEntity5);

                        // The rebuilt entries start unmarked, so the highlight at choosePosition
                        // is restored here.
                        if (messageTypeEntities.size() >= choosePosition) {
                            messageTypeEntities.get(choosePosition).setChoose(true);
                        }
                        messageTypeAdapter.notifyDataSetChanged();

                        // The list request waits for the counts, so a progress dialog shown by a
                        // tap stays up until the list response hides it.
                        getTaskList(page);
                    }
                });
    }

    /**
     * The currently selected tab among the five; onClick clears its selection before marking the
     * new one.
     */
    View oldView;

    @Override
    @OnClick({R.id.task_all, R.id.task_no_sure, R.id.task_progress, R.id.task_finish, R.id.task_close})
    public void onClick(View view) {
        super.onClick(view);
        if (oldView != null) {
            oldView.setSelected(false);
        }
        view.setSelected(true);
        oldView = view;
        // Each tab maps to the same status code as the matching filter strip entry.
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
        }
        // No reload is started when the clicked view is pre_v_back.
        if (view.getId() != R.id.pre_v_back) {
            showProgressDialog("正在加载");
            onfresh();
        }
    }

    @Override
    protected MultiItemTypeAdapter<TaskListEntity> getAdapter() {
        // Rows bind from mItems, the base class list that getTaskList fills.
        return new BaseAdapter<TaskListEntity>(this, R.layout.activity_received_task_item, mItems) {

            @Override
            protected void convert(CommonHolder holder, TaskListEntity item, int position) {
                TaskListEntity.StaffBean staff = item.getStaff();
                // Staff fields and the avatar click are set only when the task carries a staff
                // record.
                if (staff != null) {
                    // Without a head image, the name text takes the avatar slot; with one, a
                    // circular image is loaded and the text is hidden.
                    if (TextUtils.isEmpty(staff.getImgHead())) {
                        holder.setText(R.id.tv_name, StaffUtil.getShowName(staff.getName()));
                        holder.setVisible(R.id.tv_name, true);
                        holder.setVisible(R.id.img_head, false);
                    } else {
                        holder.setVisible(R.id.tv_name, false);
                        holder.setVisible(R.id.img_head, true);
                        ImageView image = holder.getView(R.id.img_head);
                        GlideUtils.loadCircleImage(ReceivedTaskActivity.this, staff.getImgHead(), image);
                    }
                    holder.setText(R.id.task_content_item_name, StaffUtil.getShowName(staff.getName()));
                    // The unread marker is hidden first; only status 0 below shows it again.
                    holder.setVisible(R.id.task_content_item_isread, false);
                    holder.setOnClickListener(R.id.fl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a StaffPerson from the row's staff id, head image and name,
                            // and passes it as value_1 to the staff detail screen.
                            StaffPerson staffPerson = new StaffPerson();
                            staffPerson.setObjectId(staff.getObjectId());
                            staffPerson.setImgHead(staff.getImgHead());
                            staffPerson.setName(staff.getName());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("value_1", staffPerson);
                            startActivity(StaffDetailsActivity.class, bundle);
                        }
                    });
                }

                holder.setText(R.id.tv_type, item.getTitle());
                // A missing location or an empty location name leaves the place line blank.
                if (item.getLocation() != null && !TextUtils.isEmpty(item.getLocation().getName())) {
                    holder.setText(R.id.tv_place, "任务位置：" + item.getLocation().getName());
                } else {
                    holder.setText(R.id.tv_place, "");
                }
                holder.setText(R.id.tv_reason, "任务说明：" + item.getExplain());
                holder.setText(R.id.tv_time, "时间：" + TimeUtil.getYMdTimeText(item.getDate()));
                TextView tvStatus = holder.getView(R.id.tv_status);
                // Status 0 to 3 sets the status text, its colour and the avatar background; only
                // completed tasks that are marked show the rating bar.
                switch (item.getStatus()) {
                    case 0:
                        holder.setVisible(R.id.task_content_item_isread, true);
                        tvStatus.setTextColor(getResources().getColor(R.color.red_status));
                        tvStatus.setText("未确认");
                        holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_red_oval);
                        holder.setVisible(R.id.rb_score, false);
                        break;
                    case 1:
                        tvStatus.setTextColor(getResources().getColor(R.color.blue_status));
                        tvStatus.setText("进行中");
                        holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_clock_blue_oval);
                        holder.setVisible(R.id.rb_score, false);
                        break;
                    case 2:
                        tvStatus.setTextColor(getResources().getColor(R.color.green_status));
                        tvStatus.setText("已完成");
                        holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_green_oval);
                        if (item.isMarked()) {
                            holder.setVisible(R.id.rb_score, true);
                            MaterialRatingBar score = holder.getView(R.id.rb_score);
                            int score_num = item.getScore();
                            // The score is halved for the rating bar; for example, a score of 7
                            // shows as 3.5.
                            float s = score_num / 2f;
                            score.setRating(s);
                        } else {
                            holder.setVisible(R.id.rb_score, false);
                        }
                        break;
                    case 3:
                        tvStatus.setTextColor(getResources().getColor(R.color.red_status));
                        tvStatus.setText("已关闭");
                        holder.setBackgroundRes(R.id.tv_name, R.drawable.bg_red_oval);
                        holder.setVisible(R.id.rb_score, false);
                        break;
                }
            }
        };
    }

    @Override
    protected void loadData(int page) {
        // Every page load starts with the count request, and 1 is passed as its argument whatever
        // the filter.
        getTaskCount(1, page);
    }

    private void getTaskList(final int page) {
        // Sends 1, the current type filter and the page number.
        NetService.getInstance().getTaskList(1, type, page)
                .subscribe(new AbsAPICallback<List<TaskListEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        refreshComplete(false);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<TaskListEntity> taskListEntities) {
                        hideProgress();
                        header_layout.setVisibility(View.VISIBLE);

                        // A null list counts as a failure and shows the error view without
                        // touching mItems.
                        if (taskListEntities == null) {
                            refreshComplete(false);
                            showToast("获取数据失败");
                            stateLayout.showErrorView();
                            return;
                        }

                        // Page 0 replaces the rows; later pages append to them.
                        if (page == 0) mItems.clear();
                        mItems.addAll(taskListEntities);
                        refreshComplete(true);
                    }
                });


    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, TaskListEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        Bundle bundle = new Bundle();
        // Opens the task's detail screen with its id as value_1 and value_5 set to true, under
        // request code 666.
        bundle.putLong("value_1", item.getObjectId());
        bundle.putBoolean("value_5", true);
        startActivityForResult(TaskDetailActivity.class, 666, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 666 reloads, so the counts and statuses reflect changes
        // made on the detail screen.
        if (resultCode == RESULT_OK && requestCode == 666) {
            autoRefresh();
        }
    }

}
