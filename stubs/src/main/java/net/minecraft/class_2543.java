// Stand-in for Minecraft 1.16.5 (intermediary names): DecoderHandler. Without netty-codec it is a
// plain inbound handler: class_2550 hands it one frame at a time, decode reads the packet id and the
// packet of the connection's current state (a packet sent to the client), and the packet goes on to
// class_2535 at once. A failure is wrapped in DecoderException, as netty-codec's decoders do.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.DecoderException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class class_2543 extends ChannelInboundHandlerAdapter {
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf frame = (ByteBuf) msg;
        List<Object> out = new ArrayList<>();
        try {
            decode(ctx, frame, out);
        } catch (DecoderException e) {
            throw e;
        } catch (Exception e) {
            throw new DecoderException(e);
        } finally {
            frame.release();
        }
        for (Object packet : out) ctx.fireChannelRead(packet);
    }

    protected void decode(ChannelHandlerContext ctx, ByteBuf buf, List<Object> out) throws Exception {
        if (buf.readableBytes() == 0) return;
        class_2540 packetBuf = new class_2540(buf);
        int id = packetBuf.method_10816();
        class_2539 state = ctx.channel().attr(class_2535.field_11648).get();
        class_2596<?> packet = state.createPacket(false, id);
        if (packet == null) throw new IOException("Bad packet id " + id);
        packet.method_11053(packetBuf);
        if (packetBuf.readableBytes() > 0) {
            throw new IOException("Packet " + state.method_10785() + "/" + id + " (" + packet.getClass().getSimpleName()
                + ") was larger than I expected, found " + packetBuf.readableBytes() + " bytes extra whilst reading packet " + id);
        }
        out.add(packet);
    }
}
