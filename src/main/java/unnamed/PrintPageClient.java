/*
 * Starts the print job from the loaded WebView and then settles the helper's pending print reply.
 */
package unnamed;

import android.content.Context;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Prints the invoice page under its title once it has loaded, then answers the pending print.
 */
public final class PrintPageClient extends WebViewClient {
    public final InvoiceHelper helper;
    public final String title;

    public PrintPageClient(InvoiceHelper helper, String title) {
        this.helper = helper;
        this.title = title;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        PrintManager printManager = (PrintManager) this.helper.activity.getSystemService(Context.PRINT_SERVICE);
        // The job is kept on the helper; the reply below reports only that printing began, not
        // that it finished.
        this.helper.printJob = printManager.print(this.title, view.createPrintDocumentAdapter(this.title), null);
        ChannelReply reply = this.helper.pendingPrint;
        // Cleared before answering, so a later onPageFinished finds no reply and answers nothing.
        this.helper.pendingPrint = null;
        if (reply != null) {
            reply.success(Boolean.TRUE);
        }
    }
}
