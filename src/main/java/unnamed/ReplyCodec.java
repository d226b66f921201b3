/*
 * Turns calls, success results and errors into UTF-8 JSON bytes and back, using org.json on both
 * sides. EmbeddingHost uses it to encode outgoing calls and error replies and to decode incoming
 * calls and reply arrays.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * JSON text in UTF-8 both ways. A call is {"method": name, "args": ...}, a success reply [result]
 * and an error reply [code, message, details].
 */
public final class ReplyCodec {

    public ByteBuffer encodeSuccess(Object result) {
        // JSONObject.wrap turns maps, collections and arrays into JSON and null into JSON null, so
        // a byte array {1, 2, 3} is sent as [[1,2,3]] and null as [null].
        return encode(new JSONArray().put(JSONObject.wrap(result)));
    }

    public ByteBuffer encodeError(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(errorCode).put(errorMessage).put(JSONObject.wrap(errorDetails)));
    }

    public ByteBuffer encodeCall(String method, Object arguments) {
        // Map.of rejects null values, so method must not be null; null arguments are fine because
        // wrap returns JSON null for them.
        return encode(new JSONObject(Map.of("method", method, "args", JSONObject.wrap(arguments))));
    }

    public ChannelCall decodeCall(EmbeddingHost host, ByteBuffer message) throws JSONException {
        JSONObject call = new JSONObject(decode(message));
        // A missing method throws JSONException; missing args become null.
        return new ChannelCall(host, call.getString("method"), call.opt("args"));
    }

    public JSONArray decodeReply(ByteBuffer reply) throws JSONException {
        return new JSONArray(decode(reply));
    }

    /**
     * JSON's null marker becomes a plain null.
     */
    public static Object plain(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private static ByteBuffer encode(Object json) {
        return ByteBuffer.wrap(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(ByteBuffer buffer) {
        // Decoding a duplicate leaves the caller's buffer position unchanged, so the same bytes
        // can be read again.
        return StandardCharsets.UTF_8.decode(buffer.duplicate()).toString();
    }
}
