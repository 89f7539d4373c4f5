/*
 * Replaces the render pass of class_337 with custom cards whenever field_2060 holds entries. The
 * original drawing is cancelled, and up to three bars are drawn as centred cards stacked down from
 * the top, each chained to the screen edge or to the card above. Each title's plain string goes
 * through normalizeArrow, is split by parseLegacy into colored runs at § codes, is measured with
 * UiFont and is drawn by drawRuns within the card's text width. A thin progress strip is filled
 * with barFillColor.
 */
package net.quavavio.autoconnect.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.HudEvents;
import net.quavavio.autoconnect.ui.HudState;
import net.quavavio.autoconnect.ui.UiDraw;
import net.quavavio.autoconnect.ui.UiFont;
import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_337;
import net.minecraft.class_345;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_337.class)
public abstract class BossBarHudMixin {
    @Shadow @Final private class_310 field_2058;
    @Shadow @Final private Map<UUID, class_345> field_2060;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$replace(class_4587 matrices, CallbackInfo ci) {
        // Returning without ci.cancel() leaves the original render in charge when there is nothing
        // to draw or no window.
        if (this.field_2060 == null || this.field_2060.isEmpty()
            || this.field_2058 == null || this.field_2058.method_22683() == null) return;

        ci.cancel();
        int screenWidth = this.field_2058.method_22683().method_4486();
        int index = 0;
        // Cards follow the map's iteration order, and index counts only drawn cards, so skipped
        // bars leave no gaps. Each pass also hands the titles to the HUD: the fight bar is hidden
        // (HudState counts it down instead), every other bar becomes a HudEvents event.
        HudEvents.begin();
        for (class_345 bar : this.field_2060.values()) {
            if (index >= 3) break;
            class_2561 text = bar.method_5414();
            if (text == null) continue;
            String raw = text.getString();
            if (raw == null || raw.isEmpty()) continue;
            if (HudState.bossBar(raw)) continue;
            HudEvents.bar(raw, bar.method_5412(), bar.method_5420().ordinal());
            String legacy = normalizeArrow(raw);
            List<Run> runs = parseLegacy(legacy);
            // A title made only of § codes yields no runs and is skipped.
            if (runs.isEmpty()) continue;

            float fontSize = 10f;
            int fontWeight = 1;
            float textWidth = 0f;
            for (Run run : runs) textWidth += UiFont.width(run.text(), (int) fontSize, fontWeight);
            // E.g. screenWidth 427 and textWidth 90 give max(132, 118) = 132, below the 387 cap,
            // so x = 147.5; a very long title is capped at screenWidth - 40.
            float width = Math.min(screenWidth - 40, Math.max(132f, textWidth + 28f));
            float height = 34f;
            float x = (screenWidth - width) / 2f;
            // Each card takes 34 px plus an 8 px gap, so y is 12, 54 and 96 for indices 0 to 2.
            float y = 12f + index * (height + 8f);

            // Chains linking the card to the top edge or to the card above.
            float sideX = x + 15f;
            float sideXRight = x + width - 18f;
            // The previous card ends at y - 8, so chains starting there bridge exactly the gap;
            // the first card's chains start at the top edge.
            float chainTop = (index == 0) ? 0f : y - 8f;
            UiDraw.rect(matrices, sideX, chainTop, sideX + 3f, y + 3f, 0xFF877485);
            UiDraw.rect(matrices, sideXRight, chainTop, sideXRight + 3f, y + 3f, 0xFF877485);

            UiDraw.rounded(matrices, x, y, width, height, 4f, 0xFFB68760);
            UiDraw.roundedGradient(matrices, x + 1f, y + 1f, width - 2f, height - 2f, 3f,
                0xFF503245, 0xFF2D2034);

            UiDraw.rounded(matrices, sideX - 1f, y + 2f, 5f, 4f, 1f, 0xFFBAA6B6);
            UiDraw.rounded(matrices, sideXRight - 1f, y + 2f, 5f, 4f, 1f, 0xFFBAA6B6);

            // Centres either the text or, when it is wider, the width - 16 limit that drawRuns
            // enforces.
            float tx = x + (width - Math.min(textWidth, width - 16f)) / 2f;
            float ty = y + 7f;
            drawRuns(matrices, runs, tx, ty, fontSize, fontWeight, width - 16f);

            // Clamped to 0..1; below 0.001 no fill is drawn, so a nearly empty bar shows only the
            // dark track.
            float percent = Math.max(0f, Math.min(1f, bar.method_5412()));
            float barX1 = x + 10f;
            float barX2 = x + width - 10f;
            float barY1 = y + height - 10f;
            float barY2 = barY1 + 2f;
            UiDraw.rect(matrices, barX1, barY1, barX2, barY2, 0x66000000);
            if (percent > 0.001f) {
                float fill = barX1 + (barX2 - barX1) * percent;
                UiDraw.rect(matrices, barX1, barY1, fill, barY2, barFillColor(bar));
            }

            index++;
        }
        HudEvents.end();
    }

