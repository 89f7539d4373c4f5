/*
 * Two hooks on class_465 share three per-instance fields. The click hook at the head of
 * method_2383 parses the amount after the marker in the clicked stack's lore and records the
 * value, the kind and the start time. The render hook at the tail of method_25394 reads them each
 * frame and draws the plate for 3.6 seconds after that time.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a container slot whose item lore carries the BALANCE marker ("impact:balance:")
 * is clicked, the amount after the marker is shown for a few seconds on an animated
 * plate above the container.
 */
@Mixin(value = class_465.class, remap = false)
public abstract class MenuBalanceMixin {

    @Shadow(remap = false) protected int field_2776;
    @Shadow(remap = false) protected int field_2800;

    /**
     * 0 means nothing has been shown yet on this screen instance.
     */
    @Unique private long quavavio$shown;
    @Unique private long quavavio$value;
    @Unique private boolean quavavio$coins;

    @Inject(method = "method_2383(Lnet/minecraft/class_1735;IILnet/minecraft/class_1713;)V",
            at = @At("HEAD"), remap = false)
    private void quavavio$ask(class_1735 slot, int index, int button, class_1713 action,
                                 CallbackInfo info) {
        // Only buttons 0 and 1 with the field_7790 action, on slots outside class_1661, are
        // considered.
        if (slot == null || slot.field_7871 instanceof class_1661 || button > 1
            || action != class_1713.field_7790) {
            return;
        }
        class_2487 root = slot.method_7677().method_7969();
        if (root == null) return;
        class_2487 display = root.method_10562("display");
        class_2499 lore = display.method_10554("Lore", 8);
        for (int i = 0; i < lore.size(); i++) {
            String line = lore.method_10608(i);
            int at = line.indexOf("impact:balance:");
            if (at < 0) continue;
            String body = line.substring(at + "impact:balance:".length());
            quavavio$coins = body.startsWith("coins:");
            // Digits start after the body's first colon; with no colon, p is 0 and value stays 0.
            // Spaces and commas are skipped and any other character ends the number, so "coins:1
            // 250,000" gives 1250000 with coins set, and the last marked lore line wins.
            int p = body.indexOf(':') + 1;
            long value = 0L;
            // Parsing stops at 10^14, so at most one more digit follows and the long cannot
            // overflow.
            while (p > 0 && p < body.length() && value < 100_000_000_000_000L) {
                char c = body.charAt(p++);
                if (c < '0' || c > '9') {
                    if (c == ' ' || c == ',') continue;
                    break;
                }
                value = value * 10L + (c - '0');
            }
            quavavio$value = value;
            long now = System.currentTimeMillis();
            // A click within 3200 ms of the last start backdates the start by 900 ms, skipping the
            // slide-in and the count-up so the new amount shows at once.
            quavavio$shown = now - quavavio$shown < 3_200L ? now - 900L : now;
        }
    }

    @Inject(method = "method_25394(Lnet/minecraft/class_4587;IIF)V", at = @At("TAIL"), remap = false)
    private void quavavio$plate(class_4587 matrices, int mouseX, int mouseY, float delta,
                                  CallbackInfo info) {
        long age = System.currentTimeMillis() - quavavio$shown;
        if (quavavio$shown == 0L || age > 3_600L) return;
        // Slides in with an overshoot, counts the number up, then slides out again.
        double u = Math.min(1, age / 260.0);
        double out = age > 3_200L ? (age - 3_200L) / 400.0 : 0.0;
        // Rises from 0 at u = 0 to 1 at u = 1 with an overshoot, about 1.08 at u = 0.7.
        double pop = 1.0 + 2.7 * Math.pow(u - 1.0, 3.0) + 1.7 * Math.pow(u - 1.0, 2.0);
        // Cubic ease-out over 900 ms: 87.5% of the value is shown at 450 ms.
        double counted = 1.0 - Math.pow(1.0 - Math.min(1, age / 900.0), 3.0);
        String raw = Long.toString(Math.round(quavavio$value * counted));
        StringBuilder num = new StringBuilder(raw);
        // 1250000 becomes 1250 000, then 1 250 000.
        for (int i = raw.length() - 3; i > 0; i -= 3) num.insert(i, ' ');
        String title = quavavio$coins ? "ВАШИ МОНЕТЫ" : "ВАШИ ИМПАКТЫ";
        class_327 font = class_310.method_1551().field_1772;
        // The number is drawn at double scale, hence twice its width.
        int w = Math.max(116, font.method_1727(num.toString()) * 2 + 30);
        int cx = field_2776 + 88, y0 = Math.max(2, field_2800 - 38);
        // Goes from -40 at pop 0 to y0 at pop 1; the out term brings it back to -40 at age 3600.
        int y = (int) Math.round(-40.0 + (y0 + 40) * pop - (y0 + 40) * out * out);
        int x0 = cx - w / 2, x1 = cx + w / 2, y1 = y + 36;
        int accent = quavavio$coins ? 0xFF8CFFC0 : 0xFFFFCE50;
        matrices.method_22903();
        matrices.method_22904(0, 0, 320);
        // Draws a shadow, two dark rectangles each inset one pixel on one axis to cut the corners,
        // an accent border, the body and a header band.
        class_332.method_25294(matrices, x0 + 2, y + 3, x1 + 2, y1 + 3, 0x80000000);
        class_332.method_25294(matrices, x0, y + 1, x1, y1 - 1, 0xFF120828);
        class_332.method_25294(matrices, x0 + 1, y, x1 - 1, y1, 0xFF120828);
        class_332.method_25294(matrices, x0 + 1, y + 1, x1 - 1, y1 - 1, accent);
        class_332.method_25294(matrices, x0 + 2, y + 2, x1 - 2, y1 - 2, 0xFF2A1260);
        class_332.method_25294(matrices, x0 + 2, y + 2, x1 - 2, y + 13, 0xFF703AEC);
        // A 10-pixel shine crosses the header every 1100 ms, clipped to the inner edges.
        int sx = x0 + 2 + (int) (age % 1_100L * (w + 20) / 1_100L) - 10;
        int l = Math.max(x0 + 2, sx), r = Math.min(x1 - 2, sx + 10);
        if (r > l) class_332.method_25294(matrices, l, y + 2, r, y + 13, 0x50FFFFFF);
        // Six dots in three rows, alternating sides, drift outward and upward during the count-up.
        if (age < 900L) for (int i = 0; i < 6; i++) {
            int px = cx + (i % 2 == 0 ? -1 : 1) * (int) (w / 2 + 3 + age / 60.0 + i / 2 * 3);
            int py = y + 8 + (i / 2) * 10 - (int) (age / 120.0);
            class_332.method_25294(matrices, px, py, px + 2, py + 2, accent);
        }
        font.method_1720(matrices, title, cx - font.method_1727(title) / 2f, y + 4, 0xFFFFFF);
        matrices.method_22903();
        matrices.method_22904(cx, y + 17, 0);
        matrices.method_22905(2f, 2f, 1f);
        font.method_1720(matrices, num.toString(), -font.method_1727(num.toString()) / 2f, 0, accent & 0xFFFFFF);
        matrices.method_22909();
        matrices.method_22909();
    }
}
