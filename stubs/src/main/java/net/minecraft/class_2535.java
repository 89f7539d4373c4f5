// Stand-in for Minecraft 1.16.5 (intermediary names): ClientConnection. Only what the mod uses.
package net.minecraft;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class class_2535 extends SimpleChannelInboundHandler<class_2596<?>> {
    public void exceptionCaught(ChannelHandlerContext a, Throwable b) {}
    public void method_10743(class_2596<?> a) {}
    public void method_10747(class_2561 a) {}
    public void method_10754() {}
    protected void channelRead0(ChannelHandlerContext a, class_2596<?> b) {}
}
