/*
 * Shows one task, either as a read-only detail screen or as a create-task form, depending on the
 * value_2 launch extra. In detail mode, onRefresh calls loadData, and setTaskDetail fills the
 * views and copies the server's permission flags. Those flags decide which operations the
 * top-right popup offers: edit, delete, finish, close, restart or stop. Status changes, stop and
 * delete are then sent through NetService. In create mode, addTask checks the form and builds a
 * JsonObject. If images were picked, it first compresses them, fetches an upload token and puts
 * each file to OSS, and it submits only after every upload has reported success. Staff picked on
 * TaskPersonChooseActivity come back as EventBus events rather than activity results. The tags
 * executeChoose (1) and duplicateChoose (2) route each event to the executor grid or the copy-to
 * grid.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.gerry.scaledelete.DeletedImageScanDialog;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.NetImageEntity;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.TaskModeDetailEntity;
import com.gardevik.scheduling.entity.TaskRepetEntity;
import com.gardevik.scheduling.entity.TaskRepetTimeEntity;
import com.gardevik.scheduling.entity.TaskStatusEntity;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.RadioFinishEntity;
import com.gardevik.scheduling.entity.staff.RadioedEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffTask;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.message.MessageResponseActivity;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.gardevik.scheduling.uis.adapter.mine.apply.PictureSelectorAdapter;
import com.gardevik.scheduling.uis.adapter.task.TaskCommentAdapter;
import com.gardevik.scheduling.uis.adapter.task.TaskExecuteAdapter;
import com.gardevik.scheduling.uis.adapter.task.TaskExplainAdapter;
import com.gardevik.scheduling.uis.widgets.FullyGridLayoutManager;
import com.gardevik.scheduling.uis.widgets.FullyLinearLayoutManager;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.PictureSelectorUtil;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingActivity;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import top.zibin.luban.LuBanUtils;

/**
 * 任务详情
 */

