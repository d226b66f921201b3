/*
 * Checks the invoice print and image pick calls through MainActivity under Robolectric. The print
 * tests look at the hidden WebView's settings and loaded HTML, the busy and refused answers, and
 * the reply from the page client; the pick tests follow the document picker from its intent to the
 * bytes, cancel and read-failure replies.
 */
package mn.mimo.mimo_mobile;

import static mn.mimo.mimo_mobile.MainActivityTest.call;
import static mn.mimo.mimo_mobile.MainActivityTest.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.util.List;

import unnamed.InvoiceHelper;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Test
    public void invoicePrintPrintsPageOnceLoaded() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> replies = send(activity, "invoicePrint", "{\"html\":\"<!DOCTYPE html><p>Invoice 17</p>\",\"title\":\"Invoice 17\"}");
        InvoiceHelper helper = activity.invoiceHelper.get();
        WebSettings settings = helper.printView.getSettings();
        // The print view runs no JavaScript, blocks network loads and has file and content access
        // off.
        assertEquals(List.of(false, true, false, false), List.of(settings.getJavaScriptEnabled(), settings.getBlockNetworkLoads(), settings.getAllowFileAccess(), settings.getAllowContentAccess()));
        assertEquals("<!DOCTYPE html><p>Invoice 17</p>", shadowOf(helper.printView).getLastLoadDataWithBaseURL().data);
        // This HTML has the accepted doctype, so the busy error comes from the print still
        // pending, not from the content.
        assertTrue(call(activity, "invoicePrint", "{\"html\":\"<!DOCTYPE html>\"}").startsWith("[\"busy\""));
        // Nothing is answered until the page has finished loading.
        assertTrue(replies.isEmpty());
        // The client's onPageFinished is called directly, which starts the print and answers true.
        shadowOf(helper.printView).getWebViewClient().onPageFinished(helper.printView, null);
        assertEquals(List.of("[true]"), replies);
    }

    @Test
    public void invoicePrintRefusesOtherHtml() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // HTML that lacks the leading <!DOCTYPE html> of the first test is answered with a print
        // error.
        assertTrue(call(activity, "invoicePrint", "{\"html\":\"<html><p>Invoice</p>\"}").startsWith("[\"print\""));
    }

    @Test
    public void pickAnswersChosenFileBytes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> replies = send(activity, "invoiceProof", "{}");
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5812, pick.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // The pick opens the document picker limited to JPEG and PNG images under request code
        // 5812.
        assertArrayEquals(new String[]{"image/jpeg", "image/png"}, pick.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        Uri uri = Uri.parse("content://mn.mimo.files/proof.png");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The registered bytes come back as one JSON array of numbers inside the success array.
        assertEquals(List.of("[[1,2,3]]"), replies);
    }

    @Test
    public void pickIsBusyCancelledOrUnreadable() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> cancelled = send(activity, "profileImage", "{}");
        // profileImage and invoiceProof share one pending slot, so the second call is busy.
        assertTrue(call(activity, "invoiceProof", "{}").startsWith("[\"busy\""));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick is a success with null, not an error.
        assertEquals(List.of("[null]"), cancelled);
        List<String> unreadable = send(activity, "invoiceProof", "{}");
        // No stream is registered for this URI, so reading fails and the reply is the proof error;
        // the result is delivered through the first pick's intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://mn.mimo.files/gone.png")));
        assertTrue(unreadable.get(0).startsWith("[\"proof\""));
    }
}
