/*
 * Builds a gear score for the local player and draws it as a rounded badge above a given point.
 * compute walks the four worn slots, the nine hotbar slots and the first offhand slot, and feeds
 * each non-empty stack into a GearFormula.Set in a fixed order: begin, then its enchantments and
 * attribute modifiers, then endArmor or endWeapon. badge keeps that Set in static fields for 250
 * ms and passes it to paint. paint lays out and draws the badge body, tier pill, progress bar and
 * optional cell row, all faded by one alpha value.
 */
package net.quavavio.autoconnect.ui;

import java.util.Locale;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;

/**
 * One-glance "how strong am I" badge: a gear score built from worn armor,
 * hotbar and offhand items, drawn with its tier, a progress bar and an
 * optional row of armor / attack / enchantment cells.
 */
public final class GearPower {

    private GearPower() {
    }

    /** Armor + hotbar + offhand. */
    public static GearFormula.Set compute(class_1657 player) {
        GearFormula.Set out = new GearFormula.Set();
        // Worn slots are fed with worn set to true, so they close with endArmor; hotbar and
        // offhand stacks close with endWeapon.
        for (int i = 0; i < 4; i++) {
            feed(out, player.field_7514.field_7548.get(i), true);
        }
        for (int i = 0; i < 9; i++) {
            feed(out, player.field_7514.field_7547.get(i), false);
        }
        // Only index 0 of the offhand list is read.
        feed(out, player.field_7514.field_7544.get(0), false);
        return out;
    }

