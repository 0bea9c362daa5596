package com.gardevik.scheduling.staff;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.scheduling.host.Host;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Taps, typing and reading rows for the staff tests. */
final class Ui {
    private Ui() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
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

    /** The list of the screen that has the given text in one of its rows, laid out in full. */
    static RecyclerView list(final View root, final String text) {
        final RecyclerView[] found = new RecyclerView[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(root, text);
                return found[0] != null;
            }
        }, 5000);
        if (found[0] == null) {
            throw new AssertionError("no row with " + text + " in " + texts(root) + " toast " + ShadowToast.getTextOfLatestToast());
        }
        return found[0];
    }

    private static RecyclerView find(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 20000);
            return row(rv, text) != null ? rv : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView rv = find(((ViewGroup) view).getChildAt(i), text);
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }

    static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("[" + text + "]")) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row with the text in the activity's lists. */
    static void tapRow(Activity activity, String text) {
        row(list(activity.getWindow().getDecorView(), text), text).performClick();
        Host.idle();
    }

    /** Touches the middle of the row with the text, as a finger does (down and up on the list). */
    static void touch(RecyclerView rv, String text) {
        View row = row(rv, text);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle();
    }

    /** Taps the view with the id inside the row with the text. */
    static void tapInRow(Activity activity, String text, int id) {
        row(list(activity.getWindow().getDecorView(), text), text).findViewById(id).performClick();
        Host.idle();
    }

    /** Hands the result the picker finished with back to the screen that started it. */
    static void returnTo(Activity opener, Activity picker) {
        shadowOf(opener).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
    }

    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
