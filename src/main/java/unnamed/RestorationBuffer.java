/*
 * Sends restoration bytes to the Flutter side as a push call; the ChannelReply built here gets the
 * buffer and the same bytes.
 */
package unnamed;

/**
 * The framework's restoration bytes; data holds only what the Flutter side acknowledged.
 */
public final class RestorationBuffer {
    public final EmbeddingHost host;
    public byte[] data;

    public RestorationBuffer(EmbeddingHost host) {
        this.host = host;
    }

    public void push(byte[] data) {
        this.host.invokeMethod("push", data, new ChannelReply(this, 1, data));
    }
}
