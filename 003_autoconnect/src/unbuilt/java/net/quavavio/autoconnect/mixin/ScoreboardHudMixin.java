/*
 * Restyles the sidebar drawn by renderScoreboardSidebar on class_329. Fills are intercepted to
 * grow a static bounding box and record a color, and the next call's HEAD draws a hudCard around
 * that box before resetting it, so the card lags one call behind the fills. Every String draw
 * through TextRenderer.draw is suppressed. Each line name produced by decorateName is checked
 * against a fixed label list so that its leading symbol can be replaced with an icon glyph.
 */
package net.quavavio.autoconnect.mixin;

import java.util.Optional;

import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_270;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class ScoreboardHudMixin {
    @Unique private static int quavavio$minX;
    @Unique private static int quavavio$minY;
    @Unique private static int quavavio$maxX;
    @Unique private static int quavavio$maxY;
    @Unique private static int quavavio$color;
    @Unique private static boolean quavavio$active;

    // Draws the card from the bounds collected during the previous frame, then resets them
    @Inject(method = "renderScoreboardSidebar", at = @At("HEAD"))
    private void quavavio$begin(class_4587 matrices, class_266 objective, CallbackInfo callback) {
        if (quavavio$active) {
            // The padding is uneven: 4 on the left, 6 on the right, 3 at the top and bottom. A box
            // of 200..280 by 50..140 becomes 196..286 by 47..143.
            ClientTheme.hudCard(matrices, quavavio$minX - 4, quavavio$minY - 3,
                    quavavio$maxX + 6, quavavio$maxY + 3, quavavio$color, 10f);
        }
        quavavio$active = false;
        quavavio$minX = Integer.MAX_VALUE;
        quavavio$minY = Integer.MAX_VALUE;
        quavavio$maxX = Integer.MIN_VALUE;
        quavavio$maxY = Integer.MIN_VALUE;
        // Fallback color, kept when no recorded fill has a non-zero alpha byte.
        quavavio$color = -1072821479;
    }

    // Vanilla fills are not drawn; only their bounds and color are recorded
    @Redirect(method = "renderScoreboardSidebar",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/hud/InGameHud;fill(Lnet/minecraft/client/util/math/MatrixStack;IIIII)V"),
            require = 0)
    private void quavavio$scoreboardBounds(class_4587 matrices, int x1, int y1, int x2, int y2,
                                              int color) {
        // require = 0 lets the mixin load without a matching fill. Empty or inverted rectangles
        // are skipped without setting quavavio$active.
        if (x2 <= x1 || y2 <= y1) return;
        quavavio$minX = Math.min(quavavio$minX, x1);
        quavavio$minY = Math.min(quavavio$minY, y1);
        quavavio$maxX = Math.max(quavavio$maxX, x2);
        quavavio$maxY = Math.max(quavavio$maxY, y2);
        // Only fills with a non-zero alpha byte replace the color, and the last one in the call
        // wins.
        if ((color >>> 24 & 255) > 0) quavavio$color = color;
        quavavio$active = true;
    }

    @Redirect(method = "renderScoreboardSidebar",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/font/TextRenderer;draw(Lnet/minecraft/client/util/math/MatrixStack;Ljava/lang/String;FFI)I"),
            require = 0)
    private int quavavio$hideScore(class_327 renderer, class_4587 matrices, String text, float x,
                                      float y, int color) {
        // Returning 0 instead of drawing means nothing passed through this String overload is
        // rendered in the sidebar. require = 0 tolerates the call being absent.
        return 0;
    }

    /**
     * The array index picks the glyph: label i maps to character 61488 + i, so Статус: at index 1
     * gets 61489. Reordering or inserting entries changes which glyph each label shows.
     */
    @Unique private static final String[] IMPACT_SIDEBAR_LABELS = {
            "Никнейм:", "Статус:", "Ваш титул:", "Подписка:", "Импакты:",
            "Баланс:", "Общий онлайн:", "Соединение:", "Вы на:"
    };

    // Replaces the leading symbol of a known sidebar line with an icon glyph from the private use area
    @Redirect(method = "renderScoreboardSidebar",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/scoreboard/Team;decorateName(Lnet/minecraft/scoreboard/AbstractTeam;Lnet/minecraft/text/Text;)Lnet/minecraft/text/MutableText;"))
    private class_5250 quavavio$sidebarIcon(class_270 team, class_2561 name) {
        // The vanilla decorated line is built first and is returned unchanged on every path that
        // does not match.
        class_5250 line = class_268.method_1142(team, name);
        // Matching uses plain text with formatting stripped by class_124.method_539 and then
        // trimmed. An empty line, or one starting with a letter or digit, has no leading symbol
        // and is left alone.
        String plain = class_124.method_539(line.getString()).trim();
        if (plain.isEmpty() || Character.isLetterOrDigit(plain.codePointAt(0))) return line;
        // charCount is 2 for a surrogate pair, so a symbol outside the BMP is skipped whole.
        // Example: '★ Баланс: 10' gives the label 'Баланс: 10', which matches index 5.
        int start = Character.charCount(plain.codePointAt(0));
        String label = plain.substring(start).trim();
        for (int i = 0; i < IMPACT_SIDEBAR_LABELS.length; i++) {
            // startsWith allows a value after the label. The first matching label wins, and the
            // method returns from inside the loop.
            if (!label.startsWith(IMPACT_SIDEBAR_LABELS[i])) continue;
            // The rebuilt line starts with the glyph styled with class_124.field_1068, followed by
            // the original segments with the symbol cut out.
            class_5250 updated = new class_2585("");
            updated.method_10852(new class_2585(String.valueOf((char) (61488 + i)))
                    .method_27692(class_124.field_1068));
            // A one-element array lets the lambda flip the flag, because captured locals must be
            // effectively final.
            boolean[] replaced = {false};
            // Segments are visited in order with their styles. Each visit returns
            // Optional.empty(), so no segment ends the walk early.
            line.method_27658((style, segment) -> {
                if (!replaced[0]) {
                    // Skip formatting codes and whitespace up to and including the first symbol
                    int offset = 0;
                    while (offset < segment.length()) {
                        int cp = segment.codePointAt(offset);
                        offset += Character.charCount(cp);
                        // Code point 167 is consumed together with the char after it, as one
                        // formatting code.
                        if (cp == 167 && offset < segment.length()) {
                            offset++;
                            continue;
                        }
                        // Whitespace before the symbol is dropped. The first other code point is
                        // the symbol itself, already consumed before the break.
                        if (Character.isWhitespace(cp)) continue;
                        String tail = segment.substring(offset);
                        // A space goes between the glyph and the text unless the rest already
                        // starts with one. If the segment held only the symbol, just the space is
                        // added and the next segments carry the label.
                        if (!tail.startsWith(" ")) updated.method_10852(new class_2585(" "));
                        if (!tail.isEmpty())
                            updated.method_10852(new class_2585(tail).method_10862(style));
                        // A segment made only of whitespace and codes leaves replaced false, so
                        // the scan continues in the next segment.
                        replaced[0] = true;
                        break;
                    }
                } else {
                    updated.method_10852(new class_2585(segment).method_10862(style));
                }
                return Optional.empty();
            }, class_2583.field_24360);
            // If no segment held a symbol, the original line is returned rather than a partial
            // rebuild. A hit is wrapped in a fresh empty class_2585.
            return replaced[0] ? new class_2585("").method_10852(updated) : line;
        }
        return line;
    }
}
