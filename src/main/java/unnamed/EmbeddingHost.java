/*
 * Carries calls both ways between the activity and the engine link. Incoming bytes are decoded
 * into a ChannelCall and handed with a ChannelReply to the handler; outgoing calls are encoded,
 * sent through engine, and their reply bytes are decoded and routed to success, error or
 * notImplemented. Key events go to the engine as keyEvent calls, and redispatched marks the ones
 * sent back through the activity so they are not forwarded twice.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Joins the activity to the Flutter engine: calls from the engine go to the handler, and calls
 * and key events from the activity go to the engine.
 */
public final class EmbeddingHost {
    public final Activity activity;
    public final ReplyCodec codec;
    public final BiConsumer<ByteBuffer, ReplySink> engine;
    /**
     * Must be set before the first message arrives; with a null handler, onMessage ends in the
     * error reply.
     */
    public CallHandler handler;
    public final List<KeyEvent> redispatched = new ArrayList<>();

    public EmbeddingHost(Activity activity, ReplyCodec codec, BiConsumer<ByteBuffer, ReplySink> engine) {
        this.activity = activity;
        this.codec = codec;
        this.engine = engine;
    }

    /**
     * An exception that escapes the handler is answered as an error, so the caller never waits.
     */
    public void onMessage(ByteBuffer message, ReplySink reply) {
        try {
            ChannelCall call = this.codec.decodeCall(this, message);
            this.handler.handleMethodCall(call, new ChannelReply(call, 0, reply));
        } catch (Exception e) {
            reply.reply(this.codec.encodeError("error", e.toString(), null));
        }
    }

    public void invokeMethod(String method, Object arguments, ChannelReply result) {
        this.engine.accept(this.codec.encodeCall(method, arguments), reply -> {
            try {
                // A null reply means no handler; otherwise a one-element array is a success and
                // anything longer is an error, so ["busy", "msg"] gives error("busy", "msg",
                // null). An empty array fails on getString(0) and ends in the generic error below.
                JSONArray answer = reply == null ? null : this.codec.decodeReply(reply);
                if (answer == null) {
                    result.notImplemented();
                } else if (answer.length() == 1) {
                    result.success(ReplyCodec.plain(answer.get(0)));
                } else {
                    result.error(answer.getString(0), answer.optString(1), ReplyCodec.plain(answer.opt(2)));
                }
            } catch (Exception e) {
                result.error("error", e.toString(), null);
            }
        });
    }

    /**
     * True when the event went to the Flutter side; false for an event it sent back unhandled,
     * which then takes the activity's normal path.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (this.redispatched.remove(event)) {
            return false;
        }
        KeyEventCallback callback = new KeyEventCallback(new PendingKeyEvent(this, event, 1));
        // Only the action and key code are sent; the event itself waits in a PendingKeyEvent with
        // one answer due.
        this.engine.accept(this.codec.encodeCall("keyEvent", Map.of("action", event.getAction(), "keyCode", event.getKeyCode())), reply -> {
            boolean handled = false;
            try {
                handled = reply != null && this.codec.decodeReply(reply).optBoolean(0);
            } catch (JSONException e) {
                // A malformed answer counts as unhandled, so the activity still gets the event.
            }
            callback.onKeyEventHandled(handled);
        });
        // The event counts as consumed at once, before any answer arrives; KeyEventCallback gets
        // the verdict later.
        return true;
    }

    public void redispatchKeyEvent(KeyEvent event) {
        // Added before dispatching, because the activity's dispatchKeyEvent calls back into this
        // host and must find the event in the list to return false instead of sending it to the
        // engine again.
        this.redispatched.add(event);
        this.activity.dispatchKeyEvent(event);
    }
}
