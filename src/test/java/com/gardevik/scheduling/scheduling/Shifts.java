package com.gardevik.scheduling.scheduling;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Shifts, days and drop-downs of the scheduling tests. */
final class Shifts {
    private Shifts() {
    }

    /** yyyy-MM-dd of today plus the days. */
    static String day(int plus) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, plus);
        return TimeUtil.getYmd(day.getTimeInMillis(), 1);
    }

    /** As the signed-in manager: a shift of the type at location 1000 (type 3 gets the times). */
    static void create(int type, String date, long shiftId, String staffIds, long... times) {
        JsonObject body = new JsonObject();
        body.addProperty("locationId", 1000);
        body.addProperty("type", type);
        body.addProperty("date", date);
        body.addProperty("schedulingId", shiftId);
        body.addProperty("staffIds", staffIds);
        if (times.length == 2) {
            body.addProperty("workStart", times[0]);
            body.addProperty("workEnd", times[1]);
        }
        Net.getInstance().getApi().createScheduling(CommonUtil.getRequestBody(body.toString())).toBlocking().first();
    }

    static void publish(String from, String to) {
        Net.getInstance().getApi().pushScheduling(from, to, 1000).toBlocking().first();
    }

    static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.gardevik.scheduling.R.id.poupwindow_list);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Host.start(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /** Whether a row of a list under root (laid out in full) shows the text. */
    static boolean shows(View root, String text) {
        return Ui.find(root, text) != null;
    }
}
