/*
 * Answers one channel call in a mode chosen by kind. With kind 0, call is a ChannelCall whose host
 * codec encodes a success value or an error triple, and callback is the ReplySink that receives
 * the encoded bytes. With any other kind, call is a RestorationBuffer and callback holds a byte
 * array. In that mode success stores those bytes and ignores its argument, error only logs, and
 * notImplemented does nothing.
 */
package unnamed;

import android.util.Log;

public final class ChannelReply {
    public final int kind;
    public final Object call;
    public final Object callback;

    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        switch (this.kind) {
            case 0:
                // The codec comes from the call's host, so the error envelope is built in the same
                // format that the host encodes success replies in.
                ReplyCodec codec = ((ChannelCall) this.call).host.codec;
                ReplySink sink = (ReplySink) this.callback;
                sink.reply(codec.encodeError(errorCode, errorMessage, errorDetails));
                break;
            default:
                Log.e("RestorationChannel", "Error " + errorCode + " while sending restoration data to framework: " + errorMessage);
                break;
        }
    }

    public final void notImplemented() {
        switch (this.kind) {
            case 0:
                ReplySink sink = (ReplySink) this.callback;
                // Kind 0 answers with null instead of an encoded envelope. Other kinds fall out of
                // the switch without any effect.
                sink.reply(null);
                break;
        }
    }

    public final void success(Object result) {
        switch (this.kind) {
            case 0:
                ((ReplySink) this.callback).reply(((ChannelCall) this.call).host.codec.encodeSuccess(result));
                break;
            default:
                ((RestorationBuffer) this.call).data = (byte[]) this.callback;
                break;
        }
    }

    public ChannelReply(Object owner, int kind, Object captures) {
        this.kind = kind;
        this.call = owner;
        this.callback = captures;
    }
}
