/*
 * Hosts the app's five bottom tabs and the background work they share. On init it builds the tabs,
 * registers for EventBus tab events and location updates, requests permissions, and fetches the
 * default location and pending task count; the task count is fetched again on every
 * onResumeFragments. Location fixes are written into the ClockUtils singleton. Each onResume
 * checks whether the enterprise service has expired for role range 3 users and shows a renewal
 * dialog if so. currentTag and currentFragment track the selected tab so activity results and
 * visibility hints reach its fragment.
 */
package com.gardevik.scheduling.uis.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.EnterpriseManageEntity;
import com.gardevik.scheduling.entity.MyEnterpriseEntity;
import com.gardevik.scheduling.entity.TabEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.enterprise.BuyOfficialActivity;
import com.gardevik.scheduling.uis.activities.enterprise.ChooseEnterpriseListActivity;
import com.gardevik.scheduling.uis.fragments.ClockFragment;
import com.gardevik.scheduling.uis.fragments.SchedulingFragment;
import com.gardevik.scheduling.uis.fragments.StaffFragment;
import com.gardevik.scheduling.uis.fragments.TaskFragment;
import com.gardevik.scheduling.uis.fragments.UserFragment;
import com.gardevik.scheduling.utils.ClockUtils;
import com.gardevik.scheduling.utils.GuideUtil;
import com.gardevik.scheduling.utils.LocationUtils;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseActivity;
import com.leo.afbaselibrary.uis.fragments.BaseFragment;
import com.leo.afbaselibrary.widgets.TabStripView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unused")
public class MainActivity extends BaseActivity implements TabStripView.OnTabSelectedListener,
        AMapLocationListener {

    @BindView(R.id.tabBar)
    TabStripView tabBar;
    /**
     * Tag of the selected tab, updated by onTabSelected and used to look up currentFragment; init
     * and onNewIntent reset it to a fixed value.
     */
    private String currentTag;
    /**
     * Fragment of the selected tab, resolved lazily from currentTag while still null, since
     * onActivityResult or onResume can run before any tab-selection callback.
     */
    private BaseFragment currentFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it stays 0 until
     * then, so the first press never exits.
     */
    private long logTime;
    private GuideUtil guideUtil;

    private LocationUtils mLocationUtils;
    private boolean mFromGuide;
    private AlertDialog mAlertDialog;
    /**
     * Expiry time from the last response that marked the service expired, read by showDialog for
     * its message.
     */
    private String mExpireTime;

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Refreshes the task badge each time fragments resume, such as after returning from
        // another activity.
        getTaskMum();
    }

    @SuppressWarnings("WrongConstant")
    @Override
    public void init(Bundle savedInstanceState) {
        currentTag = "首页";
        initTab(savedInstanceState);
        // Unregistered in onDestroy; onChangeTab receives TabEntity posts on the main thread.
        EventBus.getDefault().register(this);
        mLocationUtils = LocationUtils.getInstance(App.getContext());
        // Fixes arrive in onLocationChanged, but locating only starts once checkPermission sees
        // every permission granted.
        mLocationUtils.register(this, this);
        // false skips the settings dialog on this first check; onActivityResult repeats the check
        // with true.
        checkPermission(false);
        getDefaultLocation();
        getTaskMum();
        guideUtil = GuideUtil.getInstance();
        int[] srcs = {R.mipmap.main_guide1, R.mipmap.main_guide2};
        // The guide images appear only on the first launch: the "first" flag reads false until
        // saveFirstIn stores true right after the guide starts.
        if (!DataSharedPreferences.isFirstIn("first", false)) {
            guideUtil.initGuide(this, srcs);
            DataSharedPreferences.saveFirstIn("first", true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Re-reads the guide flag and resets the tab tag when the running activity receives a
            // new intent instead of being recreated.
            mFromGuide = intent.getBooleanExtra("fromGuide", false);
            currentTag = "首页";
        }
    }

    private void initTab(Bundle savedInstanceState) {
        // Tabs are added in a fixed order, clock 0, scheduling 1, staff 2, task 3, user 4;
        // onBackPressed treats index 0 as home and TabEntity positions index into this order.
        tabBar.addTab(ClockFragment.class, new TabStripView.TabParam(R.color.white_normal,
                R.mipmap.icon_clock_nor, R.mipmap.icon_clock_sec, "打卡"));
        UserEntity userBean = DataSharedPreferences.getUserBean();
        // With a cached user the push alias is set at once; otherwise getUserInfo fetches the
        // profile, caches it and sets the alias when it arrives. Both branches add the same
        // scheduling tab.
        if (userBean != null) {
            JPushInterface.setAlias(getApplicationContext(), userBean.getObjectId(), userBean.getObjectId() + "");
            tabBar.addTab(SchedulingFragment.class, new TabStripView.TabParam(R.color.white_normal,
                    R.mipmap.icon_scheduling_nor, R.mipmap.icon_scheduling_sec, "排班"));
        } else {
            getUserInfo();
            tabBar.addTab(SchedulingFragment.class, new TabStripView.TabParam(R.color.white_normal,
                    R.mipmap.icon_scheduling_nor, R.mipmap.icon_scheduling_sec, "排班"));
        }
        tabBar.addTab(StaffFragment.class, new TabStripView.TabParam(R.color.white_normal,
                R.mipmap.icon_staff_nor, R.mipmap.icon_staff_sec, "人员"));
        tabBar.addTab(TaskFragment.class, new TabStripView.TabParam(R.color.white_normal,
                R.mipmap.icon_task_nor, R.mipmap.icon_task_sec, "任务"));
        tabBar.addTab(UserFragment.class, new TabStripView.TabParam(R.color.white_normal,
                R.mipmap.icon_user_nor, R.mipmap.icon_user_sec, "我的"));
        // Restoring after every tab is added lets a saved selection map onto tabs that already
        // exist.
        tabBar.onRestoreInstanceState(savedInstanceState);
        tabBar.setTabSelectListener(this);
        mFromGuide = getIntent().getBooleanExtra("fromGuide", false);
    }

    /**
     * Fetches the profile when none is cached, stores it for later reads and sets the push alias
     * to the user's object id; errors only show a toast.
     */
    private void getUserInfo() {
        NetService.getInstance().getProfile()
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<UserEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(UserEntity userEntity) {
                        DataSharedPreferences.saveUserBean(userEntity);
                        JPushInterface.setAlias(getApplicationContext(), userEntity.getObjectId(), userEntity.getObjectId() + "");
                    }
                });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 16061 reruns the permission check, now allowing the settings
        // dialog.
        if (requestCode == 16061) {
            checkPermission(true);
        }
        // Every result is also forwarded to the selected fragment, looked up from currentTag if no
        // tab callback has set it yet.
        if (currentFragment == null) {
            currentFragment = tabBar.getCurrentFragment(currentTag);
        }
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab bar's state so initTab can restore the selection.
        tabBar.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment == null) {
            currentFragment = tabBar.getCurrentFragment(currentTag);
        }
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(true);
        }
        // The expiry check runs on every resume, so the renewal dialog appears again each time the
        // activity resumes while the service is still expired.
        getExpireTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTab(TabEntity tabEntity) {
        // An exit event closes the activity; any other event selects the tab index it carries, so
        // pos 3 selects the task tab.
        if (tabEntity.isExit()) {
            this.finish();
        } else {
            if (tabBar != null) {
                tabBar.setCurrentSelectedTab(tabEntity.getPos());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped and detached before the base class tears down;
        // guideUtil.release needs no null check because init always sets guideUtil.
        if (mLocationUtils != null) {
            mLocationUtils.stopLocation();
            mLocationUtils.unregister(this);
            mLocationUtils.onFinish();
        }
        EventBus.getDefault().unregister(this);
        guideUtil.release();
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabStripView.ViewHolder holder) {
        // Keeps currentTag and currentFragment in step with the tab bar so onActivityResult and
        // onResume target the visible tab.
        currentTag = holder.tag;
        currentFragment = tabBar.getCurrentFragment(currentTag);
    }

    @Override
    public void onBackPressed() {
        // Back on any tab but clock first returns to tab 0 instead of leaving.
        if (tabBar != null && tabBar.getCurrentSelectedTab() != 0) {
            tabBar.setCurrentSelectedTab(0);
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Double press to exit: a press at 5000 ms shows the toast and stores 5000; a second press
        // at 6500 ms is 1500 ms later, under 2000, so the activity finishes, while one at 7500 ms
        // would show the toast again.
        if (currentTime - logTime < 2000) {
            this.finish();
        } else {
            showToast("再次点击退出");
            logTime = currentTime;
        }
    }

    /**
     * Requested at start: coarse and fine location, external storage writes and phone state.
     */
    String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE};

    /**
     * With every permission granted, location updates start; on refusal or when the settings
     * dialog is cancelled, ClockUtils is switched to location type 1.
     */
    private void checkPermission(boolean showPerSettingDialog) {
        checkPermission(showPerSettingDialog, new CheckPermListener() {
            @Override
            public void agreeAllPermission() {
                mLocationUtils.startLocation();
            }

            @Override
            public void notAgreePermission() {
                ClockUtils.getInstance().setLocationType(1);
            }

            @Override
            public void onCancelSetting() {
                ClockUtils.getInstance().setLocationType(1);
            }
        }, "需要给予应用定位权限才能打卡", perms);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a valid fix whose longitude, latitude and POI name go to ClockUtils;
        // a null or failed fix resets it to zero coordinates and an empty name so no earlier
        // position stays in use.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            String poiName = aMapLocation.getPoiName();
            double longitude = aMapLocation.getLongitude();
            double latitude = aMapLocation.getLatitude();
            ClockUtils.getInstance().setLocation(longitude, latitude, poiName);
        } else {
            ClockUtils.getInstance().setLocation(0d, 0d, "");
        }
    }

    /**
     * Caches the server's default location for later reads; errors only show a toast.
     */
    private void getDefaultLocation() {
        NetService.getInstance().getDefaultLocation()
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<PlaceChooseEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(PlaceChooseEntity entity) {
                        DataSharedPreferences.saveLocationDefult(entity);
                    }
                });
    }

    /**
     * Sets the badge on the task tab from the server count: "7" shows 7, "150" shows 99+, while
     * "0", a negative count or null hides the badge.
     */
    private void getTaskMum() {
        NetService.getInstance().getTaskNum()
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        TextView tv_task_num = (TextView) tabBar.getTaskView().findViewById(R.id.tv_task_num);
                        if (s != null) {
                            if (Integer.parseInt(s) > 0) {
                                if (Integer.parseInt(s) > 99) {
                                    tv_task_num.setText("99+");
                                } else {
                                    tv_task_num.setText(s);
                                }
                                tv_task_num.setVisibility(View.VISIBLE);
                            } else {
                                tv_task_num.setVisibility(View.GONE);
                            }

                        } else {
                            tv_task_num.setVisibility(View.GONE);
                        }

                    }
                });
    }

    /**
     * Builds the renewal dialog from the cached enterprise name, empty when none is cached, and
     * mExpireTime. Each button dismisses it: recharge opens the purchase screen, change enterprise
     * opens the enterprise list with value_1 set to true, and refresh only closes it.
     */
    private void showDialog() {
        String name = "";
        MyEnterpriseEntity bean = DataSharedPreferences.getEnterpriseBean();
        if (bean != null) {
            name = bean.getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_recharge, null);
        TextView dialog_info = (TextView) view.findViewById(R.id.dialog_info);
        dialog_info.setText("【" + name + "】 的服务于" + mExpireTime + "到期，到期后将不能正常使用，请及时续费购买服务。若已续费，请稍后【刷新状态】");
        view.findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BuyOfficialActivity.class);
                mAlertDialog.dismiss();
            }
        });
        view.findViewById(R.id.change_enterprise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("value_1", true);
                startActivity(ChooseEnterpriseListActivity.class, bundle);
                mAlertDialog.dismiss();
            }
        });
        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        builder.setView(view);
        // The field is assigned before show so the click listeners, which read mAlertDialog when
        // tapped, dismiss this dialog.
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    private void getExpireTime() {
        UserEntity bean = DataSharedPreferences.getUserBean();
        // Only a cached user with role range 3 is checked; request errors are ignored, and the
        // dialog opens only when the response marks the service expired.
        if (bean != null && bean.getRoleRange() == 3) {
            NetService.getInstance().getCompanyExpire()
                    .compose(bindLifeCycle())
                    .subscribe(new AbsAPICallback<EnterpriseManageEntity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                        }

                        @Override
                        public void onNext(EnterpriseManageEntity enterpriseManageEntity) {
                            if (enterpriseManageEntity != null && enterpriseManageEntity.isExpire()) {
                                mExpireTime = enterpriseManageEntity.getExpireTime();
                                showDialog();
                            }
                        }
                    });
        }
    }
}
