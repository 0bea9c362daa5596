/*
 * Shows the user's attendance records for one chosen day and location, and sends clock-in,
 * clock-out, rest start/end, update and missed-clock requests to the server. init reads the saved
 * default location, or fetches it when none is saved, and onRefresh loads the items for dateStr
 * into mItems. showClockData renders mItems and, when the day is today, starts a Timer that
 * recomputes item status every second. A clock tap first passes a device check (sureClock or
 * updateClock) that compares a brand-plus-IMEI string with the stored device ID. It may then pass
 * through early-leave or photo dialogs, image compression and an OSS upload before startClock
 * posts the collected clockParams. EventBus events for location and user changes trigger a reload
 * or a header redraw; the subscription is registered in init and removed in onDestroy.
 */
package com.gardevik.scheduling.uis.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.ClockItemEntity;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.ClockRankActivity;
import com.gardevik.scheduling.uis.activities.message.MessageListActivity;
import com.gardevik.scheduling.uis.activities.mine.BindDeviceActivity;
import com.gardevik.scheduling.uis.activities.mine.PlaceChooseActivity;
import com.gardevik.scheduling.uis.activities.mine.myscheduling.MySchedulingActivity;
import com.gardevik.scheduling.uis.adapter.ClockAdapter;
import com.gardevik.scheduling.uis.dialogs.CoercePhotoDialog;
import com.gardevik.scheduling.uis.dialogs.EarlyClockDialog;
import com.gardevik.scheduling.uis.dialogs.LackClockDialog;
import com.gardevik.scheduling.uis.dialogs.UpdateClockDialog;
import com.gardevik.scheduling.utils.ClockUtils;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.gardevik.scheduling.utils.PictureSelectorUtil;
import com.gardevik.scheduling.utils.StaffUtil;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.fragments.BaseStateRefreshingFragment;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.leo.afbaselibrary.utils.TimeUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import top.zibin.luban.LuBanUtils;

/**
 * Hosts the clock list. It implements the adapter's item-click callback, which routes taps by
 * child view ID. It also implements the lack-dialog listener, but those methods are empty because
 * the lack dialog built here gets its own anonymous listener.
 */
