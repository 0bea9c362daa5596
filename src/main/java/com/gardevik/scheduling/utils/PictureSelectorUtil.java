package com.gardevik.scheduling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.leo.afbaselibrary.uis.activities.BaseActivity;

/**
 * Opens the system image picker for a result on the given request code. The context must be the
 * activity that receives the result.
 */
public class PictureSelectorUtil {

    /**
     * One image, e.g. an avatar.
     */
    public static void showPictureSelector(Context context, int requestCode) {
        showPictureSelectorNoCrop(context, requestCode, 1);
    }

    public static void showPictureSelectorNoCrop(BaseActivity activity, int requestCode) {
        showPictureSelectorNoCrop(activity, requestCode, 1);
    }

    /**
     * The system picker has no count limit; above 1 it only allows picking several images.
     */
    public static void showPictureSelectorNoCrop(Context context, int requestCode, int maxCount) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
    }
}
