/*
 * Shows one week of shift schedules for the user's default location: a seven-day date grid above a
 * list of the selected day's shifts. Each pager page holds one instance, and its index is a whole
 * number of weeks away from the current week. init works out the week's anchor date, finds the
 * location in the cache or on the server, sets which toolbar actions each role sees, and calls
 * loadData. A load fills classOrderData with one entry per day, and setDateTime fills the parallel
 * dateDatas; choosePosition indexes both lists, and schedulingDatas holds the selected day's
 * sorted shifts for the list adapter. Add, publish, template, delete and reassign actions call
 * NetService and then reload through autoRefresh, as do EventBus events and the settings result.
 */
package com.gardevik.scheduling.uis.fragments.scheduling;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.ClassOrderEntity;
import com.gardevik.scheduling.entity.PersonEntity;
import com.gardevik.scheduling.entity.RefreshEntity;
import com.gardevik.scheduling.entity.TimeEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.PlaceChooseActivity;
import com.gardevik.scheduling.uis.activities.scheduling.CreateClassActivity;
import com.gardevik.scheduling.uis.activities.scheduling.SchedulingSettingActivity;
import com.gardevik.scheduling.uis.activities.scheduling.TemplateListActivity;
import com.gardevik.scheduling.uis.adapter.SchedulingDateAdapter;
import com.gardevik.scheduling.uis.adapter.scheduling.ClassOrderAdapter;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.fragments.BaseRefreshFragment;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to three sources: shift-row clicks from ClassOrderAdapter (MultiItemTypeAdapter),
 * date-cell clicks from the GridView (AdapterView), and delete and reassign requests from the
 * shift rows (RelayOperateClickListener).
 */
