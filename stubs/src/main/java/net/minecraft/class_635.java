// Stand-in for Minecraft 1.16.5 (intermediary names): ClientLoginNetworkHandler (offline login: no
// encryption, no compression). Its packets are applied on netty's thread, as in the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.function.Consumer;

public class class_635 implements class_2896 {
    private final class_310 field_3708;
    private final class_437 field_3706;
    private final Consumer<class_2561> field_3711;
    private final class_2535 field_3707;
    private GameProfile field_3709;

    public class_635(class_2535 connection, class_310 client, class_437 parentScreen, Consumer<class_2561> statusConsumer) {
        this.field_3707 = connection;
        this.field_3708 = client;
        this.field_3706 = parentScreen;
        this.field_3711 = statusConsumer;
    }

    @Override
    public void method_12588(class_2901 packet) {
        field_3711.accept(new class_2588("connect.joining"));
        field_3709 = packet.method_12593();
        field_3707.method_10750(class_2539.field_20591);
        field_3707.method_10763(new class_634(field_3708, field_3706, field_3707, field_3709));
    }

    @Override
    public void method_10839(class_2561 reason) {
        // When the parent is a Realms screen the game opens its Realms disconnect screen instead.
        field_3708.method_1507(new class_419(field_3706, new class_2588("connect.failed"), reason));
    }

    @Override
    public class_2535 method_2872() {
        return field_3707;
    }

    @Override
    public void method_12584(class_2909 packet) {
        field_3707.method_10747(packet.method_12638());
    }

    @Override
    public void method_12586(class_2899 packet) {
        field_3711.accept(new class_2588("connect.negotiating"));
        field_3707.method_10743(new class_2913(packet.method_12592(), null));
    }
}
