/*
 * The path encoded replies take back; EmbeddingHost uses it in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * How an encoded answer travels back; null means "no such method".
 */
public interface ReplySink {
    void reply(ByteBuffer reply);
}
