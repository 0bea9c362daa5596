/*
 * Opens PictureSelectorActivity through PictureSelectorUtil, plays the system chooser's answer
 * into it, and reads what the picker returns to the caller. Three images are picked but the caller
 * asked for two. Two paths come back, and the second file matches the second image. A picker whose
 * chooser is cancelled returns RESULT_CANCELED with no result intent.
 */
package com.gardevik.scheduling.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.gardevik.scheduling.uis.activities.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker hands the caller local copies of at most the asked number of images in
 * "select_result", and nothing when the user backs out.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    /**
     * Starts the picker through the util with request code 4001, checks that this code reached the
     * started intent, and builds the activity from that same intent so that it sees the extras the
     * util set, including the maximum.
     */
    private static PictureSelectorActivity open(Activity caller, int max) {
        PictureSelectorUtil.showPictureSelectorNoCrop(caller, 4001, max);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(4001, started.requestCode);
        return Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get();
    }

    @Test
    public void returnsCopiesUpToTheCount() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelectorActivity picker = open(caller, 2);
        // The picker starts a chooser as it comes up, and its result can only be delivered against
        // that started intent.
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        ClipData clip = null;
        // The first byte of each file is its index, so a returned file's content shows which pick
        // it came from.
        for (int i = 0; i < 3; i++) {
            File image = File.createTempFile("img" + i, ".jpg");
            Files.write(image.toPath(), new byte[]{(byte) i, 1, 2});
            ClipData.Item item = new ClipData.Item(Uri.fromFile(image));
            if (clip == null) {
                clip = new ClipData("images", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, picked);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(2, paths.size());
        // The second path reads back img1's bytes {1, 1, 2}, so the copies keep the order in which
        // the images were picked.
        assertArrayEquals(new byte[]{1, 1, 2}, Files.readAllBytes(new File(paths.get(1)).toPath()));

        PictureSelectorActivity cancelled = open(caller, 1);
        // A cancelled chooser gives no data, and the picker passes the cancel on without a result
        // intent.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
