/*
 * Exercises the update call against a local HTTPS server that serves a fixed byte string. It
 * checks that MainActivity refuses malformed metadata and downloads whose digest or size disagree,
 * allows one update at a time, and commits a matching package. startServer makes a self-signed key
 * pair and installs it as the JVM's default TLS context before each test. update() builds the
 * call's arguments around the server's URL. await pumps the main looper until an asynchronous
 * reply arrives; replies read with call arrive before onMessage returns.
 */
package mn.mimo.mimo_mobile;

import static mn.mimo.mimo_mobile.MainActivityTest.call;
import static mn.mimo.mimo_mobile.MainActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * ASCII text, so its 20 characters are also its 20 bytes and APK.length() is a valid byte
     * count.
     */
    static final String APK = "update package bytes";
    /**
     * Lowercase hex. updateDownloadsChecksAndCommits passes only if it matches the served bytes,
     * and the uppercase form is refused as invalid metadata.
     */
    static final String APK_SHA256 = "63924f9437ec762f95d73bb27ede222f077fade2e12505bb78fe5692ccaa34e0";
    HttpsServer server;
    String url;

    /**
     * Serves the update over HTTPS on the loopback address, with a certificate only this test trusts.
     */
    @Before
    public void startServer() throws Exception {
        // Named by process id so later tests in the same JVM reuse one key store instead of
        // running keytool again; deleteOnExit removes it when the JVM ends.
        File store = new File(System.getProperty("java.io.tmpdir"), "update-test-" + ProcessHandle.current().pid() + ".p12");
        if (!store.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "test", "-keyalg", "RSA",
                    "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
            // A nonzero exit means no key store was written, so setup fails here.
            assertEquals(0, keytool.waitFor());
            store.deleteOnExit();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust store, so this context trusts only the self-signed
        // certificate.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // JVM-wide and never reset in stopServer, so from here on HttpsURLConnection's default
        // factory trusts this certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 lets the system pick a free port, read back into url; backlog 0 leaves the queue
        // length to the system.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/app.apk", exchange -> {
            // The declared length matches the body only because the body is ASCII.
            exchange.sendResponseHeaders(200, APK.length());
            exchange.getResponseBody().write(APK.getBytes());
            exchange.close();
        });
        server.start();
        url = "https://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static List<String> await(List<String> replies) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds; each round idles the main looper so replies
        // posted to the main thread get delivered. On timeout the list comes back empty and the
        // caller's check fails.
        for (int i = 0; i < 500 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return replies;
    }

    String update(String sha256, long bytes) {
        // bytes goes in as a JSON number; version_code is 2 for every call.
        return "{\"url\":\"" + url + "\",\"sha256\":\"" + sha256 + "\",\"bytes\":" + bytes + ",\"version_code\":2}";
    }

    @Test
    public void updateDownloadsChecksAndCommits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // send rather than call, because this reply only comes after the download, when await
        // pumps the looper.
        List<String> replies = send(activity, "update", update(APK_SHA256, APK.length()));
        // A second update while the first runs is refused at once with busy.
        assertTrue(call(activity, "update", update(APK_SHA256, APK.length())).startsWith("[\"busy\""));
        assertEquals(List.of("[true]"), await(replies));
        // The flag is cleared once the update ends, so a later update is not refused as busy.
        assertFalse(activity.updater.get().updating);
        // Looked up on the application, not the activity; it must target MainActivity.
        Intent status = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), status.getComponent().getClassName());
    }

    @Test
    public void updateRefusesMismatchedDownload() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // replace turns every 6 into 7, leaving a well-formed digest that differs from the served
        // bytes.
        assertTrue(await(send(activity, "update", update(APK_SHA256.replace("6", "7"), APK.length()))).get(0).startsWith("[\"update\""));
        // Declared sizes one above and one below the 20 served bytes are refused as well; each
        // await ends before the next call, so busy never applies.
        assertTrue(await(send(activity, "update", update(APK_SHA256, APK.length() + 1))).get(0).startsWith("[\"update\""));
        assertTrue(await(send(activity, "update", update(APK_SHA256, APK.length() - 1))).get(0).startsWith("[\"update\""));
        assertFalse(activity.updater.get().updating);
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void updateRefusesInvalidMetadata() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String invalid = "[\"update\",\"Invalid update metadata\",null]";
        // All four are refused synchronously with the same triple: plain http, uppercase hex, size
        // 0, and 200000001, which exceeds the cap that the 20-byte package is within.
        assertEquals(invalid, call(activity, "update", update(APK_SHA256, APK.length()).replace("https:", "http:")));
        assertEquals(invalid, call(activity, "update", update(APK_SHA256.toUpperCase(), APK.length())));
        assertEquals(invalid, call(activity, "update", update(APK_SHA256, 0)));
        assertEquals(invalid, call(activity, "update", update(APK_SHA256, 200000001)));
    }

    @Test
    public void installerAskingForUserActionStartsConfirmation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // The installer's follow-up comes as a new intent carrying the pending-user-action status
        // and the confirmation intent to launch.
        controller.newIntent(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
        // The activity starts the nested intent itself; only its action is compared.
        assertEquals(confirm.getAction(), shadowOf(controller.get()).getNextStartedActivity().getAction());
    }
}
