package com.gardevik.scheduling.host;

import android.app.Activity;
import android.content.Intent;

import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.LoginResultEntity;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches LoadingActivity, the launcher, under Robolectric against
 * the stand-in server, follows each activity the app starts by itself and prints each screen.
 * With -Dstart.login=MOBILE:PASSWORD the install is not fresh: that user logged in before, so the
 * token and user are saved as LoginFragment saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static {
        Host.server();
    }

    @Test
    public void start() {
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            String[] account = login.split(":", 2);
            LoginResultEntity result = Net.getInstance().getApi().login(account[0], account[1], "Android").toBlocking().first();
            Net.getInstance().setToken(result.getToken());
            DataSharedPreferences.saveToken(result.getToken());
            DataSharedPreferences.saveUserBean(result.getUser());
            DataSharedPreferences.saveBoolean("IS_FIRST_COMEIN", true);
        }
        Host.grantPermissions();
        Activity screen = Host.start(LoadingActivity.class, new Intent());
        System.out.println("screen: " + Host.screen(screen));
        while ((screen = Host.follow(screen, 3000)) != null) {
            Host.idle();
            System.out.println("screen: " + Host.screen(screen));
        }
    }
}
