/*
 * Builds the native side of the app in onCreate and routes the platform's callbacks to it. The
 * three helpers go into AtomicReferences, an EmbeddingHost joins this activity to the shared
 * engine link, NativeMethodHandler becomes its call handler, and a RestorationBuffer is built on
 * the host, which pushes any saved restoration bytes back to the Flutter side. Activity results,
 * permission results and installer status intents go by request code or status to InvoiceHelper,
 * DealerLocator or the install confirmation, and every key event is offered to the host before the
 * default path.
 */
package mn.mimo.mimo_mobile;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import engine.FlutterSide;
import unnamed.AppUpdater;
import unnamed.DealerLocator;
import unnamed.EmbeddingHost;
import unnamed.InvoiceHelper;
import unnamed.NativeMethodHandler;
import unnamed.ReplyCodec;
import unnamed.ReplySink;
import unnamed.RestorationBuffer;

/**
 * Hosts the Flutter side and answers its native calls through NativeMethodHandler.
 */
public class MainActivity extends Activity {
    /**
     * Mutable, so that the installer can add its status to the update's PendingIntent.
     */
    public static int flags = PendingIntent.FLAG_MUTABLE;
    /**
     * The link to the Flutter engine that each new activity's host talks through.
     */
    public static BiConsumer<ByteBuffer, ReplySink> engine = new FlutterSide();
    public final AtomicReference<InvoiceHelper> invoiceHelper = new AtomicReference<>();
    public final AtomicReference<AppUpdater> updater = new AtomicReference<>();
    public final AtomicReference<DealerLocator> dealerLocator = new AtomicReference<>();
    public EmbeddingHost host;
    public RestorationBuffer restoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.invoiceHelper.set(new InvoiceHelper(this));
        this.updater.set(new AppUpdater(this));
        this.dealerLocator.set(new DealerLocator(this));
        // The host must exist before the handler is attached to it and before RestorationBuffer is
        // built on it, since both lines below use it.
        this.host = new EmbeddingHost(this, new ReplyCodec(), engine);
        this.host.handler = new NativeMethodHandler(this, 1, getSharedPreferences("native_store", MODE_PRIVATE));
        this.restoration = new RestorationBuffer(this.host);
        // Only a recreated activity has a saved Bundle; on first launch, or when no bytes were
        // saved under this key, nothing is pushed.
        byte[] framework = savedInstanceState == null ? null : savedInstanceState.getByteArray("framework");
        if (framework != null) {
            this.restoration.push(framework);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever RestorationBuffer.data holds, which may still be null if no push has
        // completed.
        outState.putByteArray("framework", this.restoration.data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5812 is the request code the image pick is started with, as InvoiceTest checks; results
        // for other codes go only to the superclass.
        if (requestCode == 5812) {
            this.invoiceHelper.get().onPickResult(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 5813 is the location permission request's code; the grant array goes to DealerLocator,
        // which treats an empty one as a refusal.
        if (requestCode == 5813) {
            this.dealerLocator.get().onPermissionResult(grantResults);
        }
    }

    /**
     * The installer sends the update's status here; a pending user action starts its confirmation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing status extra reads as STATUS_FAILURE, so an intent without one starts nothing.
        if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            startActivity(intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass sees the event only when the host returns false, which happens for an
        // event being redispatched.
        return this.host.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
