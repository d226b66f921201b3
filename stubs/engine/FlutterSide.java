package engine;

import java.nio.ByteBuffer;
import java.util.function.BiConsumer;

import unnamed.ReplyCodec;
import unnamed.ReplySink;

/**
 * Stand-in for the Flutter engine and the Dart app it runs, which can't be had here. It
 * acknowledges every message with a success reply that carries no value.
 */
public final class FlutterSide implements BiConsumer<ByteBuffer, ReplySink> {

    @Override
    public void accept(ByteBuffer message, ReplySink reply) {
        reply.reply(new ReplyCodec().encodeSuccess(null));
    }
}