    /**
     * The three listed characters all become U+2192 before the title is parsed.
     */
    private static String normalizeArrow(String text) {
            return text.replace("\u279B", "\u2192").replace("\u203A", "\u2192").replace("\u00BB", "\u2192");
        }

    private static int barFillColor(class_345 bar) {
        class_1259.class_1260 c = bar.method_5420();
        // A null color and any constant not listed share the default fill.
        if (c == null) return 0xFFE11D48;
        switch (c) {
            case field_5785:
                return 0xFF10DC60;
            case field_5780:
                return 0xFF3B82F6;
            case field_5782:
                return 0xFFF59E0B;
            case field_5783:
                return 0xFFA855F7;
            case field_5786:
                return 0xFFE5E7EB;
            case field_5788:
                return 0xFFEC4899;
            default:
                return 0xFFE11D48;
        }
    }

    private static void drawRuns(class_4587 matrices, List<Run> runs, float x, float y, float fontSize, int weight, float maxWidth) {
            // cursor takes the value returned by UiFont.draw, which becomes the x where the next
            // run starts.
            float cursor = x;
            float limitRight = x + maxWidth;
            for (Run run : runs) {
                if (cursor >= limitRight) {
                    break;
                }
                String drawn = run.text();
                float w = UiFont.width(drawn, (int) fontSize, weight);
                // E.g. maxWidth 100 with runs 60 and 70 px wide: the second run is trimmed to fit
                // 40 px, and if trimming leaves nothing, all remaining runs are dropped.
                if (cursor + w > limitRight) {
                    drawn = UiFont.trim(drawn, limitRight - cursor, (int) fontSize, weight);
                    if (drawn.isEmpty()) return;
                }
                cursor = UiFont.draw(matrices, drawn, cursor, y, (int) fontSize, weight, run.color(), false);
            }
        }

    private static List<Run> parseLegacy(String text) {
            List<Run> runs = new ArrayList<>();
            if (text == null || text.isEmpty()) return runs;
            // Starting color, which code r also restores.
            int currentColor = 0xFFC9C4DC;
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // A § that is the last character fails the bound check and is kept as literal
                // text.
                if (c == '\u00A7' && i + 1 < text.length()) {
                    // Text before a code keeps the old color; consecutive codes create no empty
                    // runs, so only the last one's color applies.
                    if (buffer.length() > 0) {
                        runs.add(new Run(buffer.toString(), currentColor));
                        buffer.setLength(0);
                    }
                    // The code character is consumed and never drawn, even when it is not a color
                    // code: "§cHP §lfull" gives runs "HP " and "full", both in the c color.
                    char code = text.charAt(++i);
                    currentColor = colorFromCode(code, currentColor);
                } else {
                    buffer.append(c);
                }
            }
            if (buffer.length() > 0) runs.add(new Run(buffer.toString(), currentColor));
            return runs;
        }

    private static int colorFromCode(char code, int current) {
            // Lowercased, so "§A" and "§a" match; unlisted codes return current unchanged.
            switch (Character.toLowerCase(code)) {
                case '0': return 0xFF000000;
                case '1': return 0xFF0000AA;
                case '2': return 0xFF00AA00;
                case '3': return 0xFF00AAAA;
                case '4': return 0xFFAA0000;
                case '5': return 0xFFAA00AA;
                case '6': return 0xFFFFAA00;
                case '7': return 0xFFAAAAAA;
                case '8': return 0xFF9690B0;
                case '9': return 0xFF5555FF;
                case 'a': return 0xFF10DC60;
                case 'b': return 0xFF55FFFF;
                case 'c': return 0xFFFF5555;
                case 'd': return 0xFFFF55FF;
                case 'e': return 0xFFFFFF55;
                case 'f': return 0xFFF2F2F2;
                case 'r': return 0xFFC9C4DC;
                default: return current;
            }
        }

    /**
     * A piece of title text paired with the single color it is drawn in. A record, since Mixin
     * moves a mixin's nested class out of its package but leaves direct field reads pointing at
     * the old name, which cannot be loaded.
     */
    private record Run(String text, int color) { }
}
