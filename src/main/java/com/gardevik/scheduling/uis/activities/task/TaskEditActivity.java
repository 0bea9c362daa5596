/*
 * Lets the user edit an existing task and save it back to the server. A refresh fetches the task
 * detail by id, and setTaskDetail fills in the title, deadline, repeat type, executor, copied-to
 * people, explanation and images. The user changes these through option pickers, StaffListActivity
 * screens and an image selector, and chosen people come back as EventBus events tagged with
 * executeChoose or duplicateChoose. On save, addTask checks the fields and builds a JSON body in
 * the shared params field. If any explanation images are local files, they are compressed, an
 * upload token is fetched and each file is put to the object store; modifyTask sends the body only
 * after every upload succeeds. A status change is sent on its own the moment it is picked, not
 * with the save.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.application.AppContent;
import com.gardevik.scheduling.entity.NetImageEntity;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.TaskModeDetailEntity;
import com.gardevik.scheduling.entity.TaskRepetEntity;
import com.gardevik.scheduling.entity.TaskRepetTimeEntity;
import com.gardevik.scheduling.entity.TaskStatusEntity;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.entity.staff.RadioFinishEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staff.StaffListActivity;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.gardevik.scheduling.uis.adapter.mine.apply.PictureSelectorAdapter;
import com.gardevik.scheduling.uis.adapter.task.TaskExecuteAdapter;
import com.gardevik.scheduling.uis.adapter.task.TaskExplainAdapter;
import com.gardevik.scheduling.uis.widgets.FullyGridLayoutManager;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.PictureSelectorUtil;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingActivity;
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
 * Most screen state lives in fields shared across callbacks. isRepet and isCustom decide which
 * rows showView reveals, and canChangeStatus gates the status picker. repeatTypeEntity and params
 * carry the user's choices into the save request.
 */
