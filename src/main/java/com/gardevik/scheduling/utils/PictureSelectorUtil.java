package com.gardevik.scheduling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gardevik.scheduling.uis.activities.PictureSelectorActivity;
import com.leo.afbaselibrary.uis.activities.BaseActivity;

/**
 * Opens the image picker for a result on the given request code; the result carries the picked
 * files' paths in "select_result". The context must be the activity that receives the result.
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

    public static void showPictureSelectorNoCrop(Context context, int requestCode, int maxCount) {
        Intent intent = new Intent(context, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX_COUNT, maxCount);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
