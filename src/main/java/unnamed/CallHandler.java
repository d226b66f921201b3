/*
 * The single method EmbeddingHost.onMessage calls for each decoded call; anything it throws is
 * answered as an error reply.
 */
package unnamed;

import android.content.pm.PackageManager;

public interface CallHandler {
    void handleMethodCall(ChannelCall call, ChannelReply result) throws PackageManager.NameNotFoundException;
}
