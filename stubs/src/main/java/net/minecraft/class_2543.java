// Stand-in for Minecraft 1.16.5 (intermediary names): DecoderHandler. Only what the mod uses.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import java.util.List;

public class class_2543 {
    protected void decode(ChannelHandlerContext a, ByteBuf b, List<Object> c) throws Exception {}
}
