/*
 * Uploads the front and back photos of an identity card and submits their storage keys for
 * verification. The user picks each image through a picker with request code 999 or 888, and
 * onActivityResult stores the path and shows a preview. Confirm fetches an upload token, then
 * compresses and uploads both images side by side to object storage, each under its own key from
 * the token. Finished uploads meet in keyMap on the main thread. Once both keys are present,
 * identity() sends them to the server, sets result code 666 and finishes.
 */
package com.gardevik.scheduling.uis.activities.mine.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.PictureSelectorUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import top.zibin.luban.LuBanUtils;

/**
 * 认证功能
 */
public class IdentifyActivity extends BaseSwipeBackActivity {


    @BindView(R.id.personal_add_img_front)
    ImageView front_img;
    @BindView(R.id.personal_add_img_reverse)
    ImageView back_img;


    /**
     * Local paths of the picked images; both must be set before an upload starts, and picking
     * again replaces them.
     */
    private String frontPath;
    private String reversePath;

    /**
     * Gathers the uploaded object keys under front and reverse; it is cleared before each attempt
     * so keys from an earlier run cannot satisfy the size check.
     */
    private Map<String, String> keyMap = new HashMap<>();

    @Override
    protected String getTitleText() {
        return "身份证信息";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_identify;
    }

    @Override
    @OnClick({R.id.personal_add_img_front_layout, R.id.personal_add_img_reverse_layout, R.id.personal_upload_ok})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.personal_add_img_front_layout:
                // Request code 999 marks the front image and 888 the back; onActivityResult
                // switches on the same numbers.
                PictureSelectorUtil.showPictureSelectorNoCrop(this, 999, 1);
                break;
            case R.id.personal_add_img_reverse_layout:
                PictureSelectorUtil.showPictureSelectorNoCrop(this, 888, 1);
                break;
            case R.id.personal_upload_ok:
                if (TextUtils.isEmpty(frontPath)) {
                    showToast("请选择身份证正面图片");
                } else if (TextUtils.isEmpty(reversePath)) {
                    showToast("请选择身份证反面图片");
                } else {
                    keyMap.clear();
                    showProgressDialog("正在上传");
                    // The progress dialog stays up across the token request, both compressions and
                    // both uploads, and each error path hides it.
                    getUploadToken();
                }
                break;
        }
    }


    public void getUploadToken() {


        NetService.getInstance().getUploadToken().compose(bindLifeCycle()).subscribe(new AbsAPICallback<UploadTokenEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(UploadTokenEntity entity) {
                // Both compressions start at once, so the uploads can finish in either order; the
                // type argument, 0 for front and 1 for back, tracks which image is which.
                compressFile(entity, frontPath, 0);
                compressFile(entity, reversePath, 1);
            }
        });

    }

    private void compressFile(UploadTokenEntity entity, String path, int type) {
        LuBanUtils.compressImage(IdentifyActivity.this, new File(path)).subscribe(new Action1<List<File>>() {
            @Override
            public void call(List<File> files) {
                // Only the first compressed file is used, since a single source file is passed in.
                File file_press = files.get(0);
                uploadImage(entity, file_press.getAbsolutePath(), type);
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
     * Builds an OSS client from the token and puts the file at path under the token key for its
     * type: index 0 for front, index 1 for back. With no keys in the token, it ends the attempt
     * with a failure toast instead.
     */
    private void uploadImage(final UploadTokenEntity uploadToken, String path, int type) {
        OSS build = App.getOssClient(uploadToken);
        final List<String> keys = uploadToken.getKey();
        if (keys != null && keys.size() > 0) {
            PutObjectRequest request = null;
            if (type == 0) {
                request = new PutObjectRequest(uploadToken.getBucketName(), keys.get(0), path);
            }
            if (type == 1) {
                request = new PutObjectRequest(uploadToken.getBucketName(), keys.get(1), path);
            }
            // A final copy of the request so the success callback can read its object key.
            final PutObjectRequest put = request;
            build.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The result is moved onto the main thread before keyMap or the UI is touched,
                    // so both uploads update the map on one thread.
                    Observable.just(result).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PutObjectResult>() {
                        @Override
                        public void call(PutObjectResult putObjectResult) {
                            if (type == 0) {
                                keyMap.put("front", put.getObjectKey());
                            } else if (type == 1) {
                                keyMap.put("reverse", put.getObjectKey());
                            }
                            // Fires only when the second upload lands. For example, if the front
                            // finishes first the size is 1 and nothing happens; when the back then
                            // finishes the size is 2 and the submit starts.
                            if (keyMap.size() == 2) {
                                identity();
                            }

                        }
                    });

                }

                @Override
                public void onFailure(PutObjectRequest put, final ClientException e, final ServiceException e1) {
                    hideProgress();
                    Observable.just(e1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ServiceException>() {
                        @Override
                        public void call(ServiceException serviceException) {
                            // a local client error comes without a service exception
                            showToast(e1 != null ? e1.getMessage() : e.getMessage());
                        }
                    });
                }
            });
        } else {
            hideProgress();
            showToast("上传图片失败");
        }
    }

    /**
     * Sends both object keys to the server. On success it returns result code 666 to the caller
     * and closes; on error it hides the progress dialog and shows the message.
     */
    private void identity() {
        NetService.getInstance().identify(keyMap.get("front"), keyMap.get("reverse")).compose(bindLifeCycle()).subscribe(new AbsAPICallback<JsonElement>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(JsonElement jsonObject) {
                        showToast("操作成功");
                        hideProgress();
                        setResult(666);
                        finish();

                    }

                }

        );

    }


    /**
     * Reused buffer for the picker's result list; only its first entry is read.
     */
    private ArrayList<String> imageEntities;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the existing path and preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (imageEntities == null) {
                imageEntities = new ArrayList<>();
            }
            imageEntities.clear();
            // The picker returns paths under select_result; each pick replaces the path for its
            // side and reloads that side's preview.
            imageEntities.addAll(data.getStringArrayListExtra("select_result"));
            String path = imageEntities.get(0);
            switch (requestCode) {
                case 999:
                    frontPath = path;
                    GlideUtils.loadImage(this, path, front_img);
                    break;
                case 888:
                    reversePath = path;
                    GlideUtils.loadImage(this, path, back_img);
                    break;
            }

        }
    }
}
