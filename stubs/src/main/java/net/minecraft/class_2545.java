// Stand-in for Minecraft 1.16.5 (intermediary names): PacketEncoder, here also doing SizePrepender's
// part: packet id of the connection's current state (a packet sent to the server), the packet, and
// the varint length prefix in front.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import java.io.IOException;

public class class_2545 extends ChannelOutboundHandlerAdapter {
    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (!(msg instanceof class_2596)) {
            ctx.write(msg, promise);
            return;
        }
        class_2596<?> packet = (class_2596<?>) msg;
        class_2539 state = ctx.channel().attr(class_2535.field_11648).get();
        Integer id = state == null ? null : state.packetId(true, packet);
        if (id == null) throw new IOException("Can't serialize unregistered packet " + packet.getClass().getSimpleName());
        class_2540 body = new class_2540(ctx.alloc().heapBuffer());
        ByteBuf frame;
        try {
            body.method_10804(id);
            packet.method_11052(body);
            frame = ctx.alloc().buffer(body.readableBytes() + 3);
            new class_2540(frame).method_10804(body.readableBytes()).writeBytes(body);
        } finally {
            body.release();
        }
        ctx.write(frame, promise);
    }
}
