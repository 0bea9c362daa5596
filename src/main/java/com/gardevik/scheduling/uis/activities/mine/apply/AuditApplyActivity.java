/*
 * Shows one application's details and, when its status is 0, lets the auditor pass or reject it
 * with a written reason. getTitleText reads the entity from the "value_1" extra and sets isAudit,
 * and initShow and setData depend on both, so it must run before them. The header reuses
 * MyApplyAdapter's row renderers, and a four-column grid lets the user pick up to four photos and
 * delete them by long press. Passing or rejecting sends status 1 or 2, writes that status into the
 * entity, posts it on EventBus and closes the screen.
 */
package com.gardevik.scheduling.uis.activities.mine.apply;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.adapter.MyApplyAdapter;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.gardevik.scheduling.uis.adapter.mine.apply.PictureSelectorAdapter;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.PictureSelectorUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的申请审核 申请详情
 */
public class AuditApplyActivity extends BaseStateLoadingActivity implements BaseAdapterWithHF.OnItemClickListener<Object>, BaseAdapterWithHF.OnItemLongClickListener<Object> {

    @BindView(R.id.rv_photo)
    RecyclerView rvPhoto;
    private PictureSelectorAdapter mAdapter;
    private AlertDialog removePhotoDialog;
    /**
     * Position saved by the long press and read when the delete dialog is confirmed.
     */
    private int removePhotoPosition;
    @BindView(R.id.audit_head)
    FrameLayout auditHead;
    @BindView(R.id.tv_reject)
    TextView tvReject;
    @BindView(R.id.tv_pass)
    TextView tvPass;
    @BindView(R.id.ed_reason)
    EditText edReason;

    private MyApplyItemEntity myApplyItemEntity;
    /**
     * True only for status 0, which enables the reason field and the pass and reject buttons.
     */
    private boolean isAudit;
    private boolean isAgree;

    @Override
    public int getContentViewId() {
        return R.layout.activity_audit_apply;
    }

    @Override
    protected String getTitleText() {
        myApplyItemEntity = (MyApplyItemEntity) getIntent().getParcelableExtra("value_1");
        // Status 0 selects the audit mode and the "审核" title, and any other status selects the
        // read-only "详情" title.
        isAudit = myApplyItemEntity.getStatus() == 0;
        isAgree = myApplyItemEntity.getStatus() == 1;
        return isAudit ? "审核" : "详情";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initShow();
        setData();
        initPhotoRecyclerView();
        if (myApplyItemEntity == null) {
            tvReject.setEnabled(false);
            tvPass.setEnabled(false);
        }
    }

    private void setData() {
        // Clearing first keeps a repeated setData call from stacking a second header.
        auditHead.removeAllViews();
        CommonHolder holder;
        MyApplyItemEntity.ApplyTypeBean applyType = myApplyItemEntity.getApplyType();
        int type = applyType.getType();
        // Apply types 8, 9, 11 and 12 render with the class-order item layout and
        // dealClassOrderrShow, and every other type uses the generic apply item layout.
        if (type == 8 || type == 9 || type == 11 || type == 12) {
            holder = CommonHolder.createViewHolder(this, auditHead, R.layout.activity_my_class_order_item);
            MyApplyAdapter.dealClassOrderrShow(this, holder, myApplyItemEntity);
        } else {
            holder = CommonHolder.createViewHolder(this, auditHead, R.layout.activity_my_apply_item);
            MyApplyAdapter.dealApplyShow(this, holder, myApplyItemEntity);
        }
        // The row's status and detail views are hidden because this header reuses a list row.
        holder.setVisible(R.id.tv_status, false);
        holder.setVisible(R.id.tv_detail, false);
        auditHead.addView(holder.getConvertView());
    }

