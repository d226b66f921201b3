/*
 * Drives MainActivity under Robolectric by feeding JSON calls straight into its host channel and
 * by swapping the static engine for a recording Dart side. Calls go in as {"method","args"} bytes
 * and come back as text: a one-element array on success, an array led by an error code on failure,
 * or "null" when the reply itself is null. The engine is static and so shared by every activity in
 * the JVM. Tests that replace it must do so before building the activity, and restoreEngine puts
 * the default back after each test.
 */
package mn.mimo.mimo_mobile;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import engine.FlutterSide;

/**
 * Robolectric's setup() takes each activity through create to resume, so the host channel and any
 * restoration push already exist when a test starts sending.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sends a call as the Flutter side encodes it; the list gets each reply's text ("null" for none).
     */
    static List<String> send(MainActivity activity, String method, String args) {
        List<String> replies = new ArrayList<>();
        // The method is inserted unescaped and args verbatim, so args must already be valid JSON,
        // for example {} for no arguments.
        String call = "{\"method\":\"" + method + "\",\"args\":" + args + "}";
        // A null reply is recorded as the word null, so an unanswered call differs from a success
        // that carries null, which reads as [null].
        activity.host.onMessage(ByteBuffer.wrap(call.getBytes(UTF_8)), reply -> replies.add(reply == null ? "null" : UTF_8.decode(reply).toString()));
        return replies;
    }

    static String call(MainActivity activity, String method, String args) {
        // Reads element 0 at once, so it only suits methods that reply before onMessage returns.
        // UpdateTest's await polls the list from send for replies that come later.
        return send(activity, method, args).get(0);
    }

    /**
     * Plays the Dart side: records every message and answers each with the given reply.
     */
    static List<String> answerFlutterSideWith(String reply) {
        List<String> messages = new ArrayList<>();
        // Static, so it reaches every activity built afterwards and outlives the test unless
        // restoreEngine runs.
        MainActivity.engine = (message, sink) -> {
            messages.add(UTF_8.decode(message).toString());
            // The answer is given inside the call, before the activity's own send returns.
            sink.reply(ByteBuffer.wrap(reply.getBytes(UTF_8)));
        };
        return messages;
    }

    @After
    public void restoreEngine() {
        // FlutterSide answers every message with a null-valued success, so later tests see the
        // default again.
        MainActivity.engine = new FlutterSide();
    }

    @Test
    public void storeWritesReadsAndRemoves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("[true]", call(activity, "write", "{\"key\":\"token\",\"value\":\"abc\"}"));
        assertEquals("[\"abc\"]", call(activity, "read", "{\"key\":\"token\"}"));
        // A key never written reads as [null], the same as the removed key at the next read.
        assertEquals("[null]", call(activity, "read", "{\"key\":\"never\"}"));
        assertEquals("[true]", call(activity, "remove", "{\"key\":\"token\"}"));
        assertEquals("[null]", call(activity, "read", "{\"key\":\"token\"}"));
        // A write with no value succeeds and reads back as the empty string, not as null.
        assertEquals("[true]", call(activity, "write", "{\"key\":\"empty\"}"));
        assertEquals("[\"\"]", call(activity, "read", "{\"key\":\"empty\"}"));
    }

    @Test
    public void openStartsViewDialAndSms() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A web link is started as ACTION_VIEW with the URL unchanged as its data.
        assertEquals("[true]", call(activity, "open", "{\"url\":\"https://mimo.mn/help\"}"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://mimo.mn/help", view.getDataString());
        assertEquals("[true]", call(activity, "open", "{\"url\":\"tel:+97699112233\"}"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // The sms link is rewritten: its number moves into an smsto: URI and the body query
        // becomes the sms_body extra, so sms:N?body=hi yields smsto:N plus the extra hi.
        assertEquals("[true]", call(activity, "open", "{\"url\":\"sms:+97699112233?body=hi\"}"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+97699112233", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
    }

    @Test
    public void openRefusesOtherLinks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Refusals reply with open_failed first; only that prefix is checked, so the message text
        // may vary.
        assertTrue(call(activity, "open", "{\"url\":\"ftp://x\"}").startsWith("[\"open_failed\""));
        // This sms form is refused, unlike the plus-prefixed number accepted in
        // openStartsViewDialAndSms.
        assertTrue(call(activity, "open", "{\"url\":\"sms:9911-2233\"}").startsWith("[\"open_failed\""));
        // Neither refusal starts anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void qpayOpenStartsListedBankAppsOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A bank scheme is started with its URL passed on unchanged.
        assertEquals("[true]", call(activity, "qpayOpen", "{\"url\":\"khanbank://q?qPay_QRcode=1\"}"));
        assertEquals("khanbank://q?qPay_QRcode=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // A plain web link is refused with bank_open_failed and nothing is started.
        assertTrue(call(activity, "qpayOpen", "{\"url\":\"http://x\"}").startsWith("[\"bank_open_failed\""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void invoiceShareOpensChooserAroundText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("[true]", call(activity, "invoiceShare", "{\"text\":\"Invoice 17\"}"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text share itself travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", share.getType());
        assertEquals("Invoice 17", share.getStringExtra(Intent.EXTRA_TEXT));
        // 100001 characters is refused with the share code, so the limit is at most 100000.
        assertTrue(call(activity, "invoiceShare", "{\"text\":\"" + "a".repeat(100001) + "\"}").startsWith("[\"share\""));
    }

    @Test
    public void appInfoAnswersManifestVersion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Compared as a whole string, so the key order and the numeric version_code are part of
        // what is checked.
        assertEquals("[{\"platform\":\"android\",\"package_id\":\"mn.mimo.mimo_mobile\",\"version\":\"1.0.0\",\"version_code\":1}]", call(activity, "appInfo", "{}"));
    }

    @Test
    public void unknownMethodAnswersNullReply() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Plain null, not [null]: an unknown method gets a null reply rather than an error or a
        // success.
        assertEquals("null", call(activity, "vibrate", "{}"));
    }

    @Test
    public void restorationKeepsBytesOnceAcknowledged() throws Exception {
        // Set before the activity is built so the push made during setup reaches the recorder;
        // [null] acknowledges it as a success.
        List<String> messages = answerFlutterSideWith("[null]");
        Bundle saved = new Bundle();
        saved.putByteArray("framework", new byte[]{1, 2, 3});
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        // The first message is the push, whose args carry the saved bytes as a JSON number array:
        // bytes 1, 2, 3 become [1,2,3].
        JSONObject push = new JSONObject(messages.get(0));
        assertEquals("push", push.getString("method"));
        assertEquals("[1,2,3]", push.getJSONArray("args").toString());
        Bundle out = new Bundle();
        controller.saveInstanceState(out);
        // Once acknowledged, the same bytes are written back under framework when state is saved.
        assertArrayEquals(new byte[]{1, 2, 3}, out.getByteArray("framework"));
    }

    @Test
    public void restorationErrorIsLoggedAndNotKept() {
        // An error triple (code, message, details) instead of a success.
        answerFlutterSideWith("[\"denied\",\"Not now\",null]");
        Bundle saved = new Bundle();
        saved.putByteArray("framework", new byte[]{1, 2, 3});
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        Bundle out = new Bundle();
        controller.saveInstanceState(out);
        assertNull(out.getByteArray("framework"));
        // The first log under RestorationChannel carries the error code.
        assertTrue(ShadowLog.getLogsForTag("RestorationChannel").get(0).msg.contains("denied"));
    }

    @Test
    public void backUnhandledByFlutterSideFinishesActivity() {
        // [false] tells the activity that the Dart side did not handle the key.
        List<String> messages = answerFlutterSideWith("[false]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both halves of the press are sent, as a real back press would be.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // 4 is Android's KEYCODE_BACK, so the key reached the Dart side before the activity acted.
        assertTrue(messages.get(0).contains("\"keyCode\":4"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backHandledByFlutterSideKeepsActivity() {
        answerFlutterSideWith("[true]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With [true] the Dart side claims the press and the activity stays open.
        assertFalse(activity.isFinishing());
    }
}
