/*
 * Follows phone events to the HUD through FakeHud: notifications posted to NotificationService,
 * call states set on the telephony shadow with FakeCallLog entries, and the push_message switches.
 * It also checks the call records and switch screens. post and the call test wait POLL after each
 * event, and the asserts then read hud.texts and the writes the fake logged.
 */
package com.oblatix.ulinkhand;

import android.app.Notification;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Process;
import android.provider.CallLog;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.ulinkhand.database.Bean.CallRecordsInfo;
import com.oblatix.ulinkhand.database.CallRecordsDBManager;
import com.oblatix.ulinkhand.service.NotificationService;
import com.oblatix.ulinkhand.service.PushMessageManager;
import com.oblatix.ulinkhand.ui.hud.BeingPushedActivity;
import com.oblatix.ulinkhand.ui.hud.CallRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** MessageManager polls an idle queue every 5 s, so a text may wait that long to be sent. */
    private static final long POLL = 6000;

    /**
     * Each call builds and creates a new NotificationService. It posts a notification that carries
     * only a ticker, with id 1 and no tag, then waits POLL so that a poll can take the text from
     * the queue.
     */
    private static void post(String packageName, CharSequence ticker) {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        Notification notification = new Notification.Builder(TestApp.app(), "messages").setTicker(ticker).build();
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                Process.myUid(), Process.myPid(), notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        TestApp.settle(POLL);
    }

    /** A WeChat notification with a styled ticker reaches the HUD: a control packet, then its text in packets; a repeated completion ack is let be. */
    @Test
    public void forwardsNotificationToHud() {
        TestApp.launch();
        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        SpannableString ticker = new SpannableString("张三: 今晚吃饭");
        ticker.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold span on the name has to be gone from the HUD's text, which is plain and carries
        // the 【微信】 prefix for the com.tencent.mm package.
        post("com.tencent.mm", ticker);

        String text = "【微信】张三: 今晚吃饭";
        assertEquals(text, hud.texts.get(0));
        // Worked size in UTF-8: the six 3-byte characters 【微信】张三 give 18 bytes, ": " gives 2, and
        // 今晚吃饭 gives 12, for 32 in all. The control write carries 0, 32 as the length, and the 32
        // bytes go as one 20-byte and one 12-byte data packet.
        int length = text.getBytes().length;
        // Only one length byte is compared, as (byte) length, with the high byte 0. That holds for
        // texts under 256 bytes.
        assertArrayEquals(new byte[]{0x51, 0, (byte) length, 5}, hud.writesTo(FakeHud.CONTROL).get(0));
        assertEquals(2, hud.writesTo(FakeHud.DATA).size());

        // A second completion ack for a finished transfer; the test passes as long as handling it
        // throws nothing.
        hud.notify(FakeHud.CONTROL, new byte[]{0x51, 0x01});
        TestApp.settle(100);
    }

    /** A connected HUD that answers none of the resent control writes is disconnected. */
    @Test
    public void dropsHudThatStopsAnswering() {
        TestApp.launch();
        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        hud.silent = true;
        post("com.tencent.mm", "张三: 今晚吃饭");
        // After 9 s the control write has to have been sent more than four times and the GATT
        // closed.
        TestApp.settle(9000);
        assertTrue(hud.writesTo(FakeHud.CONTROL).size() > 4);
        assertTrue(shadowOf(hud.gatt).isClosed());
    }

    /** An SMS is not forwarded while the SMS switch is off. */
    @Test
    public void keepsSmsWhenItsSwitchIsOff() {
        TestApp.launch();
        // 31 sets five switch bits, and clearing the bit of value 4 leaves 27, the mask the test
        // ties to SMS. getPushMessage runs after the write and before the SMS is posted.
        SharedUtils.putSPInt(TestApp.app(), "push_message", 31 & ~4);
        PushMessageManager.getPushMessage(TestApp.app());
        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        post("com.android.mms", "10086: 话费余额");
        assertTrue(hud.texts.isEmpty());
    }

    /** A ringing call is shown on the HUD, cleared when it ends, and kept in CallRecords. */
    @Test
    public void showsCallAndKeepsIt() {
        FakeCallLog.install();
        // FakeCallLog is installed before launch. This entry, dated 1000, holds the number and its
        // place, which the ringing text shows on a second line after eight spaces.
        FakeCallLog.add("13800000000", 1000, "广东深圳", CallLog.Calls.INCOMING_TYPE);
        TestApp.launch();
        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        TelephonyManager telephony = (TelephonyManager) TestApp.app().getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        TestApp.settle(POLL);
        assertEquals("【来电】13800000000\n        广东深圳", hud.texts.get(0));

        // A second entry, dated a second from now, is added before the call ends. On idle the HUD
        // gets a single space, and exactly one call is kept.
        FakeCallLog.add("13800000000", System.currentTimeMillis() + 1000, "广东深圳", CallLog.Calls.INCOMING_TYPE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        TestApp.settle(POLL);
        assertEquals(" ", hud.texts.get(hud.texts.size() - 1));
        List<CallRecordsInfo> kept = new CallRecordsDBManager(TestApp.app()).readCallDBLogs();
        assertEquals(1, kept.size());
        assertEquals("13800000000", kept.get(0).getNumber());
    }

    /** The call records screen lists a stored call. */
    @Test
    public void listsStoredCalls() {
        FakeCallLog.install();
        // The record is stored before launch. Grid item 1 opens CallRecordsActivity, and
        // TestApp.next fetches it.
        new CallRecordsDBManager(TestApp.app()).insert(new CallRecordsInfo("13900000000", 0, 60, "北京", CallLog.Calls.OUTGOING_TYPE));
        MainActivity activity = TestApp.launch();
        TestApp.tapGrid(activity, 1);
        CallRecordsActivity records = TestApp.next(CallRecordsActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        TextView number = (TextView) list.getChildAt(0).findViewById(R.id.call_number);
        assertEquals("13900000000", number.getText().toString());
    }

    /** A switch turned off in BeingPushedActivity is saved, and its source is no longer forwarded. */
    @Test
    public void switchChangesWhatIsForwarded() {
        MainActivity activity = TestApp.launch();
        // Grid item 2 opens BeingPushedActivity. wx starts selected because no mask is stored and
        // the default is 31, and clicking it clears the bit of value 2, giving 29.
        TestApp.tapGrid(activity, 2);
        BeingPushedActivity pushed = TestApp.next(BeingPushedActivity.class);
        assertTrue(pushed.findViewById(R.id.wx).isSelected());
        TestApp.click(pushed, R.id.wx);
        assertFalse(pushed.findViewById(R.id.wx).isSelected());
        assertEquals(31 & ~2, SharedUtils.getSPInt(pushed, "push_message", 31));

        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        // The WeChat notification is dropped, so only the QQ text arrives, under its 【QQ】 prefix.
        post("com.tencent.mm", "张三: 今晚吃饭");
        post("com.tencent.mobileqq", "李四: 明天见");
        assertEquals(1, hud.texts.size());
        assertEquals("【QQ】李四: 明天见", hud.texts.get(0));
    }
}
