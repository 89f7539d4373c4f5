/*
 * Opens a browser link when a plain click lands on a menu slot in a marked screen and the item's
 * lore holds a known marker. The hook runs before the click handler and never cancels it, so the
 * click still reaches the server. quavavio$opened keeps the time of the last opening for the
 * throttle.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Clicking a menu item whose lore carries an `impact:open:*` marker opens
 * the matching fixed link in the browser, at most once every 1.5 seconds.
 */
@Mixin(value = class_465.class, remap = false)
public abstract class MenuLinkMixin {

    @Unique private long quavavio$opened = 0;

    @Inject(method = "method_2383(Lnet/minecraft/class_1735;IILnet/minecraft/class_1713;)V",
            at = @At("HEAD"), remap = false)
    private void quavavio$open(class_1735 slot, int slotId, int button,
                                  class_1713 action, CallbackInfo ci) {
        if (slot == null || slot.field_7871 instanceof class_1661) return;   // player's inventory
        // Only buttons 0 and 1 with action field_7790 go on; other buttons and action kinds return
        // here.
        if (button > 1 || action != class_1713.field_7790) return;           // plain click only
        // Only in the server's own menus, marked by private-use glyphs in the title.
        String t = ((class_437) (Object) this).method_25440().getString();
        boolean ours = false;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c >= '\uE300' && c <= '\uE3FF') { ours = true; break; }
        }
        if (!ours) return;
        class_2487 tag = slot.method_7677().method_7969();
        if (tag == null) return;
        // Type id 8 asks for the string entries of the Lore list.
        class_2499 lore = tag.method_10562("display").method_10554("Lore", 8);
        String url = null;
        // Every lore line is checked and a later marker overwrites an earlier one, so the last
        // marker line decides the link.
        for (int i = 0; i < lore.size(); i++) {
            String line = lore.method_10608(i);
            if (line.contains("impact:open:shop")) url = "https://server.example/donate";
            else if (line.contains("impact:open:site")) url = "https://server.example";
            else if (line.contains("impact:open:telegram")) url = "https://t.me/example_server";
            else if (line.contains("impact:open:discord")) url = "https://discord.gg/example";
        }
        long now = System.currentTimeMillis();
        // The time is stored only when a link opens, so a second click 1000 ms later opens nothing
        // and does not extend the wait.
        if (url != null && now - quavavio$opened >= 1500) {
            quavavio$opened = now;
            class_156.method_668().method_670(url);
        }
    }
}
