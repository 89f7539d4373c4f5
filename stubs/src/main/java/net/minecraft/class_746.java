// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayerEntity. The constructor is the
// stand-in's short one (client, world, network handler). Only what the mod uses.
package net.minecraft;

public class class_746 extends class_742 {
    protected final class_310 field_3937;
    public final class_634 field_3944;

    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(world, networkHandler.method_2879());
        this.field_3937 = client;
        this.field_3944 = networkHandler;
    }

    /** Closes the open container screen (the game also tells the server). */
    @Override
    public void method_7346() {
        field_7514.method_7396(class_1799.field_8037);
        field_3937.method_1507(null);
    }

    /** The game's sendMessage: to the action bar, or else a chat line. */
    @Override
    public void method_7353(class_2561 message, boolean actionBar) {
        if (actionBar) field_3937.field_1705.method_1758(message, false);
        else field_3937.field_1705.method_1743().method_1812(message);
    }

    @Override
    public boolean method_7337() {
        return field_3937.field_1761 != null && field_3937.field_1761.method_2920() == class_1934.field_9220;
    }

    @Override
    public boolean method_7325() {
        return field_3937.field_1761 != null && field_3937.field_1761.method_2920() == class_1934.field_9219;
    }

    public void method_3142(String message) {
        this.field_3944.method_2883(new class_2797(message));
    }

    public float method_3151() { return 0; }

    /** Plays a sound at the player, as the game's client player does, through its world. */
    @Override
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        field_6002.method_8486(method_23317(), method_23318(), method_23321(), sound, category, volume, pitch, false);
    }

    /** Asks the server to respawn (the death screen's button). */
    public void method_7331() {
        this.field_3944.method_2883(new class_2799(class_2799.class_2800.field_12774));
    }
}
