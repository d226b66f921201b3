/*
 * Holds a decoded call's method name and raw arguments, which are whatever org.json parsed for
 * "args", and reads named arguments out of them.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One decoded call from the Flutter side and the host it came through.
 */
public final class ChannelCall {
    public final EmbeddingHost host;
    public final String method;
    /**
     * A JSONObject, JSONArray, other JSON value or JSONObject.NULL, or null when the message had
     * no "args" at all.
     */
    public final Object arguments;

    public ChannelCall(EmbeddingHost host, String method, Object arguments) {
        this.host = host;
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The named argument, or null when it is absent, null, or the arguments are not a map.
     */
    public Object argument(String key) {
        return this.arguments instanceof JSONObject ? ReplyCodec.plain(((JSONObject) this.arguments).opt(key)) : null;
    }
}