public class TaskDetailActivity extends BaseStateRefreshingActivity {
    @BindView(R.id.pre_tv_title)
    TextView title;
    @BindView(R.id.pre_tv_operate)
    TextView pre_left;
    @BindView(R.id.tv_task_title)
    TextView tvTaskTitle;
    @BindView(R.id.tv_task_status_text)
    TextView tvTaskStatusText;
    @BindView(R.id.rl_task_status)
    RelativeLayout rlTaskStatus;
    @BindView(R.id.tv_end_time_text)
    TextView tvEndTimeText;
    @BindView(R.id.rl_end_time)
    RelativeLayout rlEndTime;
    @BindView(R.id.rv_execute)
    RecyclerView rvExecute;
    @BindView(R.id.rl_duplicate)
    LinearLayout rl_duplicate;
    @BindView(R.id.rv_duplicate)
    RecyclerView rvDuplicate;
    @BindView(R.id.ll_person_root)
    LinearLayout llPersonRoot;
    @BindView(R.id.tv_repet_type_text)
    TextView tvRepetTypeText;
    @BindView(R.id.tv_repet_type_text_custom)
    TextView tvRepetTypeTextCustom;
    @BindView(R.id.rl_repet_type)
    RelativeLayout rlRepetType;
    @BindView(R.id.ed_explain)
    EditText edExplain;
    @BindView(R.id.ll_explain_root)
    LinearLayout llExplainRoot;
    @BindView(R.id.detail_child)
    LinearLayout detailChild;
    @BindView(R.id.rv_task_comments)
    RecyclerView rvTaskComments;
    @BindView(R.id.ed_comment)
    EditText edComment;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.rv_upload_img)
    RecyclerView rvUploadImg;
    @BindView(R.id.rl_repet_time)
    RelativeLayout rlRepetTime;
    @BindView(R.id.tv_repet_time_text)
    TextView tvRepetTimeText;
    @BindView(R.id.ll_custom)
    LinearLayout llCustom;
    @BindView(R.id.rl_detail_time)
    RelativeLayout rlDetailTime;
    @BindView(R.id.tv_detail_time_text)
    TextView tvDetailTimeText;
    @BindView(R.id.rl_is_repet)
    RelativeLayout rlIsRepet;
    @BindView(R.id.rg_is_repet)
    RadioGroup rgIsRepet;
    @BindView(R.id.rl_is_custom)
    RelativeLayout rlIsCustom;
    @BindView(R.id.rg_is_custom)
    RadioGroup rgIsCustom;
    @BindView(R.id.rl_repet_type_custom)
    RelativeLayout rlRepetTypeCustom;
    @BindView(R.id.tv_task_publish)
    TextView publisher;

    @BindView(R.id.response_layout)
    LinearLayout response_layout;
    @BindView(R.id.task_detail_reply)
    LinearLayout replyLayout;
    @BindView(R.id.right_choose)
    LinearLayout right_choose;
    @BindView(R.id.task_detail_publish_layout)
    LinearLayout publisher_layout;
    @BindView(R.id.rv_explain_image)
    RecyclerView rvExplainImage;
    @BindView(R.id.rl_task_comment)
    RelativeLayout commentLayout;
    @BindView(R.id.task_detail_comment)
    TextView detail_comment;

    @BindView(R.id.tv_bean_task_status)
    TextView status_bean;
    /**
     * Set only by the plain repeat-type picker's listener. addTask reads its type to decide both
     * the repeat flag and the repeatType parameter.
     */
    private TaskRepetEntity repeatTypeEntity;
    /**
     * Cached operations popup. showPopWindow builds it only while this is null, and changeStaus
     * sets it back to null so that the next show rebuilds the items for the new status.
     */
    private PopupWindow mPopupWindow;
    //自定义重复类型   自定义重复时间间隔选择
    private TaskRepetEntity customRpeateTypeEntity, customRepetEntity;
    /**
     * Both fields get the same chosen interval. customRepetTime's unit type is later compared with
     * a newly picked custom type to decide whether the interval label is reset.
     */
    private TaskRepetTimeEntity customInterval, customRepetTime;

    private ArrayList<TaskRepetEntity> repetItems, repetCustomItems;
    private TaskStatusEntity selectedStr;
    /**
     * Rebuilt on every call to showRepetTimePicker. The picker listener reads this field when an
     * option is selected, so it always indexes the list that was shown last.
     */
    private List<TaskRepetTimeEntity> repetTimeItems;
    private ArrayList<TaskStatusEntity> statusItems;

    private OptionsPickerView statusPickerView, repetTimePicker, repetTypeCustomPicker, repetTypePicker;
    private TimePickerView endTimePicker;

    private TaskExecuteAdapter executeAdapter, duplicateAdapter;
    private TaskCommentAdapter commentAdapter;
    private TaskExplainAdapter explainAdapter;
    private PictureSelectorAdapter uploadImageAdapter;

    private AlertDialog removeDuplicateDialog, removeExecuteDialog, removeUploadDialog;
    /**
     * Each dialog is created once, and its confirm handler reads these fields. So the dialog
     * deletes whichever position was long-pressed most recently.
     */
    private int removeDuplicatePosition, removeExecutePosition;

    /**
     * These tags go to the chooser screen as value_5. They are compared with getLog on returning
     * events so that the picked people land in the matching grid.
     */
    private int executeChoose = 1, duplicateChoose = 2;
    /**
     * Task id from value_1, or 0 when the extra is absent. It is used for loading, status changes,
     * stop, delete, edit and the reply screen.
     */
    private long objectId;
    /**
     * Status code in the 0 to 3 range that getStatusStr names. setTaskDetail and changeStaus write
     * it, and showPopWindow reads it when it builds the menu.
     */
    private int mStatus;
    /**
     * params is built by addTask and gets its images property after the uploads finish.
     * responseParams is read only when isResponse is true.
     */
    private JsonObject params, responseParams;
    /**
     * Object keys of finished uploads, appended from OSS callbacks while holding this list's own
     * lock. addTask clears it before each upload round. Once its size equals the file count, it is
     * joined into the images parameter.
     */
    private List<String> keyList = new ArrayList<>();
    /**
     * Written only as a side effect of getCustomRepeatStr, which sets the unit that matches the
     * custom repeat code.
     */
    private String typeUnit;
    /**
     * addTask (value_2) picks the layout and mode. canReply, canDelete, canChangeStatus and
     * mCanEdit are copied from the server detail. isRepet and isCustom drive which repeat rows
     * showView displays.
     */
    private boolean isRepet, isCustom, addTask, isResponse, canReply,
            canDelete, canChangeStatus, mCanEdit, isSchduling, isDuplicate, isReceieve;
    private List<StaffPerson> staffPersons, staffPersons_copy; //执行人
    /**
     * Item long-pressed in the upload grid. It is held in a field because the confirm dialog is
     * built once, and its handler deletes whatever this holds when confirm is tapped.
     */
    private Object deletedObject; // 删除的图片
    private List<NetImageEntity> explainBeans;
    /**
     * Kept in the same order as explainBeans, so the position of a tapped thumbnail indexes the
     * matching URL in the zoom dialog.
     */
    private List<String> explainImageUrls = new ArrayList<>();


    /**
     * Chooses between the create layout and the detail layout. The flag is read from the intent
     * here, so the choice does not depend on getTitleText having run already.
     */
    @Override
    public int getContentViewId() {
        addTask = getIntent().getBooleanExtra("value_2", false);
        return addTask ? R.layout.activity_create_task_details : R.layout.activity_task_details;
    }

    /**
     * Besides returning the title, this loads the launch extras into fields: value_1 is the task
     * id, value_2 is add mode, value_3 holds preselected executors, and value_4 and value_5 are
     * flags. It calls setVisibility on publisher_layout, so views must already be bound when it
     * runs.
     */
    @Override
    protected String getTitleText() {
        objectId = getIntent().getLongExtra("value_1", 0);
        addTask = getIntent().getBooleanExtra("value_2", false);
        staffPersons = getIntent().getParcelableArrayListExtra("value_3");
        isSchduling = getIntent().getBooleanExtra("value_4", false);
        isReceieve = getIntent().getBooleanExtra("value_5", false);
        if (isReceieve) {
            publisher_layout.setVisibility(View.VISIBLE);
        }
        return addTask ? "添加任务" : "任务";
    }

    /**
     * In detail mode the title cannot take focus; in add mode it is focused ready for typing.
     * EventBus registration here pairs with the unregister in onDestroy. The adapters created here
     * must exist before setTaskDetail or any event handler touches them.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        isDuplicate = getIntent().getBooleanExtra("value_5", false);
        isResponse = false;
        if (!addTask) {
            tvTaskTitle.setFocusable(false);
        } else {
            tvTaskTitle.setFocusableInTouchMode(true);
            tvTaskTitle.setFocusable(true);
            tvTaskTitle.requestFocus();
        }
        EventBus.getDefault().register(this);
        initUnenabled();
        initAdapters();
    }

    /**
     * The three checks are independent, so more than one can call showPopWindow in a single tap.
     * Because the popup is built only while it is null, the first call decides its items. Example:
     * canDelete false, canChangeStatus true and mCanEdit true build it with flag false (finish,
     * close, restart). The mCanEdit call then just shows that same popup again.
     */
    @OnClick(R.id.pre_tv_remark)
    public void onClickRight(View view) {
        if (canDelete) {
            showPopWindow(view, true);
        }
        if (canChangeStatus) {
            showPopWindow(view, false);
        }
        if (mCanEdit) {
            showPopWindow(view, true);
        }
    }

    @OnClick(R.id.pre_tv_operate)
    public void onClickLeft(View view) {

    }

    /**
     * Both outcomes end the pull-to-refresh. loadingComplete gets 3 on error and 0 on success. A
     * null entity leaves the views as they were.
     */
    private void loadData(long uid) {
        NetService.getInstance().getTaskDetail(uid).subscribe(new AbsAPICallback<TaskModeDetailEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                refreshComplete();
                loadingComplete(3);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(TaskModeDetailEntity taskModeDetailEntity) {
                refreshComplete();
                loadingComplete(0);
                if (taskModeDetailEntity != null) {
                    setTaskDetail(taskModeDetailEntity);
                }
            }
        });
    }

    /**
     * Fills the detail screen from one server entity. It also copies the permission flags that
     * control the popup, the reply button and the top-right menu.
     */
    private void setTaskDetail(TaskModeDetailEntity taskDetail) {
        //设置所有信息
        String publisher_s = taskDetail.getPublisher();
        if (TextUtils.isEmpty(publisher_s)) {
            publisher_layout.setVisibility(View.GONE);
        } else {
            publisher.setText(publisher_s);
        }
        canDelete = taskDetail.isCanDelete();
        tvTaskTitle.setText(taskDetail.getTitle());
        tvEndTimeText.setText(TimeUtil.getYMdTime(taskDetail.getDeadline()));
        if (taskDetail.isRepeat()) {
            isRepet = true;
            tvRepetTypeText.setText(getRepeatStr(taskDetail.getRepeatType()));
        } else {
            tvRepetTypeText.setText("从不重复");
            isRepet = false;
        }
        if (taskDetail.isCanReply()) {
            canReply = true;
        } else {
            canReply = false;
        }
        // initState runs only after isRepet and canReply are set. It calls showView, which reads
        // both to choose the commit button text and which repeat rows to show.
        initState();
        TaskModeDetailEntity.ExecuteBean bean = taskDetail.getExecute();
        // The server sends one executor bean. It is turned into a StaffPerson and shown as the
        // grid's single entry through refreshData.
        StaffPerson staffPersonExecute = new StaffPerson();
        staffPersonExecute.setName(bean.getName());
        staffPersonExecute.setImgHead(bean.getImgHead());
        staffPersonExecute.setObjectId(bean.getObjectId());
        executeAdapter.refreshData(staffPersonExecute);

        List<TaskModeDetailEntity.DuplicateBean> duplicate = taskDetail.getDuplicate();
        // A new list is made on every load, so a reload replaces the copy-to people instead of
        // adding to them. The row is hidden when the list is null or empty.
        staffPersons_copy = new ArrayList<>();
        if (duplicate != null && duplicate.size() > 0) {
            rl_duplicate.setVisibility(View.VISIBLE);
            for (TaskModeDetailEntity.DuplicateBean duplicateBean : duplicate) {
                StaffPerson staffPerson = new StaffPerson();
                staffPerson.setName(duplicateBean.getName());
                staffPerson.setImgHead(duplicateBean.getImgHead());
                staffPerson.setObjectId(duplicateBean.getObjectId());
                staffPersons_copy.add(staffPerson);
            }
            duplicateAdapter.refreshDatas(staffPersons_copy);
        } else {
            rl_duplicate.setVisibility(View.GONE);
        }
        edExplain.setText(taskDetail.getExplain());

        List<TaskModeDetailEntity.ImagesBean> images = taskDetail.getImages();

        // explainBeans is always a new list, so the adapter is emptied when there are no images.
        // explainImageUrls is cleared, and the tap listener attached, only when images exist.
        explainBeans = new ArrayList<>();
        if (images != null && images.size() > 0) {
            explainImageUrls.clear();
            for (TaskModeDetailEntity.ImagesBean image : images) {
                NetImageEntity imageEntity = new NetImageEntity();
                imageEntity.setObjectId(image.getObjectId());
                imageEntity.setUrl(image.getUrl());
                explainImageUrls.add(image.getUrl());
                explainBeans.add(imageEntity);
            }
            explainAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<NetImageEntity>() {
                @Override
                public void onItemClick(View view, int position, NetImageEntity netImageEntity) {
                    showScaleDialog(explainImageUrls, position);
                }
            });
        }
        explainAdapter.refreshDatas(explainBeans);
        List<TaskModeDetailEntity.TaskCommentEntity> reply = taskDetail.getReplay();
        if (reply != null) {
            commentAdapter.refreshDatas(reply);
        }
        // The menu trigger shows when any one of edit, delete or status change is permitted.
        canChangeStatus = taskDetail.isCanChangeStatus();
        mCanEdit = taskDetail.isCanEdit();
        if (mCanEdit) {
            right_choose.setVisibility(View.VISIBLE);
        } else if (canDelete || canChangeStatus) {
            right_choose.setVisibility(View.VISIBLE);
        } else {
            right_choose.setVisibility(View.GONE);
        }
        pre_left.setVisibility(View.GONE);
        mStatus = taskDetail.getStatus();
        // Example: status 0 gives "任务【未确认】", where 【 is at index 2 and 】 at index 6. The first
        // span covers 2 to 7, brackets included. For status 1, "任务【进行中】" gets a span from 3 to 6,
        // which colours only the three status characters.
        String title_s = "任务【" + getStatusStr(mStatus) + "】";
        SpannableString spannableString = new SpannableString(title_s);
        if (mStatus == 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E72F2F")), title_s.indexOf("【"), title_s.indexOf("】") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#58B8F2")), title_s.indexOf("【") + 1, title_s.indexOf("】"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        title.setText(spannableString);
        // The operate label's colour follows the same split: the red_status resource for status 0,
        // and the parsed hex colour for every other code.
        if (mStatus == 0) {
            pre_left.setTextColor(getResources().getColor(R.color.red_status));
        } else {
            pre_left.setTextColor(Color.parseColor("#58B8F2"));
        }
        pre_left.setText(getStatusStr(mStatus));
        // Status 3 hides the response layout; every other status hides the reply layout instead.
        if (mStatus == 3) {
            response_layout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        String remark = taskDetail.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            commentLayout.setVisibility(View.VISIBLE);
            detail_comment.setText(remark);
        } else {
            commentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the zoomable viewer over all the explain image URLs, starting at the tapped position.
     */
    private void showScaleDialog(List<String> imageUrls, final int position) {
        DeletedImageScanDialog mScanDialog = new DeletedImageScanDialog(this, imageUrls, position);
        mScanDialog.show(position, false);
    }

    /**
     * Maps status codes 0 to 3 to labels. Any other code gives an empty string, so the title
     * becomes "任务【】" and the span covers an empty range.
     */
    private String getStatusStr(int mStatus) {
        String statusStr = "";
        switch (mStatus) {
            case 0:
                statusStr = "未确认";
                break;
            case 1:
                statusStr = "进行中";
                break;
            case 2:
                statusStr = "已完成";
                break;
            case 3:
                statusStr = "已关闭";
                break;
            default:
                break;
        }

        return statusStr;
    }

    /**
     * Custom repeat codes 0, 1 and 2 mean day, week and month. This numbering differs from
     * getRepeatStr's 1 to 5. The method also sets typeUnit to the matching unit, or to empty for
     * unknown codes.
     */
    private String getCustomRepeatStr(int type) {
        String typeStr = "";
        switch (type) {
            case 0:
                typeStr = "每天重复";
                typeUnit = "天";
                break;
            case 1:
                typeStr = "按周重复";
                typeUnit = "周";
                break;
            case 2:
                typeStr = "每月重复";
                typeUnit = "月";
                break;
            default:
                typeUnit = "";
                break;
        }
        return typeStr;
    }

    /**
     * Server repeat codes 1 to 5. Codes 1 to 4 match the entries of the plain repeat picker.
     * Unknown codes give an empty label.
     */
    private String getRepeatStr(int type) {
        String typeStr = "";
        switch (type) {
            case 1:
                typeStr = "每天重复";
                break;
            case 2:
                typeStr = "每周重复";
                break;
            case 3:
                typeStr = "每月重复";
                break;
            case 4:
                typeStr = "每年重复";
                break;
            case 5:
                typeStr = "工作日重复";
                break;
            default:
                break;
        }
        return typeStr;
    }

    /**
     * Add mode has nothing to fetch, so loading just ends. Detail mode reloads the task by
     * objectId.
     */
    @Override
    public void onRefresh() {
        if (addTask) {
            loadingComplete(0);
        } else {
            loadData(objectId);
        }
    }

    /**
     * Runs only in detail mode, from setTaskDetail. It hides the editing-only rows and disables
     * the title, the explanation and every picker row, which makes the screen read-only.
     */
    private void initState() {
        if (!addTask) {
            llExplainRoot.setVisibility(View.VISIBLE);
            rlTaskStatus.setVisibility(View.GONE);
            showView();
            tvTaskTitle.setEnabled(false);
            edExplain.setEnabled(false);
            rlIsRepet.setVisibility(View.GONE);
            rlIsCustom.setVisibility(View.GONE);
            rlEndTime.setEnabled(false);
            rlRepetTypeCustom.setEnabled(false);
            rlRepetType.setEnabled(false);
            rlRepetTime.setEnabled(false);
            rlDetailTime.setEnabled(false);
        }
    }

    /**
     * Runs only in add mode. It enables the picker rows and wires the two radio groups; detail
     * mode is locked later, in initState.
     */
    private void initUnenabled() {
        if (addTask) {
            tvCommit.setText("保存");
            llExplainRoot.setVisibility(View.VISIBLE);
            replyLayout.setVerticalGravity(View.GONE);
            rlTaskStatus.setVisibility(View.GONE);
            rlIsRepet.setVisibility(View.GONE);
            rlIsCustom.setVisibility(View.GONE);
            showView();
            rlEndTime.setEnabled(true);
            rlRepetTypeCustom.setEnabled(true);
            rlRepetType.setEnabled(true);
            rlRepetTime.setEnabled(true);
            rlDetailTime.setEnabled(true);
            // Each change of choice updates its flag and then re-runs showView so the repeat rows
            // follow at once.
            rgIsRepet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if (i == R.id.rb_repet) {
                        isRepet = true;
                    } else if (i == R.id.rb_not_repet) {
                        isRepet = false;
                    }
                    showView();
                }
            });
            rgIsCustom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if (i == R.id.rb_custom) {
                        isCustom = true;
                    } else if (i == R.id.rb_not_custom) {
                        isCustom = false;
                    }
                    showView();
                }
            });
        }
    }

    //根据状态设置回复和重复选项的显示
    private void showView() {
        // The reply layout is hidden in every branch; only the commit button differs. It reads
        // "保存" in add mode and "回复" when canReply is true, and is hidden otherwise.
        if (addTask) {
            replyLayout.setVisibility(View.GONE);
            tvCommit.setText("保存");
        } else {
            if (canReply) {
                replyLayout.setVisibility(View.GONE);
                tvCommit.setText("回复");
            } else {
                replyLayout.setVisibility(View.GONE);
                tvCommit.setVisibility(View.GONE);
            }
        }

        // Example: isRepet true and isCustom false checks rb_repet, hides the custom rows and
        // shows the plain repeat row. In add mode, check() fires the radio listener only when the
        // checked button actually changes. That re-entry calls showView once more with the same
        // flags and then stops.
        if (isRepet) {
            rlIsCustom.setVisibility(View.GONE);
            if (isCustom) {
                rgIsCustom.check(R.id.rb_custom);
                llCustom.setVisibility(View.VISIBLE);
                rlRepetType.setVisibility(View.GONE);
            } else {
                rgIsRepet.check(R.id.rb_repet);
                llCustom.setVisibility(View.GONE);
                rlRepetType.setVisibility(View.VISIBLE);
            }
        } else {
            rlIsCustom.setVisibility(View.GONE);
            llCustom.setVisibility(View.GONE);
            rlRepetType.setVisibility(View.VISIBLE);
        }
        //不显示具体时间选项
        rlDetailTime.setVisibility(View.GONE);
    }

    /**
     * rl_detail_time is bound here but has no case, so its clicks fall through to default. The
     * status row opens its picker only when canChangeStatus is true.
     */
    @OnClick({R.id.rl_task_status, R.id.rl_end_time, R.id.rl_repet_type, R.id.rl_repet_type_custom, R.id.rl_repet_time, R.id.rl_detail_time})
    public void onRlClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_task_status:
                if (canChangeStatus) {
                    showStatusPicker();
                }
                break;
            case R.id.rl_end_time:
                showEndTimePicker();
                break;
            case R.id.rl_repet_type:
                showRepetTypePicker();
                break;
            case R.id.rl_repet_type_custom:
                showRepetTypeCustomPicker();
                break;
            case R.id.rl_repet_time:
                showRepetTimePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a custom repeat type first. The picker is built once, but its options are rebuilt on
     * every call from the currently chosen custom type.
     */
    private void showRepetTimePicker() {
        //间隔
        if (customRepetEntity == null) {
            showToast("请先选择自定义重复类型");
        } else {
            if (repetTimePicker == null || repetTimeItems == null) {
                repetTimePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (repetTimeItems != null || repetTimeItems.size() > options1) {
                            customInterval = repetTimeItems.get(options1);
                            customRepetTime = customInterval;
                            tvRepetTimeText.setHint("");
                            // The label joins the number and the unit, e.g. 3 with "个月" shows
                            // "3个月".
                            tvRepetTimeText.setText(customInterval.getNum() + "" + customInterval.getUnit());
                        }
                    }
                }).setCyclic(false, false, false).build();
            }

            // Example: custom type 1 produces "1周" through "4周". A type outside 0 to 2 leaves max
            // at 0, which gives an empty option list.
            repetTimeItems = new ArrayList<>();
            int max = 0;
            String unit = "";
            switch (customRepetEntity.getType()) {
                case 0:
                    max = 7;
                    unit = "天";
                    break;
                case 1:
                    unit = "周";
                    max = 4;
                    break;
                case 2:
                    unit = "个月";
                    max = 12;
                    break;
                default:
                    break;
            }
            for (int i = 1; i <= max; i++) {
                // The custom type is stored as a string unit type. showRepetTypeCustomPicker
                // compares it later to tell whether an interval still fits.
                repetTimeItems.add(new TaskRepetTimeEntity(i, unit, customRepetEntity.getType() + ""));
            }
            repetTimePicker.setPicker(repetTimeItems);
            repetTimePicker.show();
        }
    }

    /**
     * Builds the custom type picker lazily with codes 0 to 2. These codes drive the interval
     * ranges in showRepetTimePicker.
     */
    private void showRepetTypeCustomPicker() {
        //自定义类型
        if (repetTypeCustomPicker == null || repetCustomItems == null) {
            repetCustomItems = new ArrayList<>();
            repetCustomItems.add(new TaskRepetEntity("每天重复", 0));
            repetCustomItems.add(new TaskRepetEntity("每周重复", 1));
            repetCustomItems.add(new TaskRepetEntity("每月重复", 2));
            repetTypeCustomPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    if (repetCustomItems != null || repetCustomItems.size() > options1) {
                        customRpeateTypeEntity = repetCustomItems.get(options1);
                        customRepetEntity = customRpeateTypeEntity;
                        // When the stored interval belongs to a different type, the interval label
                        // goes back to its hint, because each type has its own range (7 days, 4
                        // weeks or 12 months). Only the label is reset here.
                        if (customRepetTime != null) {
                            if (!TextUtils.equals(customRepetTime.getUnitType(), customRepetEntity.getType() + "")) {
                                tvRepetTimeText.setHint("请选择");
                                tvRepetTimeText.setText("");
                            }
                        }
                        tvRepetTypeTextCustom.setHint("");
                        tvRepetTypeTextCustom.setText(customRpeateTypeEntity.getName());
                    }
                }
            }).setCyclic(false, false, false).build();
            repetTypeCustomPicker.setPicker(repetCustomItems);
        }
        repetTypeCustomPicker.show();
    }

    /**
     * Builds the plain repeat picker once. Entry 0 means never repeat, which addTask sends as
     * repeat false.
     */
    private void showRepetTypePicker() {
        //普通的类型
        if (repetTypePicker == null || repetItems == null) {
            repetItems = new ArrayList<>();
            repetItems.add(new TaskRepetEntity("从不重复", 0));
            repetItems.add(new TaskRepetEntity("每天重复", 1));
            repetItems.add(new TaskRepetEntity("每周重复", 2));
            repetItems.add(new TaskRepetEntity("每月重复", 3));
            repetItems.add(new TaskRepetEntity("每年重复", 4));

            repetTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    if (repetItems != null || repetItems.size() > options1) {
                        repeatTypeEntity = repetItems.get(options1);
                        tvRepetTypeText.setHint("");
                        tvRepetTypeText.setText(repeatTypeEntity.getName());
                    }
                }
            }).setCyclic(false, false, false).build();
            repetTypePicker.setPicker(repetItems);
        }
        repetTypePicker.show();
    }

    /**
     * Creates the end-time picker once through TimePickerUtil. The chosen date is formatted by
     * getYMdTime, and that text is exactly what addTask sends as the deadline.
     */
    private void showEndTimePicker() {
        if (endTimePicker == null) {
            endTimePicker = TimePickerUtil.getTaskEndTimePickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tvEndTimeText.setHint("");
                    tvEndTimeText.setText(TimeUtil.getYMdTime(date.getTime()));
                }
            });
        }
        endTimePicker.show();
    }

    /**
     * Builds the four-status picker once. A selection sends the status change at once, with no
     * confirmation step.
     */
    private void showStatusPicker() {
        if (statusPickerView == null || statusItems == null) {
            statusItems = new ArrayList<>();
            statusItems.add(new TaskStatusEntity("未确认", 0));
            statusItems.add(new TaskStatusEntity("进行中", 1));
            statusItems.add(new TaskStatusEntity("已完成", 2));
            statusItems.add(new TaskStatusEntity("关闭", 3));

            statusPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    if (statusItems != null || statusItems.size() > options1) {
                        selectedStr = statusItems.get(options1);
                        tvTaskStatusText.setHint("");
                        changeStaus(objectId, selectedStr.getType());
                    }
                }
            }).setCyclic(false, false, false).build();
            statusPickerView.setPicker(statusItems);
        }
        statusPickerView.show();
    }

    /**
     * The progress dialog opens before the request and is hidden on both outcomes. status is final
     * so the success callback can show it and store it.
     */
    private void changeStaus(long uid, final int status) {
        showProgressDialog("正在修改状态");
        NetService.getInstance().changeTaskStatus(uid, status).compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        hideProgress();
                        showToast("修改成功");
                        // The two labels and mStatus change on success, and the popup is rebuilt
                        // on its next show. The coloured title stays as it is until the next loadData.
                        tvTaskStatusText.setText(getStatusStr(status));
                        pre_left.setText(getStatusStr(status));
                        mStatus = status;
                        mPopupWindow = null;
                    }
                });
    }

    /**
     * -1 is Activity.RESULT_OK, and any other result is ignored. Request code 4001 matches the
     * image picker opened from the upload grid. 666 matches the reply screen, after which
     * autoRefresh reloads the task.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            // 图片选择结果回调
            if (requestCode == 4001) {
                // Appends the picked paths to the upload adapter. addTask later turns each of
                // these strings into a File.
                List<String> entities = data.getStringArrayListExtra("select_result");
                uploadImageAdapter.addDatas(entities);
            }
            if (requestCode == 666) {
                autoRefresh();
            }
        }
    }

    /**
     * The explain grid gets its adapter before the upload grid does. In add mode both use
     * rvExplainImage, so the later setAdapter call leaves uploadImageAdapter there. In detail mode
     * uploads go to rvUploadImg.
     */
    private void initAdapters() {
        initExecuteAdapter();
        initDuplicateAdapter();
        initExplainRecyclerView();
        initCommentsRecyclerView();
        if (addTask) {
            initUploadRecyclerView(rvExplainImage);
        } else {
            initUploadRecyclerView(rvUploadImg);
        }
    }

    private void initCommentsRecyclerView() {
        commentAdapter = new TaskCommentAdapter(this);
        initRecyclerView(rvTaskComments, new FullyLinearLayoutManager(this), commentAdapter);
    }

    /**
     * Copy-to grid with four columns. Its footer opens the chooser, and long-pressing a person
     * offers removal.
     */
    private void initDuplicateAdapter() {
        duplicateAdapter = new TaskExecuteAdapter(this, addTask, false);
        duplicateAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<StaffPerson>() {
            @Override
            public void onItemClick(View view, int position, StaffPerson staffPerson) {
                // The footer sits right after the data. Example: 3 people and 1 footer give
                // getItemCount 4, so the footer is at position 3. The chooser's picks come back
                // through onStaffChoosed tagged duplicateChoose, not through onActivityResult.
                if (duplicateAdapter.getFooterCount() > 0 && position == duplicateAdapter.getItemCount() - duplicateAdapter.getFooterCount()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("value_1", true);
                    PlaceChooseEntity def = DataSharedPreferences.getLocationDefult();
                    if (def == null) {
                        showToast("当前位置不存在");
                    } else {
                        bundle.putInt("value_2", 1);
                        // The chooser needs the saved default location. Without one, the user only
                        // gets a toast.
                        bundle.putParcelable("value_8", new StaffTask("location", def.getObjectId()));
                        bundle.putBoolean("value_10", true);
                        bundle.putInt("value_5", duplicateChoose);
                        bundle.putParcelableArrayList("value_6", (ArrayList<? extends Parcelable>) duplicateAdapter.getDatas());
                        bundle.putParcelableArrayList("choose_personal", (ArrayList<? extends Parcelable>) executeAdapter.getDatas());

                        startActivity(TaskPersonChooseActivity.class, bundle);
                    }
                }
            }
        });
        duplicateAdapter.setOnItemLongClickListener(new BaseAdapterWithHF.OnItemLongClickListener<StaffPerson>() {
            @Override
            public void onItemLongClick(View view, int position, StaffPerson staffPerson) {
                // In add mode a long press on the footer is ignored, so the add button cannot be
                // deleted.
                if (addTask && duplicateAdapter.getFooterCount() > 0 && position == duplicateAdapter.getItemCount() - duplicateAdapter.getFooterCount()) {
                    return;
                }

                if (removeDuplicateDialog == null) {
                    removeDuplicateDialog = new AlertDialog.Builder(TaskDetailActivity.this)
                            .setTitle("提示").setMessage("确定要删除他吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    duplicateAdapter.deleteItemData(removeDuplicatePosition);
                                }
                            }).setNegativeButton("取消", null).create();
                }

                // The position is stored after the dialog exists and before it shows, so
                // confirming removes this item.
                removeDuplicatePosition = position;

                if (!removeDuplicateDialog.isShowing()) {
                    removeDuplicateDialog.show();
                }
            }
        });

        initRecyclerView(rvDuplicate, new FullyGridLayoutManager(this, 4), duplicateAdapter);
    }

    /**
     * Executor grid with four columns. A tap opens the chooser only in add mode, and passes the
     * current copy-to people as choose_personal.
     */
    private void initExecuteAdapter() {
        //执行人
        executeAdapter = new TaskExecuteAdapter(this, addTask, true);
        executeAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<StaffPerson>() {
            @Override
            public void onItemClick(View view, int position, StaffPerson staffPerson) {
                if (addTask) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("value_2", 1);
                    PlaceChooseEntity def = DataSharedPreferences.getLocationDefult();
                    if (def == null) {
                        showToast("当前位置不存在");
                    } else {
                        bundle.putInt("value_2", 1);
                        bundle.putParcelable("value_8", new StaffTask("location", def.getObjectId()));
                        bundle.putBoolean("value_10", true);
                        bundle.putInt("value_5", executeChoose);
                        bundle.putBoolean("value_7", true);
                        bundle.putParcelableArrayList("choose_personal", (ArrayList<? extends Parcelable>) duplicateAdapter.getDatas());

                        startActivity(TaskPersonChooseActivity.class, bundle);
                    }
                }
            }
        });
        executeAdapter.setOnItemLongClickListener(new BaseAdapterWithHF.OnItemLongClickListener<StaffPerson>() {
            @Override
            public void onItemLongClick(View view, int position, StaffPerson staffPerson) {
                if (addTask && executeAdapter.getFooterCount() > 0 && position == executeAdapter.getItemCount() - executeAdapter.getFooterCount()) {
                    return;
                }

                if (removeExecuteDialog == null) {
                    removeExecuteDialog = new AlertDialog.Builder(TaskDetailActivity.this)
                            .setTitle("提示").setMessage("确定要删除他吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    executeAdapter.deleteItemData(removeExecutePosition);
                                }
                            }).setNegativeButton("取消", null).create();
                }

                removeExecutePosition = position;

                if (!removeExecuteDialog.isShowing()) {
                    removeExecuteDialog.show();
                }
            }
        });

        initRecyclerView(rvExecute, new FullyGridLayoutManager(this, 4), executeAdapter);

        // Executors preselected through value_3 are loaded only in add mode. In detail mode the
        // grid is filled by setTaskDetail.
        if (addTask && staffPersons != null && staffPersons.size() > 0) {
            executeAdapter.addDatas(staffPersons);
        }
    }

    private void initExplainRecyclerView() {
        explainAdapter = new TaskExplainAdapter(this);
        initRecyclerView(rvExplainImage, new FullyGridLayoutManager(this, 4), explainAdapter);
    }

    /**
     * Image grid with three columns for the attachments picked before submitting. Long-pressing an
     * image offers to remove it.
     */
    private void initUploadRecyclerView(RecyclerView recyclerView) {
        uploadImageAdapter = new PictureSelectorAdapter(this);
        uploadImageAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                //图片选择
                if (uploadImageAdapter.getFooterCount() > 0 && position == uploadImageAdapter.getItemCount() - uploadImageAdapter.getFooterCount()) {
                    // Asks the picker only for the room that is left. Example: if getMaxSize
                    // returns 9 and 4 images are chosen, up to 5 more can be picked.
                    PictureSelectorUtil.showPictureSelectorNoCrop(TaskDetailActivity.this, 4001, uploadImageAdapter.getMaxSize() - uploadImageAdapter.getDatas().size());
                }
            }
        });
        uploadImageAdapter.setOnItemLongClickListener(new BaseAdapterWithHF.OnItemLongClickListener<Object>() {
            @Override
            public void onItemLongClick(View view, int position, Object imageUri) {
                if (uploadImageAdapter.getFooterCount() > 0 && position == uploadImageAdapter.getItemCount() - uploadImageAdapter.getFooterCount()) {
                    return;
                }

                // The long-pressed item is stored before the dialog shows, so the single dialog
                // deletes it by value rather than by position.
                deletedObject = imageUri;

                if (removeUploadDialog == null) {
                    removeUploadDialog = new AlertDialog.Builder(TaskDetailActivity.this)
                            .setTitle("提示").setMessage("确定要删除这张图片吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadImageAdapter.deleteItemData(deletedObject);
                                }
                            }).setNegativeButton("取消", null).create();
                }

                if (!removeUploadDialog.isShowing()) {
                    removeUploadDialog.show();
                }
            }
        });
        initRecyclerView(recyclerView, new FullyGridLayoutManager(this, 3), uploadImageAdapter);
    }

    /**
     * All five lists use this setup. Nested scrolling is turned off and auto-measure on so each
     * list sizes to its content inside the page's scrolling parent.
     */
    private void initRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager, RecyclerView.Adapter adapter) {
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Add mode checks the form and submits. Detail mode opens the reply screen with the task id
     * and true, and listens for request code 666.
     */
    @OnClick(R.id.tv_commit)
    public void onViewClicked() {
        if (addTask) {
            addTask();
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("value_1", objectId);
            bundle.putBoolean("value_2", true);
            startActivityForResult(MessageResponseActivity.class, 666, bundle);
        }
    }

    /**
     * The commit button stays disabled while the reply is pending so it cannot be sent twice;
     * taskReply enables it again on both outcomes.
     */
    private void commentTask() {
        tvCommit.setEnabled(false);
        taskReply();
    }

    /**
     * Posts responseParams. On success it clears the comment text, the comment list and the picked
     * images, then calls onRefresh to reload the task.
     */
    private void taskReply() {
        NetService.getInstance().taskReply(responseParams).compose(bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
                tvCommit.setEnabled(true);
            }

            @Override
            public void onNext(String s) {
                hideProgress();
                tvCommit.setEnabled(true);
                edComment.setText("");
                commentAdapter.clearDatas();
                uploadImageAdapter.clearDatas();
                showToast("提交成功");
                onRefresh();
            }
        });
    }

    /**
     * The fields are checked in order: title, deadline, executor, repeat type, explanation. The
     * first empty one shows a toast and stops the submit.
     */
    private void addTask() {
        if (TextUtils.isEmpty(CommonUtil.getEditText(tvTaskTitle))) {
            showToast("请输入任务标题");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(tvEndTimeText))) {
            showToast("请输入截止时间");
        } else if (executeAdapter.getDatas().size() == 0) {
            showToast("请添加执行人");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(tvRepetTypeText))) {
            showToast("请选择重复类型");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(edExplain))) {
            showToast("请输入任务说明");
        } else {
            //等待
            showProgressDialog(getString(R.string.wait));
            // The button stays disabled until the request path ends. The error handlers in
            // createTask, getUploadToken and the upload callbacks enable it again.
            tvCommit.setEnabled(false);
            //参数
            params = new JsonObject();
            params.addProperty("title", CommonUtil.getEditText(tvTaskTitle));//标题
            params.addProperty("deadline", CommonUtil.getEditText(tvEndTimeText));//截止时间
            // Type 0 sends repeat "false" and no repeatType. Any other type sends repeat "true"
            // plus its code as a string; e.g. type 2 sends repeatType "2".
            if (repeatTypeEntity.getType() == 0) {
                params.addProperty("repeat", "false");//是否重复
            } else {
                params.addProperty("repeat", "true");
                params.addProperty("repeatType", repeatTypeEntity.getType() + "");//重复类型
            }
            // custom is always "false", and nothing chosen in the custom repeat rows goes into
            // params.
            params.addProperty("custom", "false");
            params.addProperty("execute", getStaffPersonString(executeAdapter.getDatas()));//执行人id
            params.addProperty("duplicate", getStaffPersonString(duplicateAdapter.getDatas()));//抄送人id
            params.addProperty("explain", CommonUtil.getEditText(edExplain));//说明
            List<Object> datas = uploadImageAdapter.getDatas();
            if (datas.size() == 0) {
                createTask(params);
            } else {

                ArrayList<File> files = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    // Each upload entry is cast to a String path, as the picker result delivers
                    // them.
                    files.add(new File((String) datas.get(i)));
                }
                //获取上传token
                keyList.clear();
                isResponse = false;
                getUploadToken(files);
            }
        }
    }

    /**
     * Joins ids with commas and drops the trailing one. Example: ids 12 and 34 give "12,34," and
     * then "12,34". A null or empty list gives "".
     */
    private String getStaffPersonString(List<StaffPerson> datas) {
        StringBuilder stringBuilder = new StringBuilder();
        if (datas != null && datas.size() > 0) {
            for (StaffPerson item : datas) {
                stringBuilder.append(item.getObjectId()).append(",");
            }
        }

        return stringBuilder.length() > 1 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
    }

    /**
     * Same joining as getStaffPersonString, applied to upload keys. Example: "a" and "b" give
     * "a,b".
     */
    private String getFileKeysString(List<String> keys) {
        StringBuilder stringBuilder = new StringBuilder();
        if (keys != null && keys.size() > 0) {
            for (String item : keys) {
                stringBuilder.append(item).append(",");
            }
        }

        return stringBuilder.length() > 1 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
    }

    /**
     * On success it sets result code 999 and closes the screen. On error the form stays filled so
     * the user can retry.
     */
    private void createTask(JsonObject params) {
        NetService.getInstance().createTask(params).compose(bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                tvCommit.setEnabled(true);
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String s) {
                hideProgress();
                tvCommit.setEnabled(true);
                showToast("保存成功");
                setResult(999);
                finish();
            }
        });
    }

    /**
     * Runs three steps in order: compress the picked files, fetch an upload token, then upload.
     * The compressed files, not the originals, go to uploadImage.
     */
    public void getUploadToken(final List<File> files) {
        //图片压缩
        LuBanUtils.compressImages(this, files).subscribe(new Action1<List<File>>() {
            @Override
            public void call(final List<File> files_compress) {
                NetService.getInstance().getUploadToken().compose(bindLifeCycle()).subscribe(new AbsAPICallback<UploadTokenEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                        tvCommit.setEnabled(true);
                    }

                    @Override
                    public void onNext(UploadTokenEntity uploadTokenEntity) {
                        uploadImage(uploadTokenEntity, files_compress);
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideProgress();
                tvCommit.setEnabled(true);
                // A compression failure ends the submit here. It hides the progress dialog and
                // enables the button again.
                showToast("上传图片失败");
            }
        });
    }

    /**
     * The local keyList holds the keys the server issued, and it hides the field of the same name.
     * The callbacks name TaskDetailActivity.this.keyList explicitly to reach the finished-keys
     * list.
     */
    private void uploadImage(UploadTokenEntity uploadTokenEntity, final List<File> files) {
        OSS ossClient = App.getOssClient(uploadTokenEntity);
        List<String> keyList = uploadTokenEntity.getKey();
        // There must be at least as many issued keys as files; any extra keys go unused.
        if (keyList == null || keyList.size() < files.size()) {
            showToast("上传图片失败");
            return;
        }

        for (int i = 0; i < files.size(); i++) {
            // File i is put under issued key i, in the bucket named by the token.
            PutObjectRequest put = new PutObjectRequest(uploadTokenEntity.getBucketName(), keyList.get(i), files.get(i).getAbsolutePath());
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    boolean allDone;
                    // OSS callbacks can run at the same time on worker threads. The add and the
                    // size test share one lock, so only one callback sees the count reach the file
                    // total. Keys are then joined in the order the uploads finished; e.g. for 3
                    // files finishing 2, 0, 1 the keys join as key2,key0,key1.
                    synchronized (TaskDetailActivity.this.keyList) {
                        TaskDetailActivity.this.keyList.add(request.getObjectKey());
                        allDone = TaskDetailActivity.this.keyList.size() == files.size();
                    }
                    if (allDone) {
                        // Moves to the main thread before it touches views or starts the next
                        // network call.
                        Observable.just(result).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PutObjectResult>() {
                            @Override
                            public void call(PutObjectResult putObjectResult) {
                                if (isResponse) {
                                    responseParams.addProperty("images", getFileKeysString(TaskDetailActivity.this.keyList));
                                    commentTask();
                                } else {
                                    params.addProperty("images", getFileKeysString(TaskDetailActivity.this.keyList));
                                    createTask(params);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                    hideProgress();
                    Observable.just(serviceException).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ServiceException>() {
                        @Override
                        public void call(ServiceException serviceException) {
                            // 客户端异常（如网络错误）时 serviceException 为空
                            showToast(serviceException != null ? serviceException.getMessage() : clientException.getMessage());
                            tvCommit.setEnabled(true);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, the counterpart of the register in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Routes picked staff by log tag: executeChoose replaces the executors and duplicateChoose
     * replaces the copy-to people. Other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffChoosed(PersonChoosedEntity personChoosedEntity) {
        if (personChoosedEntity != null) {
            if (personChoosedEntity.getLog() == executeChoose) {
                executeAdapter.refreshDatas(personChoosedEntity.getChoosed());
            } else if (personChoosedEntity.getLog() == duplicateChoose) {
                duplicateAdapter.refreshDatas(personChoosedEntity.getChoosed());
            }
        }
    }

    /**
     * EventBus matches events by their runtime class, and the element type is not checked. Any
     * List posted on the default bus reaches this method and replaces the copy-to people.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffChoosed(List<StaffPerson> choose) {
        if (choose != null) {
            duplicateAdapter.refreshDatas(choose);
        }
    }

    /**
     * Sets a single executor from a radio choice, with no tag check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffChoosed(RadioedEntity radioedEntity) {
        if (radioedEntity != null) {
            executeAdapter.refreshData(radioedEntity.getStaffPerson());
        }
    }

    /**
     * Acts only when the event carries a person and is tagged executeChoose; everything else is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrincipalChoosed(RadioFinishEntity radioFinishEntity) {
        if (radioFinishEntity != null) {
            if (radioFinishEntity.getStaffPerson() != null) {
                if (radioFinishEntity.getLog() == executeChoose) {
                    executeAdapter.refreshData(radioFinishEntity.getStaffPerson());
                }
            }
        }
    }

    /**
     * Always reports RESULT_OK to the caller, even when nothing changed.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void showPopWindow(View v, boolean flag) {
        // The popup and its item visibility are built on the first call and again after a status
        // change. The flag and mStatus at that moment fix which items show; other calls only show it again.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_task_operate, null);
            mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(ScreenUtil.dp2px(200));
            MyonClick myonClick = new MyonClick();
            View finish_view = view.findViewById(R.id.finish_task);
            View close_view = view.findViewById(R.id.close_task);
            View restart_view = view.findViewById(R.id.restart_task);
            View delete_view = view.findViewById(R.id.delete_task);
            View edit_view = view.findViewById(R.id.edit_task);
            View stop_view = view.findViewById(R.id.stop_task);

            // The stop item appears only when both isSchduling and isDuplicate are true, whatever
            // the flag or the status.
            if (isSchduling && isDuplicate) {
                stop_view.setVisibility(View.VISIBLE);
                stop_view.setOnClickListener(myonClick);
            } else {
                stop_view.setVisibility(View.GONE);
            }

            // flag true hides the status items. Statuses 0 and 1 offer edit, and statuses 2 and 3
            // offer delete.
            if (flag) {
                finish_view.setVisibility(View.GONE);
                close_view.setVisibility(View.GONE);
                restart_view.setVisibility(View.GONE);
                switch (mStatus) {
                    case 0:
                    case 1:
                        edit_view.setVisibility(View.VISIBLE);
                        delete_view.setVisibility(View.GONE);
                        break;
                    case 2:
                        edit_view.setVisibility(View.GONE);
                        delete_view.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        edit_view.setVisibility(View.GONE);
                        delete_view.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                edit_view.setOnClickListener(myonClick);
                delete_view.setOnClickListener(myonClick);
            } else {
                edit_view.setVisibility(View.GONE);
                delete_view.setVisibility(View.GONE);
                // With flag false, status 1 offers finish and close, and statuses 2 and 3 offer
                // restart. Status 0 matches no case, so these items keep their visibility from the
                // layout.
                switch (mStatus) {
                    case 1:
                        finish_view.setVisibility(View.VISIBLE);
                        close_view.setVisibility(View.VISIBLE);
                        restart_view.setVisibility(View.GONE);
                        break;
                    case 2:
                        finish_view.setVisibility(View.GONE);
                        close_view.setVisibility(View.GONE);
                        restart_view.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        finish_view.setVisibility(View.GONE);
                        close_view.setVisibility(View.GONE);
                        restart_view.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                restart_view.setOnClickListener(myonClick);
                finish_view.setOnClickListener(myonClick);
                close_view.setOnClickListener(myonClick);
            }

            // The transparent background, focus and outside touch let a tap outside the popup
            // close it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }

        int x, y;
        x = ScreenUtil.dp2px(4);
        y = ScreenUtil.dp2px(35);
        // Anchors to root_view's top-right corner, 4dp in from the right edge and 35dp down.
        mPopupWindow.showAtLocation(getView(R.id.root_view), Gravity.TOP | Gravity.RIGHT, x, y);
    }

    /**
     * On success it reports RESULT_OK and closes. On failure the screen stays open with a toast.
     */
    private void stopTask() {
        showProgressDialog("正在停止");
        NetService.getInstance().stopTask(objectId).compose(bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String s) {
                hideProgress();
                showToast("任务已停止");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Reached only after the confirm dialog in MyonClick. Success reports RESULT_OK and closes the
     * screen.
     */
    private void deleteTask(long uid) {
        showProgressDialog("正在删除");
        NetService.getInstance().taskDelete(uid).compose(bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String object) {
                hideProgress();
                showToast("删除成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * One listener serves every popup item, and it dismisses the popup before acting. Finish sends
     * status 2, restart 1 and close 3, the same codes getStatusStr names.
     */
    private class MyonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_task:
                    mPopupWindow.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putLong("value_1", objectId);
                    // Opened with plain startActivity, not for a result, so returning from the
                    // edit screen does not reload this one.
                    startActivity(TaskEditActivity.class, bundle);
                    break;
                case R.id.delete_task:
                    mPopupWindow.dismiss();
                    CommonUtil.showDialog(TaskDetailActivity.this, "确认删除此任务", new CommonUtil.DialogClickListener() {
                        @Override
                        public void onSure() {
                            deleteTask(objectId);
                        }
                    }).show();

                    break;
                case R.id.finish_task:
                    mPopupWindow.dismiss();
                    changeStaus(objectId, 2);
                    break;
                case R.id.restart_task:
                    mPopupWindow.dismiss();
                    changeStaus(objectId, 1);
                    break;
                case R.id.close_task:
                    mPopupWindow.dismiss();
                    changeStaus(objectId, 3);
                    break;
                case R.id.stop_task:
                    mPopupWindow.dismiss();
                    stopTask();
                    break;
                default:
                    break;
            }
        }
    }

}
