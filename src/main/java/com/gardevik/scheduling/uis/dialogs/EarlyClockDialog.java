/*
 * Collects a reason and an image for a clock entry and reports them to an OnEarlyClockListener.
 * The image comes from the same picker round trip as the other clock dialogs: a tap on the image
 * calls onPictureSelectorClick, and the host returns a path through setImageUri. Unlike those
 * dialogs, cancel is also reported, through the listener's own dismiss method.
 */
package com.gardevik.scheduling.uis.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.utils.GlideUtils;

/**
 * Confirmation here checks nothing; the reason and the picked image are passed to the listener
 * as they are.
 */
public class EarlyClockDialog extends NormalDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_reason)
    EditText edReason;
    @BindView(R.id.img)
    ImageView img;

    private String title;
    private OnEarlyClockListener onEarlyClockListener;
    private String imageUri;

    public EarlyClockDialog(@NonNull Context context, @NonNull String title, @NonNull OnEarlyClockListener onEarlyClockListener) {
        super(context);
        this.title = title;
        this.onEarlyClockListener = onEarlyClockListener;
    }


    @Override
    protected void initViews() {
        setCanceledOnTouchOutside(false);
        // The title is set every time, since the only constructor requires one.
        tvTitle.setText(title);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_early_clock;
    }

    @Override
    protected void onEnsure() {
        // Both values are read before dismiss(), which nulls imageUri and clears the reason box.
        // The uri is null if no image was picked, and the reason may be empty.
        String uri = imageUri;
        String reason = CommonUtil.getEditText(edReason);
        dismiss();
        if (onEarlyClockListener != null)
            onEarlyClockListener.onEnsure(reason, uri);
    }

    @Override
    protected void onCancel() {
        // The listener's dismiss runs only on cancel. Confirm closes the dialog through this
        // class's dismiss() without calling it.
        onEarlyClockListener.dismiss();
        dismiss();
    }

    @OnClick(R.id.img)
    public void onViewClicked() {
        if (onEarlyClockListener != null) {
            onEarlyClockListener.onPictureSelectorClick();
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
     * Shared reset for confirm and cancel: drops the picked path, shows the placeholder again and
     * empties the reason.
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

    public interface OnEarlyClockListener {
        void onPictureSelectorClick();

        void onEnsure(String reason, String uri);

        void dismiss();
    }
}
