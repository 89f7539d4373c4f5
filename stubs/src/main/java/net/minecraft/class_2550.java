// Stand-in for Minecraft 1.16.5 (intermediary names): SplitterHandler. Without netty-codec it
// gathers the bytes itself and passes on one frame (varint length prefix, at most 3 bytes, as in
// the game) at a time, so each packet is applied before the next frame is decoded.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.CorruptedFrameException;

public class class_2550 extends ChannelInboundHandlerAdapter {
    private ByteBuf cumulation;

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf in = (ByteBuf) msg;
        if (cumulation == null) cumulation = ctx.alloc().heapBuffer();
        try {
            cumulation.writeBytes(in);
        } finally {
            in.release();
        }
        while (ctx.channel().isOpen()) {
            cumulation.markReaderIndex();
            int length = readLength(cumulation);
            if (length < 0 || cumulation.readableBytes() < length) {
                cumulation.resetReaderIndex();
                break;
            }
            ctx.fireChannelRead(cumulation.readBytes(length));
        }
        cumulation.discardSomeReadBytes();
    }

    /** The frame length, or -1 while its prefix is incomplete. */
    private static int readLength(ByteBuf buf) {
        int value = 0;
        for (int i = 0; i < 3; i++) {
            if (!buf.isReadable()) return -1;
            byte b = buf.readByte();
            value |= (b & 0x7F) << i * 7;
            if ((b & 0x80) == 0) return value;
        }
        throw new CorruptedFrameException("length wider than 21-bit");
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        if (cumulation != null) cumulation.release();
        cumulation = null;
    }
}
