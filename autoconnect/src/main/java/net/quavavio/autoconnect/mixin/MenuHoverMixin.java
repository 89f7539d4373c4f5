/*
 * Draws an animated outline over a group of matching menu slots after each frame of a container
 * screen, and suppresses the tooltip for menu slots whose item name is blank. The render hook
 * first checks the title for characters in U+E300–U+E3FF. It then collects slots whose name, item
 * and tag match the hovered one, flood-fills those joined edge to edge, and outlines their
 * bounding box. Four unique fields carry state between frames: the current tile key, when that
 * tile was first drawn, when the hover sound last played, and whether it has played for this tile.
 */
package net.quavavio.autoconnect.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1109;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hover highlight for the server's own menus: the hovered slot and all
 * edge-adjacent slots holding the same item are outlined as one tile.
 */
@Mixin(value = class_465.class, remap = false)
public abstract class MenuHoverMixin {

    @Shadow(remap = false) protected class_1735 field_2787;
    @Shadow(remap = false) @Final protected class_1703 field_2797;
    /**
     * Screen offsets added to slot coordinates when drawing: field_2776 for x and field_2800 for
     * y.
     */
    @Shadow(remap = false) protected int field_2776;
    @Shadow(remap = false) protected int field_2800;

    /**
     * Key of the tile highlighted last frame; it is empty when nothing is highlighted, so any real
     * tile compares unequal to it.
     */
    @Unique private String quavavio$tile = "";
    /**
     * Time in ms when the current tile was first drawn; the intro expansion and the sheen cycle
     * are measured from it.
     */
    @Unique private long quavavio$since = 0;
    /**
     * Shared across all tiles, so rapid moves between tiles are throttled together rather than per
     * tile.
     */
    @Unique private long quavavio$lastSound = 0;
    @Unique private boolean quavavio$played = false;

