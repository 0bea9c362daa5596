/*
 * Asks for a reason for a missed clock entry, and for an image only when needPhoto is set, then
 * passes both to an OnLackListener. needPhoto decides both whether the image row is visible and
 * whether confirm demands an image. setNeedPhoto updates the row at once, while initViews applies
 * the stored flag when the views are set up. Image picking is delegated to the listener, which
 * returns the path through setImageUri, and each dismiss clears path, preview and reason.
 */
package com.gardevik.scheduling.uis.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.ToastUtils;

public class LackClockDialog extends NormalDialog {

    @BindView(R.id.ed_reason)
    EditText edReason;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.ll_img)
    LinearLayout llImg;

    private OnLackListener onLackListener;
    private String imageUri;
    private boolean needPhoto;

    /**
     * With this constructor the listener must be supplied through setOnLackListener; until then
     * confirm and image taps reach no one.
     */
    public LackClockDialog(Context context) {
        super(context);
    }

    public LackClockDialog(Context context, OnLackListener onLackListener) {
        super(context);
        this.onLackListener = onLackListener;
    }

    public void setOnLackListener(OnLackListener onLackListener) {
        this.onLackListener = onLackListener;
    }

    @Override
    protected void initViews() {
        setCanceledOnTouchOutside(false);
        if (needPhoto) {
            llImg.setVisibility(View.VISIBLE);
        } else {
            llImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_lack_clock;
    }

    @Override
    protected void onEnsure() {
        // An empty reason is always refused. The image is required only when needPhoto is true;
        // otherwise the uri may be passed on as null.
        String reason = CommonUtil.getEditText(edReason);
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.toast(getContext(), "补卡理由不能为空");
        } else if (needPhoto && imageUri == null) {
            ToastUtils.toast(getContext(), "请选择一张图片");
        } else {
            String uri = imageUri;
            dismiss();
            if (onLackListener != null)
                onLackListener.onEnsure(reason, uri);
        }
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    @OnClick(R.id.img)
    public void onViewClicked() {
        if (onLackListener != null) {
            onLackListener.onPictureSelectorClick();
        }
    }

    public void setImageUri(String imageUri) {
        if (imageUri != null) {
            this.imageUri = imageUri;
            if (img != null)
                GlideUtils.loadImage(getContext(), "file://" + imageUri, img);
        }
    }

    /**
     * Writes llImg directly, so the views must be bound first; initViews later reads only the
     * stored flag.
     */
    public void setNeedPhoto(boolean coercePhoto) {
        this.needPhoto = coercePhoto;
        if (needPhoto) {
            llImg.setVisibility(View.VISIBLE);
        } else {
            llImg.setVisibility(View.GONE);
        }
    }

    /**
     * Confirm and cancel both end here, so a reused dialog starts with no image, the placeholder
     * preview and an empty reason.
     */
    @Override
    public void dismiss() {
        imageUri = null;
        if (img != null) {
            GlideUtils.loadLocalImage(getContext(), R.mipmap.img_picture_selector, img);
        }
        edReason.setText("");
        super.dismiss();
    }

    public interface OnLackListener {
        void onPictureSelectorClick();

        void onEnsure(String reason, String uri);
    }
}
