// Stand-in for Minecraft 1.16.5 (intermediary names): GameJoinS2CPacket. Carries only the player's
// entity id (the game's constructor takes the whole world setup).
package net.minecraft;

import java.io.IOException;

public class class_2678 implements class_2596<class_2602> {
    private int field_12280;

    public class_2678() {
    }

    public class_2678(int playerEntityId) {
        this.field_12280 = playerEntityId;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12280 = buf.readInt();
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.writeInt(field_12280);
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11120(this);
    }

    public int method_11564() {
        return field_12280;
    }
}
