package com.gardevik.scheduling.scheduling;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Taps, toasts and list rows for the scheduling tests. */
final class Ui {
    private Ui() {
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

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        Host.idle();
    }

    static void toast(final String text) {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The content of the dialog shown last. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.gardevik.scheduling.R.id.poupwindow_list);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Host.start(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /** The content of the dialog shown last that holds the view (a progress dialog may come after it). */
    static View dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog with the view");
    }

    /** The row (of any list under root) that shows the text, after laying the lists out in full. */
    static View row(final View root, final String text) {
        final View[] found = new View[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(root, text);
                return found[0] != null;
            }
        }, 5000);
        if (found[0] == null) {
            throw new AssertionError("no row with " + text + " in " + texts(root));
        }
        return found[0];
    }

    /** Whether a row of a list under root (laid out in full) shows the text. */
    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    static void tapRow(View root, String text) {
        row(root, text).performClick();
        Host.idle();
    }

    private static View find(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            for (int i = 0; i < rv.getChildCount(); i++) {
                View inner = find(rv.getChildAt(i), text);
                if (inner != null) {
                    return inner;
                }
                if (texts(rv.getChildAt(i)).contains("[" + text + "]")) {
                    return rv.getChildAt(i);
                }
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int rows(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
