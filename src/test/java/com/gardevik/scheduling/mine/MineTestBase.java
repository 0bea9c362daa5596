package com.gardevik.scheduling.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.host.Host;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the mine tests: a seeded server, taps a listener must take, awaited conditions, answers. */
abstract class MineTestBase {
    @Before
    public void resetServer() throws Exception {
        Host.server().reset();
        Host.grantPermissions();
    }

    static void tap(View root, int id) {
        assertTrue(Ui.tap(root, id));
    }

    static void tap(Activity activity, int id) {
        assertTrue(Ui.tap(activity, id));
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