    /**
     * Each stack opens an entry under its item registry id. Enchantment and modifier calls made
     * before the end call belong to that entry, so the order must stay begin, details, end. Null
     * or empty stacks add nothing.
     */
    private static void feed(GearFormula.Set out, class_1799 stack, boolean worn) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        out.begin(class_2378.field_11142.method_10221(stack.method_7909()).toString(), worn);
        class_2487 tag = stack.method_7969();
        if (tag != null) {
            // In NBT, type 9 is a list and 10 is a compound, so only a list of compounds under
            // this key is read. A missing key, or one holding another type, is skipped.
            if (tag.method_10573("Enchantments", 9)) {
                class_2499 list = tag.method_10554("Enchantments", 10);
                for (int i = 0; i < list.size(); i++) {
                    class_2487 ench = list.method_10602(i);
                    out.enchantment(ench.method_10558("id"), ench.method_10550("lvl"));
                }
            }
            // Each modifier's name, double amount and integer operation code are passed to the Set
            // unchanged.
            if (tag.method_10573("AttributeModifiers", 9)) {
                class_2499 list = tag.method_10554("AttributeModifiers", 10);
                for (int i = 0; i < list.size(); i++) {
                    class_2487 mod = list.method_10602(i);
                    out.modifier(mod.method_10558("AttributeName"), mod.method_10574("Amount"),
                            mod.method_10550("Operation"));
                }
            }
        }
        if (worn) {
            out.endArmor();
        } else {
            out.endWeapon();
        }
    }

    /** Scales the color's alpha by the fade factor, never fully transparent. */
    private static int alpha(int color, float fade) {
        return Math.max(4, Math.round((color >>> 24) * Math.max(0.0F, Math.min(1.0F, fade)))) << 24
                | color & 0xFFFFFF;
    }

    // Recomputed at most every 250 ms.
    private static long cachedAt;
    /**
     * Shared by every badge call, and null until the first call made while a player is present.
     */
    private static GearFormula.Set cached;

    public static void badge(class_4587 matrices, class_310 client, int centerX, int top, float alpha) {
        if (client.field_1724 == null) {
            return;
        }
        // The Set is rebuilt when none exists or more than 250 ms have passed. Inside that window
        // the same score is redrawn every frame, even if gear changes.
        long now = System.currentTimeMillis();
        if (cached == null || now - cachedAt > 250L) {
            cached = compute(client.field_1724);
            cachedAt = now;
        }
        paint(matrices, client, centerX, top, alpha, cached);
    }

    private static void paint(class_4587 matrices, class_310 client, int centerX, int top, float alpha,
            GearFormula.Set set) {
        // The score picks the tier, and the tier indexes both TIER_RGB and TIER_NAME, so
        // GearFormula.tier must return an index valid for both arrays.
        int score = set.score();
        int tier = GearFormula.tier(score);
        int glow = GearFormula.TIER_RGB[tier];

        class_327 tr = client.field_1772;
        int sw = client.method_22683().method_4486();

        final float TS = 0.75f;
        String label = "МОЩЬ";
        // The section-sign code makes the number bold, and its width is measured with the code
        // included.
        String number = "\u00a7l" + score;
        String tierName = GearFormula.TIER_NAME[tier].toUpperCase(Locale.ROOT);
        int labelW = tr.method_1727(label);
        int numberW = tr.method_1727(number);
        // The tier name is drawn at 0.75 scale, so its width is scaled to match. The extra 10 px
        // gives 5 px of pill on each side of the text.
        int tierTextW = Math.round(tr.method_1727(tierName) * TS);
        int tierW = tierTextW + 10;

        int dot = 8, textGap = 2, numGap = 4, tierGap = 8, pad = 6;
        // Adds the left pad, dot, gaps, both texts and the pill, plus 6 px of right padding.
        int width = pad + dot + textGap + labelW + numGap + numberW + tierGap + tierW + 6;
        int height = 18;

        // Armor / attack / enchantment cells, shown under the badge when they fit.
        String[] names = {"\u0417\u0430\u0449\u0438\u0442\u0430 " + set.armor(),
                "\u0410\u0442\u0430\u043a\u0430 " + set.weapon(),
                "\u0427\u0430\u0440\u044b " + set.levels()};
        int[] cellW = new int[names.length];
        int total = 0;
        for (int i = 0; i < names.length; i++) {
            cellW[i] = Math.round(tr.method_1727(names[i]) * TS) + 10;
            total += cellW[i] + (i > 0 ? 3 : 0);
        }
        // The cell row may use a third of the screen width, but never less than 120 px; for
        // example, a 480 px wide screen gives 163 px.
        int maxW = Math.max(120, Math.round(sw * 0.34f));
        // The cells need 3 + 18 + 2 + 11 px above top plus a 2 px margin, so they show only when
        // top is at least 36 and their total width fits maxW. The badge alone needs top to be at
        // least 22.
        boolean showRight = total <= maxW && (top - 3 - 18 - 2 - 11) >= 2;
        // If the badge is too wide or too close to the screen top, nothing at all is drawn.
        if (width > maxW || top - 3 - height < 1) {
            return;
        }

        int bottom = top - 3;
        int cellY = bottom - 11;
        // Everything stacks upward from top. With top = 100 and cells shown, bottom is 97, the
        // cells span 86..97 and the badge spans 66..84. Without cells the badge ends at 97.
        int y = (showRight ? cellY - 2 : bottom) - height;

        // At alpha 1 there is no offset, and at alpha 0 everything is drawn 8 px higher, so fading
        // in slides the badge down into place.
        float slideOffset = (1.0f - alpha) * 8.0f;
        // The matching pop is the last statement, so the whole badge shares this shift.
        matrices.method_22903();
        matrices.method_22904(0.0, -slideOffset, 0.0);

        int x = centerX - width / 2;
        // A shape 1 px larger on every side, in the tier color at quarter alpha, sits behind the
        // body as a glow.
        UiDraw.rounded(matrices, x - 1, y - 1, width + 2, height + 2, 8f,
                alpha(0x40000000 | glow, alpha));
        UiDraw.rounded(matrices, x, y, width, height, 7f, alpha(0xE6140A24, alpha));

        int dotX = x + pad, dotY = y + (height - dot) / 2;
        UiDraw.rounded(matrices, dotX, dotY, dot, dot, 4f, alpha(0xFF000000 | glow, alpha));
        UiDraw.rounded(matrices, dotX + 2, dotY + 2, dot - 5, dot - 5, 1.5f, alpha(0xB0FFFFFF, alpha));

        int tx = dotX + dot + textGap;
        tr.method_1720(matrices, label, tx, y + 5, alpha(0xFFB9AED6, alpha));
        tx += labelW + numGap;
        tr.method_1720(matrices, number, tx, y + 5, alpha(0xFFFFFFFF, alpha));
        tx += numberW + tierGap;

        // The pill is 10 px tall with a radius of half its height, which gives it fully round
        // ends.
        UiDraw.rounded(matrices, tx, y + 4, tierW, height - 8, (height - 8) / 2f,
                alpha(0x38000000 | glow, alpha));
        matrices.method_22903();
        // Translating before scaling keeps the text position in unscaled pixels, while only the
        // glyphs shrink to 0.75.
        matrices.method_22904(tx + 5, y + 6.5, 0.0);
        matrices.method_22905(TS, TS, 1f);
        tr.method_1720(matrices, tierName, 0f, 0f, alpha(0xFF000000 | glow, alpha));
        matrices.method_22909();

        // Progress toward the next tier.
        float t = GearFormula.progress(score);
        int barY = y + height - 3;
        UiDraw.rect(matrices, x + 8, barY, x + width - 8, barY + 1, alpha(0x26FFFFFF, alpha));
        if (t > 0f) {
            UiDraw.rect(matrices, x + 8, barY, x + 8 + Math.max(1f, (width - 16) * t), barY + 1,
                    alpha(0xFF000000 | glow, alpha));
        }

        if (showRight) {
            // The cells are centered on centerX using total, which already includes the 3 px gaps
            // counted between cells.
            int cx = centerX - total / 2;
            for (int i = 0; i < names.length; i++) {
                // Mark colors follow position: the armor cell first, then the weapon cell, then
                // the levels cell.
                int mark = i == 0 ? 0xFF7CC7FF : i == 1 ? 0xFFFF7A7A : 0xFFC9A0FF;
                UiDraw.rounded(matrices, cx, cellY, cellW[i], 11f, 5.5f, alpha(0xC8160C28, alpha));
                UiDraw.rounded(matrices, cx, cellY, 3f, 11f, 1.5f, alpha(mark, alpha));
                matrices.method_22903();
                matrices.method_22904(cx + 6, cellY + 2.5, 0.0);
                matrices.method_22905(TS, TS, 1f);
                tr.method_1720(matrices, names[i], 0f, 0f, alpha(0xFFE6E0F5, alpha));
                matrices.method_22909();
                cx += cellW[i] + 3;
            }
        }

        matrices.method_22909();
    }
}
