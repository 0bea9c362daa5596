package com.gardevik.scheduling.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.ChooseEnterpriseEntity;
import com.gardevik.scheduling.entity.EnterpriseStateEntity;
import com.gardevik.scheduling.entity.LoginResultEntity;
import com.gardevik.scheduling.entity.MyEnterpriseEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.nets.NetApi;
import com.gardevik.scheduling.server.SchedulingServer;
import com.leo.afbaselibrary.utils.ActivityUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * HOST STAND-IN: this app's host here is Robolectric, not a device. Host starts the stand-in server
 * once per sandbox (and points Net at it through the scheduling.baseUrl property), starts
 * activities, follows the activities they start, runs the main looper while requests run on
 * RxJava's threads, and reads a screen's visible texts. The start command and the tests use it.
 */
public final class Host {
    private static SchedulingServer sServer;
    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    private Host() {
    }

    /**
     * Starts the stand-in server if this sandbox has none yet, on the port of the scheduling.baseUrl
     * property (the pom reserves one, so Net points there however early the app creates it), or on
     * a free port that the property then names.
     */
    public static synchronized SchedulingServer server() {
        clicksOn();
        screensGone();
        if (sServer == null) {
            String baseUrl = System.getProperty("scheduling.baseUrl");
            try {
                sServer = SchedulingServer.start(baseUrl == null ? 0 : URI.create(baseUrl).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("scheduling.baseUrl", "http://127.0.0.1:" + sServer.getPort() + "/rest/");
        }
        return sServer;
    }

    /**
     * ButterKnife ignores clicks until a runnable it posts turns them on again; a test that ended
     * before the main looper ran it would leave clicks off for every later test in this JVM.
     */
    private static void clicksOn() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screens of an earlier test are gone: none of them is on the app's activity stack. */
    private static void screensGone() {
        sStarted.clear();
        for (Activity activity; (activity = ActivityUtil.getCurActivity()) != null; ) {
            ActivityUtil.removeActivity(activity);
        }
    }

    /** As a device does, destroys each started activity that finished. */
    private static void destroyFinished() {
        for (Iterator<ActivityController<?>> it = sStarted.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (controller.get().isFinishing()) {
                it.remove();
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * A user who logged in and entered an enterprise earlier: saves what LoginFragment and
     * ChooseEnterpriseDetailActivitiy save (token, user, enterprise, device id, guide seen), through
     * the same NetApi calls, so that a screen opened next runs as that user in that enterprise.
     * An expired enterprise is not entered (the server only answers its state): the user stays in
     * the one entered last, as 张敏 (13800000001) is in the expired one from the seed on.
     */
    public static UserEntity session(String mobile, String password, long enterpriseId) {
        server();
        NetApi api = Net.getInstance().getApi();
        LoginResultEntity login = api.login(mobile, password, "Android").toBlocking().first();
        Net.getInstance().setToken(login.getToken());
        DataSharedPreferences.saveToken(login.getToken());
        DataSharedPreferences.saveBoolean(DataSharedPreferences.IS_FIRST_COMEIN, true);
        EnterpriseStateEntity state = api.enterOrJoinEnterprise(enterpriseId).toBlocking().first();
        DataSharedPreferences.saveDeviceID(state.getIdentifier() == null ? "" : state.getIdentifier());
        MyEnterpriseEntity enterprise = new MyEnterpriseEntity();
        enterprise.setObjectId(enterpriseId);
        for (ChooseEnterpriseEntity.EnterpriseBean bean : api.getEnterpriseList().toBlocking().first().getEnterprise()) {
            if (bean.getObjectId() == enterpriseId) {
                enterprise.setName(bean.getName());
                enterprise.setLogo(bean.getLogo());
            }
        }
        DataSharedPreferences.saveEnterpriseBean(enterprise);
        UserEntity user = api.getProfile().toBlocking().first();
        DataSharedPreferences.saveUserBean(user);
        return user;
    }

    /** The person using the app allows every permission the manifest asks for. */
    public static void grantPermissions() {
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(requested);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        sStarted.add(controller);
        T started = controller.setup().get();
        idle();
        return started;
    }

    /**
     * Starts the activity that `from` starts next, waiting up to `millis` for it (the app also
     * routes from RxJava timers), or returns null when it starts none.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(final Activity from, long millis) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        }, millis);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            if (next != null) {
                System.out.println("leaves the app: " + next);
            }
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the main looper has now, then for a short while what background requests post. */
    public static void idle() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, 300);
    }

    /** Advances the main looper's clock, as when the app waits with postDelayed. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        idle();
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                destroyFinished();
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity's class and the texts a person sees on it, one line. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(":");
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }
}
