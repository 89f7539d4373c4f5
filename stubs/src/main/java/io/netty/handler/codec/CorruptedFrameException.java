// Stand-in for netty-codec (not on the class path): CorruptedFrameException.
package io.netty.handler.codec;

public class CorruptedFrameException extends DecoderException {
    public CorruptedFrameException(String message) {
        super(message);
    }
}
