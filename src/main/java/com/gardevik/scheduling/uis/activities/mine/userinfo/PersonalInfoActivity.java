/*
 * Shows the signed-in user's profile and lets them edit it before saving it in one request.
 * loadData fetches the profile and fills every view. It runs on first display, on retry, on
 * refresh and on onNewIntent, and it records whether the user is identity-verified. Edits change
 * only the displayed text until the save button is pressed: name, email and QQ go through
 * ChangeValueActivity, birthday through a date dialog, sex through a picker, and the avatar
 * through selection, compression and an OSS upload that stores the object key. Saving builds JSON
 * from the views plus that key, posts it, re-fetches the profile, caches and broadcasts it, then
 * finishes.
 */
package com.gardevik.scheduling.uis.activities.mine.userinfo;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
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
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.PictureSelectorUtil;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.TimeUtil;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import top.zibin.luban.LuBanUtils;

public class PersonalInfoActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.pre_tv_operate)
    TextView right;
    @BindView(R.id.personal_name)
    TextView name;
    @BindView(R.id.personal_birthday)
    TextView birthday;
    @BindView(R.id.personal_phone)
    TextView phone;
    @BindView(R.id.personal_qq)
    TextView qq;
    @BindView(R.id.personal_sex)
    TextView sex;
    @BindView(R.id.personal_email)
    TextView email;
    @BindView(R.id.img_head)
    ImageView head_img;
    @BindView(R.id.join_company_date)
    TextView joinCompanydate;
    @BindView(R.id.personal_register_date)
    TextView register_date;

    @BindView(R.id.personal_real_name)
    TextView real_name;
    @BindView(R.id.personal_real_name_layout)
    LinearLayout realNameLayout;
    @BindView(R.id.personal_identity_date)
    TextView identity_date;
    @BindView(R.id.personal_identify_date_layout)
    LinearLayout identity_date_layout;

    @BindView(R.id.personal_identify)
    TextView identifyState;
    @BindView(R.id.personal_stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_name_avar)
    TextView name_avar;
    /**
     * Set only by loadData from userEntity.isIdentity(). A tap on the identify row reads it to
     * choose between a toast and opening IdentifyActivity.
     */
    private boolean isIdentify;





    /**
     * Request codes given to ChangeValueActivity through inputValue. dealChangeValue switches on
     * them to decide which TextView receives the returned text. They must stay distinct from 999,
     * which onActivityResult handles separately.
     */
    public static final int NAME = 100;
    public static final int SEX = 200;
    public static final int EMAIL = 300;
    public static final int QQ = 400;
    public static final int PHONE = 500;
    /**
     * Rebuilt by initPicker on each tap of the sex row, so each showing gets a fresh list and
     * callback.
     */
    private OptionsPickerView picker;

    @Override
    protected String getTitleText() {
        return "个人资料";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The header's right-hand text is reused as the save button handled in onClick.
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // The error or empty view retries by showing progress again and repeating the same fetch
        // as the first load.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("正在加载...");
                loadData();
            }
        });
        stateLayout.showProgressView("正在加载...");
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load is indicated by the state layout's progress view, so the swipe indicator
        // stays off until a pull or onRefresh starts it.
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadData();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_personal_info;
    }

    @Override
    @OnClick({R.id.pre_tv_operate, R.id.personal_head_layout, R.id.personal_name_layout, R.id.personal_birthday_layout, R.id.personal_sex_layout,
            R.id.personal_email_layout, R.id.personal_qq_layout, R.id.personal_phone_layout, R.id.personal_identify_layout})
    public void onClick(View view) {
        // Each row either edits the displayed value in place or opens another screen. Nothing
        // reaches the server until the save case runs getParams_2.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.pre_tv_operate:
                showProgressDialog("正在保存");
                getParams_2();
                break;

            case R.id.personal_head_layout: {
                // Request code 999 is also used for IdentifyActivity below. onActivityResult tells
                // the two apart by result code: RESULT_OK carries selected images, 666 triggers a
                // refresh.
                PictureSelectorUtil.showPictureSelector(this, 999);
            }
            break;
            case R.id.personal_name_layout: {
                inputValue("更改姓名", CommonUtil.getEditText(name), NAME);
            }
            break;
            case R.id.personal_birthday_layout: {
                showBirthday();
            }
            break;
            case R.id.personal_sex_layout: {
                // The list order matters, because the picker callback uses the selected index to
                // read the label back out of this list.
                ArrayList<Object> list = new ArrayList<>();
                list.add("男");
                list.add("女");
                initPicker(list, 2);
                picker.show();
            }
            break;
            case R.id.personal_email_layout: {
                inputValue("更改邮箱", CommonUtil.getEditText(email), EMAIL);
            }
            break;
            case R.id.personal_qq_layout: {
                inputValue("更改QQ", CommonUtil.getEditText(qq), QQ);
            }
            break;
            case R.id.personal_phone_layout: {
                Intent intent = new Intent(this, BindMobilePhoneActivity.class);
                // The current number is passed as value_2, the same key ChangeValueActivity reads.
                // This is a plain startActivity, so no result comes back through onActivityResult.
                intent.putExtra("value_2", CommonUtil.getEditText(phone));
                startActivity(intent);
            }
            break;
            case R.id.personal_identify_layout: {
                // A verified user only gets a toast; otherwise the identity screen opens with
                // request code 999.
                if (isIdentify) {
                    showToast("已认证成功");
                } else {
                    startActivityForResult(IdentifyActivity.class, 999);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds the save payload by reading the current text of each view back, so whatever is
     * displayed is what gets sent. name, birthdate, email and qq are sent even when empty. imgHead
     * is added only after an upload in this session set key, and sex only when one is shown,
     * converted from its label by CommonUtil.sexStr2Char.
     */
    private void getParams_2() {
        JsonObject params = new JsonObject();
        if (!TextUtils.isEmpty(key)) {
            params.addProperty("imgHead", key);
        }
        params.addProperty("name", CommonUtil.getEditText(name));
        params.addProperty("birthdate", CommonUtil.getEditText(birthday));
        params.addProperty("email", CommonUtil.getEditText(email));
        if (!TextUtils.isEmpty(CommonUtil.getEditText(sex))) {
            params.addProperty("sex", CommonUtil.sexStr2Char(CommonUtil.getEditText(sex)));
        }
        params.addProperty("qq", CommonUtil.getEditText(qq));
        submitData(params);
    }

    /**
     * Posts the payload to modifyProfile. On error the screen stays open with the edits intact and
     * shows the server message. On success getUserInfo refreshes the cached profile and closes the
     * screen.
     */
    private void submitData(JsonObject params) {
        showProgressDialog(getString(R.string.wait));
        NetService.getInstance().modifyProfile(CommonUtil.getRequestBody(params.toString()))
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<JsonElement>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {
                        hideProgress();
                        getUserInfo();
                        showToast("保存成功");
                    }
                });
    }


    /**
     * Re-reads the saved profile, stores it through DataSharedPreferences and posts the UserEntity
     * on the default EventBus so other subscribers see the new data, then finishes. If this fetch
     * fails, only a toast appears and the activity stays open even though the save already
     * succeeded.
     */
    private void getUserInfo() {
        NetService.getInstance().getProfile().compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<UserEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(UserEntity userEntity) {
                        DataSharedPreferences.saveUserBean(userEntity);
                        EventBus.getDefault().post(userEntity);
                        finish();
                    }
                });
    }

    /**
     * value_1 carries the title hint and value_2 the current text. The edited text comes back in
     * the result's value_1 extra, which dealChangeValue reads.
     */
    private void inputValue(String hint, String content, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("value_1", hint);
        bundle.putString("value_2", content);
        startActivityForResult(ChangeValueActivity.class, code, bundle);
    }

    /**
     * The dialog opens on today's date, not on the displayed birthday. DatePicker months are
     * zero-based, hence the +1. For example, year 1990, monthOfYear 2 and day 5 give "1990-03-05".
     * The text is only displayed; getParams_2 sends it on save.
     */
    private void showBirthday() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String info = year + "-" + String.format(Locale.CHINA, "%02d", (monthOfYear + 1)) + "-" + String.format(Locale.CHINA, "%02d", dayOfMonth);
                birthday.setText(info);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * options1 is the index of the chosen row in strings. The elements are held as Object, so the
     * callback casts the chosen one back to String before showing it.
     */
    private void initPicker(ArrayList<Object> strings, int type) {
        picker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2,
                                                int options3, View v) {
                        sex.setText((String) strings.get(options1));
                    }
                }).setCyclic(false, false, false)
                .setTitleText("").build();
        picker.setPicker(strings);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 covers both the picture selector and the identity screen. RESULT_OK means images
        // were picked, and 666 reloads the profile through onRefresh.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                List<String> imageEntities = new ArrayList<>();
                imageEntities.clear();
                // Only the first selected path is used as the avatar source.
                imageEntities.addAll(data.getStringArrayListExtra("select_result"));
                headPath = imageEntities.get(0);
                getUploadToken(new File(headPath));
            }
            if (resultCode == 666) {
                onRefresh();
            }
        } else {
            // Any other request code is treated as a ChangeValueActivity result keyed by NAME,
            // SEX, EMAIL or QQ.
            dealChangeValue(requestCode, resultCode, data);
        }
    }

    /**
     * A three-step chain: compress the image, fetch an upload token, then uploadImage. The
     * progress dialog opened here is closed on each exit path: the compression error, the token
     * error, or uploadImage's own success and failure branches.
     */
    public void getUploadToken(File file) {
        showProgressDialog("正在上传");
        LuBanUtils.compressImage(this, file).subscribe(new Action1<List<File>>() {
            @Override
            public void call(List<File> files) {
                // Only the first compressed file is uploaded.
                final File file_press = files.get(0);
                NetService.getInstance().getUploadToken().compose(bindLifeCycle())
                        .subscribe(new AbsAPICallback<UploadTokenEntity>() {
                            @Override
                            protected void onResultError(ApiException ex) {
                                hideProgress();
                                showToast(ex.getDisplayMessage());
                            }

                            @Override
                            public void onNext(UploadTokenEntity uploadTokenEntity) {
                                uploadImage(uploadTokenEntity, file_press.getPath());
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

    /**
     * Uploads the file to the token's bucket under the first key in the token. The OSS callbacks
     * hand their results through Observable.just(...).observeOn(mainThread) so that toasts and
     * image loading run on the UI thread. key is assigned only on success, so a failed upload
     * leaves the saved imgHead unchanged in getParams_2.
     */
    private void uploadImage(final UploadTokenEntity uploadTokenEntity, String path) {
        OSS ossClient = App.getOssClient(uploadTokenEntity);
        final List<String> keys = uploadTokenEntity.getKey();
        if (keys != null && keys.size() > 0) {
            PutObjectRequest request = new PutObjectRequest(uploadTokenEntity.getBucketName(), keys.get(0), path);
            ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                    hideProgress();
                    Observable.just(result)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<PutObjectResult>() {
                                @Override
                                public void call(PutObjectResult putObjectResult) {
                                    showToast("更新头像成功");
                                    String url = "http://" + uploadTokenEntity.getBucketName() + "." + uploadTokenEntity.getEndpoint() + "/" + keys.get(0);
                                    GlideUtils.loadImage(PersonalInfoActivity.this, url, head_img);
                                    key = keys.get(0);
                                }
                            });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, final ServiceException serviceException) {
                    hideProgress();
                    Observable.just(serviceException)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ServiceException>() {
                                @Override
                                public void call(ServiceException serviceException) {
                                    // Shows the service error message when there is one; otherwise
                                    // a generic failure text.
                                    showToast(serviceException != null ? serviceException.getMessage() : "更新头像失败");
                                }
                            });
                }
            });
        } else {
            // With no key in the token there is nothing to upload under, so the attempt ends as a
            // failure.
            hideProgress();
            showToast("更新头像失败");
        }

    }

    /**
     * Only RESULT_OK results are applied, and an empty returned string is ignored. Because of
     * that, a field cannot be cleared through this path and keeps its previous text.
     */
    private void dealChangeValue(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String extra = data.getStringExtra("value_1");
            switch (requestCode) {
                case NAME:
                    if (!TextUtils.isEmpty(extra)) {
                        name.setText(extra);
                    }
                    break;
                case SEX:
                    if (!TextUtils.isEmpty(extra)) {
                        sex.setText(extra);
                    }
                    break;
                case EMAIL:
                    if (!TextUtils.isEmpty(extra)) {
                        email.setText(extra);
                    }
                    break;
                case QQ:
                    if (!TextUtils.isEmpty(extra)) {
                        qq.setText(extra);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Local path of the last image picked for the avatar, set in onActivityResult before
     * compression.
     */
    private String headPath;

    /**
     * The single profile fetch shared by the first load, retry, pull-to-refresh, onRefresh and
     * onNewIntent. Unsaved local edits are overwritten by server values, except for birthday and
     * sex, which are left untouched when the server value is empty.
     */
    private void loadData() {
        NetService.getInstance().getProfile().compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<UserEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        swipeRefreshLayout.setRefreshing(false);
                        showToast(ex.getDisplayMessage());
                        // Switches to the error view, whose tap retries through the action set in
                        // initViews.
                        stateLayout.showErrorView(getString(R.string.error));
                    }

                    @Override
                    public void onNext(UserEntity userEntity) {
                        swipeRefreshLayout.setRefreshing(false);
                        // With a head image URL the avatar is loaded as a circle. Without one, the
                        // name label gets StaffUtil.getShowName of the user's name instead.
                        if (!TextUtils.isEmpty(userEntity.getImgHead())) {
                            GlideUtils.loadCircleImage(PersonalInfoActivity.this, userEntity.getImgHead(), head_img);
                        } else {
                            name_avar.setText(StaffUtil.getShowName(userEntity.getName()));
                        }
                        name.setText(userEntity.getName() == null ? "" : userEntity.getName());
                        if (userEntity.getBirthdate() != null && !userEntity.getBirthdate().equals("")) {
                            birthday.setText(userEntity.getBirthdate());
                        }
                        if (userEntity.getSex() != null && !userEntity.getSex().equals("")) {
                            sex.setText(CommonUtil.getSexStr(userEntity.getSex()));
                        }
                        qq.setText(userEntity.getQq() == null ? "" : userEntity.getQq());
                        email.setText(userEntity.getEmail() == null ? "" : userEntity.getEmail());
                        phone.setText(userEntity.getMobile() == null ? "" : userEntity.getMobile());
                        // A join or registration timestamp of 0 is treated as absent and shown
                        // empty; any other value is formatted by TimeUtil.getYMdTime.
                        joinCompanydate.setText(userEntity.getJoinDate() == 0 ? "" : TimeUtil.getYMdTime(userEntity.getJoinDate()));
                        register_date.setText(userEntity.getRegistDate() == 0 ? "" : TimeUtil.getYMdTime(userEntity.getRegistDate()));
                        String realName_s = userEntity.getRealName();
                        // The real-name row is hidden when the server returns no real name.
                        if (TextUtils.isEmpty(realName_s)) {
                            realNameLayout.setVisibility(View.GONE);
                        } else {
                            realNameLayout.setVisibility(View.VISIBLE);
                            real_name.setText(realName_s);
                        }
                        // The certification date row appears only for a verified user who has a
                        // non-empty date. isIdentify is updated here on every load, so a refresh
                        // after verification changes the behaviour of the identify row.
                        if (userEntity.isIdentity()) {//已认证
                            String certificationDate = userEntity.getCertificationDate();
                            if (!TextUtils.isEmpty(certificationDate)) {
                                identity_date_layout.setVisibility(View.VISIBLE);
                                identity_date.setText(certificationDate);
                            } else {
                                identity_date_layout.setVisibility(View.GONE);
                            }
                            identifyState.setText("已认证");
                            isIdentify = true;
                        } else {
                            identity_date_layout.setVisibility(View.GONE);
                            isIdentify = false;
                            identifyState.setText("未认证");
                        }
                        // Switching to the content view is the last step, so the progress view
                        // stays up until every field is filled.
                        stateLayout.showContentView();
                    }
                });
    }



    /**
     * OSS object key of the avatar uploaded in this session. It stays null until uploadImage
     * succeeds, and getParams_2 sends it as imgHead only when it is non-empty.
     */
    private String key;

    @Override
    public void onRefresh() {
        // The indicator is turned on explicitly because onRefresh is also called from
        // onActivityResult, not only by the pull gesture. loadData turns it off on both success
        // and error.
        swipeRefreshLayout.setRefreshing(true);
        loadData();
    }
}
