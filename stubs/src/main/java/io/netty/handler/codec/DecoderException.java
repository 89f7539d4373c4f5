// Stand-in for netty-codec (not on the class path): DecoderException, so that a failed decode reads
// "io.netty.handler.codec.DecoderException: ..." as in the game.
package io.netty.handler.codec;

public class DecoderException extends RuntimeException {
    public DecoderException(String message) {
        super(message);
    }

    public DecoderException(Throwable cause) {
        super(cause);
    }
}
