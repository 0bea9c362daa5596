/*
 * Shows a stack of full-screen guide images over an activity's window, one per drawable id, each
 * dismissed by a tap. initGuide builds the images and posts them to a main-looper handler. The
 * handler adds them through the activity's WindowManager and records them in shownViews. A tap
 * removes one image and its record. release cancels images not yet added and removes those still
 * on screen. The single shared instance keeps the activity, window manager and isFirst gate
 * between these calls.
 */
package com.gardevik.scheduling.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideUtil {

    /**
     * Created lazily by getInstance and kept for the life of the process, so the activity held in
     * context stays referenced until release clears it.
     */
    private static GuideUtil instance = null;

    /**
     * Gate for initGuide: while true, each call adds a new set of images; initGuide never changes
     * it, so setFirst(false) is what stops later calls.
     */
    private boolean isFirst = true;

    private ImageView imgView;

    private WindowManager windowManager;

    /**
     * Set by initGuide and read by the handler to size each image to the screen; release sets it
     * to null.
     */
    private Context context;

    /** The images of the last initGuide call that are on the window and not yet tapped away. */
    private List<ImageView> shownViews = new ArrayList<>();

    /**
     * Runs on the main looper, so views are added on the UI thread; a message with what 1 carries
     * the ImageView to add in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    /* 引导界面view */
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.format = 1;
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.width = ScreenUtil.getScreenWidth(context);
                    params.height = ScreenUtil.getScreenHeight(context);
                    params.windowAnimations = R.style.view_anim;

                    ImageView imageView = (ImageView) msg.obj;
                    windowManager.addView(imageView, params);
                    shownViews.add(imageView);
                    break;
                default:
            }
        }
    };

    private GuideUtil() {
    }

    public static GuideUtil getInstance() {
        synchronized (GuideUtil.class) {
            if (instance == null) {
                instance = new GuideUtil();
            }
        }
        return instance;
    }

    public void initGuide(final Activity context, int[] drawableRourcesIds) {
        if (isFirst) {
            this.context = context;
            windowManager = context.getWindowManager();
            shownViews.clear();
            int size = drawableRourcesIds.length;
            for (int i = size - 1; i >= 0; i--) {
                final ImageView imgView = new ImageView(context);
                imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgView.setImageResource(drawableRourcesIds[i]);

                Message message = handler.obtainMessage();
                message.obj = imgView;
                message.what = 1;
                // Every image gets the same 1000 ms delay, so all appear together about one second
                // after the call, added in reverse array order so the first image is on top.
                handler.sendMessageDelayed(message, 1000);

                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap removes this image from the window, exposing the next one below,
                        // and drops it from the list so release won't remove it again.
                        windowManager.removeView(imgView);
                        shownViews.remove(imgView);
                    }
                });
            }
        }

    }

    /**
     * For the activity's onDestroy: drops the images still pending, removes those shown and lets
     * go of the activity.
     */
    public void release() {
        // Cancels images still inside their one-second delay, so none reaches the handler after
        // context and windowManager are cleared below.
        handler.removeMessages(1);
        for (ImageView imageView : shownViews) {
            windowManager.removeViewImmediate(imageView);
        }
        shownViews.clear();
        context = null;
        windowManager = null;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
}