    private void initShow() {
        if (isAudit) {
            edReason.setEnabled(true);
            tvPass.setVisibility(View.VISIBLE);
            tvReject.setVisibility(View.VISIBLE);
            tvPass.setEnabled(true);
            tvReject.setEnabled(true);
        } else {
            String remark = myApplyItemEntity.getRemark();
            if (TextUtils.isEmpty(remark)) {
                // An empty remark is written as a single space, not left blank.
                edReason.setText(" ");
            } else {
                edReason.setText(remark);
            }
            // In read-only mode the reason cannot be edited and both action buttons are removed
            // from the layout.
            edReason.setEnabled(false);
            tvPass.setVisibility(View.GONE);
            tvReject.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化照片选择
     */
    private void initPhotoRecyclerView() {
        // Four columns match the adapter's limit of four photos, so all photos fit on one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        rvPhoto.setHasFixedSize(true);
        rvPhoto.setNestedScrollingEnabled(false);

        mAdapter = new PictureSelectorAdapter(this);
        mAdapter.setMaxSize(4);//最多显示四张图
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);

        rvPhoto.setLayoutManager(layoutManager);
        rvPhoto.setAdapter(mAdapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4001 is the same request code onItemClick uses to open the picker, and the chosen paths
        // from "select_result" are appended to the grid.
        if (resultCode == Activity.RESULT_OK && requestCode == 4001) {
            List<String> entities = data.getStringArrayListExtra("select_result");
            mAdapter.addDatas(entities);
        }
    }

    /**
     * Only a tap on the first footer slot, at itemCount minus footerCount, opens the picker, and
     * it asks for the remaining slots only: with a maximum of 4 and one photo present, the limit
     * passed is 3.
     */
    @Override
    public void onItemClick(View view, int position, Object imageUri) {
        // Footer
        if (mAdapter.getFooterCount() > 0 && position == mAdapter.getItemCount() - mAdapter.getFooterCount()) {
            PictureSelectorUtil.showPictureSelectorNoCrop(this, 4001,
                    mAdapter.getMaxSize() - mAdapter.getDatas().size());//选择相册的显本地相册图片(最多)
        }
    }

    /**
     * A long press anywhere except that footer slot asks before deleting. The dialog is built once
     * on first use and reused, and the pressed position is saved for the confirm button.
     */
    @Override
    public void onItemLongClick(View view, int position, Object imageUri) {
        if (mAdapter.getFooterCount() <= 0 || position != mAdapter.getItemCount() - mAdapter.getFooterCount()) {
            if (removePhotoDialog == null) creatRemovePhotoDialog();
            removePhotoPosition = position;
            // The isShowing check keeps a second long press from showing the same dialog again.
            if (!removePhotoDialog.isShowing()) removePhotoDialog.show();
        }
    }

    private void creatRemovePhotoDialog() {
        removePhotoDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除这张相片吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the position saved by the most recent long press.
                        mAdapter.deleteItemData(removePhotoPosition);
                    }
                })
                .setNegativeButton("取消", null).create();
    }

    /**
     * agree starts false, so any click that matches neither button falls through as a rejection.
     */
    @OnClick({R.id.tv_reject, R.id.tv_pass})
    public void onViewClicked(View view) {
        boolean agree = false;
        switch (view.getId()) {
            case R.id.tv_reject:
                //不同意
                agree = false;
                break;
            case R.id.tv_pass:
                //同意
                agree = true;
                break;
            default:
                break;
        }
        auditApply(agree);
    }

    /**
     * 审核申请  1-同意  2-拒绝
     *
     * @param passApply
     */
    private void auditApply(final boolean passApply) {
        // 1 means agreed and 2 means rejected, the same values written back into the entity's
        // status below.
        int status = passApply ? 1 : 2;
        showProgressDialog(getString(R.string.wait));
        // Both buttons stay disabled while the request runs so the decision cannot be sent twice,
        // and both callbacks enable them again.
        tvReject.setEnabled(false);
        tvPass.setEnabled(false);
        // Sends the application's object id, the text typed in the reason field and the chosen
        // status.
        NetService.getInstance().auditApply(myApplyItemEntity.getObjectId(), CommonUtil.getEditText(edReason), status)
                .compose(bindLifeCycle()).subscribe(new AbsAPICallback<JsonElement>() {
            @Override
            protected void onResultError(ApiException ex) {
                tvReject.setEnabled(true);
                tvPass.setEnabled(true);
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(JsonElement jsonElement) {
                hideProgress();
                tvReject.setEnabled(true);
                tvPass.setEnabled(true);
                // The local entity is updated to the new status before posting, so EventBus
                // subscribers receive the result without reloading.
                if (passApply) {
                    myApplyItemEntity.setStatus(1);
                } else {
                    myApplyItemEntity.setStatus(2);
                }
                EventBus.getDefault().post(myApplyItemEntity);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Reports loading as complete with 0 straight away, because all the screen's data comes
        // from the intent.
        loadingComplete(0);
    }
}
