/*
 * Collects recipients, message text and optional pictures, then posts a new message. Recipients
 * start from an optional person in the launching intent and are replaced by an EventBus event
 * after the staff picker runs; pictures come back from a picker and sit in a grid adapter. On
 * commit, getparams validates the input and fills the shared params object. Without pictures it
 * calls createMessage directly; with pictures the files are compressed, an upload token is
 * fetched, each file is put to OSS under one of the token's keys, and once every put has succeeded
 * the joined keys go into params before createMessage runs.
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
import android.widget.TextView;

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
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staff.StaffListActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import top.zibin.luban.LuBanUtils;

/**
 * 发送消息
 */

public class CreateNewMessageActivity extends BaseSwipeBackActivity {

    @BindView(R.id.message_range_txt)
    TextView messageRangeTxt;
    @BindView(R.id.rv_message_upload_img)
    RecyclerView rvMessageUploadImg;
    @BindView(R.id.message_explain)
    EditText messageExplain;
    /**
     * Current recipients: shown in messageRangeTxt, sent as comma-joined ids, and handed to the
     * staff picker as its preselection.
     */
    private ArrayList<StaffPerson> staffPersons = new ArrayList<>();
    private PictureSelectorAdapter uploadImageAdapter;
    /**
     * Item chosen by the latest long press; the reused delete dialog reads this field when
     * confirmed, so it removes the most recently pressed picture and not the one present when the
     * dialog was built.
     */
    private Object deletedObject;
    /**
     * Built on the first long press on a picture and reused after that.
     */
    private AlertDialog removeUploadDialog;
    /**
     * Scratch copy of the adapter's paths, rebuilt before each preview.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Request body built by getparams; on the picture path uploadImage adds an images property to
     * it before createMessage sends it.
     */
    private JsonObject params;
    /**
     * Object keys of finished uploads; its size compared with the file count shows when every put
     * is done.
     */
    private List<String> keyList = new ArrayList<>();

