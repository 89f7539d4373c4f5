/*
 * Region lines stay in chat: what the server says about regions (claiming with /rg, who owns the
 * spot, where building is allowed) is read and acted on from chat, so ChatNotice.take leaves such
 * lines there instead of turning them into cards.
 */
package net.quavavio.autoconnect.ui;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2561;

public final class RegionChat {
    private RegionChat() {
    }

    public static boolean keep(class_2561 text) {
        if (text == null) return false;
        String line = class_124.method_539(text.getString());
        if (line == null) return false;
        line = line.toLowerCase(Locale.ROOT);
        return line.contains("регион") || line.contains("region") || line.contains("/rg ");
    }
}
