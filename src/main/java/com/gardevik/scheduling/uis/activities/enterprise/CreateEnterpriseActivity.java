/*
 * Lets a user register a new enterprise, with an optional logo that is picked, compressed and put
 * into OSS storage. The logo's object key is kept in the key field until the register button
 * submits the form. Picking returns through request code 999 to onActivityResult; getUploadToken
 * then compresses the file and fetches an upload token, and uploadImage puts the file under the
 * token's first key. Registering runs getParams_2 to validate the fields into a JSON body,
 * createEnterprise to post it, and enterOrJoinEnterprise1 to enter the new enterprise, save it
 * locally and open the guide screen.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.CompanyEntity;
import com.gardevik.scheduling.entity.EnterpriseStateEntity;
import com.gardevik.scheduling.entity.MyEnterpriseEntity;
import com.gardevik.scheduling.entity.UploadEntity;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.PictureSelectorUtil;
import com.gardevik.scheduling.utils.StatusBarUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import top.zibin.luban.LuBanUtils;

public class CreateEnterpriseActivity extends BaseSwipeBackActivity {

    @BindView(R.id.enterprise_img)
    ImageView logo;
    @BindView(R.id.enterPrise_name)
    EditText name;
    @BindView(R.id.enterprise_qq)
    EditText qq_number;
    @BindView(R.id.enterprise_contact_name)
    EditText contact_name;
    @BindView(R.id.enterprise_contact_number)
    EditText contact_number;
    @BindView(R.id.enterprise_email)
    EditText email;
    @BindView(R.id.enterprise_code)
    EditText code;

    /**
     * Paths returned by the picker, cleared and refilled on each result; only the first entry is
     * uploaded.
     */
    private List<String> imageEntities;
    /**
     * Object key of the uploaded logo; it stays null until an upload succeeds, and getParams_2
     * sends it as "logo" only when it is set.
     */
    private String key;


    @Override
    protected String getTitleText() {
        return "创建企业";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_create_enterprise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.appbarColor));

        contact_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!CommonUtil.getEditText(contact_number).isEmpty() && !CommonUtil.isMobile(CommonUtil.getEditText(contact_number))) {
                    }
                }
            }
        });
        // Checks the email when the field loses focus; an empty email is allowed and gets no
        // error.
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!CommonUtil.getEditText(email).isEmpty() && !CommonUtil.isEmail(CommonUtil.getEditText(email))) {
                        email.setError("邮箱格式错误");
                    }
                }
            }
        });
        // Prefills the contact phone with the stored login name, so the user can submit it
        // unchanged.
        contact_number.setText(DataSharedPreferences.getLoginName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 matches the request code passed to the picker in onClick; other request codes and
        // cancelled picks are ignored.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            if (imageEntities == null) {
                imageEntities = new ArrayList<>();
            }
            imageEntities.clear();
            imageEntities.addAll(data.getStringArrayListExtra("select_result"));
            // The picker is opened with a limit of one image, so only the first path matters.
            String path = imageEntities.get(0);
            getUploadToken(new File(path));

        }
    }

    /**
     * Shows the progress dialog, compresses the image with Luban, then requests an upload token;
     * the compressed copy, not the original file, goes to uploadImage. The compress and token
     * error paths hide the dialog and show a toast; on success the dialog stays up until the OSS
     * callback runs.
     */
    public void getUploadToken(File file) {
        showProgressDialog("正在上传");
        LuBanUtils.compressImage(this, file).subscribe(new Action1<List<File>>() {
            @Override
            public void call(List<File> files) {
                // Only the first compressed file is uploaded, matching the single picked path.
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
                showToast("上传失败");
            }
        });

    }

    /**
     * Uploads to the bucket named by the token, under its first key, using an OSS client built
     * from the token. The OSS callbacks run off the UI thread, so each result is re-emitted
     * through an Observable observed on the main thread before toasts or views are touched.
     */
    private void uploadImage(final UploadTokenEntity uploadTokenEntity, String path) {
        OSS oss = App.getOssClient(uploadTokenEntity);
        final List<String> keys = uploadTokenEntity.getKey();
        // With no key in the token, no upload is attempted.
        if (keys != null && keys.size() > 0) {
            PutObjectRequest put = new PutObjectRequest(uploadTokenEntity.getBucketName(), keys.get(0), path);
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    hideProgress();
                    Observable.just(result).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PutObjectResult>() {
                        @Override
                        public void call(PutObjectResult putObjectResult) {
                            showToast("上传成功");
                            String url = "http://" + uploadTokenEntity.getBucketName() + "." + uploadTokenEntity.getEndpoint() + "/" + keys.get(0);
                            GlideUtils.loadImage(CreateEnterpriseActivity.this, url, logo);
                            // The key is stored only here, so a failed upload leaves the previous
                            // key, or null, in place.
                            key = keys.get(0);
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, final ServiceException serviceException) {
                    hideProgress();
                    Observable.just(serviceException).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ServiceException>() {
                        @Override
                        public void call(ServiceException serviceException) {
                            // client-side failures (e.g. network) come without a service exception
                            showToast(serviceException != null ? serviceException.getMessage() : "上传失败");
                        }
                    });
                }
            });
        } else {
            showToast("上传失败");
        }
    }

    /**
     * Handles both the logo image and the register button; the view binding routes both clicks
     * here through debounced listeners.
     */
    @OnClick({R.id.enterprise_img, R.id.register})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.enterprise_img:
                //选择企业logo
                PictureSelectorUtil.showPictureSelectorNoCrop(this, 999, 1);
                break;
            case R.id.register:
                if (!CommonUtil.getEditText(contact_number).isEmpty() && !CommonUtil.isMobile(CommonUtil.getEditText(contact_number))) {
                }
                // All validation happens inside getParams_2; any failing check returns there
                // before a request is sent.
                getParams_2();
        }
    }

    /**
     * Checks the required fields in order (name, contact name, contact phone) and stops at the
     * first empty one with its own toast, so each tap shows one message. Logo, QQ, email and
     * invitation code are added only when non-empty, and a non-empty email that fails isEmail
     * aborts the submission.
     */
    private void getParams_2() {
        JsonObject params = new JsonObject();
        String name_ = CommonUtil.getEditText(name);
        if (TextUtils.isEmpty(name_)) {
            showToast("请输入企业名称");
            return;
        }
        String contact_name_ = CommonUtil.getEditText(contact_name);
        if (TextUtils.isEmpty(contact_name_)) {
            showToast("请输入联系人姓名");
            return;
        }
        String contact_number_ = CommonUtil.getEditText(contact_number);
        if (TextUtils.isEmpty(contact_number_)) {
            showToast("请输入联系人电话号码");
            return;
        }
        // Only the length is checked here: a 10-character number is rejected, while any value of
        // 11 or more characters passes.
        if (CommonUtil.getEditText(contact_number).length() < 11) {
            showToast("手机号码格式错误");
            return;
        }


        // These JSON keys are what createEnterprise posts: name, connectName and mobile, plus
        // logo, qq, email and invitation when present.
        params.addProperty("name", name_);
        params.addProperty("connectName", contact_name_);
        params.addProperty("mobile", contact_number_);
        if (!TextUtils.isEmpty(key)) {
            params.addProperty("logo", key);
        }
        if (!TextUtils.isEmpty(CommonUtil.getEditText(qq_number))) {
            params.addProperty("qq", CommonUtil.getEditText(qq_number));
        }
        if (!TextUtils.isEmpty(CommonUtil.getEditText(email))) {
            if (!CommonUtil.isEmail(CommonUtil.getEditText(email))) {
                email.setError("邮箱格式错误");
                showToast("邮箱格式错误");
                return;
            }
            params.addProperty("email", CommonUtil.getEditText(email));
        }

        if (!TextUtils.isEmpty(CommonUtil.getEditText(code))) {
            params.addProperty("invitation", CommonUtil.getEditText(code));
        }
        createEnterprise(CommonUtil.getRequestBody(params.toString()));
    }

    /**
     * Uploads through the app's own file service instead of OSS, then takes the first returned
     * entity's key for the form and its temporary path for the logo preview.
     */
    private void uploadFile(File file) {
        showProgressDialog("正在上传");
        NetService.getInstance().uploadFile(this, file).subscribe(new AbsAPICallback<List<UploadEntity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(List<UploadEntity> uploadEntities) {
                hideProgress();
                if (uploadEntities != null && uploadEntities.size() != 0) {
                    UploadEntity uploadEntity = uploadEntities.get(0);
                    key = uploadEntity.getKey();
                    GlideUtils.loadImage(CreateEnterpriseActivity.this, uploadEntity.getTempPath(), logo);
                } else {
                    showToast("上传失败");
                }
            }
        });
    }

    private void createEnterprise(RequestBody requestBody) {
        // The dialog is not hidden when this request succeeds; it stays visible through
        // enterOrJoinEnterprise1, which hides it.
        showProgressDialog("正在注册");
        NetService.getInstance().createEnterprise(requestBody).subscribe(new AbsAPICallback<CompanyEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(final CompanyEntity s) {
                // Sets result code 999 before the follow-up request, so the caller receives 999
                // whenever this activity later finishes.
                setResult(999);
                enterOrJoinEnterprise1(s.getObjectId(),s);
            }
        });
    }

    /**
     * Enters the newly created enterprise by its object id. Only after that call succeeds is the
     * enterprise saved as the current one and the guide opened.
     */
    private void enterOrJoinEnterprise1(final long id, final CompanyEntity s) {
        NetService.getInstance().enterOrJoinEnterprise(id)
                .subscribe(new AbsAPICallback<EnterpriseStateEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(EnterpriseStateEntity
                            enterpriseStateEntity) {
                        hideProgress();
                        Bundle bundle = new Bundle();
                        // The saved bean carries only the name, logo and object id copied from the
                        // creation response.
                        MyEnterpriseEntity bean = new MyEnterpriseEntity();
                        bean.setName(s.getName());
                        bean.setLogo(s.getLogo());
                        bean.setObjectId(s.getObjectId());
                        DataSharedPreferences.saveEnterpriseBean(bean);
                        // The guide screen reads the id back from "value_1".
                        bundle.putLong("value_1", bean.getObjectId());
                        startActivity(CreateEnterpriseGuidActivity.class, bundle);
                        // Finishing removes the form from the back stack, so pressing back on the
                        // guide does not return to it.
                        finish();
                    }
                });
    }
}
