package com.gardevik.scheduling.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardevik.scheduling.host.Host;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the mine tests: a seeded server, taps, texts and awaited toasts. */
abstract class MineTestBase {
    @Before
    public void resetServer() throws Exception {
        Host.server().reset();
        Host.grantPermissions();
    }

    static void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        Host.idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static void awaitToast(final String toast) {
        assertTrue("toast " + toast + ", saw " + ShadowToast.getTextOfLatestToast(), Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 8000));
    }

    static void await(Callable<Boolean> condition) {
        assertTrue(Host.waitFor(condition, 8000));
    }

    /** Answers the activity's last startActivityForResult with the given result. */
    static void answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(asked.intent, resultCode, data);
        Host.idle();
    }
}
