/*
 * Shows one message followed by its replies, and lets the user reply to it or delete it. The
 * message entity comes from the launching intent, and setting up the views reports the message as
 * read. Loading page 0 puts the entity first and then appends the returned replies; later pages
 * only append replies. A successful return from MessageResponseActivity raises the local reply
 * count and refreshes the list. Deleting asks for confirmation, calls the server and closes with
 * RESULT_OK.
 */
package com.gardevik.scheduling.uis.activities.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MessageEntity;
import com.gardevik.scheduling.entity.MessageReplyTotalEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.MessageDetailAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

/**
 * 信息详细-评论列表
 */

public class MessageDetailActivity extends BaseRefreshLoadingActivity<Object> {

    @BindView(R.id.pre_tv_operate)
    TextView tv_operate;
    @BindView(R.id.message_detail_stateLayout)
    StateLayout stateLayout;

    private MessageDetailAdapter messageDetailAdapter;
    private MessageEntity messageEntity;

    @Override
    protected String getTitleText() {
        // The entity is read from the intent here; initViews, loadData and the click handlers all
        // use it.
        messageEntity = getIntent().getParcelableExtra("value_1");
        return "消息";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // On the error or empty state, the action shows the loading view again and reloads the
        // current page.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("正在加载");
                loadData(mCurrPage);
            }
        });
        stateLayout.showProgressView("正在加载");
        // The toolbar's operate button is used as the delete button.
        tv_operate.setVisibility(View.VISIBLE);
        tv_operate.setText("删除");

        // Marks the message as read; the outcome does not change the screen.
        readMessage(messageEntity.getObjectId());
    }

    @Override
    @OnClick({R.id.tv_response, R.id.pre_tv_operate})
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_response://评论
                if (messageEntity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("value_1", messageEntity.getObjectId());
                    // Request code 888 is the one onActivityResult checks.
                    startActivityForResult(MessageResponseActivity.class, 888, bundle);
                }
                break;
            case R.id.pre_tv_operate://删除
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetailActivity.this);
                builder.setTitle("提示")
                        .setMessage("确认删除此消息")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       // The dialog is dismissed right away, and deleteMessage shows its own
                       // progress dialog.
                       deleteMessage(messageEntity.getObjectId());
                       dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * Shows progress while the call runs. On an error it hides progress and shows the server's
     * message; on success it closes with RESULT_OK.
     */
    private void deleteMessage(long id){
        showProgressDialog("正在删除");
        NetService.getInstance().delMessage(id)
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
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 888) {
                if(messageEntity != null){
                    // The entity is the first item in the list, so its reply count is raised by
                    // one locally before autoRefresh reloads.
                    int replyNum = messageEntity.getReplyNum();
                    messageEntity.setReplyNum(replyNum + 1);
                }
                autoRefresh();
            }
        }
    }

    @Override
    protected MultiItemTypeAdapter<Object> getAdapter() {
        // The adapter works over mItems, which holds the message entity and reply objects
        // together.
        messageDetailAdapter = new MessageDetailAdapter(this, mItems);
        return messageDetailAdapter;
    }

    @Override
    protected void loadData(final int page) {
        // Without an entity there is nothing to query, so the error view is shown.
        if(messageEntity == null){
            stateLayout.showErrorView("加载失败");
            return;
        }
        NetService.getInstance()
                .messagerReplyList(messageEntity.getObjectId(),page)
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<MessageReplyTotalEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        stateLayout.showErrorView("加载失败");
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(MessageReplyTotalEntity messageReplyTotalEntity) {
                        // A refresh rebuilds the list with the message first; a null response or
                        // null content still completes the refresh and shows the content.
                        if (page == 0) {//刷新 清除
                            mItems.clear();
                            mItems.add(messageEntity);
                        }
                        if (messageReplyTotalEntity != null && messageReplyTotalEntity.getContent() != null) {
                            mItems.addAll(messageReplyTotalEntity.getContent());
                        }
                        refreshComplete(true);
                        stateLayout.showContentView();

                    }
                });

    }

    /**
     * Both callbacks are empty, so neither a failed nor a successful read affects the screen.
     */
    private void readMessage(long id){
        NetService.getInstance().readMessage(id)
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // finish() hands over the result it has at that moment, so it is set first.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
