// Stand-in for Minecraft 1.16.5 (intermediary names): ClientConnection, the client's end of a real
// netty NIO connection: class_2550 (frames) -> class_2543 (decode) -> class_2545 (encode) -> this.
// Login packets are applied on netty's thread, as in the game (onLoginSuccess must switch the state
// before the next frame is decoded); play packets go to the client thread through execute, except
// the disconnect packet, which the game also handles on netty's thread.
package net.minecraft;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelException;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.AttributeKey;
import java.net.InetAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class class_2535 extends SimpleChannelInboundHandler<class_2596<?>> {
    private static final Logger field_11642 = LogManager.getLogger();
    public static final AttributeKey<class_2539> field_11648 = AttributeKey.valueOf("protocol");
    private static NioEventLoopGroup field_11650;
    private final Queue<class_2596<?>> field_11644 = new ConcurrentLinkedQueue<>();
    private Channel field_11651;
    private class_2547 field_11652;
    private volatile class_2561 field_11660;
    private boolean field_11646;
    private boolean field_11640;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        this.field_11651 = ctx.channel();
        method_10750(class_2539.field_20590);
    }

    public void method_10750(class_2539 state) {
        field_11651.attr(field_11648).set(state);
        field_11651.config().setAutoRead(true);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        method_10747(new class_2588("disconnect.endOfStream"));
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable t) {
        // Every fault closes at once with the generic reason; the game gives a timeout its own
        // reason and, on a first fault, first tries to send a disconnect packet.
        boolean first = !field_11640;
        field_11640 = true;
        if (field_11651 != null && field_11651.isOpen()) {
            field_11642.debug(first ? "Failed to sent packet" : "Double fault", t);
            method_10747(new class_2588("disconnect.genericReason", "Internal Exception: " + t));
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, class_2596<?> packet) {
        if (field_11651.isOpen()) method_10759(packet, field_11652);
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2547> void method_10759(class_2596<T> packet, class_2547 listener) {
        // The game applies every packet here on netty's thread and its play handlers move to the
        // client thread themselves; this stub makes that move here for a play listener, keeping
        // the game's drop of a packet that arrives after the connection has closed.
        if (listener instanceof class_2602 && !(packet instanceof class_2661)) {
            class_310.method_1551().execute(() -> {
                if (method_10758()) packet.method_11054((T) listener);
                else field_11642.debug("Ignoring packet due to disconnection: {}", packet);
            });
        } else {
            packet.method_11054((T) listener);
        }
    }

    public void method_10763(class_2547 listener) {
        this.field_11652 = listener;
    }

    public class_2547 method_10744() {
        return field_11652;
    }

    public void method_10743(class_2596<?> packet) {
        if (method_10758()) {
            method_10751();
            method_10764(packet);
        } else {
            field_11644.add(packet);
        }
    }

    /** Switches to the packet's state when it differs (handshake, then login), then writes it. */
    private void method_10764(class_2596<?> packet) {
        class_2539 state = class_2539.method_10786(packet);
        Runnable write = () -> {
            // The game also turns auto read off when the state is about to change; this stub
            // leaves it on.
            if (state != null && state != field_11651.attr(field_11648).get()) method_10750(state);
            field_11651.writeAndFlush(packet).addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);
        };
        if (field_11651.eventLoop().inEventLoop()) write.run();
        else field_11651.eventLoop().execute(write);
    }

    private void method_10751() {
        class_2596<?> packet;
        while (method_10758() && (packet = field_11644.poll()) != null) method_10764(packet);
    }

    /** Also handles the disconnection once the channel has closed, as the game's callers of tick do. */
    public void method_10754() {
        method_10751();
        if (field_11651 != null) field_11651.flush();
        if (field_11651 != null && !field_11651.isOpen()) method_10768();
    }

    public void method_10747(class_2561 reason) {
        if (field_11651 != null && field_11651.isOpen()) {
            field_11660 = reason;
            field_11651.close().awaitUninterruptibly();
        }
    }

    public boolean method_10758() {
        return field_11651 != null && field_11651.isOpen();
    }

    public class_2561 method_10748() {
        return field_11660;
    }

    public void method_10768() {
        if (field_11651 != null && !field_11651.isOpen()) {
            if (field_11646) {
                field_11642.warn("handleDisconnection() called twice");
            } else {
                field_11646 = true;
                if (method_10748() != null) {
                    method_10744().method_10839(method_10748());
                } else if (method_10744() != null) {
                    method_10744().method_10839(new class_2588("multiplayer.disconnect.generic"));
                }
            }
        }
    }

    public static class_2535 method_10753(InetAddress address, int port, boolean useEpoll) {
        class_2535 connection = new class_2535();
        // The useEpoll argument is ignored and no read timeout handler is added, unlike the game,
        // which uses epoll where it is available and times out a silent server.
        new Bootstrap().group(ioGroup()).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel channel) {
                try {
                    channel.config().setOption(ChannelOption.TCP_NODELAY, true);
                } catch (ChannelException ignored) {
                }
                channel.pipeline().addLast("splitter", new class_2550()).addLast("decoder", new class_2543())
                    .addLast("encoder", new class_2545()).addLast("packet_handler", connection);
            }
        }).connect(address, port).syncUninterruptibly();
        return connection;
    }

    private static synchronized NioEventLoopGroup ioGroup() {
        if (field_11650 == null) {
            AtomicInteger count = new AtomicInteger();
            field_11650 = new NioEventLoopGroup(0, (ThreadFactory) r -> {
                Thread thread = new Thread(r, "Netty Client IO #" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            });
        }
        return field_11650;
    }
}
