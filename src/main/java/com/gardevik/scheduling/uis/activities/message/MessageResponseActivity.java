/*
 * Lets the user write a text reply, optionally with pictures, and send it as either a task reply
 * or a message reply, depending on a boolean intent extra. Pressing commit builds a JSON body from
 * an id extra and the typed text. With no pictures, the body is sent at once. With pictures, the
 * files are compressed, an upload token is fetched, and each file is put to OSS under its own key.
 * Only when every put has succeeded are the joined keys added to the body and the reply sent. The
 * picture grid lets the user add pictures through a selector, preview them with a tap and delete
 * them with a long press.
 */
package com.gardevik.scheduling.uis.activities.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.gerry.scaledelete.DeletedImageScanDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.gardevik.scheduling.uis.adapter.mine.apply.PictureSelectorAdapter;
import com.gardevik.scheduling.uis.widgets.FullyGridLayoutManager;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.PictureSelectorUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import top.zibin.luban.LuBanUtils;

public class MessageResponseActivity extends BaseSwipeBackActivity {


    @BindView(R.id.response_images)
    RecyclerView responseImages;
    @BindView(R.id.response_content)
    EditText response_content;

    private PictureSelectorAdapter uploadImageAdapter;
    /**
     * Holds the item picked by the latest long press; the single reused delete dialog removes
     * whatever this holds when its confirm button is pressed.
     */
    private Object deletedObject;
    private AlertDialog removeUploadDialog;

    /**
     * Request body built in getParams_2; uploadImage later adds "images" to it, and both taskReply
     * and commitResponse send it.
     */
    private JsonObject parmas;
    /**
     * Object keys of finished uploads, appended from OSS callbacks; uploadImage guards each access
     * by synchronizing on the list itself.
     */
    private List<String> keyList = new ArrayList<>();
    /**
     * Chooses the send path: true sends through taskReply, false through commitResponse.
     */
    private boolean isTask;

    @Override
    protected String getTitleText() {
        // Read from the "value_2" extra, defaulting to false, which means a message reply.
        isTask = getIntent().getBooleanExtra("value_2", false);
        return isTask ? "回复任务" : "回复消息";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_response_message;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initUploadRecyclerView();
    }