public class ClockFragment extends BaseStateRefreshingFragment implements MultiItemTypeAdapter.OnItemClickListener,LackClockDialog.OnLackListener {

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.pre_v_right)
    ImageView preVRight;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.pre_recycler_view)
    RecyclerView preRecyclerView;
    private ClockAdapter mAdapter;
    /**
     * Handed to ClockAdapter by reference in initRecyclerView. showClockData clears and refills
     * this same list instance, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<ClockItemEntity> mItems = new ArrayList<>();

    /**
     * Non-null only while the once-per-second status update is scheduled. startAutoUpdateTime
     * checks it to avoid scheduling twice, and stopAutoUpdateTime resets it to null.
     */
    private TimerTask timerTask;
    /**
     * Clock value in milliseconds that is shown on the items. Each timer tick advances it by
     * DURATION instead of reading the system clock again.
     */
    private long netTime;
    /**
     * A single Timer for the fragment's whole life; tasks are scheduled on it repeatedly, and it
     * is cancelled only in onDestroy.
     */
    private Timer timer;

    @BindView(R.id.open_default_clock)
    TextView openClock;
    @BindView(R.id.clock_no_scheduling_tip)
    TextView no_schedulingTip;
    /**
     * Location whose objectId goes with every clockInfo, isCandefualtClock and createDefaultClock
     * request. It is set whenever isHaveLocation becomes true.
     */
    private PlaceChooseEntity mLocationDefult;
    /**
     * Selected day in the format returned by TimeUtil.getYMdTime. The time picker changes it, and
     * every schedule request sends it.
     */
    private String dateStr;
    @BindView(R.id.open_my_schedule)
    TextView openMyschedule;
    private long currentShowId = -1;

    private LackClockDialog lackClockDialog;
    private EarlyClockDialog earlyClockDialog;
    private CoercePhotoDialog coercePhotoDialog;
    private UpdateClockDialog updateClockDialog;
    /**
     * The photo, lack and update dialogs are built once and reused. Their listeners read these
     * fields rather than captured values, so each field must be set before the matching dialog is
     * shown.
     */
    private ClockItemEntity coerceItem;
    private String coerceType;
    private ClockItemEntity lackItem;
    private ClockItemEntity updateItem;
    /**
     * Badge text size in pixels, saved on the first non-zero count so that it can be restored
     * after being shrunk for "99+".
     */
    private float messageNumTextSize;

    /**
     * Today's date, set once in init. showClockData compares dateStr with it to decide between
     * live ticking and a one-time status calculation.
     */
    private String currentTime;

    /**
     * Request body for the clock call in progress. clock() creates it, and the early dialog, the
     * upload callback and startClock add fields to it later. A new clock() call replaces it.
     */
    private JsonObject clockParams;

    /**
     * Gates onRefresh: without a location, a refresh only ends the pull-to-refresh indicator.
     */
    private boolean isHaveLocation;

    /**
     * Tick period in milliseconds, used both as the timer period and as the netTime increment.
     */
    private static final int DURATION = 1000;

    @BindView(R.id.rl_no_clock_data)
    LinearLayout rl_no_View;

    /**
     * True when the cached user's roleRange is 3. identifyApply uses it to choose between a direct
     * rebind and the bind-device screen.
     */
    private boolean isManager;

    /**
     * The device bind/change dialog that is showing now. Its buttons dismiss it through this field
     * and then set it to null.
     */
    private AlertDialog mAlertDialog;

    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_avar)
    TextView tvNameAvar;

    @BindView(R.id.tv_message_num)
    TextView tvMessageNum;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_clock;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Must be paired with the unregister call in onDestroy; otherwise EventBus keeps a
        // reference to a destroyed fragment.
        EventBus.getDefault().register(this);
        preVRight.setVisibility(View.VISIBLE);
        preVRight.setImageResource(R.mipmap.icon_message);
        // Only creates the Timer; nothing is scheduled until showClockData calls
        // startAutoUpdateTime for today's list.
        timer = new Timer();
        dateStr = TimeUtil.getYMdTime(System.currentTimeMillis());
        // Both start as today's date, so the first loaded list counts as today and gets live
        // status updates.
        currentTime = dateStr;
        tvTime.setText(dateStr);
        preVBack.setPadding(ScreenUtil.dp2px(16),ScreenUtil.dp2px(2),ScreenUtil.dp2px(16),ScreenUtil.dp2px(2));
        preVBack.setImageDrawable(ContextCompat.getDrawable(getContext(),R.mipmap.ic_mine_location));
        mLocationDefult = DataSharedPreferences.getLocationDefult();
        // A missing or nameless saved location triggers a server lookup. Until it returns,
        // isHaveLocation stays false and refreshes do nothing.
        if(mLocationDefult == null || TextUtils.isEmpty(mLocationDefult.getName())){
            getDefaultLocation();
        }else{
            preTvTitle.setText(mLocationDefult.getName());
            isHaveLocation = true;
        }
        // Seeds netTime with a positive value so that the netTime > 0 guard in startAutoUpdateTime
        // passes.
        netTime = Calendar.getInstance().getTimeInMillis();
        // Must run before any data callback, because showClockData calls mAdapter.setDateStr.
        initRecyclerView();

        UserEntity userBean = DataSharedPreferences.getUserBean();
        if(userBean != null && userBean.getRoleRange() == 3){
            isManager = true;
        }
    }

    private void getDefaultLocation(){
        // bindLifeCycle ties the request to the fragment lifecycle. On success with a name, the
        // location is saved, made current and followed by autoRefresh, which now gets through
        // onRefresh's isHaveLocation gate.
        NetService.getInstance().getDefaultLocation()
                .compose(this.<PlaceChooseEntity>bindLifeCycle())
                .subscribe(new AbsAPICallback<PlaceChooseEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                        // On error or an empty result, a fixed fallback title is shown and
                        // isHaveLocation stays false, so later refreshes load nothing.
                        isHaveLocation = false;
                        preTvTitle.setText("天天排班");
                    }

                    @Override
                    public void onNext(PlaceChooseEntity entity) {
                        if(entity != null && !TextUtils.isEmpty(entity.getName())) {
                            preTvTitle.setText(entity.getName());
                            isHaveLocation = true;
                            DataSharedPreferences.saveLocationDefult(entity);
                            mLocationDefult = entity;
                            autoRefresh();
                        }else{
                            isHaveLocation = false;
                            preTvTitle.setText("天天排班");
                            // A result with no name shows the state layout's empty view instead of
                            // the list.
                            stateLayout.showEmptyView("你还没有设置位置");
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Loads the chosen day's items for the current location. Both callbacks end the refresh
        // indicator first so it never stays spinning.
        if(isHaveLocation) {
            NetService.getInstance().clockInfo(dateStr, mLocationDefult.getObjectId())
                    .compose(this.<List<ClockItemEntity>>bindLifeCycle())
                    .subscribe(new AbsAPICallback<List<ClockItemEntity>>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            refreshComplete();
                            loadingComplete(3);
                            showToast(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(List<ClockItemEntity> clockEntity) {
                            refreshComplete();
                            // The "open my schedule" link is shown only when the server returns no
                            // items at all.
                            if(clockEntity != null && clockEntity.size() > 0){
                                openMyschedule.setVisibility(View.GONE);
                            }else{
                                openMyschedule.setVisibility(View.VISIBLE);
                            }
                            showClockData(clockEntity);
                        }
                    });
        }else{
            // Without a location there is nothing to request, so only the refresh indicator is
            // ended.
            refreshComplete();
        }
    }

    private void showClockData(List<ClockItemEntity> clockEntity){
        mAdapter.setDateStr(dateStr);
        refreshComplete();
        mItems.clear();
        // Stops the old tick task before the list is cleared and rebuilt. A task keeps running
        // only if the day is still today and there are items.
        stopAutoUpdateTime();
        if(clockEntity != null && clockEntity.size() > 0) {
            ClockItemEntity clockItemEntity = clockEntity.get(0);
            // A leading no-task placeholder is dropped. Example: [placeholder, A] becomes [A] and
            // displays, while [placeholder] alone becomes empty and shows the no-data view,
            // without the default-schedule check.
            if(clockItemEntity.isNoTaskCardData()){
                clockEntity.remove(clockItemEntity);
            }
            if(clockEntity.size() > 0){
                for (ClockItemEntity entity : clockEntity) {
                    // Every remaining item starts expanded; tapping its name toggles this later
                    // through onShowOrHideClick.
                    entity.setShow(true);
                }
            }
            mItems.addAll(clockEntity);
            if(mItems.size() > 0){
                rl_no_View.setVisibility(View.GONE);
                //当前日期是否是今天
                if(dateStr.equals(currentTime)){
                    // The no-schedule tip depends on the first remaining item's task type being
                    // NO_TASK, and only on today's list.
                    if("NO_TASK".equals(clockEntity.get(0).getClockTaskType())){
                        no_schedulingTip.setVisibility(View.VISIBLE);
                    }else{
                        no_schedulingTip.setVisibility(View.GONE);
                    }
                    // Today's list gets once-per-second status recalculation through the timer.
                    startAutoUpdateTime();
                }else{
                    no_schedulingTip.setVisibility(View.GONE);
                    // For any other day, status is computed once with calculateClockStatus_fore
                    // and no timer runs.
                    ClockUtils.getInstance().calculateClockStatus_fore(mItems);
                }
            }else{
                rl_no_View.setVisibility(View.VISIBLE);
            }
        }else{
            rl_no_View.setVisibility(View.VISIBLE);
            // An empty server list asks the server whether a default schedule can be created for
            // this day and location, and shows the create button if so.
            isCanOpenDefault();
        }


        mAdapter.notifyDataSetChanged();
        // Switches the state layout back to content even when the no-data view is visible inside
        // it.
        showState(0);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        preRecyclerView.setLayoutManager(layoutManager);
        // Draws a divider between rows using the divider colour and spacing dimension resources.
        preRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(ContextCompat.getColor(getContext(), R.color.black_divider))
                .sizeResId(R.dimen.spacing_divider)
                .build());
        mAdapter = new ClockAdapter(getContext(), mItems);
        // Item clicks, including taps on child buttons, come back to onItemClick with the tapped
        // view.
        mAdapter.setOnItemClickListener(this);
        preRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void dealLeackCanary() {
        // Registers this fragment with the leak watcher used by the base class.
        LeakCanaryUtils.watchLeakCanary(this);
    }

    @OnClick({R.id.pre_v_back, R.id.pre_v_right,R.id.open_default_clock,R.id.open_my_schedule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                // The location chooser reports its result through the EventBus event handled in
                // onLocationDefultChanged.
                startActivity(PlaceChooseActivity.class);
                break;
            case R.id.open_default_clock:
                // Asks for confirmation before createClock asks the server to build a default
                // schedule for dateStr.
                CommonUtil.showDialog(getContext(), "是否创建默认排班", new CommonUtil.DialogClickListener() {
                    @Override
                    public void onSure() {
                        createClock();
                    }
                }).show();
                break;
            case R.id.open_my_schedule:
                startActivity(MySchedulingActivity.class);
                break;
            case R.id.pre_v_right:
                Bundle bundle = new Bundle();
                int count = 0;
                // Turns the badge text back into a count: "99+" gives 100, "7" gives 7, and empty
                // or unparsable text leaves 0. The count is passed to the message list as value_1.
                if("99+".equals(CommonUtil.getEditText(tvMessageNum))){
                   count = 100;
                }else{
                    try{
                        count = Integer.parseInt(CommonUtil.getEditText(tvMessageNum));
                    }catch (Exception e){

                    }
                }
                bundle.putInt("value_1",count);
                startActivity(MessageListActivity.class,bundle);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the unread badge and the header reflect changes made on other
        // screens.
        getMessageNums();
        initHeadTabShow();
    }

    private void initHeadTabShow(){
        // Uses the cached user when present. Otherwise it fetches the profile, and a failure
        // leaves the header as it was.
        UserEntity userBean = DataSharedPreferences.getUserBean();
        if(userBean == null){
            NetService.getInstance().getProfile()
                    .compose(this.<UserEntity>bindLifeCycle())
                    .subscribe(new AbsAPICallback<UserEntity>() {
                        @Override
                        protected void onResultError(ApiException ex) {

                        }

                        @Override
                        public void onNext(UserEntity userEntity) {
                            if (userEntity != null) {
                                dealHeadTabShow(userEntity);
                            }
                        }
                    });
        }else{
            dealHeadTabShow(userBean);
        }
    }

    private void dealHeadTabShow(UserEntity userBean){
        // Without an avatar URL, a short name from StaffUtil.getShowName is shown in place of the
        // image. With one, Glide loads it cropped to a circle.
        if (TextUtils.isEmpty(userBean.getImgHead())) {
            tvNameAvar.setText(StaffUtil.getShowName(userBean.getName()));
            tvNameAvar.setVisibility(View.VISIBLE);
            imgHead.setVisibility(View.GONE);
        } else {
            GlideUtils.loadCircleImage(getContext(), userBean.getImgHead(), imgHead);
            tvNameAvar.setVisibility(View.GONE);
            imgHead.setVisibility(View.VISIBLE);
        }
        tvName.setText(userBean.getName());
    }

    private void getMessageNums(){
        // Reloads the unread count on each resume. A count of zero or less, a null or an error
        // hides the badge.
        NetService.getInstance().getUnreadMessageCount()
                .compose(this.<Integer>bindLifeCycle())
                .subscribe(new AbsAPICallback<Integer>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        tvMessageNum.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        if(integer != null && integer > 0) {
                            // Saves the layout's original size before any change, because the
                            // "99+" branch below overwrites it.
                            if (messageNumTextSize == 0) {
                                messageNumTextSize = tvMessageNum.getTextSize();
                            }
                            // Example: 150 is shown as "99+" at 7 scaled pixels, while 42 is shown
                            // as "42" at the saved size. That size is restored with
                            // COMPLEX_UNIT_PX because getTextSize returns pixels.
                            if (integer > 99) {
                                tvMessageNum.setTextSize(7);
                                tvMessageNum.setText("99+");
                            } else {
                                tvMessageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageNumTextSize);
                                tvMessageNum.setText(String.valueOf(integer));
                            }
                            tvMessageNum.setVisibility(View.VISIBLE);
                        }else{
                            tvMessageNum.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
        // Every click routed here comes from a ClockAdapter row, so the item is cast to
        // ClockItemEntity. The tapped child view's ID picks the action.
        final ClockItemEntity entity = (ClockItemEntity) item;
        switch (view.getId()){
            case R.id.start_clock:
                // A user with no scheduled task must confirm before clocking in. Choosing yes
                // continues through the same path as a normal clock-in.
                if("NO_TASK".equals(entity.getClockTaskType())){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("你当前没有被排班，是否打卡");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onStartClockClick(view, holder, entity, position);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    android.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }else{
                    onStartClockClick(view, holder, entity, position);
                }
                break;
            case R.id.end_clock:
                onEndClockClick(view,holder,entity,position);
                break;
            case R.id.rest_end_clock:
            case R.id.rest_start_clock:
                // Both rest buttons share one handler, which derives REST_START or REST_END from
                // the view ID.
                onRestClockClick(view,holder,entity,position);
                break;
            case R.id.tuziRank:
                Bundle bundle = new Bundle();
                // The two rank buttons open the same screen and differ only in value_1: true here,
                // false below. value_2 is the shown day and value_3 the item's id.
                bundle.putBoolean("value_1",true);
                bundle.putString("value_2",dateStr);
                bundle.putLong("value_3",entity.getObjectId());
                startActivity(ClockRankActivity.class,bundle);
                break;
            case R.id.woniuRank:
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("value_1",false);
                bundle1.putString("value_2",dateStr);
                bundle1.putLong("value_3",entity.getObjectId());
                startActivity(ClockRankActivity.class,bundle1);
                break;
            case R.id.tv_name:
                onShowOrHideClick(view,holder,entity,position);
                break;
            case R.id.start_clock_update:
            case R.id.end_clock_update:
            case R.id.rest_start_clock_update:
            case R.id.rest_end_clock_update:
                // All four update buttons go to one handler, which chooses between a missed-clock
                // request and an update by the matching status.
                onUpdateOrLackClick(view,holder,entity,position);
                break;
        }
    }

    private void clock(ClockItemEntity item, String type, String imageUri,String reason){
        // Goes straight to sureClock, so every clock attempt passes the device check first.
        sureClock(item, type, imageUri,reason);
    }

    /**
     * 判断是否可以打卡
     * @param item
     * @param type
     * @param imageUri
     * @param reason
     */
    private void sureClock(ClockItemEntity item, String type, String imageUri,String reason){
        // The identity string is brand, or a fixed fallback when the brand is empty, followed by
        // "-IMEI(...)". Example: brand "Pixel" and IMEI "123" give "Pixel-IMEI(123)". It must
        // match the stored device ID exactly.
        String deviceID = DataSharedPreferences.getDeviceID();
        String imei = CommonUtil.getIMEI((BaseActivity)getActivity());
        String brand = Build.BRAND;
        String info = (TextUtils.isEmpty(brand)? "Android设备" : brand) + (TextUtils.isEmpty(imei) ? "" : ("-IMEI("+imei+")"));
        // Without an IMEI no identity can be formed, so the clock is refused with a toast.
        if(TextUtils.isEmpty(imei)){
            showToast("打卡异常");
        }else if(TextUtils.isEmpty(deviceID)){
            // No stored device means none is bound yet, so the user is offered to bind this
            // device.
            showChangeDeviceDialog(false);
        }else{
            // A local match clocks in directly. Otherwise the server's bound identifier is
            // fetched, and if it equals this device's string it is saved locally so the next check
            // passes without a request.
            if(deviceID.equals(info)){
                clock(item, type, imageUri,reason,true);
            }else {
                showProgressDialog("请稍后");
                final String currentInfo = info;
                NetService.getInstance().judgeIdentifier()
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
                                if(!TextUtils.isEmpty(s)){
                                    if(s.equals(currentInfo)){
                                        DataSharedPreferences.saveDeviceID(s);
                                        clock(item,type,imageUri,reason,true);
                                    }else{
                                        showChangeDeviceDialog(true);
                                    }
                                }else{
                                    showChangeDeviceDialog(true);
                                }
                            }
                        });
            }
        }
    }

    private void clock(ClockItemEntity item, String type, String imageUri,String reason,boolean early){
        // This progress dialog stays up through the dialog, upload and request steps that follow.
        // Each step's error path and the early dialog's dismiss hide it.
        showProgressDialog(getString(R.string.wait));
        clockParams = new JsonObject();
        clockParams.addProperty("id",item.getObjectId());
        // An item with a clockId already has a record, so the address goes under locationNamePm
        // together with clockId. A new record sends it under locationNameAm instead.
        if (item.getClockId() != null) {
            clockParams.addProperty("locationNamePm",ClockUtils.getInstance().getAddress());
            clockParams.addProperty("clockId",item.getClockId());
        } else {
            clockParams.addProperty("locationNameAm",ClockUtils.getInstance().getAddress());
        }
        clockParams.addProperty("type",type);
        clockParams.addProperty("reason",reason);
        clockParams.addProperty("taskType",item.getClockTaskType());
        // Coordinates and address come from the ClockUtils singleton at the moment of the tap.
        clockParams.addProperty("longitude",ClockUtils.getInstance().getLongitude());
        clockParams.addProperty("laitude",ClockUtils.getInstance().getLatitude());

        long workEnd = item.getWorkEnd();
        // A clock-out before the item's workEnd timestamp needs the early dialog. Example: workEnd
        // at 18:00 and a tap at 17:30 shows the dialog, while a tap at 18:05 clocks out directly.
        if(type.equals("PUNCH_OUT") && (System.currentTimeMillis() < workEnd) ){
            //早下班 弹窗提示
            if(earlyClockDialog == null){
                // The dialog is built once and reused. Its listener writes the reason into the
                // current clockParams. A photo sets early=true so the upload path can read it
                // back, and no photo calls startClock(true) at once.
                earlyClockDialog = new EarlyClockDialog(getContext(), "当前未到下班时间，确定要打卡吗？", new EarlyClockDialog.OnEarlyClockListener() {
                    @Override
                    public void onEnsure(String reason, String imageUri) {
                        if(!TextUtils.isEmpty(reason)){
                            clockParams.addProperty("reason",reason);
                        }
                        if(!TextUtils.isEmpty(imageUri)){
                            clockParams.addProperty("early",true);
                            getUploadToken(new File(imageUri),type);
                        }else{
                            startClock(true,type);
                        }
                    }

                    @Override
                    public void onPictureSelectorClick() {
                        // The selected image comes back in onActivityResult under request code
                        // 4001, which hands it to this dialog.
                        PictureSelectorUtil.showPictureSelectorNoCrop((BaseActivity) getActivity(), 4001);
                    }

                    @Override
                    public void dismiss() {
                        // Closing the dialog in any way removes the progress dialog shown at the
                        // start of clock().
                        hideProgress();
                    }
                });
                earlyClockDialog.show();
            }else{
                earlyClockDialog.show();
            }
        }else {
            //打卡
            if(!TextUtils.isEmpty(imageUri)){
                getUploadToken(new File(imageUri),type);
            }else{
                startClock(false, type);
            }
        }
    }

    public void getUploadToken(final File file, final String type){
        // Compresses the image with Luban and takes the first output file. It then fetches an
        // upload token and passes the compressed path to uploadImage. A compression error hides
        // progress and shows a toast.
        showProgressDialog("正在上传");
        LuBanUtils.compressImage(getContext(),file)
                .subscribe(new Action1<List<File>>() {
                    @Override
                    public void call(List<File> files) {
                        final File file_press = files.get(0);
                        NetService.getInstance().getUploadToken()
                                .compose(bindLifeCycle())
                                .subscribe(new AbsAPICallback<UploadTokenEntity>() {
                                    @Override
                                    protected void onResultError(ApiException ex) {
                                        hideProgress();
                                        showToast(ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(UploadTokenEntity uploadTokenEntity) {
                                        uploadImage(uploadTokenEntity,file_press.getPath(),type);
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgress();
                        showToast("上传图片失败");
                    }
                });
    }

    private void uploadImage(UploadTokenEntity uploadTokenEntity,String path,final String type){
        // Builds an OSS client from the token. The object is stored under the first key the server
        // returned, and an empty key list ends with a failure toast.
        OSS ossClient = App.getOssClient(uploadTokenEntity);
        final List<String> keys = uploadTokenEntity.getKey();
        if(keys != null && keys.size() > 0){
            PutObjectRequest request = new PutObjectRequest(uploadTokenEntity.getBucketName(),keys.get(0), path);
            ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    hideProgress();
                    // OSS calls back off the main thread, so the result is re-posted to the main
                    // thread before clockParams and the UI are touched. The upload key is sent as
                    // images.
                    Observable.just(result).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PutObjectResult>() {
                        @Override
                        public void call(PutObjectResult putObjectResult) {
                            String key = keys.get(0);
                            clockParams.addProperty("images", key);
                            // Keeps the early flag set by the early dialog. When the flag is
                            // absent, for example after a photo-dialog clock-in, false is sent.
                            startClock(clockParams.has("early") && clockParams.get("early").getAsBoolean(), type);
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, final ServiceException serviceException) {
                    hideProgress();
                    // Also moved to the main thread for the toast. When there is no service
                    // exception, a generic upload-failed message is shown.
                    Observable.just(serviceException).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ServiceException>() {
                        @Override
                        public void call(ServiceException serviceException) {
                            showToast(serviceException != null ? serviceException.getMessage() : "上传图片失败");
                        }
                    });
                }
            });
        }else{
            showToast("上传图片失败");
        }
    }

    private void startClock(boolean early,final String type){
        // Overwrites any early value added earlier, so the argument decides what is sent. Example:
        // the early dialog path passes true even when the upload already set it.
        clockParams.addProperty("early",early);
        NetService.getInstance().clock(CommonUtil.getRequestBody(clockParams.toString()))
                .compose(this.<JsonElement>bindLifeCycle())
                .subscribe(new AbsAPICallback<JsonElement>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {
                        hideProgress();
                        // A successful clock-out stops the ticking. autoRefresh then reloads the
                        // day, and showClockData decides again whether to start it.
                        if(type.equals("PUNCH_OUT")){
                            stopAutoUpdateTime();
                        }
                        showToast("打卡成功");
                        autoRefresh();
                    }
                });
    }

    private void onStartClockClick(View view, RecyclerView.ViewHolder holder, final ClockItemEntity item, int position){
        // Items that require a photo open the shared photo dialog. It may already have been built
        // by onEndClockClick, so its listener reads coerceItem and coerceType, which are set just
        // before show.
        if(item.isCoercePhoto()){
            if(coercePhotoDialog == null){
                coercePhotoDialog = new CoercePhotoDialog(getContext(), new CoercePhotoDialog.OnCoercePhotoClockListener() {
                    @Override
                    public void onEnsure(String reason, String imageUri) {
                        clock(coerceItem,coerceType,imageUri,reason);
                    }

                    @Override
                    public void onPictureSelectorClick() {
                        // The picked image returns under request code 4003 and is routed to this
                        // dialog in onActivityResult.
                        PictureSelectorUtil.showPictureSelectorNoCrop((BaseActivity)getActivity(), 4003);
                    }
                });
            }
            coerceItem = item;
            coerceType = "CLOCK_IN";
            coercePhotoDialog.show();
        }else{
            // No photo required: clock in at once with no image and no reason.
            clock(item,"CLOCK_IN", null,null);
        }
    }

    private void onEndClockClick(View view, RecyclerView.ViewHolder holder, final ClockItemEntity item, int position){
        // Mirrors onStartClockClick with PUNCH_OUT. The photo dialog built by whichever handler
        // runs first serves both, because its listener reads the type from coerceType.
        if(item.isCoercePhoto()){
            if(coercePhotoDialog == null){
                coercePhotoDialog = new CoercePhotoDialog(getContext(), new CoercePhotoDialog.OnCoercePhotoClockListener() {
                    @Override
                    public void onEnsure(String reason, String imageUri) {
                        clock(coerceItem,coerceType,imageUri,reason);
                    }

                    @Override
                    public void onPictureSelectorClick() {
                        PictureSelectorUtil.showPictureSelectorNoCrop((BaseActivity)getActivity(), 4003);
                    }
                });
            }
            coerceItem = item;
            coerceType = "PUNCH_OUT";
            coercePhotoDialog.show();
        }else{
            clock(item,"PUNCH_OUT", null,null);
        }
    }

    private void onRestClockClick(View view, RecyclerView.ViewHolder holder, ClockItemEntity item, int position){
        // Example: rest_start_clock gives REST_START and rest_end_clock gives REST_END. Rest
        // clocks skip the photo and early checks.
        String type = "";
        switch (view.getId()){
            case R.id.rest_end_clock:
                type = "REST_END";break;
            case R.id.rest_start_clock:
                type = "REST_START";break;
        }
        clock(item,type, null,null);
    }

    private void onShowOrHideClick(View view, RecyclerView.ViewHolder holder, ClockItemEntity item, int position){
        // Matches by reference, so only the exact object the adapter passed is toggled. A full
        // notifyDataSetChanged then redraws all rows.
        for (ClockItemEntity entity:mItems) {
            if(entity == item){
                entity.setShow(!entity.isShow());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onUpdateOrLackClick(View view,RecyclerView.ViewHolder holder, final ClockItemEntity item, int position){
        // lack stays true, meaning a missed-clock request, unless the matching status is something
        // other than 4; any other status opens the update dialog.
        boolean lack = true;
        switch (view.getId()){
            case R.id.start_clock_update:
                // Updates to work start or end must first pass ClockUtils.isCanUpdateClock. On
                // failure a toast is shown and nothing else happens. Rest updates skip this check.
                if(ClockUtils.getInstance().isCanUpdateClock(item)){
                    if(item.getWorkStartStatus() != 4){
                        lack = false;
                    }
                }else{
                    showToast("当前不在考勤范围内，无法更新打卡");
                    return;
                }
                break;
            case R.id.end_clock_update:
                if(ClockUtils.getInstance().isCanUpdateClock(item)){
                    if(item.getWorkEndStatus() != 4){
                        lack = false;
                    }
                }else{
                    showToast("当前不在考勤范围内，无法更新打卡");
                    return;
                }
                break;
            case R.id.rest_start_clock_update:
                if(item.getRestStartStatus() != 4){
                    lack = false;
                }
                break;
            case R.id.rest_end_clock_update:
                if(item.getRestEndStatus() != 4){
                    lack = false;
                }
                break;
        }
        if(lack){
            if(lackClockDialog == null){
                // Built once and reused. The listener sends a missed-clock request for lackItem's
                // task type and id, with the entered reason.
                lackClockDialog = new LackClockDialog(getContext(), new LackClockDialog.OnLackListener() {
                    @Override
                    public void onEnsure(String reason, String imageUri) {
                        showProgressDialog("正在申请");
                        applyFillCard(lackItem.getClockTaskType(),lackItem.getObjectId(),reason);
                    }

                    @Override
                    public void onPictureSelectorClick() {
                        // The picked image returns under request code 4002, which onActivityResult
                        // routes to this dialog.
                        PictureSelectorUtil.showPictureSelectorNoCrop((BaseActivity) getActivity(), 4002);
                    }
                });
            }
            lackItem = item;
            // Whether the dialog asks for a photo follows the item being handled now, so it is set
            // on every show.
            lackClockDialog.setNeedPhoto(item.isCoercePhoto());
            lackClockDialog.show();
        }else{
            if(updateClockDialog == null){
                updateClockDialog = new UpdateClockDialog(getContext(), new UpdateClockDialog.OnUpdateListener() {
                    @Override
                    public void onEnsure() {
                        // The update goes through the same device check as a clock before update()
                        // is called.
                        updateClock(updateItem.getClockId(),updateItem.getClockTaskType());
                    }
                });
            }
            updateItem = item;
            updateClockDialog.show();
        }
    }

    private void updateClock(final long id, final String type){
        // Same identity check as sureClock, but a match calls update() for the given clock record
        // instead of posting a clock.
        String deviceID = DataSharedPreferences.getDeviceID();
        String imei = CommonUtil.getIMEI((BaseActivity)getActivity());
        String brand = Build.BRAND;
        final String info = (TextUtils.isEmpty(brand)? "Android设备" : brand) + (TextUtils.isEmpty(imei) ? "" : ("-IMEI("+imei+")"));
        if(TextUtils.isEmpty(imei)){
            showToast("打卡异常");
        }else if(TextUtils.isEmpty(deviceID)){
            showChangeDeviceDialog(false);
        }else{
            if(deviceID.equals(info)){
                update(id,type);
            }else {
                showProgressDialog("请稍后");
                NetService.getInstance().judgeIdentifier()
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
                                if(!TextUtils.isEmpty(s)){
                                    if(s.equals(info)){
                                        DataSharedPreferences.saveDeviceID(s);
                                        update(id,type);
                                    }else{
                                        showChangeDeviceDialog(true);
                                    }
                                }else{
                                    showChangeDeviceDialog(true);
                                }
                            }
                        });
            }
        }
    }

    private void update(long id, String type){
        // Asks the server to update the given clock record. Success reloads the day's list.
        NetService.getInstance().updateClock(id,type)
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        hideProgress();
                        showToast("更新打卡成功");
                        autoRefresh();
                    }
                });
    }

    /**
     * 补卡流程申请
     * @param type  考勤类型
     * @param reason 原因
     */
    private void applyFillCard(String type, long id, String reason) {
        // The progress dialog was shown by the lack dialog's listener, and both outcomes hide it
        // here. Success reloads the list so the new request's effect shows.
        NetService.getInstance().applyFillCard(type,id,reason)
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
                        showToast("申请成功");
                        autoRefresh();
                    }
                });
    }

    /**
     * Built lazily on the first tap of the date and reused after that.
     */
    private TimePickerView timePickerView;

    @OnClick(R.id.tv_time)
    public void onTimeClicked() {
        if(timePickerView == null){
            // Picking a date hides the no-schedule tip, switches the state view and reloads.
            // showClockData then compares the new dateStr with today to decide whether to tick.
            timePickerView = TimePickerUtil.getBeforeTimePickerView(getContext(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    dateStr = TimeUtil.getYMdTime(date.getTime());
                    tvTime.setText(dateStr);
                    no_schedulingTip.setVisibility(View.GONE);
                    showState(2);
                    autoRefresh();
                }
            });
        }
        timePickerView.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void startAutoUpdateTime() {
        // The timerTask check prevents double scheduling. netTime is reset to now minus DURATION
        // because the first run happens at once and adds DURATION. Example: now 10:00:00.000 gives
        // 09:59:59.000, and the first tick shows 10:00:00.
        if (timerTask == null && netTime > 0) {
            netTime = Calendar.getInstance().getTimeInMillis() - DURATION;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so status recalculation and
                    // adapter updates are posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            netTime += DURATION;
                            ClockUtils.getInstance().calculateClockStatus(mItems);
                            mAdapter.update(TimeUtil.getHmsTime(netTime));
                        }
                    });
                }
            };
            timer.schedule(timerTask, 0, DURATION);
        }
    }

    public void stopAutoUpdateTime() {
        if (timerTask != null) {
            // Cancelling only the task keeps the Timer usable. Setting the field to null lets
            // startAutoUpdateTime schedule a new task later.
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns paths under select_result. The first path goes to the dialog that
        // started the picker, chosen by request code: 4001 early, 4002 missed clock, 4003 required
        // photo.
        if(data != null){
            List<String> entities = data.getStringArrayListExtra("select_result");
            if(entities != null && entities.size() >= 1){
                if(requestCode == 4001 && earlyClockDialog != null){
                    earlyClockDialog.setImageUri(entities.get(0));
                }
                if(requestCode == 4002 && lackClockDialog != null){
                    lackClockDialog.setImageUri(entities.get(0));
                }
                if(requestCode == 4003 && coercePhotoDialog != null){
                    coercePhotoDialog.setImageUri(entities.get(0));
                }
            }
        }
    }

    /**
     * Posted by the location chooser and delivered on the main thread. It sets the title and
     * location and reloads, but does not write the location to preferences here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationDefultChanged(PlaceChooseEntity placeChooseEntity) {
        if (placeChooseEntity != null) {
            preTvTitle.setText(placeChooseEntity.getName());
            mLocationDefult = placeChooseEntity;
            isHaveLocation = true;
            autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUserInfo(UserEntity userEntity) {
        // Redraws the header from the cached user, falling back to a profile request if none is
        // cached.
        if (userEntity != null) {
            initHeadTabShow();
        }
    }

    private void isCanOpenDefault(){
        // The server decides whether a default schedule may be created for this day and location.
        // On error the button keeps its current visibility.
        NetService.getInstance().isCandefualtClock(dateStr,mLocationDefult.getObjectId())
                .subscribe(new AbsAPICallback<Boolean>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean){
                            openClock.setVisibility(View.VISIBLE);
                        }else{
                            openClock.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onEnsure(String reason, String imageUri) {

    }

    @Override
    public void onPictureSelectorClick() {

    }

    private void createClock(){
        // The server returns the created items, which are rendered directly without another
        // clockInfo request.
        NetService.getInstance().createDefaultClock(dateStr,mLocationDefult.getObjectId())
                .subscribe(new AbsAPICallback<List<ClockItemEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        refreshComplete();
                        loadingComplete(3);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ClockItemEntity> clockItemEntities) {
                        showClockData(clockItemEntities);
                    }
                });
    }

    /**
     * isChange true means this device differs from the bound one, and apply starts a change
     * request. false means no device is bound yet, and apply binds this one.
     */
    private void showChangeDeviceDialog(boolean isChange){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.device_info_dialog, null);
        // mAlertDialog is assigned before show, so these button handlers can dismiss it through
        // the field.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        });
        TextView apply = (TextView) view.findViewById(R.id.apply);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView title = (TextView) view.findViewById(R.id.title);
        if(isChange){
            content.setText("您当前设备不是您绑定的考勤设备，是否申请更换考勤设备？");
            apply.setText("申请更换");
            title.setText("更换考勤设备");
        }else{
            content.setText("是否使用当前设备作为您的考勤设备？绑定后更换需要管理员审核");
            apply.setText("绑定设备");
            title.setText("绑定考勤设备");
        }
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
                if(isChange){
                    identifyApply();
                }else{
                    final String imei = CommonUtil.getIMEI((BaseActivity)getActivity());
                    if(TextUtils.isEmpty(imei)){
                        showToast("无法获取到设备标识");
                    }else{
                        showProgressDialog("请稍后");
                        String brand = Build.BRAND;
                        // Builds the identity string in the same format as sureClock. After a
                        // successful bind it is stored as the device ID, so the next local check
                        // matches without a request.
                        final String info = (TextUtils.isEmpty(brand)? "Android设备" : brand) + (TextUtils.isEmpty(imei) ? "" : ("-IMEI("+imei+")"));
                        NetService.getInstance().bindDevice(info)
                                .subscribe(new AbsAPICallback<String>() {
                                    @Override
                                    protected void onResultError(ApiException ex) {
                                        hideProgress();
                                        showToast(ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        hideProgress();
                                        DataSharedPreferences.saveDeviceID(info);
                                        showToast("设备绑定成功");
                                    }
                                });
                    }
                }
            }
        });
        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     *  申请更换考勤设备
     *  已有审核中的申请时提示，管理员直接提交当前设备，其他人进入绑定设备页面
     */
    private void identifyApply(){
        showProgressDialog("请稍后");
        // Checks first whether a change request is already pending. If none is, managers rebind
        // directly and other users open the bind-device screen.
        NetService.getInstance().identifierApplication()
                .subscribe(new AbsAPICallback<Boolean>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        hideProgress();
                        if(aBoolean){
                            showToast("更换考勤设备审核中，无法重复申请");
                        }else{
                            if(isManager){
                                String imei = CommonUtil.getIMEI((BaseActivity)getActivity());
                                if(TextUtils.isEmpty(imei)){
                                    showToast("无法获取到设备标识");
                                }else{
                                    String brand = Build.BRAND;
                                    // Managers submit this device's full identity string, in the
                                    // same format as the other checks, instead of going through
                                    // the bind screen.
                                    String info = (TextUtils.isEmpty(brand)? "Android设备" : brand) + (TextUtils.isEmpty(imei) ? "" : ("-IMEI("+imei+")"));
                                    managerBindDevice(info);
                                }
                            }else{
                                startActivity(BindDeviceActivity.class);
                            }
                        }
                    }
                });

    }

    /**
     * The parameter named imei receives the full brand-plus-IMEI identity string built in
     * identifyApply.
     */
    private void managerBindDevice(String imei){
        showProgressDialog("请稍后");
        NetService.getInstance().mangerIdentifierBind(imei)
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        hideProgress();
                        showToast("申请设备更换成功");
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters before teardown so no location or user event reaches a destroyed view.
        EventBus.getDefault().unregister(this);
        earlyClockDialog = null;
        stopAutoUpdateTime();
        if (timer != null) {
            // Cancelling the Timer itself ends its thread; stopAutoUpdateTime alone would only
            // cancel the task.
            timer.cancel();
        }
        super.onDestroy();
    }
}
