/*
 * Locks the title menu to the hub: stripTitle removes the vanilla entries that lead anywhere else
 * (singleplayer worlds, the server list, Realms) from both widget lists, so they are neither drawn
 * nor handled. The caller replaces the rest of the menu itself.
 */
package net.quavavio.autoconnect;

import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_364;

public final class MenuLock {
    private static final Set<String> TITLE_KEYS = Set.of("menu.singleplayer", "menu.multiplayer", "menu.online");

    private MenuLock() {
    }

    public static void stripTitle(List<class_339> buttons, List<class_364> children) {
        buttons.removeIf(button -> {
            class_2561 message = button.method_25369();
            boolean locked = message instanceof class_2588 && TITLE_KEYS.contains(((class_2588) message).method_11022());
            if (locked) children.remove(button);
            return locked;
        });
    }
}