    @OnClick({R.id.tv_commit})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_commit:
                // Empty text blocks the submit even when pictures are attached.
                if (TextUtils.isEmpty(CommonUtil.getEditText(response_content))) {
                    showToast("未回复任何内容");
                } else {
                    getParams_2();
                }
                break;
            default:
                break;
        }
    }

    private void getParams_2() {
        showProgressDialog(getString(R.string.wait));
        // A new object on every submit, so an "images" value from an earlier failed attempt is not
        // carried into a submit without pictures.
        parmas = new JsonObject();

        // The target id comes from the "value_1" extra, or 0 when the extra is absent.
        parmas.addProperty("id", getIntent().getLongExtra("value_1", 0));
        parmas.addProperty("content", CommonUtil.getEditText(response_content));

        //上传图片
        List<File> files = new ArrayList<>();
        List<Object> images = uploadImageAdapter.getDatas();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                // Each adapter item is cast to a String file path.
                files.add(new File(((String) images.get(i))));
            }
            // The progress dialog stays up through compression, token fetch and upload; every
            // failure branch below hides it again.
            getUploadToken(files);
        } else {
            if (isTask) {
                taskReply();
            } else {
                commitResponse();
            }
        }
    }

    //提交回复的内容
    private void commitResponse() {
        // Sends the body as a request body built from its JSON text, whereas taskReply passes the
        // JsonObject itself; on success both set RESULT_OK and close the screen.
        NetService.getInstance()
                .messageReply(CommonUtil.getRequestBody(parmas.toString()))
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
                        showToast("回复成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    private void taskReply() {
        NetService.getInstance().taskReply(parmas)
                .compose(this.<String>bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String entity) {
                        hideProgress();
                        showToast("回复成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    public void getUploadToken(final List<File> files) {
        // Compression runs first, and the token request then uploads the compressed list rather
        // than the selected originals; a compression error shows a toast and hides the progress
        // dialog.
        LuBanUtils.compressImages(this, files).subscribe(new Action1<List<File>>() {
            @Override
            public void call(final List<File> files_compress) {
                NetService.getInstance().getUploadToken()
                        .compose(MessageResponseActivity.this.<UploadTokenEntity>bindLifeCycle())
                        .subscribe(new AbsAPICallback<UploadTokenEntity>() {
                            @Override
                            protected void onResultError(ApiException ex) {
                                hideProgress();
                                showToast(ex.getDisplayMessage());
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
                showToast("上传图片失败");
            }
        });
    }


    private void uploadImage(final UploadTokenEntity uploadTokenEntity, final List<File> files) {
        OSS oss = App.getOssClient(uploadTokenEntity);
        List<String> keyArray = uploadTokenEntity.getKey();
        // Needs at least one key per file, and file i is stored under key i. For example, 3 files
        // with only 2 keys uploads nothing and shows the failure toast.
        if (keyArray != null && keyArray.size() >= files.size()) {
            synchronized (keyList) {
                // Cleared before any put starts, so counts from an earlier attempt cannot trigger
                // the completion check early.
                keyList.clear();
            }
            for (int i = 0; i < files.size(); i++) {
                PutObjectRequest put = new PutObjectRequest(uploadTokenEntity.getBucketName(), keyArray.get(i), files.get(i).getAbsolutePath());
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, final PutObjectResult serverCallbackReturnBody) {
                        final boolean allDone;
                        synchronized (keyList) {
                            keyList.add(request.getObjectKey());
                            // Adding and checking happen under one lock, so exactly one callback
                            // sees the final count. With 3 files, only the third success sees size
                            // 3 and triggers the submit.
                            allDone = keyList.size() == files.size();
                        }
                        if (allDone) {//全部传完
                            // Moves to the Android main thread before writing the body and
                            // starting the reply request.
                            Observable.just(serverCallbackReturnBody).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PutObjectResult>() {
                                @Override
                                public void call(PutObjectResult putObjectResult) {
                                    // Keys are joined in the order uploads finished, which need
                                    // not match the order the pictures were selected.
                                    parmas.addProperty("images", getFileKeysString(keyList));
                                    if (isTask) {
                                        taskReply();
                                    } else {
                                        commitResponse();
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                        hideProgress();
                        // The error toast is shown on the main thread; a service error message
                        // takes precedence over a client error message.
                        Observable.just(serviceException).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ServiceException>() {
                            @Override
                            public void call(ServiceException s) {
                                // a client-side failure comes without a service exception
                                if (s != null) {
                                    showToast(s.getMessage());
                                } else if (clientExcepion != null) {
                                    showToast(clientExcepion.getMessage());
                                }
                            }
                        });
                    }
                });
            }
        } else {
            hideProgress();
            showToast("上传图片失败");
        }

    }


    /**
     * Joins the keys with commas and strips the trailing comma: ["a","b"] builds "a,b," and
     * returns "a,b". A null or empty list yields an empty result.
     */
    private String getFileKeysString(List<String> keys) {
        StringBuilder sb = new StringBuilder();
        if (keys != null && keys.size() > 0) {
            for (String key : keys
                    ) {
                sb.append(key).append(",");
            }
        }
        return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : "";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for request 4001, the picture selector opened from the grid, is
        // handled; the selected paths are appended to the adapter.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 4001:
                        List<String> result = data.getStringArrayListExtra("select_result");
                        uploadImageAdapter.addDatas(result);
                        break;
                }
                break;
        }
    }


    private void initUploadRecyclerView() {
        uploadImageAdapter = new PictureSelectorAdapter(this);
        uploadImageAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, int position, Object imagesEntity) {
                // The add-picture footer sits at position itemCount minus footerCount. With 2
                // pictures and 1 footer, itemCount is 3, so the footer is at 2, and the selector
                // allows maxSize minus 2 more pictures.
                if (uploadImageAdapter.getFooterCount() > 0 && position == uploadImageAdapter.getItemCount() - uploadImageAdapter.getFooterCount()) {
                    PictureSelectorUtil.showPictureSelectorNoCrop(MessageResponseActivity.this, 4001, uploadImageAdapter.getMaxSize() - uploadImageAdapter.getDatas().size());
                } else {
                    // Reused list, refilled with the current picture paths on each tap before the
                    // preview opens.
                    imageUrls.clear();
                    List<Object> datas = uploadImageAdapter.getDatas();
                    for (int i = 0; i < datas.size(); i++) {
                        imageUrls.add(((String) datas.get(i)));
                    }
                    showScaleDialog(imageUrls, position);
                }
            }
        });
        uploadImageAdapter.setOnItemLongClickListener(new BaseAdapterWithHF.OnItemLongClickListener<Object>() {
            @Override
            public void onItemLongClick(View view, int position, Object imagesEntity) {
                // A long press on the add-picture footer does nothing.
                if (uploadImageAdapter.getFooterCount() > 0 && position == uploadImageAdapter.getItemCount() - uploadImageAdapter.getFooterCount()) {
                    //ignore
                } else {
                    deletedObject = imagesEntity;
                    // The dialog is built once on first use and reused for later deletions.
                    if (removeUploadDialog == null) {
                        removeUploadDialog = new AlertDialog.Builder(MessageResponseActivity.this)
                                .setTitle("提示")
                                .setMessage("确定要删除这张图片吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        uploadImageAdapter.deleteItemData(deletedObject);
                                    }
                                })
                                .setNegativeButton("取消", null).create();
                    }
                    // The isShowing check keeps a repeated long press from showing the dialog
                    // twice.
                    if (!removeUploadDialog.isShowing()) {
                        removeUploadDialog.show();
                    }
                }
            }
        });

        // Lays the pictures out in a grid of three columns.
        initRecyclerView(responseImages, new FullyGridLayoutManager(this, 3), uploadImageAdapter);
    }


    private void initRecyclerView(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, RecyclerView.Adapter adapter) {
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the grid scrolls with its parent and does not scroll on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    private List<String> imageUrls = new ArrayList<>();

    /**
     * 显示预览图片
     *
     * @param images
     */
    private void showScaleDialog(List<String> images, int i) {
        // Opens the preview on the tapped picture, index i within images.
        DeletedImageScanDialog scaleDialog = new DeletedImageScanDialog(this, images, i);
        scaleDialog.show(i, false);
    }
}