public class SchedulingContentFragment extends BaseRefreshFragment implements MultiItemTypeAdapter.OnItemClickListener, AdapterView.OnItemClickListener,
        ClassOrderAdapter.RelayOperateClickListener {


    /**
     * Holds the page index, read from the same "value_2" argument as mPosition.
     */
    private int type;
    @BindView(R.id.scheduling_stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.pre_recycler_view)
    RecyclerView classOrderRView;
    @BindView(R.id.scheduling_gridview)
    GridView gridView;
    /**
     * Bound to dateDatas in initDateView; setDateTime notifies it after each rebuild.
     */
    private SchedulingDateAdapter dateAdapter;
    /**
     * Day cells for the grid, rebuilt by setDateTime from each response. Index i is the same day
     * as index i of classOrderData, and every handler that uses one position for both lists relies
     * on this.
     */
    private ArrayList<TimeEntity> dateDatas;
    /**
     * Per-day schedule from the last successful load, one entry per date. It is cleared and
     * refilled in place; initClassOrderRecyclerView replaces this initial list before any load.
     */
    private ArrayList<ClassOrderEntity> classOrderData = new ArrayList<>();
    private ClassOrderAdapter classOrderAdapter;
    /**
     * Index of the selected day in dateDatas and classOrderData. On a first load setDateTime moves
     * it to today on the current-week page, or to 0 elsewhere; a refresh keeps it. The grid click
     * handler also treats -1 as no selection.
     */
    private int choosePosition = 0;
    /**
     * The selected day's shifts, the list ClassOrderAdapter was built over. It is cleared and
     * refilled rather than replaced, so that notifyDataSetChanged shows the new day.
     */
    private List<ClassOrderEntity.SchedulingBean> schedulingDatas = new ArrayList<>();
    @BindView(R.id.scheduling_today_left)
    TextView today_left;
    @BindView(R.id.scheduling_today_right)
    TextView today_right;
    @BindView(R.id.scheduling_today)
    TextView today;
    private AlertDialog dialog; //添加班次弹出框
    /**
     * Anchor date sent with schedule requests: now, shifted by whole weeks in init and formatted
     * by TimeUtil.getYmd. The returned list, not this value, fills the date grid.
     */
    private String date;
    /**
     * This page's index from the "value_2" argument. It is compared with mWeek - 1 to tell past,
     * current and future weeks apart.
     */
    private int mPosition;
    /**
     * Set to 27 in init, which makes page 26 the current week.
     */
    private int mWeek;
    /**
     * Index of the real today in dateDatas. setDateTime sets it only on the current-week page;
     * elsewhere it stays 0, so reselecting today falls back to the first day.
     */
    private int today_position = 0;
    /**
     * Supplied by the host; the today arrows call it on pages other than the current week.
     */
    private OnJumpToTodayListener onJumpToTodayListener;
    private PopupWindow popupWindow; //重新指派员工的下拉弹出框
    private ArrayList<PersonEntity> chooseDatas; //可顶班的员工
    private ArrayAdapter adapter; //重新指派员工的dialog
    private TextView personal_txt; //重新指派员工的dialog
    private AlertDialog relayDialog; //重新指派员工的dialog
    /**
     * Shift id received by replaceBanci. It is kept until the dialog's confirm button sends it
     * together with choosePersonId.
     */
    private long chooseBanciId; //重新指派员工的dialog
    /**
     * Person chosen in the reassign dialog. showReplaceDialog presets it to the first candidate,
     * and a pick in the drop-down changes it.
     */
    private int choosePersonId; //重新指派员工的dialog

    @BindView(R.id.pre_tv_title)
    TextView tv_title;
    @BindView(R.id.pre_img_location)
    ImageView imgLocation;

    /**
     * Set once a default location is known from the cache, the server or an EventBus event. While
     * it is false, loadData shows the empty view and sends no request.
     */
    private boolean isHaveLocation = false;
    /**
     * False on the first load, so setDateTime selects today or the first day. onRefresh sets it
     * from whether days are already shown, so later loads keep the user's selection.
     */
    private boolean isRefresh;
    @BindView(R.id.no_data_view)
    TextView noDataView;
    @BindView(R.id.pre_right_setting)
    ImageView imgSetting;
    @BindView(R.id.pre_right_publish)
    FrameLayout right_publish;
    @BindView(R.id.pre_right_add)
    ImageView rightAdd;
    @BindView(R.id.publish_count)
    TextView publishCount;
    @BindView(R.id.img_publish)
    ImageView imgPublic;

    /**
     * Template name input from the save-template dialog. It is reassigned each time that dialog is
     * built, and DialogClick reads it on confirm.
     */
    private EditText saveTemplateName;
    private AlertDialog saveTemplateDialog;
    /**
     * Date string of the first entry in the last loaded week. setDateTime sets it, and
     * saveTemplateData sends it as the week start.
     */
    String firstDayDate;

    /**
     * Stores the page index under "value_2"; init reads it back to place the page relative to the
     * current week.
     */
    public static SchedulingContentFragment newInstance(int position) {
        Bundle args = new Bundle();
        SchedulingContentFragment fragment = new SchedulingContentFragment();
        args.putInt("value_2", position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnJumpToTodayListener(OnJumpToTodayListener onJumpToTodayListener) {
        this.onJumpToTodayListener = onJumpToTodayListener;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_schedling_content;
    }

    /**
     * Each time the page becomes visible, the selection resets to today_position. A revisited page
     * therefore shows today (current week) or its first day again, even if another day was tapped
     * before. The adapters are null before init and after onDestroy, so the outer guard skips the
     * work then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//可见时重新选中今天
            if (dateAdapter != null && classOrderAdapter != null) {
                if (dateDatas != null && dateDatas.size() > today_position) {
                    // Clear the old highlight before choosePosition moves, so only one cell stays
                    // selected.
                    dateDatas.get(choosePosition).setToday(false);
                    TimeEntity timeEntity = dateDatas.get(today_position);
                    choosePosition = today_position;
                    timeEntity.setToday(true);
                    if (today != null) {
                        today.setText(TimeUtil.getCurrentTimeWithWeek(dateDatas.get(choosePosition).getTime()));
                    }
                    dateAdapter.notifyDataSetChanged();
                    // schedulingDatas is rebuilt only when that day exists in classOrderData. A
                    // null or empty day shows noDataView instead of rows.
                    if (classOrderData != null && classOrderData.size() > today_position) {
                        schedulingDatas.clear();
                        ClassOrderEntity todayEntity = classOrderData.get(today_position);
                        List<ClassOrderEntity.SchedulingBean> scheduling = todayEntity == null ? null : todayEntity.getScheduling();
                        if (scheduling == null || scheduling.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            // Sort numbers are assigned the same way as in loadData and the click handlers.
                            for (ClassOrderEntity.SchedulingBean schedulingBean : scheduling) {
                                if ("默认班次".equals(schedulingBean.getName())) {
                                    schedulingBean.setSortNumber(-1);
                                } else {
                                    schedulingBean.setSortNumber(schedulingBean.getObjectId());
                                }
                            }
                            Collections.sort(scheduling);
                            schedulingDatas.addAll(scheduling);
                            noDataView.setVisibility(View.GONE);
                        }
                        classOrderAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Order matters. The location check must set isHaveLocation before loadData runs, and
     * initClassOrderRecyclerView and initDateView must create the lists and adapters that
     * loadData's callbacks fill and notify.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mPosition = getArguments().getInt("value_2");
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);

        //当前周的下标为mWeek - 1
        mWeek = 27;

        //根据当前Fragment的序号定义初始的date
        if (mPosition < mWeek - 1) {
            // Pages before the current week move back. Page 24 gives (24 - 26) * 7 = -14 days.
            calendar.add(Calendar.DAY_OF_MONTH, ((mPosition - (mWeek - 1)) * 7));
            date = TimeUtil.getYmd(calendar.getTimeInMillis(), 1);
        } else if (mPosition > mWeek - 1) {
            // Pages after the current week move forward. Page 28 gives (28 - 27 + 1) * 7 = 14
            // days, the same as (mPosition - (mWeek - 1)) * 7.
            calendar.add(Calendar.DAY_OF_MONTH, ((mPosition - mWeek + 1) * 7));
            date = TimeUtil.getYmd(calendar.getTimeInMillis(), 1);
        } else {
            // The current-week page uses today's date unchanged.
            date = TimeUtil.getYmd(calendar.getTimeInMillis(), 1);
        }
        tv_title.setText("天天排班");

        /**
         * 请求默认位置
         * step1:获取缓存中的默认位置
         * step2:根据返回值判断  指定的默认地址 or 天天排班
         */
        currentTimeStr = TimeUtil.getYmd(Calendar.getInstance().getTimeInMillis(), 1);
        // A cached default location with a name counts as present right away. Otherwise
        // getDefaultLocation asks the server, and its callback later sets the title and icons and
        // reloads. Until then, the first loadData below sees isHaveLocation false and shows the
        // empty view.
        PlaceChooseEntity placeChooseEntity = DataSharedPreferences.getLocationDefult();
        if (placeChooseEntity != null && !TextUtils.isEmpty(placeChooseEntity.getName())) {
            isHaveLocation = true;
            tv_title.setText(placeChooseEntity.getName());
        } else {
            getDefaultLocation();
        }
        // Toolbar actions need a location; the role checks below may hide some of them again.
        if (isHaveLocation) {
            imgLocation.setVisibility(View.VISIBLE);
            imgSetting.setVisibility(View.VISIBLE);
            right_publish.setVisibility(View.VISIBLE);
            rightAdd.setVisibility(View.VISIBLE);
        } else {
            imgLocation.setVisibility(View.GONE);
            imgSetting.setVisibility(View.GONE);
            right_publish.setVisibility(View.GONE);
            rightAdd.setVisibility(View.GONE);
        }

        // Role 0 loses every action and role 1 loses only settings; other roles keep what the
        // location check allowed. With no saved user, only settings is hidden.
        UserEntity userBean = DataSharedPreferences.getUserBean();
        if (userBean != null) {
            //员工是没有设置的
            if (userBean.getRoleRange() == 1 || userBean.getRoleRange() == 0) {
                imgSetting.setVisibility(View.GONE);
            }
            //员工完全没有新增排班;发布;定位的权限
            if (userBean.getRoleRange() == 0) {
                rightAdd.setVisibility(View.GONE);
                right_publish.setVisibility(View.GONE);
                imgLocation.setVisibility(View.GONE);
            }
        } else {
            imgSetting.setVisibility(View.GONE);
        }

        // Guarded so a repeated init does not register twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        type = getArguments().getInt("value_2");
        // Only the arrow pointing back toward the current week is shown: pages before it show the
        // right arrow, pages after it show the left, and the current page shows neither.
        if (mPosition < mWeek - 1) {
            today_left.setVisibility(View.GONE);
            today_right.setVisibility(View.VISIBLE);
        } else if (mPosition > mWeek - 1) {
            today_right.setVisibility(View.GONE);
            today_left.setVisibility(View.VISIBLE);
        } else {
            today_right.setVisibility(View.GONE);
            today_left.setVisibility(View.GONE);
        }
        // The publish confirm dialog calls publishTemplate only while this stays selected.
        right_publish.setSelected(true);
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Tapping the error or empty view shows the progress view again and retries the load
        // directly.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("正在加载...");
                loadData();
            }
        });
        stateLayout.showProgressView("正在加载...");
        initClassOrderRecyclerView();
        initDateView();
        // First load, so setDateTime places the selection on today or on the first day.
        isRefresh = false;
        loadData();
    }

    // 获得默认的位置
    private void getDefaultLocation() {
        // Runs only when no named location is cached. On success with a named place, the place is
        // cached so that later inits, and the place reads in loadData, publish and template calls,
        // find it. A result without a name leaves the page without a location. An error hides all
        // location actions and restores the default title.
        NetService.getInstance().getDefaultLocation()
                .compose(this.<PlaceChooseEntity>bindLifeCycle())
                .subscribe(new AbsAPICallback<PlaceChooseEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                        isHaveLocation = false;
                        imgLocation.setVisibility(View.GONE);
                        imgSetting.setVisibility(View.GONE);
                        right_publish.setVisibility(View.GONE);
                        rightAdd.setVisibility(View.GONE);
                        tv_title.setText("天天排班");
                    }

                    @Override
                    public void onNext(PlaceChooseEntity placeChooseEntity) {
                        if (placeChooseEntity != null && !TextUtils.isEmpty(placeChooseEntity.getName())) {
                            tv_title.setText(placeChooseEntity.getName());
                            isHaveLocation = true;
                            DataSharedPreferences.saveLocationDefult(placeChooseEntity);
                            // Reload now that a location exists, since the first load in init ran
                            // without one.
                            autoRefresh();
                        } else {
                            isHaveLocation = false;
                            tv_title.setText("天天排班");
                        }
                        if (isHaveLocation) {
                            imgLocation.setVisibility(View.VISIBLE);
                            imgSetting.setVisibility(View.VISIBLE);
                            right_publish.setVisibility(View.VISIBLE);
                            rightAdd.setVisibility(View.VISIBLE);
                        } else {
                            imgLocation.setVisibility(View.GONE);
                            imgSetting.setVisibility(View.GONE);
                            right_publish.setVisibility(View.GONE);
                            rightAdd.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Dropping adapters and lists makes the null checks in setUserVisibleHint skip their work
     * after destruction. The unregister mirrors the register in init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //释放适配器和数据的引用
        dateAdapter = null;
        classOrderAdapter = null;
        dateDatas = null;
        classOrderData = null;
        schedulingDatas = null;
        EventBus.getDefault().unregister(this);//解绑注册者
    }

    //    ---通知事件后刷新排班表数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshEntity entity) {
        // Any RefreshEntity posted on the default bus reloads this page on the main thread. Every
        // registered page instance receives it and reloads.
        if (entity != null) {
            autoRefresh();
        }
    }

    //    ---通知事件后重新设默认位置
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationDefultChanged(PlaceChooseEntity placeChooseEntity1) {
        // A location change posted on the bus updates the title and flag and reloads. Toolbar icon
        // visibility is left as it was.
        if (placeChooseEntity1 != null) {
            tv_title.setText(placeChooseEntity1.getName());
            isHaveLocation = true;
            autoRefresh();
        }
    }

    /**
     * dateDatas is created only here; afterwards it is cleared and refilled, so the adapter keeps
     * seeing the same list.
     */
    private void initDateView() {
        dateDatas = new ArrayList<>();
        dateAdapter = new SchedulingDateAdapter(getContext(), dateDatas);
        gridView.setAdapter(dateAdapter);
        gridView.setOnItemClickListener(this);

    }

    /**
     * One handler for all toolbar and arrow buttons bound by ButterKnife. super runs first, so the
     * base class also sees each click.
     */
    @OnClick({R.id.scheduling_today_left, R.id.scheduling_today_right, R.id.pre_img_location, R.id.pre_right_setting, R.id.pre_right_publish, R.id.pre_right_add})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scheduling_today_left:
            case R.id.scheduling_today_right:
                // On the current-week page the arrows select today in place and also mark it as
                // the real today. On other pages the host is asked to move to the current week.
                if (mPosition == mWeek - 1) {
                    // Both lists must reach today_position; otherwise the tap does nothing.
                    if (dateDatas.size() > today_position && classOrderData.size() > today_position) {
                        TimeEntity timeEntity = dateDatas.get(today_position);
                        dateDatas.get(choosePosition).setToday(false);
                        timeEntity.setToday(true);
                        timeEntity.setReal_today(true);
                        choosePosition = today_position;
                        ClassOrderEntity classOrderEntity = classOrderData.get(today_position);
                        schedulingDatas.clear();
                        List<ClassOrderEntity.SchedulingBean> scheduling = classOrderEntity.getScheduling();
                        for (ClassOrderEntity.SchedulingBean schedulingBean : scheduling) {
                            if ("默认班次".equals(schedulingBean.getName())) {
                                schedulingBean.setSortNumber(-1);
                            } else {
                                schedulingBean.setSortNumber(schedulingBean.getObjectId());
                            }
                        }
                        Collections.sort(scheduling);
                        schedulingDatas.addAll(scheduling);
                        dateAdapter.notifyDataSetChanged();
                        classOrderAdapter.notifyDataSetChanged();
                    }
                } else {
                    onJumpToTodayListener.jumpToToday();
                }
                break;
            case R.id.pre_img_location: //选择其他地址
                startActivity(PlaceChooseActivity.class);
                break;
            case R.id.pre_right_setting: //设置
                // onActivityResult matches request code 666 and reloads when settings return
                // RESULT_OK.
                startActivityForResult(SchedulingSettingActivity.class, 666);
                break;
            case R.id.pre_right_publish: //发布
                // Publishing needs a nonzero last count (isCanPublic) and a full week in
                // dateDatas, because publishTemplate sends days 0 and 6 as the range.
                if (isCanPublic && dateDatas.size() > 6) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示")
                            .setMessage("确定发布排班").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // init sets right_publish selected, so this check passes unless
                            // something else clears the state.
                            if (right_publish.isSelected()) {
                                publishTemplate();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    showToast("当前没有新排班");
                }
                break;
            case R.id.pre_right_add: //新增
                showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen's OK result reloads; other request codes and canceled results
        // are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            autoRefresh();
        }
    }

    /**
     * Places the dialog at the bottom, raised by 8dp, with a transparent window background. All
     * seven options share one DialogClick, which dismisses this dialog after handling a click.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.add_scheduling_dialog_view, null, false);
        builder.setView(layout);
        dialog = builder.create();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.y = ScreenUtil.dp2px(8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DialogClick dialogClick = new DialogClick();
        layout.findViewById(R.id.create_new_class).setOnClickListener(dialogClick);
        layout.findViewById(R.id.create_new_outside).setOnClickListener(dialogClick);
        layout.findViewById(R.id.create_new_temporary).setOnClickListener(dialogClick);
        layout.findViewById(R.id.create_new_vacant_class).setOnClickListener(dialogClick);
        layout.findViewById(R.id.choose_template).setOnClickListener(dialogClick);
        layout.findViewById(R.id.save_template).setOnClickListener(dialogClick);
        layout.findViewById(R.id.button_cancel).setOnClickListener(dialogClick);
    }

    /**
     * Handles both the add-shift dialog and the save-template dialog. It first parses the selected
     * day from the today label, which must look like "Y年M月D日" followed by a space, and rebuilds it
     * as "Y-M-D". A label "Y年M月D日 W" gives year Y, month M and day D. Every branch that does not
     * return ends by dismissing the add-shift dialog held in dialog.
     */
    private class DialogClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CreateClassActivity.class);
            String date = today.getText().toString();
            // The label must contain a space. indexOf finds the first one, and the weekday after
            // it is dropped.
            date = date.substring(0, date.indexOf(" "));
            String date_year = date.split("年")[0];
            String date_month = date.split("年")[1].split("月")[0];
            String date_day = date.split("年")[1].split("月")[1].split("日")[0];
            switch (v.getId()) {
                case R.id.create_new_class:
                    // value_1 is 1 to 4 depending on which create button was pressed; value_2
                    // carries the day.
                    intent.putExtra("value_1", 1);
                    intent.putExtra("value_2", date_year + "-" + date_month + "-" + date_day);
                    startActivity(intent);
                    break;
                case R.id.create_new_outside:
                    intent.putExtra("value_1", 2);
                    intent.putExtra("value_2", date_year + "-" + date_month + "-" + date_day);
                    startActivity(intent);
                    break;
                case R.id.create_new_temporary:
                    intent.putExtra("value_1", 3);
                    intent.putExtra("value_2", date_year + "-" + date_month + "-" + date_day);
                    startActivity(intent);
                    break;
                case R.id.create_new_vacant_class:
                    intent.putExtra("value_1", 4);
                    intent.putExtra("value_2", date_year + "-" + date_month + "-" + date_day);
                    startActivity(intent);
                    break;
                case R.id.choose_template:
                    Intent intent1 = new Intent(getContext(), TemplateListActivity.class);
                    // TemplateListActivity takes the day under value_1, not value_2.
                    intent1.putExtra("value_1", date_year + "-" + date_month + "-" + date_day);
                    startActivity(intent1);
                    break;
                case R.id.save_template:
                    showSaveTemplateDialog();
                    break;
                // These two ids belong to the save-template dialog, which uses this listener as
                // well.
                case R.id.dialog_save_cancel:
                    saveTemplateDialog.dismiss();
                    break;
                case R.id.dialog_save_positive:
                    // An empty name returns early, so both dialogs stay open.
                    if (TextUtils.isEmpty(CommonUtil.getEditText(saveTemplateName))) {
                        showToast("请输入模板名称");
                        return;
                    }
                    // Progress is shown before the request and hidden in either saveTemplateData
                    // callback.
                    showProgressDialog("正在保存模板");
                    saveTemplateDialog.dismiss();
                    saveTemplateData();
                    break;
                case R.id.button_cancel:
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Selecting a different day moves the highlight, updates the today label and rebuilds
     * schedulingDatas from the same index of classOrderData. Tapping the already selected day does
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (choosePosition != position) {
            if (choosePosition != -1) {
                dateDatas.get(choosePosition).setToday(false);
            }
            dateDatas.get(position).setToday(true);
            today.setText(TimeUtil.getCurrentTimeWithWeek(dateDatas.get(position).getTime()));
            choosePosition = position;
            // On the current-week page any day tap hides both arrows.
            if (mWeek > 0 && mPosition == mWeek - 1) {
                today_right.setVisibility(View.GONE);
                today_left.setVisibility(View.GONE);
            }
            dateAdapter.notifyDataSetChanged();

            // Rebuild the shown list for the new day; a null or empty day shows noDataView
            // instead.
            schedulingDatas.clear();
            ClassOrderEntity orderEntity = classOrderData.get(position);
            if (classOrderData.size() > position && orderEntity != null && orderEntity.getScheduling() != null && orderEntity.getScheduling().size() > 0) {
                noDataView.setVisibility(View.GONE);
                List<ClassOrderEntity.SchedulingBean> scheduling = orderEntity.getScheduling();
                for (ClassOrderEntity.SchedulingBean schedulingBean : scheduling) {
                    if ("默认班次".equals(schedulingBean.getName())) {
                        schedulingBean.setSortNumber(-1);
                    } else {
                        schedulingBean.setSortNumber(schedulingBean.getObjectId());
                    }
                }
                Collections.sort(scheduling);
                schedulingDatas.addAll(scheduling);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            classOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Publishes the whole shown week for the cached location. It sends days 0 and 6 of dateDatas,
     * formatted by the library TimeUtil. Success shows the server's message and reloads, which
     * also refreshes the publish count.
     */
    private void publishTemplate() {
        showProgressDialog("正在发布");
        PlaceChooseEntity placeChooseEntity = DataSharedPreferences.getLocationDefult();
        long timeStart = dateDatas.get(0).getTime();
        NetService.getInstance().pushScheduling(com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(timeStart),
                com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(dateDatas.get(6).getTime()), placeChooseEntity.getObjectId())
                .compose(this.<String>bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        hideProgress();
                        showToast(s);
                        autoRefresh();
                    }
                });

    }

    // 重新指派员工给班次1
    @Override
    public void replaceBanci(long id1) {
        // First step of reassigning. A shift row calls it with the shift id, which is kept in
        // chooseBanciId. It fetches who may cover the shift and opens the dialog only when there
        // is at least one candidate.
        chooseBanciId = id1;
        showProgressDialog("请稍后");
        NetService.getInstance()
                .getAllowReplacePerson(id1)
                .compose(this.<List<PersonEntity>>bindLifeCycle())
                .subscribe(new AbsAPICallback<List<PersonEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<PersonEntity> personEntities) {
                        hideProgress();
                        if (personEntities == null) {
                            showToast("获取数据失败");
                        } else {
                            // Refilled in place for every request (the drop-down's adapter holds
                            // this list), so the dialog shows only the candidates for this shift.
                            if (chooseDatas == null) {
                                chooseDatas = new ArrayList<>();
                            }
                            chooseDatas.clear();
                            chooseDatas.addAll(personEntities);
                            if (chooseDatas.size() > 0) {
                                showReplaceDialog();
                            } else {
                                showToast("无可顶班的人员");
                            }
                        }
                    }
                });
    }

    // 重新指派员工给班次2
    private void replayBanci(long banciId, long personId) {
        // Second step of reassigning: sends the chosen shift and person. On success the reassign
        // dialog closes and the week reloads; on error the dialog stays open for another try.
        showProgressDialog("正在操作");
        NetService.getInstance()
                .replayBanci(banciId, personId)
                .compose(this.<String>bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String personEntities) {
                        hideProgress();
                        showToast("操作成功");
                        relayDialog.dismiss();
                        autoRefresh();
                    }
                });
    }


    // 删除班次
    @Override
    public void deleteBanci(long banciId, long scheduleId) {
        // A shift row calls it with the shift and schedule ids. Success reloads the week rather
        // than removing the row locally.
        showProgressDialog("正在删除");
        NetService.getInstance()
                .deleteBanci(banciId, scheduleId)
                .compose(this.<String>bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String personEntities) {
                        hideProgress();
                        showToast("删除成功");
                        autoRefresh();
                    }
                });
    }

    // 重新指派员工
    private void showReplaceDialog() {
        // The dialog and its listeners are built once and then reused. Each call resets the shown
        // name and choosePersonId to the first candidate, so chooseDatas must be non-empty, which
        // replaceBanci checks before calling.
        if (relayDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.relay_class_dialog_view, null, false);
            builder.setView(layout);
            relayDialog = builder.create();
            relayDialog.show();
            WindowManager.LayoutParams attributes = relayDialog.getWindow().getAttributes();
            attributes.width = ScreenUtil.dp2px(250);
            attributes.y = ScreenUtil.dp2px(80);
            relayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            relayDialog.getWindow().setAttributes(attributes);
            DealDialogClick dialogClick = new DealDialogClick();
            layout.findViewById(R.id.dialog_positive).setOnClickListener(dialogClick);
            layout.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClick);
            layout.findViewById(R.id.scheduling_personal_click_layout).setOnClickListener(dialogClick);
            personal_txt = (TextView) layout.findViewById(R.id.scheduling_personal);
        }
        personal_txt.setText(chooseDatas.get(0).getName());
        choosePersonId = chooseDatas.get(0).getObjectId();
        relayDialog.show();
    }

    /**
     * Routes clicks from the reassign dialog's three views. Confirm refuses an empty person label
     * and otherwise sends chooseBanciId and choosePersonId; replayBanci closes the dialog on
     * success.
     */
    public class DealDialogClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.scheduling_personal_click_layout: // 显示下拉弹框
                    showPoupWindow(v);
                    break;
                case R.id.dialog_cancel:
                    relayDialog.cancel();
                    break;
                case R.id.dialog_positive:
                    if (TextUtils.isEmpty(CommonUtil.getEditText(personal_txt))) {
                        showToast("请选择人员");
                        return;
                    }
                    replayBanci(chooseBanciId, choosePersonId);
                    break;
            }
        }
    }

    /**
     * The popup and its ArrayAdapter over chooseDatas are built once. ArrayAdapter shows each
     * PersonEntity through its toString in banci_item.
     */
    private void showPoupWindow(View v) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.poupwindow_view, null);
            ListView list = (ListView) view.findViewById(R.id.poupwindow_list);
            adapter = new ArrayAdapter<>(getContext(), R.layout.banci_item, chooseDatas);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A pick updates both the label and choosePersonId, the value that confirm
                    // sends.
                    personal_txt.setText(chooseDatas.get(position).getName());
                    choosePersonId = chooseDatas.get(position).getObjectId();
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams
                    .WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setFocusable(true);// 使其聚集

            popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        }

        // Refresh the rows, since chooseDatas may have been refilled for another shift after the
        // popup was built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        popupWindow.showAsDropDown(v);

    }

    /**
     * Saves the shown week as a named template for the cached location, with firstDayDate as the
     * start. Both callbacks hide the progress dialog that DialogClick opened.
     */
    private void saveTemplateData() {
        //获取历史缓存的地址数据
        PlaceChooseEntity placeChooseEntity = DataSharedPreferences.getLocationDefult();
        NetService.getInstance().saveTemplate(firstDayDate, CommonUtil.getEditText(saveTemplateName), placeChooseEntity.getObjectId())
                .compose(this.<String>bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        hideProgress();
                        showToast("保存成功");
                    }
                });
    }

    /**
     * Builds a new dialog on each call. It shows the week range from the week labels of days 0 and
     * 6 and the cached location's name. Its buttons go to DialogClick, which reads the
     * saveTemplateName set at the end here.
     */
    public void showSaveTemplateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.save_template_dialog_view, null, false);
        builder.setView(layout);
        saveTemplateDialog = builder.create();
        saveTemplateDialog.show();
        WindowManager.LayoutParams attributes = saveTemplateDialog.getWindow().getAttributes();
        attributes.width = ScreenUtil.dp2px(250);
        saveTemplateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        saveTemplateDialog.getWindow().setAttributes(attributes);
        DialogClick dialogClick = new DialogClick();
        layout.findViewById(R.id.dialog_save_cancel).setOnClickListener(dialogClick);
        layout.findViewById(R.id.dialog_save_positive).setOnClickListener(dialogClick);

        TextView name = (TextView) layout.findViewById(R.id.template_time);
        // Without a full week, the range label keeps its layout text.
        if (dateDatas != null && dateDatas.size() > 6) {
            name.setText(dateDatas.get(0).getWeek() + "到" + dateDatas.get(6).getWeek());
        }
        TextView location = (TextView) layout.findViewById(R.id.template_location);
        PlaceChooseEntity placeChooseEntity = DataSharedPreferences.getLocationDefult();
        location.setText(placeChooseEntity.getName());
        saveTemplateName = (EditText) layout.findViewById(R.id.dialog_save_template_name);
    }

    /**
     * Chooses between no request (no location), the per-user endpoint for role 0, and the
     * per-location endpoint for other roles. With no saved user it only stops the refresh
     * indicator. Both endpoints are handled the same way: a list of more than six days fills the
     * page, and a shorter one shows the empty view.
     */
    private void loadData() {
        if (!isHaveLocation) {
            refreshComplete();
            stateLayout.showEmptyView("你还没有设置位置");
        } else {

            /*
            * 员工使用新的接口
            * */
            UserEntity userBean = DataSharedPreferences.getUserBean();
            if (userBean != null) {
                if (userBean.getRoleRange() == 0) {
                    loadData_new();
                } else {
                    /*
                    * 老的接口
                    * */
                    PlaceChooseEntity placeChooseEntity = DataSharedPreferences.getLocationDefult();
                    // The per-location endpoint takes the anchor date and the cached location's
                    // objectId.
                    NetService.getInstance().getSchdulingData(date, placeChooseEntity.getObjectId())
                            .compose(this.<List<ClassOrderEntity>>bindLifeCycle())
                            .subscribe(new AbsAPICallback<List<ClassOrderEntity>>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    refreshComplete();
                                    if (stateLayout != null) {
                                        stateLayout.showErrorView();
                                    }
                                    showToast(ex.getDisplayMessage());
                                }

                                @Override
                                public void onNext(List<ClassOrderEntity> classOrderEntities) {
                                    // Stop the refresh indicator first. Both lists are cleared, so
                                    // a short or empty response leaves no stale rows behind.
                                    refreshComplete();
                                    classOrderData.clear();
                                    schedulingDatas.clear();
                                    if (classOrderEntities != null && classOrderEntities.size() > 6) {
                                        // setDateTime must run before getPublishCount, which reads
                                        // days 0 and 6 from dateDatas.
                                        setDateTime(classOrderEntities);
                                        getPublishCount();
                                        classOrderData.addAll(classOrderEntities);

                                        //初始化一天的班次时为展示详细信息
                                        for (ClassOrderEntity classOrderEntity : classOrderEntities) {
                                            List<ClassOrderEntity.SchedulingBean> scheduling = classOrderEntity.getScheduling();
                                            if (scheduling == null) continue;
                                            for (ClassOrderEntity.SchedulingBean bean : scheduling) {
                                                bean.setShowStaff(true);
                                            }
                                        }
                                        // choosePosition comes from setDateTime: today or day 0 on
                                        // a first load, the kept selection on a refresh.
                                        ClassOrderEntity classOrderEntity = classOrderEntities.get(choosePosition);
                                        if (classOrderEntity == null || classOrderEntity.getScheduling() == null || classOrderEntity.getScheduling().size() == 0) {
                                            noDataView.setVisibility(View.VISIBLE);
                                        } else {
                                            List<ClassOrderEntity.SchedulingBean> scheduling = classOrderEntity.getScheduling();
                                            // The shift named 默认班次 gets sort number -1 and every
                                            // other shift gets its objectId; SchedulingBean's own
                                            // ordering then sorts the list. The same numbering is
                                            // repeated wherever a day's list is shown.
                                            for (ClassOrderEntity.SchedulingBean schedulingBean : scheduling) {
                                                if ("默认班次".equals(schedulingBean.getName())) {
                                                    schedulingBean.setSortNumber(-1);
                                                } else {
                                                    schedulingBean.setSortNumber(schedulingBean.getObjectId());
                                                }
                                            }
                                            Collections.sort(scheduling);
                                            noDataView.setVisibility(View.GONE);
                                            schedulingDatas.addAll(scheduling);
                                        }

                                        classOrderAdapter.notifyDataSetChanged();
                                    } else {
                                        // Returning here leaves the empty view up instead of
                                        // switching to content.
                                        if (stateLayout != null) stateLayout.showEmptyView();
                                        return;
                                    }

                                    if (stateLayout != null) {
                                        stateLayout.showContentView();
                                    }
                                }
                            });
                }
            } else {
                refreshComplete();
            }
        }

    }

    //加载新的数据
    private void loadData_new() {
        // Same handling as the per-location branch of loadData, but the request sends only the
        // anchor date, with no location id.
        NetService.getInstance().getSchdulingDataNew(date)
                .compose(this.<List<ClassOrderEntity>>bindLifeCycle())
                .subscribe(new AbsAPICallback<List<ClassOrderEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        refreshComplete();
                        if (stateLayout != null) {
                            stateLayout.showErrorView();
                        }
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ClassOrderEntity> classOrderEntities) {
                        refreshComplete();
                        classOrderData.clear();
                        schedulingDatas.clear();
                        if (classOrderEntities != null && classOrderEntities.size() > 6) {
                            setDateTime(classOrderEntities);
                            getPublishCount();
                            classOrderData.addAll(classOrderEntities);

                            //初始化一天的班次时为展示详细信息
                            for (ClassOrderEntity classOrderEntity : classOrderEntities) {
                                List<ClassOrderEntity.SchedulingBean> scheduling = classOrderEntity.getScheduling();
                                if (scheduling == null) continue;
                                for (ClassOrderEntity.SchedulingBean bean : scheduling) {
                                    bean.setShowStaff(true);
                                }
                            }
                            ClassOrderEntity classOrderEntity = classOrderEntities.get(choosePosition);
                            if (classOrderEntity == null || classOrderEntity.getScheduling() == null || classOrderEntity.getScheduling().size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                List<ClassOrderEntity.SchedulingBean> scheduling = classOrderEntity.getScheduling();
                                for (ClassOrderEntity.SchedulingBean schedulingBean : scheduling) {
                                    if ("默认班次".equals(schedulingBean.getName())) {
                                        schedulingBean.setSortNumber(-1);
                                    } else {
                                        schedulingBean.setSortNumber(schedulingBean.getObjectId());
                                    }
                                }
                                Collections.sort(scheduling);
                                noDataView.setVisibility(View.GONE);
                                schedulingDatas.addAll(scheduling);
                            }

                            classOrderAdapter.notifyDataSetChanged();
                        } else {
                            if (stateLayout != null) stateLayout.showEmptyView();
                            return;
                        }

                        if (stateLayout != null) {
                            stateLayout.showContentView();
                        }
                    }
                });
    }

    /**
     * Replaces classOrderData with a new list before any load fills it. The adapter is bound to
     * schedulingDatas, and this fragment receives both row clicks and delete and reassign
     * requests.
     */
    private void initClassOrderRecyclerView() {
        classOrderData = new ArrayList<>();
        classOrderRView.setLayoutManager(new LinearLayoutManager(getContext()));
        classOrderRView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.black_divider))
                .sizeResId(R.dimen.spacing_divider)
                .build());
        classOrderAdapter = new ClassOrderAdapter(getContext(), R.layout.class_order_item, schedulingDatas);
        classOrderAdapter.setOnItemClickListener(this);
        classOrderAdapter.setRelayOperateClickListener(this);
        classOrderRView.setAdapter(classOrderAdapter);
    }

    /**
     * Today's date from TimeUtil.getYmd, set in init. setDateTime compares it by string equality
     * with each entry's date to find the real today.
     */
    private String currentTimeStr;

    /**
     * Rebuilds dateDatas from a response, one TimeEntity per entry with its week label, day and
     * millis. A first load selects the real today on the current-week page, also recording
     * today_position, or day 0 elsewhere. A refresh only marks the real today and reapplies
     * choosePosition. The today label then shows the selected day.
     */
    public void setDateTime(List<ClassOrderEntity> classOrderEntities) {

        dateDatas.clear();
        firstDayDate = classOrderEntities.get(0).getDate();
        if (isRefresh == false) {
            for (int i = 0; i < classOrderEntities.size(); i++) {
                String date = classOrderEntities.get(i).getDate();
                TimeEntity timeEntity = new TimeEntity(TimeUtil.getWeekStringByDatestr(date), TimeUtil.getDayByDatestr(date));
                timeEntity.setTime(TimeUtil.getLongTime(date));
                // On page 26, if the fourth entry's date equals currentTimeStr, choosePosition and
                // today_position both become 3.
                if (mWeek > 0 && mWeek - 1 == mPosition) {
                    if (currentTimeStr.equals(date)) {
                        timeEntity.setReal_today(true);
                        timeEntity.setToday(true);
                        choosePosition = i;
                        today_position = i;
                    }
                } else {
                    if (i == 0) {
                        timeEntity.setToday(true);
                        choosePosition = 0;
                    }
                }
                dateDatas.add(timeEntity);
            }
            // On other pages today_position is 0, which matches choosePosition.
            today.setText(TimeUtil.getCurrentTimeWithWeek(dateDatas.get(today_position).getTime()));
        } else {
            for (int i = 0; i < classOrderEntities.size(); i++) {
                String date = classOrderEntities.get(i).getDate();
                TimeEntity timeEntity = new TimeEntity(TimeUtil.getWeekStringByDatestr(date), TimeUtil.getDayByDatestr(date));
                timeEntity.setTime(TimeUtil.getLongTime(date));
                if (currentTimeStr.equals(date)) {
                    timeEntity.setReal_today(true);
                }
                dateDatas.add(timeEntity);
            }

            // Reapply the kept selection only while it still indexes the rebuilt list.
            if (choosePosition >= 0 && dateDatas.size() > choosePosition) {
                dateDatas.get(choosePosition).setToday(true);
            }
            today.setText(TimeUtil.getCurrentTimeWithWeek(dateDatas.get(choosePosition).getTime()));
        }
        dateAdapter.notifyDataSetChanged();
    }

    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }

    /**
     * Once a week is shown, later loads are refreshes so setDateTime keeps the user's selected day.
     */
    @Override
    public void onRefresh() {
        isRefresh = !dateDatas.isEmpty();
        loadData();
    }

    /**
     * Tapping a shift row toggles whether its staff are shown, and notifyItemChanged rebinds only
     * that row. Every row starts expanded after each load.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
        ClassOrderEntity.SchedulingBean schedulingBean = (ClassOrderEntity.SchedulingBean) item;
        boolean showStaff = schedulingBean.isShowStaff();
        if (showStaff) {
            schedulingBean.setShowStaff(false);
            classOrderAdapter.notifyItemChanged(position);
        } else {
            schedulingBean.setShowStaff(true);
            classOrderAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Whether the last publish-count reply was nonzero. It starts true and is left unchanged when
     * the count request fails.
     */
    private boolean isCanPublic = true;

    //获取可发布数量
    private void getPublishCount() {
        // Fetches the publishable count for days 0 to 6 at the cached location. The reply "0"
        // hides the badge and marks publishing unavailable; any other value is shown on the badge
        // and enables publishing. An error changes nothing.
        PlaceChooseEntity placeChooseEntity = DataSharedPreferences.getLocationDefult();
        long timeStart = dateDatas.get(0).getTime();
        long timeEnd = dateDatas.get(6).getTime();
        NetService.getInstance().getCountPublic(com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(timeStart),
                com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(timeEnd), placeChooseEntity.getObjectId())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                    }

                    @Override
                    public void onNext(String s) {
                        if ("0".equals(s)) {
                            publishCount.setVisibility(View.GONE);
                            publishCount.setText("");
                            isCanPublic = false;
                            imgPublic.setSelected(false);
                        } else {
                            publishCount.setVisibility(View.VISIBLE);
                            publishCount.setText(s);
                            isCanPublic = true;
                            imgPublic.setSelected(true);
                        }
                    }
                });
    }

    /**
     * Implemented by the host to switch to the current week's page.
     */
    public interface OnJumpToTodayListener {
        void jumpToToday();
    }
}