    @Override
    protected String getTitleText() {
        return "发送消息";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Optional preselected recipient; without it the list stays empty and the range text shows
        // an empty string.
        StaffPerson staffPerson = getIntent().getParcelableExtra("value_1");
        if(staffPerson != null){
            staffPersons.add(staffPerson);
        }
        messageRangeTxt.setText(getPersonNameString(staffPersons));
        // Registered so that onStaffChoosed receives the picker's choice; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        initUploadRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_create_message;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 4001 is the request code given to the picture selector in the item click handler;
            // the returned paths are appended to the grid.
            if (requestCode == 4001) {
                List<String> entities = data.getStringArrayListExtra("select_result");
                uploadImageAdapter.addDatas(entities);
            }
        }
    }

    private void initUploadRecyclerView() {
        uploadImageAdapter = new PictureSelectorAdapter(this);
        uploadImageAdapter.setOnItemClickListener(new BaseAdapterWithHF.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, int position, Object imageUri) {

                // With a footer present, the position right after the last data item is the add
                // cell. It opens the picker allowing only the free slots, e.g. with a maximum of 9
                // and 4 chosen the picker allows 5.
                if (uploadImageAdapter.getFooterCount() > 0 && position == uploadImageAdapter.getItemCount() - uploadImageAdapter.getFooterCount()) {
                    PictureSelectorUtil.showPictureSelectorNoCrop(CreateNewMessageActivity.this, 4001,
                            uploadImageAdapter.getMaxSize() - uploadImageAdapter.getDatas().size());
                } else {
                    // Any other position is a picture: the adapter items are copied as strings and
                    // the preview opens at the tapped index.
                    imageUrls.clear();
                    List<Object> datas = uploadImageAdapter.getDatas();
                    for (int i = 0; i < datas.size(); i++) {
                        imageUrls.add((String) datas.get(i));
                    }
                    showScaleDialog(imageUrls,position);
                }
            }
        });
        uploadImageAdapter.setOnItemLongClickListener(new BaseAdapterWithHF.OnItemLongClickListener<Object>() {
            @Override
            public void onItemLongClick(View view, int position, Object imageUri) {
                // A long press on the add cell is ignored; on a picture it stores the item and
                // asks for confirmation.
                if (!(uploadImageAdapter.getFooterCount() > 0 && position == uploadImageAdapter.getItemCount() - uploadImageAdapter.getFooterCount())) {
                    deletedObject = imageUri;
                    if (removeUploadDialog == null) {
                        removeUploadDialog = new AlertDialog.Builder(CreateNewMessageActivity.this)
                                .setTitle("提示")
                                .setMessage("确定要删除这张图片吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        uploadImageAdapter.deleteItemData(deletedObject);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                    }
                    // Keeps a second long press from showing the same dialog again while it is
                    // open.
                    if (!removeUploadDialog.isShowing()) {
                        removeUploadDialog.show();
                    }
                }
            }
        });
        // Three columns.
        initRecyclerView(rvMessageUploadImg, new FullyGridLayoutManager(this, 3), uploadImageAdapter);
    }

    /**
     * Takes a LinearLayoutManager, so the grid manager passed in must be a subclass of it. Auto
     * measuring is on and nested scrolling is off for the list.
     */
    private void initRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager, RecyclerView.Adapter adapter) {
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void showScaleDialog(List<String> imags, int position) {
        DeletedImageScanDialog scanDailog = new DeletedImageScanDialog(this,
                imags,
                position);
        scanDailog.show(position, false);
    }

    @Override
    @OnClick({R.id.tv_commit, R.id.rl_message_choose_range})
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_commit:
                getparams();
                break;
            case R.id.rl_message_choose_range:
                // Opens the staff picker without waiting for a result; the choice returns as a
                // PersonChoosedEntity event. value_5 carries 266, the tag onStaffChoosed accepts,
                // and value_6 passes the current recipients.
                Bundle bundle = new Bundle();
                bundle.putBoolean("value_1", true);
                bundle.putInt("value_2", 1);
                StaffLocation staffClassify = new StaffLocation();
                staffClassify.setName("位置");
                staffClassify.setFirst(true);
                bundle.putParcelable("value_4", staffClassify);
                bundle.putInt("value_5", 266);//回传给谁
                bundle.putBoolean("value_10", true);
                bundle.putParcelableArrayList("value_6", staffPersons);
                startActivity(StaffListActivity.class, bundle);
                break;
        }
    }

    /**
     * Returns true as soon as one char fails isEmojiCharacter. A character above U+FFFF is stored
     * as two surrogate chars, the first fails, and the result is true; plain text with tabs and
     * newlines gives false, and an empty string gives false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }

        return false;
    }

    /**
     * True for chars in the listed ranges. A char never exceeds 0xFFFF, so characters above U+FFFF
     * arrive as surrogate halves in 0xD800 to 0xDFFF. These fall outside every range and give
     * false, as do control chars other than tab, line feed and carriage return, and 0xFFFE and
     * 0xFFFF.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Checks recipients first, then text, and stops at the first gap with a toast. Otherwise it
     * shows the progress dialog and starts params with content and ids. The callback that ends the
     * chain, whether by success or failure, hides the progress dialog.
     */
    private void getparams(){
        if(TextUtils.isEmpty(getPersonIdString(staffPersons))){
            showToast("请选择消息发送范围");
            return;
        }
        if(TextUtils.isEmpty(CommonUtil.getEditText(messageExplain))){
            showToast("请输入消息内容");
            return;
        }
        showProgressDialog("请稍候...");
        params = new JsonObject();
        params.addProperty("content",CommonUtil.getEditText(messageExplain));
        params.addProperty("ids",getPersonIdString(staffPersons));
        List<Object> datas = uploadImageAdapter.getDatas();
        ArrayList<File> files = new ArrayList<>();
        if(datas.size() > 0){
            for (int i = 0; i < datas.size(); i++) {
                // Adapter items are file paths stored as strings.
                files.add(new File((String)datas.get(i)));
            }
            getUploadToken(files);
        }else {
            createMessage();
        }
    }

    /**
     * Needs params built by getparams. On an API error it hides progress and shows the server's
     * message; on success it closes the screen with RESULT_OK.
     */
    private void createMessage(){
        NetService.getInstance().createMessage(CommonUtil.getRequestBody(params.toString()))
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
                        showToast("创建成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * 图片压缩后在上传
     * @param files
     */
    public void getUploadToken(List<File> files) {
        // Compression runs first, and its output list, not the original files, goes on to the
        // token request and the upload. A compression error hides progress and shows a failure
        // toast without posting.
        LuBanUtils.compressImages(this,files).subscribe(new Action1<List<File>>() {
            @Override
            public void call(List<File> files) {
                NetService.getInstance()
                        .getUploadToken()
                        .compose(bindLifeCycle())
                        .subscribe(new AbsAPICallback<UploadTokenEntity>() {
                            @Override
                            protected void onResultError(ApiException ex) {
                                hideProgress();
                                showToast(ex.getDisplayMessage());
                            }
                            @Override
                            public void onNext(UploadTokenEntity uploadTokenEntity) {
                                // The token entity supplies the bucket name and object keys that
                                // uploadImage reads, and App.getOssClient builds the client from
                                // it.
                                uploadImage(uploadTokenEntity, files);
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
     * Puts file i under key i of the token, all asynchronously and at once. There must be at least
     * as many keys as files; a null list or too few keys ends with a failure toast before any put
     * starts.
     */
    private void uploadImage(UploadTokenEntity uploadTokenEntity,List<File> files) {
        OSS ossClient = App.getOssClient(uploadTokenEntity);
        List<String> keys = uploadTokenEntity.getKey();
        if (keys == null || keys.size() < files.size()) {
            hideProgress();
            showToast("上传图片失败");
            return;
        }
        // keys left over from an earlier attempt would keep the count from ever matching
        keyList.clear();
        for (int i = 0; i < files.size(); i++) {
            PutObjectRequest request = new PutObjectRequest(uploadTokenEntity.getBucketName(), keys.get(i), files.get(i).getAbsolutePath());
            ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request1, PutObjectResult result) {
                    boolean allUploaded;
                    // Adding and counting happen as one step under the list's lock, so only the
                    // success that makes the count equal the file count sees true. For example,
                    // with 3 files only the third success posts the message.
                    synchronized (keyList) {
                        keyList.add(request1.getObjectKey());
                        allUploaded = keyList.size() == files.size();
                    }
                    if (allUploaded) {
                        // Moves to the main thread before touching params and starting the
                        // request.
                        Observable.just(result).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<PutObjectResult>() {
                                    @Override
                                    public void call(PutObjectResult putObjectResult) {
                                        // Keys are joined in completion order, which need not
                                        // match the order of the files.
                                        params.addProperty("images",getFileKeysString(keyList));
                                        createMessage();
                                    }
                                });
                    }
                }

                @Override
                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                    hideProgress();
                    // The error text is shown on the main thread.
                    Observable.just(e1).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ServiceException>() {
                                @Override
                                public void call(ServiceException serviceException) {
                                    // client-side failures come without a ServiceException
                                    if (serviceException != null) {
                                        showToast(serviceException.getMessage());
                                    } else if (e != null) {
                                        showToast(e.getMessage());
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Joins keys with commas and drops the trailing one: [a, b] builds "a,b," and returns "a,b". A
     * null or empty list returns an empty string.
     */
    private String getFileKeysString(List<String> keys) {
        StringBuilder sb = new StringBuilder();
        if (keys != null && keys.size() > 0) {
            for (String item : keys) {
                sb.append(item).append(",");
            }
        }
        if (sb.length() > 1) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffChoosed(PersonChoosedEntity choosedEntity){
        if(choosedEntity !=null && (choosedEntity.getLog() == 266
                || choosedEntity.getLog() == 2)){
            staffPersons.clear();
            List<StaffPerson> choosedes = choosedEntity.getChoosed();
            staffPersons.addAll(choosedes);
            messageRangeTxt.setText(getPersonNameString(staffPersons));
        }
    }

    /**
     * An empty list gives an empty string and one person gives that name. More than one gives the
     * first name followed by 等 and the count, e.g. three people show the first name then 等3人.
     */
    private String getPersonNameString(List<StaffPerson> staffPersons){
        StringBuilder sb = new StringBuilder();
        if(staffPersons !=null && staffPersons.size() > 0){
            if(staffPersons.size() > 1){
                sb.append(staffPersons.get(0).getName()).append("等" + staffPersons.size() +"人");
            }else {
                sb.append(staffPersons.get(0).getName());
            }
        }
        return sb.toString();
    }

    /**
     * Comma-joined object ids built the same way as getFileKeysString; an empty result is what
     * getparams treats as no recipients chosen.
     */
    private String getPersonIdString(List<StaffPerson> staffPersons) {
        StringBuilder sb = new StringBuilder();
        if (staffPersons != null && staffPersons.size() > 0) {
            for (StaffPerson item : staffPersons) {
                sb.append(item.getObjectId()).append(",");
            }
        }
        if (sb.length() > 1) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }
}
