// Stand-in for Minecraft 1.16.5 (intermediary names): ChatMessageC2SPacket.
package net.minecraft;

import java.io.IOException;

/**
 * Inherits a no-op apply, while the game's packet hands itself to the listener.
 */
public class class_2797 implements class_2596<class_2792> {
    private String field_12764;

    public class_2797() {
    }

    public class_2797(String chatMessage) {
        this.field_12764 = chatMessage.length() > 256 ? chatMessage.substring(0, 256) : chatMessage;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12764 = buf.method_10800(256);
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10814(field_12764);
    }

    public String method_12114() {
        return field_12764;
    }
}
