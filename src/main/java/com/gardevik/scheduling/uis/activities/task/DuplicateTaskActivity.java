/*
 * Shows a paged list of tasks, titled as tasks copied to the user, and filters them by status
 * through a row of header tabs and a horizontal list of count chips. Each load first fetches
 * per-status counts and rebuilds the five chips from them. Only then does it request the task
 * page, so a failed count request means the list is never requested. The field type holds the
 * status filter (-1 for all, 0 to 3 for one status), and the tabs, the chips and the list request
 * all share it. choosePosition and oldView track which chip and which tab look selected.
 */
package com.gardevik.scheduling.uis.activities.task;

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
 * Rows live in the base class's mItems, which getTaskList fills and the adapter from getAdapter
 * renders.
 */
public class DuplicateTaskActivity extends BaseStateRefreshingLoadingActivity<TaskListEntity> {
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
     * The same list instance is handed to messageTypeAdapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<MessageTypeEntity>messageTypeEntities;
    /**
     * Index of the highlighted chip; it starts at 0, the 全部 chip, and is marked again on every
     * count reload.
     */
    private int choosePosition;
    private MessageTypeAdapter messageTypeAdapter;
    /**
     * Header tab currently shown as selected; a tab click deselects it before selecting the
     * clicked one.
     */
    private View oldView;
    /**
     * Status filter sent with the list request: -1 means all, and 0 to 3 are the same codes the
     * row switch renders.
     */
    private int type=-1;

    @Override
    protected String getTitleText() {
        return "抄送我的任务";
    }