    @Unique
    private boolean quavavio$ours() {
        // Returns true as soon as one title character falls in U+E300–U+E3FF; an empty title
        // returns false.
        String t = ((class_437) (Object) this).method_25440().getString();
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c >= '\uE300' && c <= '\uE3FF') return true;
        }
        return false;
    }

    @Unique
    private static boolean quavavio$menuSlot(class_1735 s) {
        // Accepts only non-empty slots whose inventory is not a class_1661, so the player's own
        // slots never start or join a highlight.
        return s != null && !(s.field_7871 instanceof class_1661)
                && !s.method_7677().method_7960();
    }

    @Inject(method = "method_25394(Lnet/minecraft/class_4587;IIF)V",
            at = @At("TAIL"), remap = false)
    private void quavavio$hover(class_4587 ms, int mx, int my, float pt, CallbackInfo ci) {
        // Unmarked screens return before touching any state, so the tile fields keep their old
        // values there.
        if (!quavavio$ours()) return;
        class_1735 hover = this.field_2787;
        // Clearing the key means that hovering the same tile again later restarts the intro and
        // replays the sound.
        if (!quavavio$menuSlot(hover)) { quavavio$tile = ""; return; }

        // Candidates: menu slots with the same name, item and tag as the hovered one.
        String name = hover.method_7677().method_7964().getString();
        class_1799 stack = hover.method_7677();
        List<class_1735> matches = new ArrayList<>();
        // The hovered slot passes its own test, so it is always among the matches.
        for (class_1735 s : field_2797.field_7761) {
            if (quavavio$menuSlot(s)
                    && name.equals(s.method_7677().method_7964().getString())
                    && s.method_7677().method_7909() == stack.method_7909()
                    && Objects.equals(s.method_7677().method_7969(), stack.method_7969()))
                matches.add(s);
        }
        // Flood-fill over candidates that sit directly next to each other (18 px apart).
        List<class_1735> group = new ArrayList<>();
        group.add(hover);
        // The group grows while this loop runs, so indexing by i also visits slots added during
        // the pass. A neighbour must be exactly 18 px away on one axis and 0 on the other, so
        // diagonal slots are never joined. For example, hover at (8,18) adds (26,18), which then
        // adds (44,18).
        for (int i = 0; i < group.size(); i++)
            for (class_1735 s : matches)
                if (!group.contains(s) && (Math.abs(s.field_7873 - group.get(i).field_7873) == 18
                        && Math.abs(s.field_7872 - group.get(i).field_7872) == 0
                        || Math.abs(s.field_7873 - group.get(i).field_7873) == 0
                        && Math.abs(s.field_7872 - group.get(i).field_7872) == 18))
                    group.add(s);

        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (class_1735 s : group) {
            minX = Math.min(minX, s.field_7873); minY = Math.min(minY, s.field_7872);
            maxX = Math.max(maxX, s.field_7873); maxY = Math.max(maxY, s.field_7872);
        }
        if (maxX < minX) return;

        long now = System.currentTimeMillis();
        // The key is the name plus the group's top-left corner, so the same group keeps its key
        // whichever of its slots is hovered.
        String tile = name + "@" + minX + "," + minY;
        // A different tile restarts the intro pulse and allows the hover sound again.
        if (!tile.equals(quavavio$tile)) {
            quavavio$tile = tile; quavavio$since = now; quavavio$played = false;
        }
        long age = now - quavavio$since;
        // The sound plays once per tile, only after 70 ms on it and 150 ms since the last sound.
        // guiVolume is 0.35 if the last sound was under 450 ms ago, else 0.6: a move 300 ms after
        // the previous sound gets 0.35.
        if (!quavavio$played && age >= 70 && now - quavavio$lastSound >= 150) {
            float guiVolume = now - quavavio$lastSound < 450 ? 0.35F : 0.6F;
            class_310.method_1551().method_1483()
                    .method_4873(class_1109.method_4757(new class_3414(new class_2960("quavavio", "ui.hover")), 1.0F, guiVolume));
            quavavio$played = true;
            quavavio$lastSound = now;
        }

        // Screen-space bounds of the tile, inset by one pixel.
        int left = field_2776 + minX, top = field_2800 + minY, right = field_2776 + maxX + 16, bottom = field_2800 + maxY + 16;
        // The push here is matched by the pop at the end; the translation to z 250 lifts the
        // outline above what the screen has already drawn.
        ms.method_22903(); ms.method_22904(0.0, 0.0, 250.0);

        // The frames start up to 4 px outside the tile and shrink in: age 0 gives 4, age 50 gives
        // ceil(2.75)=3, age 120 gives 1, and from 160 on it is 0.
        int expand = age < 160 ? (int) Math.ceil((160 - age) / 40.0) : 0;
        // p swings between 0 and 1, one full cycle about every 1068 ms (2π·170).
        double p = 0.5 + 0.5 * Math.sin(now / 170.0);
        int accent = 0xFFFFCE50;

        // Three rings step outward with falling alpha. At p=1 the inner ring is opaque (190+65)
        // and the outermost reaches 55 with its own colour.
        quavavio$frame(ms, left - expand, top - expand, right + expand, bottom + expand,
                ((int)(190 + 65 * p) << 24) | (accent & 0xFFFFFF));
        quavavio$frame(ms, left - 1 - expand, top - 1 - expand, right + 1 + expand, bottom + 1 + expand,
                ((int)(50 + 70 * p) << 24) | (accent & 0xFFFFFF));
        quavavio$frame(ms, left - 2 - expand, top - 2 - expand, right + 2 + expand, bottom + 2 + expand,
                ((int)(20 + 35 * p) << 24) | 0xE879F9);
        // An inner one-pixel frame and a faint white fill sit inside the outline and do not
        // expand.
        quavavio$frame(ms, left + 1, top + 1, right - 1, bottom - 1, 0x50FFFFFF);
        class_332.method_25294(ms, left + 1, top + 1, right - 1, bottom - 1,
                ((int)(18 + 16 * p) << 24) | 0xFFFFFF);

        // Diagonal sheen sweeping across the tile, followed by a pause before it repeats.
        int w = right - left, h = bottom - top;
        // head covers run pixels in the first 700 ms of every 1100 ms and then stays at or past
        // run, so the last 400 ms draw nothing. For a 16×16 tile, run is 36 and age 350 gives head
        // 18.
        int run = w + h / 2 + 12;
        int head = (int)((age % 1100L) * run / 700L);
        if (head < run) for (int row = 1; row < h - 1; row++) {
            // Shifting each row left by row/2 slants the 4 px stripe; x1 and x2 clip it to the
            // inner area, and rows where it falls outside are skipped.
            int start = left + head - row / 2 - 4;
            int x1 = Math.max(left + 1, start), x2 = Math.min(right - 1, start + 4);
            if (x2 > x1) class_332.method_25294(ms, x1, top + row, x2, top + row + 1, 0x55FFFFFF);
        }

        // Two L-shaped brackets mark the top-left and bottom-right corners, pulsing in alpha from
        // 140 to 255.
        int c = ((int)(140 + 115 * p) << 24) | 0xFFF2B0;
        class_332.method_25294(ms, left - 1, top - 1, left + 3, top + 1, c);
        class_332.method_25294(ms, left - 1, top - 1, left + 1, top + 3, c);
        class_332.method_25294(ms, right - 3, bottom - 1, right + 1, bottom + 1, c);
        class_332.method_25294(ms, right - 1, bottom - 3, right + 1, bottom + 1, c);
        ms.method_22909();
    }

    // No tooltip for hovered menu slots whose name is blank.
    @Inject(method = "method_2380(Lnet/minecraft/class_4587;II)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$quietFiller(class_4587 ms, int mx, int my, CallbackInfo ci) {
        // This check does not call quavavio$ours, so blank-named menu slots lose their tooltip
        // in every container screen.
        class_1735 s = this.field_2787;
        if (quavavio$menuSlot(s) && s.method_7677().method_7964().getString().trim().isEmpty())
            ci.cancel();
    }

    @Unique
    private static void quavavio$frame(class_4587 ms, int a, int b, int cx, int d, int color) {
        // Draws four one-pixel edges inside [a,cx)×[b,d). The side edges stop short of the top and
        // bottom rows, so no pixel is painted twice, which matters for translucent colours.
        class_332.method_25294(ms, a, b, cx, b + 1, color); class_332.method_25294(ms, a, d - 1, cx, d, color);
        class_332.method_25294(ms, a, b + 1, a + 1, d - 1, color); class_332.method_25294(ms, cx - 1, b + 1, cx, d - 1, color);
    }
}