public class TaskEditActivity extends BaseStateRefreshingActivity {

    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.pre_tv_operate)
    TextView pre_Left;
    @BindView(R.id.rl_task_status)
    RelativeLayout rlTaskStatus;
    @BindView(R.id.rl_end_time)
    RelativeLayout rlEndTime;
    @BindView(R.id.rl_repet_type)
    RelativeLayout rlRepetType;
    @BindView(R.id.rl_repet_type_custom)
    RelativeLayout rlRepetTypeCustom;
    @BindView(R.id.rl_repet_time)
    RelativeLayout rlRepetTime;
    @BindView(R.id.rl_detail_time)
    RelativeLayout rlDetailTime;
    @BindView(R.id.ll_custom)
    LinearLayout llCustom;
    @BindView(R.id.tv_task_status_text)
    TextView tvTaskStatusText;
    @BindView(R.id.tv_end_time_text)
    TextView tvEndTimeText;
    @BindView(R.id.tv_detail_time_text)
    TextView tvDetailTimeText;
    @BindView(R.id.tv_repet_time_text)
    TextView tvRepetTimeText;
    @BindView(R.id.tv_repet_type_text_custom)
    TextView tvRepetTypeTextCustom;
    @BindView(R.id.tv_repet_type_text)
    TextView tvRepetTypeText;
    @BindView(R.id.tv_task_title)
    TextView tvTaskTitle;
    @BindView(R.id.rv_task_comments)
    RecyclerView rvTaskComments;
    @BindView(R.id.ll_person_root)
    LinearLayout llPersonRoot;
    @BindView(R.id.rl_is_repet)
    RelativeLayout rlIsRepet;
    @BindView(R.id.rg_is_repet)
    RadioGroup rgIsRepet;
    @BindView(R.id.rl_is_custom)
    RelativeLayout rlIsCustom;
    @BindView(R.id.rg_is_custom)
    RadioGroup rgIsCustom;
    @BindView(R.id.ed_comment)
    EditText edComment;
    @BindView(R.id.ed_explain)
    EditText edExplain;
    @BindView(R.id.rv_explain_image)
    RecyclerView rvExplainImage;
    @BindView(R.id.ll_explain_root)
    LinearLayout llExplainRoot;
    @BindView(R.id.rv_execute)
    RecyclerView rvExecute;
    @BindView(R.id.rv_duplicate)
    RecyclerView rvDuplicate;
    @BindView(R.id.tv_bean_task_status)
    TextView status_bean;
    @BindView(R.id.detail_child)
    LinearLayout detailChild;
    /**
     * Last status picked in the status picker; only its type is sent, through changeStaus.
     */
    private TaskStatusEntity selectedStr;
    private OptionsPickerView statusPickerView;
    private ArrayList<TaskStatusEntity> statusItems;
    /**
     * isRepet is set from the loaded detail and from rgIsRepet, and isCustom only from rgIsCustom;
     * canChangeStatus stays false until a detail has loaded, so status taps before then do
     * nothing.
     */
    private boolean isCustom, isRepet, canReply, canChangeStatus;
    private TaskExecuteAdapter executeAdapter;
    private TaskExecuteAdapter duplicateAdapter;
    /**
     * Task id read from the "value_1" extra, defaulting to 0; used for the detail fetch, for
     * status changes and as "id" in the save body.
     */
    private long objectId;

    /**
     * Image list built by setTaskDetail, always ending with one foot entry that acts as the
     * add-image tile.
     */
    private List<NetImageEntity> explainBeans;
    private TaskExplainAdapter explainAdapter;
    private PictureSelectorAdapter uploadImageAdapter;
    @BindView(R.id.rv_upload_img)
    RecyclerView rvUploadImg;

    /**
     * Tags passed to StaffListActivity as "value_5" and compared with each event's getLog, so a
     * returned selection reaches the right adapter.
     */
    private int executeChoose = 1, duplicateChoose = 2;
    @BindView(R.id.task_detail_reply)
    LinearLayout replyLayout;
    /**
     * One dialog field shared by the explain-image and upload-image long-press handlers. Each
     * handler rebuilds it whenever it is not showing, so its OK button always acts on the adapter
     * that opened it.
     */
    private AlertDialog removeUploadDialog;
    /**
     * Item chosen for removal from the upload adapter; it is removed by object, not by position.
     */
    private Object deletedObject;
    private int removeExplainPosition;
    private AlertDialog removeDuplicateDialog;
    private int removeDuplicatePosition;
    private AlertDialog removeExecuteDialog;
    private int removeExecutePosition;
    /**
     * Current repeat choice, set from the loaded detail or the repeat-type picker; addTask treats
     * type 0 as not repeating.
     */
    private TaskRepetEntity repeatTypeEntity;
    /**
     * Interval options, rebuilt each time the interval picker opens so that they match the current
     * custom repeat type.
     */
    private List<TaskRepetTimeEntity> repetTimeItems;
    private TimePickerView endTimePicker;
    private String typeUnit;
    private ArrayList<TaskRepetEntity> repetItems;
    private OptionsPickerView repetTypePicker;
    /**
     * staffPersons comes from the "value_3" extra and preloads the executor list;
     * staffPersons_copy is rebuilt from the detail's duplicate list.
     */
    private List<StaffPerson> staffPersons, staffPersons_copy;
    private OptionsPickerView repetTypeCustomPicker;
    private ArrayList<TaskRepetEntity> repetCustomItems;
    /**
     * Both fields are set to the same custom-type pick; customRepetEntity must be non-null before
     * the interval picker will open.
     */
    private TaskRepetEntity customRepetEntity, customRpeateTypeEntity;
    /**
     * Both fields hold the same interval pick; customRepetTime's unit type is checked when the
     * custom type changes.
     */
    private TaskRepetTimeEntity customInterval, customRepetTime;
    private OptionsPickerView repetTimePicker;
    /**
     * Save body built by addTask and completed later by the upload callback, which adds "images"
     * to this same object before sending.
     */
    private JsonObject params;
    /**
     * Object keys of finished uploads. Upload callbacks add to it under a lock, and it is cleared
     * at the start of each upload batch.
     */
    private List<String> keyList = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_create_task_details;
    }

    @Override
    protected String getTitleText() {
        // initExecuteAdapter reads staffPersons during initViews, so the executor list is only
        // preloaded if these extras were read before that.
        objectId = getIntent().getLongExtra("value_1", 0);
        staffPersons = getIntent().getParcelableArrayListExtra("value_3");
        return "编辑任务";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Registration is needed for onStaffChoosed and onPrincipalChoosed to receive picks;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The radio listeners and the hidden rows are set up before the adapters are built and
        // before any detail arrives.
        initUnenabled();
        initAdapters();
    }

    /**
     * Both paths end the refresh indicator. An error shows the server message, and a null body
     * leaves every view unchanged.
     */
    private void loadData(long objectId) {
        NetService.getInstance().getTaskDetail(objectId).subscribe(new AbsAPICallback<TaskModeDetailEntity>() {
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
     * Copies a loaded detail into the views and into the state that addTask later reads.
     */
    private void setTaskDetail(TaskModeDetailEntity taskDetail) {
        tvTaskTitle.setText(taskDetail.getTitle());
        tvEndTimeText.setText(TimeUtil.getYMdTime(taskDetail.getDeadline()));
        // A repeating task gets its label from getRepeatStr; for example, type 2 gives the weekly
        // label. A non-repeating task gets type 0, which addTask sends as repeat "false".
        if (taskDetail.isRepeat()) {
            isRepet = true;
            tvRepetTypeText.setText(getRepeatStr(taskDetail.getRepeatType()));
            repeatTypeEntity = new TaskRepetEntity(getRepeatStr(taskDetail.getRepeatType()), taskDetail.getRepeatType());
        } else {
            tvRepetTypeText.setText("从不重复");
            repeatTypeEntity = new TaskRepetEntity("从不重复", 0);
            isRepet = false;
        }
        if (taskDetail.isCanReply()) {
            canReply = true;
        } else {
            canReply = false;
        }
        // Runs after isRepet is set so that showView lays out rows for the loaded repeat state.
        initState();
        TaskModeDetailEntity.ExecuteBean bean = taskDetail.getExecute();
        StaffPerson staffPersonExecute = new StaffPerson();
        staffPersonExecute.setName(bean.getName());
        staffPersonExecute.setImgHead(bean.getImgHead());
        staffPersonExecute.setObjectId(bean.getObjectId());
        // The executor list is replaced by the single executor built from the detail, which
        // discards any people preloaded from the intent.
        executeAdapter.refreshData(staffPersonExecute);

        // Each duplicate is copied into a StaffPerson with only name, head image and id; a null
        // list gives an empty adapter.
        List<TaskModeDetailEntity.DuplicateBean> duplicate = taskDetail.getDuplicate();
        staffPersons_copy = new ArrayList<>();
        if (duplicate != null) {
            for (TaskModeDetailEntity.DuplicateBean duplicateBean : duplicate) {
                StaffPerson staffPerson = new StaffPerson();
                staffPerson.setName(duplicateBean.getName());
                staffPerson.setImgHead(duplicateBean.getImgHead());
                staffPerson.setObjectId(duplicateBean.getObjectId());
                staffPersons_copy.add(staffPerson);
            }
        }
        duplicateAdapter.refreshDatas(staffPersons_copy);
        edExplain.setText(taskDetail.getExplain());
        List<TaskModeDetailEntity.ImagesBean> images = taskDetail.getImages();
        explainBeans = new ArrayList<>();
        if (images != null) {
            for (TaskModeDetailEntity.ImagesBean image : images) {
                NetImageEntity imageEntity = new NetImageEntity();
                imageEntity.setObjectId(image.getObjectId());
                imageEntity.setUrl(image.getUrl());
                explainBeans.add(imageEntity);
            }
        }
        // The foot entry goes last. Tap handling checks isFoot, and onActivityResult inserts new
        // images just before it.
        NetImageEntity imageEntity = new NetImageEntity();
        imageEntity.setFoot(true);
        explainBeans.add(imageEntity);
        explainAdapter.refreshDatas(explainBeans);
        canChangeStatus = taskDetail.isCanChangeStatus();


    }



    /**
     * Maps status codes 0 to 3 to the same labels the status picker offers; any other code gives
     * an empty label.
     */
    private String getStatusStr(int status) {
        String result = "";
        switch (status) {
            case 0:
                result = "未确认";
                break;
            case 1:
                result = "进行中";
                break;
            case 2:
                result = "已完成";
                break;
            case 3:
                result = "关闭";
                break;
        }
        return result;
    }

    private String getCustomRepeatStr(int type) {
        String result = "";
        switch (type) {
            case 0:
                typeUnit = "天";
                result = "每天重复";
                break;
            case 1:
                typeUnit = "周";
                result = "每周重复";
                break;
            case 2:
                typeUnit = "月";
                result = "每月重复";
                break;
            default:
                typeUnit = "";
                result = "";
                break;
        }
        return result;
    }


    /**
     * Maps repeat types 1 to 5 to labels; 0 and unknown types give an empty string, so
     * setTaskDetail supplies its own label for non-repeating tasks.
     */
    private String getRepeatStr(int type) {
        String result = "";
        switch (type) {
            case 1:
                result = "每天重复";
                break;
            case 2:
                result = "每周重复";
                break;
            case 3:
                result = "每月重复";
                break;
            case 4:
                result = "每年重复";
                break;
            case 5:
                result = "工作日重复";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Reloads the task detail, which rebuilds the executor, duplicate and image lists from the
     * server.
     */
    @Override
    public void onRefresh() {
        loadData(objectId);
    }

    /**
     * Shows the explanation section and keeps the status row hidden, then lays out the repeat
     * rows.
     */
    private void initState() {
        llExplainRoot.setVisibility(View.VISIBLE);
        rlTaskStatus.setVisibility(View.GONE);
        showView();
    }

    /**
     * Hides the status row and both radio rows, so the radio listeners fire mainly when showView
     * calls check().
     */
    private void initUnenabled() {
        tvCommit.setText("保存");
        rlTaskStatus.setVisibility(View.GONE);
        rlIsRepet.setVisibility(View.GONE);
        rlIsCustom.setVisibility(View.GONE);
        showView();
        rgIsRepet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each change of the repeat radio sets isRepet and lays out the rows again.
                if (checkedId == R.id.rb_repet) {
                    isRepet = true;
                } else if (checkedId == R.id.rb_not_repet) {
                    isRepet = false;
                }
                showView();
            }
        });

        rgIsCustom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_custom) {
                    isCustom = true;
                } else if (checkedId == R.id.rb_not_custom) {
                    isCustom = false;
                }
                showView();
            }
        });
    }

    /**
     * Row layout by case: when isRepet and isCustom are both true, the custom block shows and the
     * plain repeat-type row hides. In every other case the repeat-type row shows and the custom
     * block hides. The reply area and the detail-time row are always hidden.
     */
    private void showView() {
        replyLayout.setVisibility(View.GONE);
        tvCommit.setText("保存");
        if (isRepet) {
            rlIsCustom.setVisibility(View.GONE);
            if (isCustom) {
                // RadioGroup.check does nothing when the id is already checked, so these calls do
                // not re-enter showView endlessly through the listeners.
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
        rlDetailTime.setVisibility(View.GONE);
    }

    /**
     * Each row opens its own picker; a status tap is ignored until a loaded detail allows status
     * changes.
     */
    @OnClick({R.id.back, R.id.rl_task_status, R.id.rl_end_time, R.id.rl_repet_type, R.id.rl_repet_type_custom, R.id.rl_repet_time})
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
        }
    }

    /**
     * Needs a custom repeat type first. The picker is built once, and its listener reads the
     * repetTimeItems field, so it always sees the list set just before show().
     */
    private void showRepetTimePicker() {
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
                            tvRepetTimeText.setText(customInterval.getNum() + customInterval.getUnit());
                        }
                    }
                }).setCyclic(false, false, false).build();
            }
            repetTimeItems = new ArrayList<>();
            int num = 0;
            String unit = "";
            // Option count follows the custom type: type 0 gives 1 to 7 days, type 1 gives 1 to 4
            // weeks and type 2 gives 1 to 12 months. Weekly, for example, yields four entries
            // labelled 1周 to 4周. Each entry stores the type as a string for later comparison.
            switch (customRepetEntity.getType()) {
                case 0:
                    num = 7;
                    unit = "天";
                    break;
                case 1:
                    unit = "周";
                    num = 4;
                    break;
                case 2:
                    unit = "个月";
                    num = 12;
                    break;
            }
            for (int i = 1; i <= num; i++) {
                repetTimeItems.add(new TaskRepetTimeEntity(i, unit, customRepetEntity.getType() + ""));
            }
            repetTimePicker.setPicker(repetTimeItems);
            repetTimePicker.show();
        }
    }

    /**
     * Builds the custom-type list and picker once and reuses them on later opens.
     */
    private void showRepetTypeCustomPicker() {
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
                        if (customRepetTime != null) {
                            //判断选择的条件是否与上次选择的单位一致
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
     * The option index equals the repeat type, 0 to 4. The chosen entity replaces
     * repeatTypeEntity, which addTask reads when building the save body.
     */
    private void showRepetTypePicker() {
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
     * The picker is built once. The date is formatted by getYMdTime, and that text is sent
     * unchanged as "deadline".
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
     * A pick sends the change at once. The status label changes only after the server accepts it,
     * in changeStaus.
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
     * type is final so that the success callback can turn it into a label; both paths close the
     * progress dialog, and the subscription is bound to this activity's lifecycle.
     */
    private void changeStaus(long objectId, final int type) {
        showProgressDialog("正在修改状态");
        NetService.getInstance().changeTaskStatus(objectId, type).compose(this.<String>bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String s) {
                hideProgress();
                showToast("修改成功");
                tvTaskStatusText.setText(getStatusStr(type));
            }
        });
    }

    /**
     * Request 4001 feeds the upload grid. Request 4002 feeds the explanation grid and is inserted
     * before the foot entry; for example, [image, image, foot] has size 3, so new images go in at
     * index 2. An empty list, before any detail has loaded, receives nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 图片选择结果回调
        if (resultCode == RESULT_OK) {
            if (requestCode == 4001) {
                List<String> uris = data.getStringArrayListExtra("select_result");
                uploadImageAdapter.addDatas(uris);
            } else if (requestCode == 4002) {
                List<String> uris = data.getStringArrayListExtra("select_result");
                ArrayList<NetImageEntity> netImageEntities = new ArrayList<>();
                for (String uri : uris) {
                    netImageEntities.add(new NetImageEntity(uri));
                }
                if (explainAdapter.getDatas().size() > 0) {
                    explainAdapter.addDatasToIndex(explainAdapter.getDatas().size() - 1, netImageEntities);
                }
            }
        }
    }

    /**
     * Builds the four grids; the executor grid also preloads any people passed in the intent.
     */
    private void initAdapters() {
        initExecuteAdapter();
        initDuplicateAdapter();
        initExplainRecyclerView();
        initUploadRecyclerView();
    }


    /**
     * Copied-to people grid. Only the footer slot, whose position equals item count minus footer
     * count, opens StaffListActivity; it passes the current selection as "value_6" and the
     * duplicateChoose tag.
     */
    private void initDuplicateAdapter() {
        duplicateAdapter = new TaskExecuteAdapter(this, true, false);
        duplicateAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<StaffPerson>() {
            @Override
            public void onItemClick(View view, int position, StaffPerson staffPerson) {
                if (duplicateAdapter.getFooterCount() > 0 && position == duplicateAdapter.getItemCount() - duplicateAdapter.getFooterCount()) {
                    Bundle value = new Bundle();
                    value.putBoolean("value_1", true);
                    value.putInt("value_2", 1);
                    value.putParcelableArrayList("value_3", AppContent.getInstance().getStaffClassifies());
                    StaffLocation location = new StaffLocation();
                    location.setName("位置");
                    location.setFirst(true);
                    value.putBoolean("value_10", true);
                    value.putParcelable("value_4", location);
                    value.putInt("value_5", duplicateChoose);
                    value.putParcelableArrayList("value_6", (ArrayList) duplicateAdapter.getDatas());
                    startActivity(StaffListActivity.class, value);
                }
            }
        });
        duplicateAdapter.setOnItemLongClickListener(new BaseAdapterWithHF.OnItemLongClickListener<StaffPerson>() {
            @Override
            public void onItemLongClick(View view, int position, StaffPerson staffPerson) {
                // Footer presses are ignored. The dialog is built once, but the position is stored
                // before each show, so OK deletes the latest long-pressed person.
                if (!(duplicateAdapter.getFooterCount() > 0 && position == duplicateAdapter.getItemCount() - duplicateAdapter.getFooterCount())) {
                    if (removeDuplicateDialog == null) {
                        removeDuplicateDialog = new AlertDialog.Builder(TaskEditActivity.this)
                                .setTitle("提示")
                                .setMessage("确定要删除他吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        duplicateAdapter.deleteItemData(removeDuplicatePosition);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                    }
                    removeDuplicatePosition = position;
                    if (!removeDuplicateDialog.isShowing()) {
                        removeDuplicateDialog.show();
                    }
                }
            }
        });
        initRecyclerView(rvDuplicate, new FullyGridLayoutManager(this, 4), duplicateAdapter);
    }

    /**
     * Any tap on the executor grid opens StaffListActivity with the executeChoose tag and no
     * current selection. The result returns through onStaffChoosed or onPrincipalChoosed.
     */
    private void initExecuteAdapter() {
        executeAdapter = new TaskExecuteAdapter(this, true, true);
        executeAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<StaffPerson>() {
            @Override
            public void onItemClick(View view, int position, StaffPerson staffPerson) {

                Bundle value = new Bundle();
                value.putInt("value_2", 1);
                StaffLocation location = new StaffLocation();
                location.setName("位置");
                location.setFirst(true);
                value.putBoolean("value_10", true);
                value.putParcelable("value_4", location);
                value.putInt("value_5", executeChoose);
                value.putBoolean("value_7", true);
                startActivity(StaffListActivity.class, value);
            }
        });

        executeAdapter.setOnItemLongClickListener(new BaseAdapterWithHF.OnItemLongClickListener<StaffPerson>() {
            @Override
            public void onItemLongClick(View view, int position, StaffPerson staffPerson) {
                if (!(executeAdapter.getFooterCount() > 0 && position == executeAdapter.getItemCount() - executeAdapter.getFooterCount())) {
                    if (removeExecuteDialog == null) {
                        removeExecuteDialog = new AlertDialog.Builder(TaskEditActivity.this)
                                .setTitle("提示")
                                .setMessage("确定要删除他吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        executeAdapter.deleteItemData(removeExecutePosition);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                    }
                    removeExecutePosition = position;
                    if (!removeExecuteDialog.isShowing()) {
                        removeExecuteDialog.show();
                    }
                }
            }
        });
        initRecyclerView(rvExecute, new FullyGridLayoutManager(this, 4), executeAdapter);
        // Preloads people from the "value_3" extra; setTaskDetail later replaces them with the
        // loaded executor.
        if (staffPersons != null && staffPersons.size() > 0) {
            executeAdapter.addDatas(staffPersons);
        }
    }

    /**
     * Tapping the foot entry opens the selector with a limit of max size minus list size plus one,
     * adding back the foot that size counts. For example, with a max of 9 and four images plus the
     * foot, the limit is 9 − 5 + 1 = 5.
     */
    private void initExplainRecyclerView() {
        explainAdapter = new TaskExplainAdapter(this);
        explainAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<NetImageEntity>() {
            @Override
            public void onItemClick(View view, int position, NetImageEntity uri) {
                if (explainAdapter.getDatas().get(position).isFoot()) {
                    PictureSelectorUtil.showPictureSelectorNoCrop(TaskEditActivity.this, 4002, explainAdapter.getMaxSize() - explainAdapter.getDatas().size() + 1);
                }
            }
        });
        explainAdapter.setOnItemLongClickListener(new BaseAdapterWithHF.OnItemLongClickListener<NetImageEntity>() {
            @Override
            public void onItemLongClick(View view, int position, NetImageEntity uri) {
                if (!explainAdapter.getDatas().get(position).isFoot()) {
                    if (removeUploadDialog == null || !removeUploadDialog.isShowing()) {
                        removeUploadDialog = new AlertDialog.Builder(TaskEditActivity.this)
                                .setTitle("提示")
                                .setMessage("确定要删除这张图片吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        explainAdapter.deleteItemData(removeExplainPosition);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                    }
                    // The position is stored before showing, so the confirm action removes the
                    // image that was long-pressed last.
                    removeExplainPosition = position;
                    if (!removeUploadDialog.isShowing()) {
                        removeUploadDialog.show();
                    }
                }
            }
        });
        initRecyclerView(rvExplainImage, new FullyGridLayoutManager(this, 4), explainAdapter);
    }

    /**
     * Upload grid. Its footer is an adapter footer, not a data entry, so the selector limit is max
     * size minus data size with no adjustment.
     */
    private void initUploadRecyclerView() {
        uploadImageAdapter = new PictureSelectorAdapter(this);
        uploadImageAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, int position, Object uri) {
                if (uploadImageAdapter.getFooterCount() > 0 && position == uploadImageAdapter.getItemCount() - uploadImageAdapter.getFooterCount()) {
                    PictureSelectorUtil.showPictureSelectorNoCrop(TaskEditActivity.this, 4001, uploadImageAdapter.getMaxSize() - uploadImageAdapter.getDatas().size());
                }
            }
        });

        uploadImageAdapter.setOnItemLongClickListener(new BaseAdapterWithHF.OnItemLongClickListener<Object>() {
            @Override
            public void onItemLongClick(View view, int position, Object uri) {
                if (!(uploadImageAdapter.getFooterCount() > 0 && position == uploadImageAdapter.getItemCount() - uploadImageAdapter.getFooterCount())) {
                    deletedObject = uri;
                    if (removeUploadDialog == null || !removeUploadDialog.isShowing()) {
                        removeUploadDialog = new AlertDialog.Builder(TaskEditActivity.this)
                                .setTitle("提示")
                                .setMessage("确定要删除这张图片吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        uploadImageAdapter.deleteItemData(deletedObject);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                    }
                    if (!removeUploadDialog.isShowing()) {
                        removeUploadDialog.show();
                    }
                }
            }
        });
        initRecyclerView(rvUploadImg, new FullyGridLayoutManager(this, 3), uploadImageAdapter);
    }

    /**
     * Auto-measuring and disabled nested scrolling let each grid expand to its full height inside
     * the outer scrolling layout.
     */
    private void initRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager, RecyclerView.Adapter adapter) {
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.btn_tv_commit})
    public void onViewClicked() {
        addTask();
    }

    /**
     * Checks title, deadline, executor, repeat type and explanation in that order and shows the
     * toast for the first one that is missing. Once the checks pass, the commit button is
     * disabled, and every failing network path below enables it again.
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
            showProgressDialog(getString(R.string.wait));
            tvCommit.setEnabled(false);

            params = new JsonObject();
            params.addProperty("id", objectId);
            params.addProperty("title", CommonUtil.getEditText(tvTaskTitle));
            params.addProperty("deadline", CommonUtil.getEditText(tvEndTimeText));

            // Flags go out as strings. For example, weekly (type 2) sends repeat "true" and
            // repeatType "2", while type 0 sends only repeat "false"; "custom" is always "false".
            if (repeatTypeEntity.getType() == 0) {
                params.addProperty("repeat", "false");
            } else {
                params.addProperty("repeat", "true");
                params.addProperty("repeatType", repeatTypeEntity.getType() + "");
            }
            params.addProperty("custom", "false");
            params.addProperty("execute", getStaffPersonString(executeAdapter.getDatas()));
            params.addProperty("duplicate", getStaffPersonString(duplicateAdapter.getDatas()));
            params.addProperty("explain", CommonUtil.getEditText(edExplain));

            // The list includes the foot entry, whose url is never set here, so the null check
            // skips it. Urls starting with http are images already on the server, and only the
            // rest are uploaded. An empty list happens only when no detail was ever loaded.
            List<NetImageEntity> datas = explainAdapter.getDatas();
            if (datas.size() == 0) {
                modifyTask(params);
            } else {
                List<File> files = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    NetImageEntity entity = datas.get(i);
                    if (entity.getUrl() != null && !entity.getUrl().startsWith("http")) {
                        files.add(new File(entity.getUrl()));
                    }
                }
                if (files.size() != 0) {
                    getUploadToken(files);
                } else {
                    modifyTask(params);
                }
            }
        }
    }

    /**
     * Joins object ids with commas and drops the trailing comma; for example, ids 12 and 7 become
     * "12,7". A null or empty list gives "".
     */
    private String getStaffPersonString(List<StaffPerson> staffPersons) {
        StringBuilder sb = new StringBuilder();
        String result = "";
        if (staffPersons != null && staffPersons.size() > 0) {
            for (StaffPerson item : staffPersons) {
                sb.append(item.getObjectId()).append(",");
            }
        }
        if (sb.length() > 1) result = sb.substring(0, sb.length() - 1);
        return result;
    }

    /**
     * Same comma join as for staff ids, applied to the uploaded object keys.
     */
    private String getFileKeysString(List<String> keys) {
        StringBuilder sb = new StringBuilder();
        String result = "";
        if (keys != null && keys.size() > 0) {
            for (String item : keys) {
                sb.append(item).append(",");
            }
        }
        if (sb.length() > 1) result = sb.substring(0, sb.length() - 1);
        return result;
    }


    /**
     * Posts the finished body. On success it opens ScheduleTaskActivity and finishes this screen;
     * on failure it re-enables the commit button.
     */
    private void modifyTask(JsonObject params) {
        NetService.getInstance().modifyTask(CommonUtil.getRequestBody(params.toString())).compose(this.<String>bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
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
                showToast("修改成功");
                startActivity(ScheduleTaskActivity.class);
                finish();
            }
        });
    }

    /**
     * 获取文件上传token
     */
    public void getUploadToken(final List<File> files) {
        // Steps run in a fixed order: compress the files, fetch a token, then upload the
        // compressed copies. Any failure closes the progress dialog and re-enables the commit
        // button.
        LuBanUtils.compressImages(this, files).subscribe(new Action1<List<File>>() {
            @Override
            public void call(final List<File> files_compress) {
                NetService.getInstance().getUploadToken().compose(TaskEditActivity.this.<UploadTokenEntity>bindLifeCycle()).subscribe(new AbsAPICallback<UploadTokenEntity>() {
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
                showToast("上传图片失败");
            }
        });

    }

    /**
     * The token must supply at least one key per file, and key i is paired with file i.
     */
    private void uploadImage(final UploadTokenEntity uploadTokenEntity, final List<File> files) {
        OSS oss = App.getOssClient(uploadTokenEntity);
        List<String> keyStr = uploadTokenEntity.getKey();
        if (keyStr == null || keyStr.size() < files.size()) {
            hideProgress();
            tvCommit.setEnabled(true);
            showToast("上传图片失败");
        } else {
            // Cleared before the loop so that a second save attempt does not count keys from an
            // earlier batch.
            keyList.clear();
            for (int i = 0; i < files.size(); i++) {
                PutObjectRequest put = new PutObjectRequest(uploadTokenEntity.getBucketName(), keyStr.get(i), files.get(i).getAbsolutePath());
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                        boolean allDone;
                        // The size is compared inside the lock, so exactly one success callback,
                        // the one adding the last key, sees allDone.
                        synchronized (keyList) {
                            keyList.add(request.getObjectKey());
                            allDone = keyList.size() == files.size();
                        }
                        if (allDone) {
                            // Switches to the main thread before touching params and the views.
                            // Keys are joined in completion order, not file order.
                            Observable.just(result).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PutObjectResult>() {
                                @Override
                                public void call(PutObjectResult putObjectResult) {
                                    params.addProperty("images", getFileKeysString(keyList));
                                    modifyTask(params);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, final ServiceException serviceException) {
                        hideProgress();
                        Observable.just(serviceException).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ServiceException>() {
                            @Override
                            public void call(ServiceException serviceException) {
                                showToast(serviceException != null ? serviceException.getMessage() : "上传图片失败");
                                tvCommit.setEnabled(true);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so that no pick events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Routes a multi-person pick by its tag and replaces that grid's whole list with it.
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
     * A single-person pick replaces the executor only when it carries the executeChoose tag and a
     * non-null person.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrincipalChoosed(RadioFinishEntity radioFinishEntity){
        if (radioFinishEntity != null && radioFinishEntity.getStaffPerson() != null){
            if (radioFinishEntity.getLog() == executeChoose){
                executeAdapter.refreshData(radioFinishEntity.getStaffPerson());
            }
        }
    }
}
