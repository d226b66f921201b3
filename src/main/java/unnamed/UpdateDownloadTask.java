/*
 * install does the work and throws on any failure; run turns its outcome into exactly one reply
 * posted to the main thread, where updating is also cleared. The commit's status comes back as an
 * intent to MainActivity through a PendingIntent keyed by the session id.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;

import mn.mimo.mimo_mobile.MainActivity;

/**
 * Downloads the update APK, checks its size and SHA-256 while writing it into an installer session,
 * and commits the session only when both match. The reply and the end of updating run on the main
 * thread.
 */
public final class UpdateDownloadTask implements Runnable {
    public final AppUpdater updater;
    public final String url;
    /**
     * Expected as lowercase hex, since the computed digest is formatted with %02x and compared
     * with equals.
     */
    public final String sha256;
    public final int versionCode;
    /**
     * The declared size: it is both the length given to the session's write and the size the
     * download must match exactly.
     */
    public final long bytes;
    public final ChannelReply result;

    public UpdateDownloadTask(AppUpdater updater, String url, String sha256, int versionCode, long bytes, ChannelReply result) {
        this.updater = updater;
        this.url = url;
        this.sha256 = sha256;
        this.versionCode = versionCode;
        this.bytes = bytes;
        this.result = result;
    }

    @Override
    public void run() {
        boolean installed = false;
        try {
            install();
            installed = true;
        } catch (Exception e) {
            Log.w("AppUpdater", "Update failed", e);
        } finally {
            // Copied to an effectively final local so the posted lambda can read it; the post sits
            // in finally, so updating is cleared and the call gets a reply even after a failure.
            boolean success = installed;
            new Handler(Looper.getMainLooper()).post(() -> {
                this.updater.updating = false;
                if (success) {
                    this.result.success(Boolean.TRUE);
                } else {
                    this.result.error("update", "Шинэчлэлийг суулгаж чадсангүй.", null);
                }
            });
        }
    }

    private void install() throws Exception {
        Context context = this.updater.context;
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                long total = 0;
                try (InputStream in = new URL(this.url).openStream(); OutputStream out = session.openWrite("update.apk", 0, this.bytes)) {
                    byte[] buffer = new byte[65536];
                    // The check uses the total from before the current read, so reading stops one
                    // buffer after the total passes bytes; with full 65536-byte reads and bytes
                    // 100000, an exact file ends at 100000, while a 200000-byte one stops at
                    // 131072 and fails the size check.
                    for (int read; (read = in.read(buffer)) != -1 && total <= this.bytes; total += read) {
                        digest.update(buffer, 0, read);
                        out.write(buffer, 0, read);
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // Each byte becomes two lowercase digits and negative bytes print unsigned, so
                    // -1 gives "ff" and 32 bytes give 64 characters.
                    hex.append(String.format("%02x", b));
                }
                if (total != this.bytes || !hex.toString().equals(this.sha256)) {
                    throw new IOException("Update does not match its metadata");
                }
            } catch (Exception e) {
                // A download that fails or doesn't match leaves no staged session behind.
                session.abandon();
                throw e;
            }
            Intent status = new Intent(context, MainActivity.class);
            // The session id as request code gives each update its own PendingIntent, and the
            // target is MainActivity, whose onNewIntent reads the status.
            session.commit(PendingIntent.getActivity(context, sessionId, status, MainActivity.flags).getIntentSender());
        }
    }
}