    @Override
    protected MultiItemTypeAdapter<TaskListEntity> getAdapter() {
        // Rows are recycled, so the staff and location branches each either set or clear their
        // views to avoid showing another task's data.
        return new BaseAdapter<TaskListEntity>(this, R.layout.activity_received_task_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, TaskListEntity item, int position) {
                // Without staff, the avatar and its click handler are cleared for this row.
                final TaskListEntity.StaffBean staff = item.getStaff();
                if (staff != null) {
                    // Without an avatar URL, the short form of the staff name is shown in tv_name
                    // instead of an image.
                    if (TextUtils.isEmpty(staff.getImgHead())) {
                        holder.setText(R.id.tv_name, StaffUtil.getShowName(staff.getName()));
                    } else {
                        ImageView image = holder.getView(R.id.img_head);
                        GlideUtils.loadCircleImage(DuplicateTaskActivity.this, staff.getImgHead(), image);
                    }
                    holder.setVisible(R.id.task_content_item_isread, false);
                    // Tapping the avatar area opens the staff profile, passing a StaffPerson built
                    // from this row's staff under key value_1.
                    holder.setOnClickListener(R.id.fl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StaffPerson staffPerson = new StaffPerson();
                            staffPerson.setObjectId(staff.getObjectId());
                            staffPerson.setImgHead(staff.getImgHead());
                            staffPerson.setName(staff.getName());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("value_1", staffPerson);
                            DuplicateTaskActivity.this.startActivity(StaffDetailsActivity.class, bundle);
                        }
                    });
                } else {
                    holder.setText(R.id.tv_name, "");
                    ImageView image = holder.getView(R.id.img_head);
                    image.setImageDrawable(null);
                    View fl = holder.getView(R.id.fl);
                    fl.setOnClickListener(null);
                    fl.setClickable(false);
                }
                holder.setText(R.id.tv_type, item.getTitle());
                // Location is optional; an empty text is set otherwise, so a recycled row does not
                // keep a previous location.
                if (item.getLocation() != null && !TextUtils.isEmpty(item.getLocation().getName())) {
                    holder.setText(R.id.tv_place, "任务位置：" + item.getLocation().getName());
                } else {
                    holder.setText(R.id.tv_place, "");
                }
                holder.setText(R.id.tv_reason, "任务说明：" + item.getExplain());
                holder.setText(R.id.tv_time, "时间：" + TimeUtil.getYMdTimeText(item.getDate()));
                TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
                // The status code picks the label colour, the oval behind tv_name and whether the
                // rating bar shows; among the four cases, only a completed task that is marked
                // shows a score.
                switch (item.getStatus()) {
                    case 0:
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
                            // The score is halved for the rating bar, so a score of 7 shows as 3.5
                            // stars.
                            float s= score_num/2f;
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
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
         //全部
        task_all.setSelected(true);
        oldView=task_all;
        initTypeRecyclerView();
    }
    private void initTypeRecyclerView() {
        messageTypeEntities = new ArrayList<>();
        type_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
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
                // An arrow shows only while the chips can scroll further its way; when the chips
                // overflow and sit at the far left, only the right arrow is visible.
                if(recyclerView.canScrollHorizontally(-1)){
                    left.setVisibility(View.VISIBLE);
                }else {
                    left.setVisibility(View.GONE);
                }
                if(recyclerView.canScrollHorizontally(1)){
                    right.setVisibility(View.VISIBLE);
                }else {
                    right.setVisibility(View.GONE);
                }
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow tap shifts the chips by 100 pixels.
                type_recyclerview.scrollBy(-100,0);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_recyclerview.scrollBy(100,0);
            }
        });
        messageTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<MessageTypeEntity>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, MessageTypeEntity item, int position) {
                MessageTypeEntity headerEntity = item;
                // A reload happens only when the tapped chip differs from the current selection by
                // position or by status, so a repeated tap on the same chip does nothing.
                if(choosePosition!=position || type!=headerEntity.getObjectId()){
                    if(choosePosition!=-1){
                        messageTypeAdapter.getItems().get(choosePosition).setChoose(false);
                    }
                    headerEntity.setChoose(true);
                    // A full redraw updates both the old and the new chip highlight.
                    messageTypeAdapter.notifyDataSetChanged();
                    choosePosition=position;
                    type=(int) headerEntity.getObjectId();
                    showProgressDialog("正在加载");
                    // type is already updated before the inherited refresh starts, so the loads it
                    // triggers use the new filter.
                    onfresh();

                }
            }
        });
    }

    /**
     * The type parameter is only sent to getTaskCount; the list filter comes from the field of the
     * same name.
     */
    private void getTaskCount(int type,final int page) {
        NetService.getInstance().getTaskCount(type).subscribe(new AbsAPICallback<TaskCountEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                refreshComplete(false);
                // The error state replaces the screen only on a first-page load; later pages keep
                // the rows already shown.
                if (page == 0) {
                    showState(3);
                }
                showToast(ex.getDisplayMessage());
            }
            @Override
            public void onNext(TaskCountEntity taskCountEntity) {
                MessageTypeEntity typeEntity=new MessageTypeEntity();
                typeEntity.setName("全部");
                // The 全部 chip totals the four status counts; for example, 2 unconfirmed, 3 in
                // progress, 1 completed and 4 closed give 10.
                typeEntity.setNumber(taskCountEntity.getClose()+taskCountEntity.getDoing()+taskCountEntity.getNoEvaluation()+taskCountEntity.getUnconfirmed());
                // Chip ids -1 to 3 mirror the values of type, so a chip tap can copy its id
                // straight into the filter.
                typeEntity.setObjectId(-1);
                MessageTypeEntity typeEntity1=new MessageTypeEntity();
                typeEntity1.setNumber(taskCountEntity.getUnconfirmed());
                typeEntity1.setName("未确认");
                typeEntity1.setObjectId(0);
                MessageTypeEntity typeEntity2=new MessageTypeEntity();
                typeEntity2.setNumber(taskCountEntity.getDoing());
                typeEntity2.setName("进行中");
                typeEntity2.setObjectId(1);
                MessageTypeEntity typeEntity3=new MessageTypeEntity();
                typeEntity3.setNumber(taskCountEntity.getNoEvaluation());
                typeEntity3.setName("已完成");
                typeEntity3.setObjectId(2);
                MessageTypeEntity typeEntity4=new MessageTypeEntity();
                typeEntity4.setNumber(taskCountEntity.getClose());
                typeEntity4.setName("已关闭");
                typeEntity4.setObjectId(3);
                messageTypeEntities.clear();
                messageTypeEntities.add(typeEntity);
                messageTypeEntities.add(typeEntity1);
                messageTypeEntities.add(typeEntity2);
                messageTypeEntities.add(typeEntity3);
                messageTypeEntities.add(typeEntity4);
                // The remembered choice is marked on the freshly built entities, keeping the
                // highlight across reloads.
                if(messageTypeEntities.size()>=choosePosition){
                    messageTypeEntities.get(choosePosition).setChoose(true);
                }
                messageTypeAdapter.notifyDataSetChanged();
                // The list request is chained here, so it runs after the counts arrive and never
                // without them.
                getTaskList(page);
            }
        });
    }
    private void getTaskList(final int page) {
        // Here type is the field set by the tabs and chips, not the count method's parameter.
        NetService.getInstance().getTaskList(4, type, page).subscribe(new AbsAPICallback<List<TaskListEntity>>() {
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
                // A null body counts as a failure and shows the error view, while an empty list
                // still completes successfully.
                if (taskListEntities == null) {
                    showToast("获取数据失败");
                    refreshComplete(false);
                    stateLayout.showErrorView();
                } else {
                    // Page 0 replaces the rows; later pages append to them.
                    if (page == 0) {
                        mItems.clear();
                    }
                    mItems.addAll(taskListEntities);
                    refreshComplete(true);

                }
            }
        });
    }


    /**
     * Header tabs move the tab highlight and set type directly; choosePosition is left unchanged,
     * so the chip highlight does not follow a tab click.
     */
    @Override
    @OnClick({R.id.task_all,R.id.task_no_sure,R.id.task_progress,R.id.task_finish,R.id.task_close})
    public void onClick(View view) {
        super.onClick(view);
        if(oldView!=null){
            oldView.setSelected(false);
        }
        view.setSelected(true);
        oldView=view;
        switch (view.getId()){
            case R.id.task_all:
                type=-1;
                break;
            case R.id.task_no_sure:
                type=0;
                break;
            case R.id.task_progress:
                type=1;
                break;
            case R.id.task_finish:
                type=2;
                break;
            case R.id.task_close:
                type=3;
                break;
        }
        // A click on pre_v_back that reaches this override is left to the base class and does not
        // start a reload.
        if(view.getId()!=R.id.pre_v_back){
            showProgressDialog("正在加载");
            onfresh();
        }
    }

    @Override
    protected void loadData(int page) {
        // Every page load, including later pages, fetches the counts again before the list.
        getTaskCount( 4, page);
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_received_task;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, TaskListEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        Bundle bundle = new Bundle();
        // The detail screen receives the task id under key value_1.
        bundle.putLong("value_1", item.getObjectId());
        startActivity(TaskDetailActivity.class, bundle);
    }
}
