/*
 * Keeps the print view, print job and the two pending replies in fields that PrintPageClient and
 * onPickResult read and clear. onPickResult is where the activity sends the pick's result, and it
 * answers with the file's bytes, null or an error.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.print.PrintJob;
import android.webkit.WebView;

import java.io.InputStream;

/**
 * The print and image-pick state behind invoicePrint, invoiceProof and profileImage. Each pending
 * reply blocks a second call of its kind until it is answered.
 */
public final class InvoiceHelper {
    public final Activity activity;
    public WebView printView;
    public PrintJob printJob;
    public ChannelReply pendingPrint;
    public ChannelReply pendingPick;

    public InvoiceHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers the pending pick with the chosen file's bytes, or null when the picker was cancelled.
     */
    public void onPickResult(int resultCode, Intent data) {
        ChannelReply reply = this.pendingPick;
        // Cleared first, so a result that arrives with no pick pending, or a second result, does
        // nothing.
        this.pendingPick = null;
        if (reply == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            reply.success(null);
            return;
        }
        try (InputStream in = this.activity.getContentResolver().openInputStream(data.getData())) {
            // The whole file is read into memory, and the codec sends it as a JSON array of
            // numbers, as InvoiceTest's [[1,2,3]] shows.
            reply.success(in.readAllBytes());
        } catch (Exception e) {
            reply.error("proof", "Зургийг уншиж чадсангүй.", null);
        }
    }
}
