/*
 * Contract for a receiver of android.os.Message objects.
 */
package com.leo.afbaselibrary.listeners;

import android.os.Message;

public interface IWeakHandler {

    void handleMessage(Message msg);
}
