/*
 * Robolectric tests of the message screens, run against the server that Host runs. setUp resets
 * the server so each test starts from its seed. Tests switch accounts with Host.session between
 * steps: one account sends, replies or deletes, and others check their lists, badges and counts
 * through the screens and through direct API calls. Results between activities are handed over by
 * hand with receiveResult, using intents peeked before Host.follow. The helpers wrap the unread
 * and received-count API calls, build staff picks and open the list with an unread count.
 */
package com.gardevik.scheduling.message;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.message.CreateNewMessageActivity;
import com.gardevik.scheduling.uis.activities.message.MessageDetailActivity;
import com.gardevik.scheduling.uis.activities.message.MessageListActivity;
import com.gardevik.scheduling.uis.activities.message.MessageResponseActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffListActivity;
import com.gardevik.scheduling.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.confirm;
import static com.gardevik.scheduling.Ui.finished;
import static com.gardevik.scheduling.Ui.tapAt;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.Ui.waitRows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages sent, listed by category, read, replied to and deleted, as the app's screens
 * join them, against the stand-in server (seed: a system message to members 2 and 1301).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        // Drops data from earlier tests, so counts such as the two unread messages start from the
        // seed alone.
        Host.server().reset();
        Host.grantPermissions();
        // room for every row, so that all of them are laid out and shown
        RuntimeEnvironment.setQualifiers("w1080dp-h4000dp");
    }

    private static void tap(Activity activity, int list, int position) {
        // Idles 100 ms first, so the row at position has been loaded and bound before tapAt looks
        // for it.
        Host.idleFor(100);
        tapAt(activity, list, position);
    }

    private static MessageListActivity openList(int unread) {
        // The list screen takes its unread count from extra value_1, and the "全 部" tab shows that
        // number.
        Intent intent = new Intent().putExtra("value_1", unread);
        MessageListActivity list = Host.start(MessageListActivity.class, intent);
        return list;
    }

    private static int unread() {
        // Blocks on the first emission of the API call and returns the unread count of whichever
        // account is logged in.
        return Net.getInstance().getApi().getUnreadMessageCount().toBlocking().first();
    }

    private static int received() {
        // Size of the first page (page 0, at most 15) of the logged-in account's received
        // messages. It is enough here because the tests hold only a few messages.
        return Net.getInstance().getApi().messageList(CommonUtil.getRequestBody("{\"page\":0,\"size\":15}"))
                .toBlocking().first().size();
    }

    private static StaffPerson person(long memberId, String name) {
        // Only the id and the name are set, which is what the range summary on the create screen
        // reads back.
        StaffPerson person = new StaffPerson();
        person.setObjectId(memberId);
        person.setName(name);
        return person;
    }

    /** The admin sends a message with a photo to two staff; both see it and its badge. */
    @Test
    public void messageToTwoStaffReachesTheirListsAndUnreadCounts() throws Exception {
        Host.session("13800000001", "123456", 1);
        CreateNewMessageActivity create = Host.start(CreateNewMessageActivity.class, new Intent());
        ((EditText) create.findViewById(R.id.message_explain)).setText("周五盘点，请准时到店");
        create.findViewById(R.id.tv_commit).performClick();
        // Sending is refused while no range has been chosen.
        toast("请选择消息发送范围");

        create.findViewById(R.id.rl_message_choose_range).performClick();
        Intent choose = shadowOf(create).getNextStartedActivity();
        assertEquals(StaffListActivity.class.getName(), choose.getComponent().getClassName());
        // The create screen passes 266 in value_5, and the event below is posted with the same
        // value.
        assertEquals(266, choose.getIntExtra("value_5", 0));
        // What StaffListActivity's "完成" posts for the two checked people.
        EventBus.getDefault().post(new PersonChoosedEntity(266, Arrays.asList(person(2, "李强"), person(1301, "赵磊"))));
        // Runs the event delivery, after which the range summary shows the first name and a count
        // of 2.
        Host.idle();
        assertTrue(Host.screen(create), Host.screen(create).contains("[李强等2人]"));

        // Writes a small file in the cache dir to act as the picked photo. Its exact bytes are
        // compared at the end with what the server stored.
        byte[] photo = "photo-bytes".getBytes("UTF-8");
        File file = new File(create.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(photo);
        out.close();
        tap(create, R.id.rv_message_upload_img, 0);
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        // Hands the picker's result back with the file path under select_result, the key the
        // create screen reads.
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getPath()))));
        create.findViewById(R.id.tv_commit).performClick();
        toast("创建成功");
        // Creating succeeds, sets RESULT_OK for the caller and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(create.isFinishing());

        for (String mobile : new String[]{"13800000002", "13800001301"}) {
            Host.session(mobile, "123456", 1);
            // The clock tab's badge counts the unread messages; its icon opens the list with that count.
            final MainActivity main = Host.start(MainActivity.class, new Intent());
            // The badge must read 2, the new message plus the seeded system message, because both
            // receivers got each of them.
            assertTrue(Host.screen(main), Host.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "2".equals(((TextView) main.findViewById(R.id.tv_message_num)).getText().toString());
                }
            }, 5000));
            main.findViewById(R.id.pre_v_right).performClick();
            MessageListActivity list = (MessageListActivity) Host.follow(main, 2000);
            // Two rows, the new message and the seeded one.
            waitRows(list, 2);
            String screen = Host.screen(list);
            // The new row shows the text, the sender's name and a comment count of 0.
            assertTrue(screen, screen.contains("[周五盘点，请准时到店]") && screen.contains("[张敏]") && screen.contains("[评论 0]"));
            // the "全 部" tab carries the count handed over by ClockFragment
            assertTrue(screen, screen.contains("[全 部] [2]"));
            // the system tab lists only the seeded system message
            tap(list, R.id.message_type_recyclerview, 1);
            waitRows(list, 1);
            assertTrue(Host.screen(list), Host.screen(list).contains("[本月排班已发布]"));
        }
        // The photo went to the object store and the message carries its address.
        String url = Net.getInstance().getApi().messageList(CommonUtil.getRequestBody("{\"page\":0,\"size\":15}"))
                .toBlocking().first().get(0).getImages().get(0).getUrl();
        // Fetches the stored photo from its URL. One read must return all 11 bytes for the length
        // check to pass, and the bytes must then match the file written above.
        InputStream in = new URL(url).openStream();
        byte[] stored = new byte[photo.length];
        assertEquals(photo.length, in.read(stored));
        in.close();
        assertArrayEquals(photo, stored);
    }

    /** Opening a message marks it read; a reply raises its reply count. */
    @Test
    public void openingAndReplyingToAMessage() {
        Host.session("13800001301", "123456", 1);
        // Opens the list with the unread count that the API reports, which is 1, the seeded
        // message.
        final MessageListActivity list = openList(unread());
        waitRows(list, 1);
        assertTrue(Host.screen(list), Host.screen(list).contains("[全 部] [1]"));
        tap(list, R.id.pre_recycler_view, 0);
        // peek leaves the intent queued for Host.follow. This copy is kept to hand the detail's
        // result back to the list later.
        ShadowActivity.IntentForResult open = shadowOf(list).peekNextStartedActivityForResult();
        MessageDetailActivity detail = (MessageDetailActivity) Host.follow(list, 2000);
        waitRows(detail, 1);
        assertTrue(Host.screen(detail), Host.screen(detail).contains("[本月排班已发布]") && Host.screen(detail).contains("[0个人回复]"));
        // The message is marked read through the server, so the test polls until the unread count
        // drops to 0.
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unread() == 0;
            }
        }, 3000));

        detail.findViewById(R.id.tv_response).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).peekNextStartedActivityForResult();
        MessageResponseActivity response = (MessageResponseActivity) Host.follow(detail, 2000);
        // An empty reply is refused with a toast before any text is entered.
        response.findViewById(R.id.tv_commit).performClick();
        toast("未回复任何内容");
        ((EditText) response.findViewById(R.id.response_content)).setText("收到，已排好");
        response.findViewById(R.id.tv_commit).performClick();
        toast("回复成功");
        assertTrue(response.isFinishing());
        // Robolectric does not pass results between activities on its own, so the response's
        // result code is delivered to the detail by hand. The detail then reloads with the reply
        // as a second row.
        shadowOf(detail).receiveResult(request.intent, shadowOf(response).getResultCode(), null);
        waitRows(detail, 2);
        String screen = Host.screen(detail);
        assertTrue(screen, screen.contains("[1个人回复]") && screen.contains("[收到，已排好]") && screen.contains("[赵磊]"));

        // Back in the list the new reply count shows after the detail's RESULT_OK (its back key).
        detail.onBackPressed();
        // The detail's result code, set when its back key is pressed, is delivered the same way.
        // The list then refreshes the row's comment count.
        shadowOf(list).receiveResult(open.intent, shadowOf(detail).getResultCode(), null);
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.screen(list).contains("[评论 1]");
            }
        }, 5000));
        // the message read there no longer counts on the "全 部" tab
        assertFalse(Host.screen(list), Host.screen(list).contains("[全 部] [1]"));
    }

    /** Delete: a receiver drops the message from his own list only; the sender removes it for all. */
    @Test
    public void deletingAMessage() {
        // This receiver's list holds one message, the seeded one.
        Host.session("13800000002", "123456", 1);
        MessageListActivity list = openList(1);
        waitRows(list, 1);
        tap(list, R.id.pre_recycler_view, 0);
        deleteShown((MessageDetailActivity) Host.follow(list, 2000));
        // Deleting empties only this receiver's list, while the other receiver below still has the
        // message.
        assertEquals(0, received());
        Host.session("13800001301", "123456", 1);
        assertEquals(1, received());

        // The admin finds it under "我的消息" (messages he sent) and deletes it.
        Host.session("13800000001", "123456", 1);
        list = openList(0);
        // Position 4 of the category tabs lists the messages this account sent.
        tap(list, R.id.message_type_recyclerview, 4);
        waitRows(list, 1);
        tap(list, R.id.pre_recycler_view, 0);
        deleteShown((MessageDetailActivity) Host.follow(list, 2000));
        Host.session("13800001301", "123456", 1);
        // The sender's delete removes the message from the other receiver's list too.
        assertEquals(0, received());
    }

    private static void deleteShown(MessageDetailActivity detail) {
        detail.findViewById(R.id.pre_tv_operate).performClick();
        // The operate button must open a confirmation dialog, which confirm then accepts.
        assertTrue(Host.screen(detail), ShadowDialog.getLatestDialog().isShowing());
        confirm();
        // The delete goes to the server first, so the test polls up to 5 s for the detail to
        // finish with RESULT_OK.
        assertTrue(Host.waitFor(finished(detail), 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
