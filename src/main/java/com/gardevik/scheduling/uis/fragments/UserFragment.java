/*
 * Renders the signed-in user's profile page, with avatar or name text, role label, formatted
 * career points and badge counts for applications, attendance marks, choosable shifts, companies
 * waiting to be joined and a company-expiry tip. init reads the stored enterprise, default
 * location and user from DataSharedPreferences, then registers with EventBus. onResume starts the
 * network requests that refresh each badge; the choosable-shift request runs only once a default
 * location is known. Clicks either open other screens or run local actions: background cache
 * clearing, a version check that may download an APK after storage permissions are granted, and
 * logout that wipes stored credentials.
 */
package com.gardevik.scheduling.uis.fragments;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.MyEnterpriseEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.VersionInfoEntity;
import com.gardevik.scheduling.entity.mine.PendingNumberEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.HtmlActivity;
import com.gardevik.scheduling.uis.activities.enterprise.ChooseEnterpriseListActivity;
import com.gardevik.scheduling.uis.activities.login.LoginAndRegisterActivity;
import com.gardevik.scheduling.uis.activities.mine.AboutUsActivity;
import com.gardevik.scheduling.uis.activities.mine.CareerPointsActivity;
import com.gardevik.scheduling.uis.activities.mine.EnterpriseManageActivity;
import com.gardevik.scheduling.uis.activities.mine.TcoinDetailActivity;
import com.gardevik.scheduling.uis.activities.mine.TechnologySupportActivity;
import com.gardevik.scheduling.uis.activities.mine.apply.ApplyActivity;
import com.gardevik.scheduling.uis.activities.mine.attendance.AttendanceActivity;
import com.gardevik.scheduling.uis.activities.mine.myscheduling.CanChooseSchedulingActivity;
import com.gardevik.scheduling.uis.activities.mine.myscheduling.MySchedulingActivity;
import com.gardevik.scheduling.uis.activities.mine.statistics.StatisticsReportActivity;
import com.gardevik.scheduling.uis.activities.mine.statistics.StatisticsStatementActivity;
import com.gardevik.scheduling.uis.activities.mine.userinfo.PersonalInfoActivity;
import com.gardevik.scheduling.uis.activities.task.TaskActvitity;
import com.gardevik.scheduling.utils.GlideCacheUtil;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseActivity;
import com.leo.afbaselibrary.uis.fragments.BaseFragment;
import com.leo.afbaselibrary.utils.AFUtil;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.leo.afbaselibrary.utils.download.DownloadApkUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserFragment extends BaseFragment {
    @BindView(R.id.message_tips)
    TextView tips;
    @BindView(R.id.tv_scheduling_num)
    TextView tvScheduleNum;//调班
    @BindView(R.id.tv_exchange_scheduling_num)
    TextView tvExchangeSchedulingNum;//换班
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_name_avar)
    TextView tvNameAvar;
    @BindView(R.id.tv_clear_cache_num)
    TextView tvClearCacheNum;
    @BindView(R.id.rl_clear_cache)
    RelativeLayout rlClearCache;
    @BindView(R.id.tv_check_updates)
    TextView tvCheckUpdates;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_apply_num)
    TextView tvApplyNum;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.tv_attendance_num)
    TextView tvAttendanceNum;
    @BindView(R.id.rl_enterprise_manage)
    RelativeLayout rl_manage;

    /**
     * Badge for companies waiting to be joined; getWaitJoinCompanyCount hides it when the server
     * answers "0" and shows the answer otherwise.
     */
    @BindView(R.id.tv_company_num)
    TextView company_Num;
    /**
     * Set only inside the permission callback of getVersion, so it stays null until the user has
     * asked for an update and granted storage access.
     */
    private DownloadApkUtil downloadApkUtil;
    /**
     * Read once in init and used by the statistics click to pick a screen by role; changeUserInfo
     * redraws the header from an event but does not replace this field.
     */
    private UserEntity mUserBean;
    private boolean cityFlag;
    /**
     * Null until a default location comes from preferences in init or from the server in
     * getDefaultLocation; getChooseableScheduling does nothing while it is null.
     */
    private PlaceChooseEntity mLocationDefult;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_user;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The header's back icon is repurposed as a switch-company button, so it gets its own
        // dp-based padding and icon here.
        preVBack.setPadding(
                ScreenUtil.dp2px(16),
                ScreenUtil.dp2px(2),
                ScreenUtil.dp2px(16),
                ScreenUtil.dp2px(2));
        preVBack.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_mine_switch_company));
        // Title falls back to the fixed app name when no enterprise is stored or the stored one
        // has an empty name.
        MyEnterpriseEntity defult = DataSharedPreferences.getEnterpriseBean();
        if (defult == null || TextUtils.isEmpty(defult.getName())) {
            preTvTitle.setText("天天排班");
        } else {
            preTvTitle.setText(defult.getName());
        }

        mLocationDefult = DataSharedPreferences.getLocationDefult();
        mUserBean = DataSharedPreferences.getUserBean();
        showUserEntity(mUserBean);
        // Needed for the two @Subscribe methods to receive events; it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // Only roleRange 3, the value showUserEntity labels as enterprise administrator, reveals
        // the enterprise management row; every other value hides it.
        if (mUserBean.getRoleRange() == 3) {
            rl_manage.setVisibility(View.VISIBLE);
        } else {
            rl_manage.setVisibility(View.GONE);
        }
    }

    /**
     * Asks whether a company expires within two weeks. Only a non-null true shows the tip, while
     * false or null hides it. Errors are ignored, so the tip keeps whatever state it had before.
     */
    private void getTwoWeekCompanyExpire() {
        NetService.getInstance().getTwoWeekCompanyExpire()
                .subscribe(new AbsAPICallback<Boolean>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean != null && aBoolean) {
                            tips.setVisibility(View.VISIBLE);
                        } else {
                            tips.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Runs only when no default location is cached. A reply is kept only if it is non-null with a
     * non-empty name; it is then stored in the field and preferences, and the choosable-shift
     * count is requested right after. An empty reply leaves the field null, so the next onResume
     * asks again.
     */
    private void getDefaultLocation() {
        NetService.getInstance().getDefaultLocation()
                .compose(this.<PlaceChooseEntity>bindLifeCycle())
                .subscribe(new AbsAPICallback<PlaceChooseEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(PlaceChooseEntity entity) {
                        if (entity != null && (!TextUtils.isEmpty(entity.getName()))) {
                            mLocationDefult = entity;
                            DataSharedPreferences.saveLocationDefult(entity);
                            getChooseableScheduling();
                        }
                    }
                });
    }

    /**
     * Requests the number of shifts open for choosing at the default location's objectId; failures
     * are shown as a toast and leave the label unchanged.
     */
    private void getChooseableScheduling() {
        if (mLocationDefult != null) {
            NetService.getInstance().getChooseableScheduling(mLocationDefult.getObjectId())
                    .compose(this.<String>bindLifeCycle())
                    .subscribe(new AbsAPICallback<String>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            showToast(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(String s) {
                            // A count of "0" clears the label; any other value is shown as given.
                            if (!"0".equals(s)) {
                                tvScheduleNum.setText(s);
                            } else {
                                tvScheduleNum.setText("");
                            }
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationDefultChanged(PlaceChooseEntity placeChooseEntity) {
    }

    /**
     * Runs on the main thread for each posted UserEntity and redraws only the header views; null
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUserInfo(UserEntity userEntity) {
        if (userEntity != null) {
            showUserEntity(userEntity);
        }
    }

    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }

    /**
     * Each resume refreshes every badge independently, so returning from a detail screen shows
     * current counts. The location branch either fetches the default location first (which then
     * chains the shift count) or uses the cached one directly. initCacheSize runs synchronously
     * here and walks both cache folders on the main thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        getNums();
        if (mLocationDefult == null) {
            getDefaultLocation();
        } else {
            getChooseableScheduling();
        }
        getAttendanceNumber();
        initCacheSize();

        getWaitJoinCompanyCount();
        getTwoWeekCompanyExpire();
    }

    /**
     * Clicking the repurposed back icon does the same as the switch-company row: it opens the
     * enterprise list with "value_1" set to true.
     */
    @Override
    @OnClick({R.id.pre_v_back})
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("value_1", true);
        startActivity(ChooseEnterpriseListActivity.class, bundle);
    }

    @OnClick({R.id.tv_task, R.id.tv_points, R.id.rl_attendance, R.id.tv_statistics, R.id
            .tv_optional_scheduling, R.id
            .tv_my_scheduling, R.id.rl_user_head, R.id.rl_apply, R.id
            .tv_my_tcoin, R.id
            .rl_clear_cache, R.id.rl_switch_company, R.id
            .rl_enterprise_manage, R.id
            .tv_technology_support, R.id.tv_about_us, R.id.tv_use_help, R.id
            .tv_check_updates, R.id
            .tv_logout, R.id.tv_personal_data})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_task:
                startActivity(TaskActvitity.class);
                break;
            case R.id.tv_points:
                startActivity(CareerPointsActivity.class);
                break;
            case R.id.rl_attendance:
                startActivity(AttendanceActivity.class);

                break;
            case R.id.tv_statistics:
                // Statistics needs a stored default location, read fresh from preferences rather
                // than from the field. Without one the click only shows a toast.
                PlaceChooseEntity choose = DataSharedPreferences.getLocationDefult();
                if (choose == null) {
                    showToast("当前没有位置");
                    return;
                }

                // Role ranges 3 and 2 open the report screen; every other value, including 0 and
                // 1, opens the statement screen.
                if (mUserBean.getRoleRange() == 3 || mUserBean.getRoleRange() == 2) {
                    startActivity(StatisticsReportActivity.class);
                } else {
                    startActivity(StatisticsStatementActivity.class);
                }
                break;
            case R.id.rl_user_head:
            case R.id.tv_personal_data:
                startActivity(PersonalInfoActivity.class);

                break;
            case R.id.tv_my_scheduling:
                startActivity(MySchedulingActivity.class);
                break;
            case R.id.tv_optional_scheduling:
                // Like statistics, the choosable-shift screen is blocked with a toast when
                // preferences hold no default location.
                PlaceChooseEntity myScheduling = DataSharedPreferences.getLocationDefult();
                if (myScheduling == null) {
                    showToast("当前没有位置");
                    return;
                }
                startActivity(CanChooseSchedulingActivity.class);
                break;
            case R.id.rl_apply:
                startActivity(ApplyActivity.class);
                break;
            case R.id.tv_my_tcoin:
                startActivity(TcoinDetailActivity.class);
                break;
            case R.id.rl_clear_cache:
                clearCache();
                break;
            case R.id.rl_switch_company:
                Bundle bundle = new Bundle();
                bundle.putBoolean("value_1", true);
                startActivity(ChooseEnterpriseListActivity.class, bundle);
                break;
            case R.id.rl_enterprise_manage:
                startActivity(EnterpriseManageActivity.class);
                break;
            case R.id.tv_technology_support:
                startActivity(TechnologySupportActivity.class);
                break;
            case R.id.tv_about_us:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.tv_use_help:
                Bundle b = new Bundle();
                b.putString("title", "使用帮助");
                b.putString("url", "http://www.shiftapp.example/help/");
                startActivity(HtmlActivity.class, b);
                break;
            case R.id.tv_check_updates:
                // The progress dialog opened here is closed by both the error and success
                // callbacks of getVersion.
                showProgressDialog("正在获取版本信息");
                getVersion();
                break;
            case R.id.tv_logout:
                logout();
                break;
            default:

                break;
        }
    }


    /**
     * Compares the server's Android version code with the installed one. An empty code or empty
     * download URL counts as already current. For example, server code "25" against installed 24
     * continues to the permission request, while an installed 25 or higher shows the up-to-date
     * toast. Only when both storage permissions are granted is the download started; refusal or
     * cancelling settings does nothing.
     */
    private void getVersion() {
        NetService.getInstance().getVersionInfo()
                .compose(this.<VersionInfoEntity>bindLifeCycle())
                .subscribe(new AbsAPICallback<VersionInfoEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(final VersionInfoEntity versionInfoEntity) {
                        hideProgress();
                        String code = versionInfoEntity.getAndroidCode();

                        if (TextUtils.isEmpty(code) || TextUtils.isEmpty
                                (versionInfoEntity
                                        .getAndroidUrl())) {
                            showToast("当前版本为最新版本");
                            return;
                        }

                        int code_num = Integer.parseInt(code);

                        if (code_num <= AFUtil.getVersionCode(getActivity()
                                .getApplicationContext())) {
                            showToast("当前版本为最新版本");
                            return;
                        }

                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                        ((BaseActivity) getActivity())
                                .checkPermission(new
                                        BaseActivity.CheckPermListener() {
                                    @Override
                                    public void agreeAllPermission() {
                                        downloadApkUtil = new DownloadApkUtil(getContext());
                                        downloadApkUtil.isDownloadNewVersion
                                                (versionInfoEntity);
                                    }

                                    @Override
                                    public void notAgreePermission() {
                                    }

                                    @Override
                                    public void onCancelSetting() {
                                    }
                                }, "", perms);


                    }
                });
    }

    /**
     * The logout text is disabled at once so repeated taps cannot send more requests; both
     * callbacks enable it again. On error the user stays signed in and sees the message.
     */
    private void logout() {
        showProgressDialog(getString(R.string.wait));
        tvLogout.setEnabled(false);
        NetService.getInstance().logout()
                .subscribe(new AbsAPICallback<JsonElement>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        tvLogout.setEnabled(true);
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {
                        // The push alias is removed using the stored user's objectId before
                        // clearLoginInfo runs; reversing these steps would leave no stored user to
                        // read the id from.
                        UserEntity userBean = DataSharedPreferences.getUserBean();
                        JPushInterface.deleteAlias(App.getContext(), userBean
                                .getObjectId());
                        tvLogout.setEnabled(true);
                        // The network token is emptied and stored login data cleared before the
                        // login screen opens, so later requests carry no old credentials;
                        // finishing the host activity keeps it out of the back stack.
                        Net.getInstance().setToken("");
                        DataSharedPreferences.clearLoginInfo();
                        hideProgress();
                        showToast("注销成功");
                        startActivity(LoginAndRegisterActivity.class);
                        getActivity().overridePendingTransition(R.anim
                                .ui_right_in, R.anim.fade_out);
                        getActivity().finish();
                    }
                });

    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // The row stays disabled until the whole chain below finishes, so a second tap cannot
        // start a clear while one is running.
        rlClearCache.setEnabled(false);
        showProgressDialog("正在清除缓存");
//清除硬盘需要再子线程进行操作，所以使用了一个rxjava
        Glide.get(App.getContext()).clearMemory(); //清除内存缓存
        // Memory cache is cleared on the calling thread just above. subscribeOn moves the disk and
        // folder deletion in the first map onto a new thread. After a one-second delay, observeOn
        // returns to the main thread to show the success message, then another second passes
        // before the final step, so the dialog stays up for at least about two seconds.
        Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        //清除硬盘需要再子线程进行操作
                        Glide.get(App.getContext())
                                .clearDiskCache(); //清除硬盘缓存
                        //清除缓存与清除文件夹
                        GlideCacheUtil.getInstance().deleteFolderFile(getContext().getCacheDir()
                                .getAbsolutePath(), false);
                        GlideCacheUtil.getInstance().deleteFolderFile(getContext().getExternalCacheDir()
                                .getAbsolutePath(), false);
                        return s;
                    }
                })
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, String>() {

                    @Override
                    public String call(String s) {
                        showProgressDialog("清除缓存成功");
                        return s;
                    }
                })
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())//再切回主线程更新ui操作
                .subscribe(new Action1<String>() {
                    // Back on the main thread the row is enabled again and the size label is
                    // recomputed, so it reflects what is left after deletion.
                    @Override
                    public void call(String s) {
                        rlClearCache.setEnabled(true);
                        initCacheSize();
                        hideProgress();
                    }
                });
    }

    /**
     * Unregistering here matches the register call in init and stops events from reaching this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        DownloadApkUtil.getInstance(getContext()).onDestroy();
        super.onDestroy();
    }

    private void initCacheSize() {
        tvClearCacheNum.setText(getCacheSize());
    }

    /**
     * Sums the sizes of the internal and external cache directories, which are the same two
     * folders clearCache empties, and formats the total with GlideCacheUtil.getFormatSize.
     */
    private String getCacheSize() {
        GlideCacheUtil glideCacheUtil = GlideCacheUtil.getInstance();
        return GlideCacheUtil.getFormatSize((glideCacheUtil.getFolderSize(getContext()
                .getCacheDir()) + glideCacheUtil.getFolderSize(getContext()
                .getExternalCacheDir())));
    }


    /**
     * The apply badge shows the sum of application and check counts. For example, 2 + 1 gives "3",
     * while 0 + 0 gives an empty label through getNumText. Errors are ignored and leave the badge
     * unchanged.
     */
    private void getNums() {
        NetService.getInstance().getPendingNumber()
                .compose(this.<PendingNumberEntity>bindLifeCycle())
                .subscribe(new AbsAPICallback<PendingNumberEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(PendingNumberEntity pendingNumberEntity) {
                        tvApplyNum.setText
                                (getNumText(pendingNumberEntity.getApplyNumber() +
                                        pendingNumberEntity.getCheckNumber()));

                    }
                });
    }

    /**
     * The attendance badge uses the same rule as the shift count: the string "0" clears it and any
     * other reply is shown as given. Errors are ignored.
     */
    private void getAttendanceNumber() {
        NetService.getInstance().getAttendenceMarkNumber()
                .compose(this.<String>bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (!"0".equals(s)) {
                            tvAttendanceNum.setText(s);
                        } else {
                            tvAttendanceNum.setText("");
                        }
                    }
                });
    }


    /**
     * Any count below 1 becomes an empty string so badges show no zero or negative numbers. For
     * example, 0 or -1 gives "" and 4 gives "4".
     */
    private String getNumText(int num) {
        String result;
        if (num < 1) {
            result = "";
        } else {
            result = String.valueOf(num);
        }
        return result;
    }

    /**
     * Fetches the profile from the server and draws it through showUserEntity, without writing it
     * to preferences or to mUserBean.
     */
    private void getUserInfo() {
        NetService.getInstance().getProfile()
                .compose(this.<UserEntity>bindLifeCycle())
                .subscribe(new AbsAPICallback<UserEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(UserEntity userEntity) {
                        showUserEntity(userEntity);
                    }
                });
    }

    /**
     * Null input leaves every view as it was. Without an image URL the name text view shows
     * StaffUtil.getShowName of the user's name; with one, the avatar is loaded as a circle image
     * instead.
     */
    private void showUserEntity(UserEntity userEntity) {
        if (userEntity != null) {
            if (TextUtils.isEmpty(userEntity.getImgHead())) {
                tvNameAvar.setText(StaffUtil.getShowName
                        (userEntity.getName
                                ()));
            } else {
                GlideUtils.loadCircleImage(getContext(), userEntity.getImgHead(),
                        imgHead);
            }
            tvName.setText(userEntity.getName() == null ? "" : userEntity
                    .getName());
            // Role codes 0 to 3 map to fixed labels, from ordinary staff up to enterprise
            // administrator; any other code clears the role text.
            int roleRange = userEntity.getRoleRange();
            switch (roleRange) {
                case 3:
                    tvRole.setText("企业管理员");
                    break;
                case 2:
                    tvRole.setText("位置管理员");
                    break;
                case 1:
                    tvRole.setText("小组管理员");
                    break;
                case 0:
                    tvRole.setText("普通员工");
                    break;
                default:
                    tvRole.setText("");
            }
            double careerPoints = userEntity.getCareerPoints();
            // Locale.CHINA keeps a dot as the decimal separator on any device. Two decimals turn
            // 7.5 into "7.50". A small negative such as -0.001 formats as "-0.00", which is
            // replaced by "0.00" so no negative zero is shown before the points suffix.
            String format = String.format(Locale.CHINA, "%.2f", careerPoints);
            if ("-0.00".equals(format)) {
                format = "0.00";
            }
            tvScore.setText(format + "分");
        }
    }


    /**
     * Asks how many companies the user is waiting to join. The answer "0" hides and empties the
     * label, and any other answer is shown as is; errors are ignored.
     */
    private void getWaitJoinCompanyCount() {
        NetService.getInstance().getStayComany()
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(String s) {
                        if ("0".equals(s)) {
                            company_Num.setVisibility(View.GONE);
                            company_Num.setText("");
                        } else {
                            company_Num.setVisibility(View.VISIBLE);
                            company_Num.setText(s);
                        }
                    }
                });
    }
}
