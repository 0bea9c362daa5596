package com.leo.afbaselibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.leo.afbaselibrary.listeners.IWeakHandler;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its target weakly, so pending messages never keep a finished
 * activity alive; messages arriving after the target is gone are dropped.
 */
public class WeakHandler extends Handler {

    private final WeakReference<IWeakHandler> mTarget;

    public WeakHandler(IWeakHandler target) {
        super(Looper.getMainLooper());
        mTarget = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        IWeakHandler target = mTarget.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
