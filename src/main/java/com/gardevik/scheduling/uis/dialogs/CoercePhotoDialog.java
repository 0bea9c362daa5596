/*
 * Collects a required reason and a required image, then passes both to an
 * OnCoercePhotoClockListener. The dialog does not pick images itself. Tapping the image asks the
 * listener to open a picker, and the host reports the chosen file path back through setImageUri,
 * which stores and previews it. Confirm is refused with a toast until both values are present.
 * Every dismiss resets path, preview and reason, so one instance can be shown again.
 */
package com.gardevik.scheduling.uis.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.ToastUtils;

public class CoercePhotoDialog extends NormalDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_reason)
    EditText edReason;
    @BindView(R.id.img)
    ImageView img;

    private String title;
    private OnCoercePhotoClockListener onCoercePhotoClockListener;
    private String imageUri;

    public CoercePhotoDialog(@NonNull Context context, @NonNull String title, @NonNull OnCoercePhotoClockListener onCoercePhotoClockListener) {
        super(context);
        this.title = title;
        this.onCoercePhotoClockListener = onCoercePhotoClockListener;
    }

    /**
     * Leaves title null, so initViews keeps the title text from the layout.
     */
    public CoercePhotoDialog(@NonNull Context context, @NonNull OnCoercePhotoClockListener onCoercePhotoClockListener) {
        super(context);
        this.onCoercePhotoClockListener = onCoercePhotoClockListener;
    }


    @Override
    protected void initViews() {
        setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_coerce_photo_clock;
    }

    @Override
    protected void onEnsure() {
        String reason = CommonUtil.getEditText(edReason);
        // The reason is checked before the image, so when both are missing only the reason prompt
        // appears.
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.toast(getContext(), "请输入理由");
        } else if (imageUri == null) {
            ToastUtils.toast(getContext(), "请选择一张图片");
        } else {
            // dismiss() clears the field, so the picked path is taken first.
            String picked = imageUri;
            dismiss();
            if (onCoercePhotoClockListener != null)
                onCoercePhotoClockListener.onEnsure(reason, picked);
        }
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    @OnClick(R.id.img)
    public void onViewClicked() {
        if (onCoercePhotoClockListener != null) {
            onCoercePhotoClockListener.onPictureSelectorClick();
        }
    }

    /**
     * Null is ignored, so passing null keeps any earlier image. Before the views are bound, the
     * path is stored but no preview is loaded.
     */
    public void setImageUri(String imageUri) {
        if (imageUri != null) {
            this.imageUri = imageUri;
            if (img != null)
                GlideUtils.loadImage(getContext(), "file://" + imageUri, img);
        }
    }

    /**
     * Runs on confirm and on cancel alike: it restores the placeholder image and empties the
     * reason before the dialog closes.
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

    public interface OnCoercePhotoClockListener {
        void onPictureSelectorClick();

        void onEnsure(String reason, String uri);
    }
}
