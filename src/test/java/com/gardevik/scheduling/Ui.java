/*
 * Test helpers that drive the app's screens under Robolectric. Views are found by id or by visible
 * text under an activity's decor view or a dialog's window. Each helper that clicks calls
 * Host.idle() afterwards, so the click's effects have run before the test continues. Checks on
 * state that loads later poll a condition through Host.waitFor with a limit, then fail with the
 * texts on screen. Toasts, dialogs and picker wheels are read through Robolectric shadows.
 */
package com.gardevik.scheduling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.uis.fragments.SchedulingFragment;
import com.gardevik.scheduling.uis.fragments.scheduling.SchedulingContentFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Taps, typing, texts, toasts, list rows, dialogs and pickers shared by the job tests. */
public final class Ui {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Ui() {
    }

    public static View root(Activity activity) {
        // The decor view covers the whole window, so ids in the toolbar as well as the content are
        // found.
        return activity.getWindow().getDecorView();
    }

    /** Clicks the view, lets the app run; whether a listener took the click. */
    public static boolean tap(View root, int id) {
        // performClick returns true only if an OnClickListener was set. An id that is not on
        // screen throws a NullPointerException here instead of returning false.
        boolean taken = root.findViewById(id).performClick();
        Host.idle();
        return taken;
    }

    public static boolean tap(Activity activity, int id) {
        return tap(root(activity), id);
    }

    /**
     * Sets the text directly, with no key events and no idle, so any text watchers run before this
     * returns.
     */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(root(activity), id, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(root(activity), id);
    }

    /** Waits for the latest toast to read the text. */
    public static void toast(final String text) {
        // The wait ends when the text matches or the limit of 5000 passes. On timeout, the
        // assertEquals below fails and shows the toast that was actually last.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives Host.waitFor a condition that is re-read on each poll.
     */
    public static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    public static int rows(View root, int id) {
        // This counts adapter items, not laid-out children, so rows scrolled out of view are
        // included.
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    public static int rows(Activity activity, int id) {
        return rows(root(activity), id);
    }

    /** Waits for the screen's main list to hold the count of rows. */
    public static void waitRows(final Activity activity, final int count) {
        // Every screen checked this way must keep its main list under pre_recycler_view. On
        // timeout, the failure message describes the screen through Host.screen.
        if (!Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity, R.id.pre_recycler_view) == count;
            }
        }, 5000)) {
            fail(count + " rows in " + Host.screen(activity));
        }
    }

    /** Taps the row at the adapter position of the list. */
    public static void tapAt(Activity activity, int list, int position) {
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click goes to the item view of the holder bound at that position. A position that is
        // not laid out has no holder and throws before this line.
        Host.idle();
    }

    /** The row (of any list under root) that shows the text, after laying the lists out in full. */
    public static View row(final View root, final String text) {
        // A one-element array lets the anonymous Callable pass the found row back out.
        final View[] found = new View[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(root, text);
                return found[0] != null;
            }
        }, 5000);
        // The error lists every visible text and the latest toast, so a failing test shows what
        // was on screen instead.
        if (found[0] == null) {
            throw new AssertionError("no row with " + text + " in " + texts(root) + " toast " + ShadowToast.getTextOfLatestToast());
        }
        return found[0];
    }

    public static View row(Activity activity, String text) {
        return row(root(activity), text);
    }

    public static void tapRow(View root, String text) {
        // The row view itself is clicked, not the TextView that matched.
        row(root, text).performClick();
        Host.idle();
    }

    public static void tapRow(Activity activity, String text) {
        tapRow(root(activity), text);
    }

    /** The innermost row under view that shows the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            // Measuring at 1080 wide with a height of up to 20000 makes the list bind far more
            // rows than a phone screen shows. With 100px rows, up to 200 rows become children and
            // can be searched.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            for (int i = 0; i < rv.getChildCount(); i++) {
                // Children are searched first, so a row of a nested list wins over the outer row
                // that contains it.
                View inner = find(rv.getChildAt(i), text);
                if (inner != null) {
                    return inner;
                }
                // The brackets make only a whole TextView text match. "Ann" matches "[Ann]" but
                // not "[Anna]".
                if (texts(rv.getChildAt(i)).contains("[" + text + "]")) {
                    return rv.getChildAt(i);
                }
            }
            return null;
        }
        // Other groups are only searched through. A TextView outside any RecyclerView never counts
        // as a row.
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

    /** The visible texts under the view, each in brackets. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // A view that is invisible or gone is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, so "[]" never appears.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The content of the dialog shown last. */
    public static View dialog() {
        // Throws a NullPointerException when no dialog has been shown yet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the positive button of the alert dialog shown last (framework or support). */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Any dialog that is not a framework AlertDialog is cast to the support one, so other
        // dialog types throw a ClassCastException.
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
    }

    /** The wheels of the picker shown last, in order. */
    public static List<NumberPicker> wheels() {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog(), wheels);
        return wheels;
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        // The search is depth first in child order and does not descend into a NumberPicker.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Turns the shown picker's wheels (year, month, day ... as far as it has them) to the values, confirms. */
    public static void pick(int... values) {
        List<NumberPicker> wheels = wheels();
        // Values beyond the number of wheels, and wheels beyond the number of values, are left
        // out.
        for (int i = 0; i < values.length && i < wheels.size(); i++) {
            NumberPicker wheel = wheels.get(i);
            // The wheel's change listener is called directly with its current value as the old
            // one. The wheel's own displayed value is not set, so only what the listener does
            // counts.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), values[i]);
        }
        confirmPicker();
    }

    public static void confirmPicker() {
        // The picker's confirm button is found by its tag, not by an id.
        dialog().findViewWithTag("confirm").performClick();
        Host.idle();
    }

    /** The 排班 tab's page of this week once loaded, with today picked (weeks start on Monday here). */
    public static View todaysPage(final SchedulingFragment tab) {
        final View[] page = new View[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes the child page whose value_2 argument is 26. The page counts only once its
                // view exists and scheduling_today has text, which means it has loaded.
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof SchedulingContentFragment && f.getArguments().getInt("value_2") == 26 && f.getView() != null
                            && text(f.getView(), R.id.scheduling_today).length() > 0) {
                        page[0] = f.getView();
                    }
                }
                return page[0] != null;
            }
        }, 8000);
        GridView grid = (GridView) page[0].findViewById(R.id.scheduling_gridview);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d + 5) % 7 turns it into a
        // Monday-first grid column. Monday (2) gives 0, Saturday (7) gives 5 and Sunday (1) gives
        // 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        grid.performItemClick(grid, today, today);
        // Runs the app after the item click, so the returned page already shows today's details.
        Host.idle();
        return page[0];
    }
}
