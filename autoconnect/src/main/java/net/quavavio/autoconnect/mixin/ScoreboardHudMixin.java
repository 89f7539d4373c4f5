/*
 * Replaces the sidebar's drawing with a themed card. During each frame, the fill calls are not
 * drawn; their rectangles are merged into one bounding box and a colour is taken from them. The
 * next frame's HEAD hook draws the card from that box and then resets the state, so the card
 * always trails the text by one frame. Score strings drawn with the String overload are
 * suppressed. Lines that begin with a symbol and a known label get that symbol replaced by an icon
 * glyph.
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
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_433;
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
    /**
     * Shared between the HEAD hook and the fill redirect across frames; active is set only when a
     * real rectangle was seen.
     */
    @Unique private static int quavavio$minX;
    @Unique private static int quavavio$minY;
    @Unique private static int quavavio$maxX;
    @Unique private static int quavavio$maxY;
    @Unique private static int quavavio$color;
    @Unique private static boolean quavavio$active;

    @Inject(method = "renderScoreboardSidebar", at = @At("HEAD"), cancellable = true)
    private void quavavio$begin(class_4587 matrices, class_266 objective, CallbackInfo ci) {
        // With a class_433 screen open, the sidebar is skipped entirely and active is cleared, so
        // stale bounds are not drawn when the screen closes.
        if (class_310.method_1551().field_1755 instanceof class_433) {
            quavavio$active = false;
            ci.cancel();
            return;
        }
        // Draws the card around the bounds collected during the previous frame.
        if (quavavio$active) {
            // Padding around the box: bounds x 100..180, y 20..90 give a card from (96,17) to
            // (186,93).
            ClientTheme.hudCard(matrices, quavavio$minX - 4, quavavio$minY - 3,
                    quavavio$maxX + 6, quavavio$maxY + 3, quavavio$color, 10f);
        }
        quavavio$active = false;
        // Sentinel extremes make the first fill set the bounds outright.
        quavavio$minX = Integer.MAX_VALUE;
        quavavio$minY = Integer.MAX_VALUE;
        quavavio$maxX = Integer.MIN_VALUE;
        quavavio$maxY = Integer.MIN_VALUE;
        // Default colour, kept when no fill in the frame has a non-zero alpha.
        quavavio$color = 0xC00E0B19;
    }

    @Redirect(
        method = "renderScoreboardSidebar",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/hud/InGameHud;fill(Lnet/minecraft/client/util/math/MatrixStack;IIIII)V"),
        require = 0
    )
    private void quavavio$scoreboardBounds(class_4587 matrices, int x1, int y1, int x2, int y2, int color) {
        // Zero-width, zero-height or inverted rectangles add nothing to the box.
        if (x2 <= x1 || y2 <= y1) return;
        quavavio$minX = Math.min(quavavio$minX, x1);
        quavavio$minY = Math.min(quavavio$minY, y1);
        quavavio$maxX = Math.max(quavavio$maxX, x2);
        quavavio$maxY = Math.max(quavavio$maxY, y2);
        // Only fills with visible alpha set the colour, and the last one in the frame wins.
        if ((color >>> 24 & 0xFF) > 0) quavavio$color = color;
        quavavio$active = true;
    }

    @Redirect(
        method = "renderScoreboardSidebar",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/font/TextRenderer;draw(Lnet/minecraft/client/util/math/MatrixStack;Ljava/lang/String;FFI)I"),
        require = 0
    )
    private int quavavio$hideScore(class_327 renderer, class_4587 matrices, String text, float x, float y, int color) {
        // Skips every String draw in the sidebar and reports a width of 0.
        return 0;
    }

    @Unique private static final String[] IMPACT_SIDEBAR_LABELS = {"Никнейм:", "Статус:", "Ваш титул:", "Подписка:", "Импакты:", "Баланс:", "Общий онлайн:", "Соединение:", "Вы на:"};

    @Redirect(method = "renderScoreboardSidebar", at = @At(value = "INVOKE", target = "Lnet/minecraft/scoreboard/Team;decorateName(Lnet/minecraft/scoreboard/AbstractTeam;Lnet/minecraft/text/Text;)Lnet/minecraft/text/MutableText;"))
    private class_5250 quavavio$sidebarIcon(class_270 team, class_2561 name) {
        class_5250 decorated = class_268.method_1142(team, name);
        // Matching uses the trimmed plain string from class_124.method_539, not the styled text.
        String line = class_124.method_539(decorated.getString()).trim();
        // Lines that start with a letter or digit have no leading symbol and are returned
        // unchanged.
        if (line.isEmpty() || Character.isLetterOrDigit(line.codePointAt(0))) return decorated;
        // charCount skips a symbol that takes a surrogate pair as a whole.
        String label = line.substring(Character.charCount(line.codePointAt(0))).trim();
        for (int i = 0; i < IMPACT_SIDEBAR_LABELS.length; i++) {
            if (!label.startsWith(IMPACT_SIDEBAR_LABELS[i])) continue;
            // Replace the leading symbol with the matching icon glyph.
            class_5250 result = new class_2585("");
            result.method_10852(new class_2585(String.valueOf((char) ('\uF030' + i))).method_27692(class_124.field_1068));
            final boolean[] appended = {false};
            // In segments until the symbol is found, § and the character after it are skipped, and
            // whitespace is skipped too. The first other code point counts as the symbol and is
            // dropped. Its tail is kept in the segment's style, with a space forced in front of
            // it. Segments that hold nothing past whitespace and codes add nothing. All later
            // segments are copied with their own style.
            decorated.method_27658((style, segment) -> {
                if (!appended[0]) {
                    for (int pos = 0; pos < segment.length();) {
                        int cp = segment.codePointAt(pos);
                        pos += Character.charCount(cp);
                        if (cp == 167 && pos < segment.length()) { pos++; continue; }
                        if (Character.isWhitespace(cp)) continue;
                        String tail = segment.substring(pos);
                        if (!tail.startsWith(" ")) result.method_10852(new class_2585(" "));
                        if (!tail.isEmpty()) result.method_10852(new class_2585(tail).method_10862(style));
                        appended[0] = true;
                        break;
                    }
                } else result.method_10852(new class_2585(segment).method_10862(style));
                // Returning empty keeps the visit going through every segment.
                return Optional.empty();
            }, class_2583.field_24360);
            // If no symbol was found in any segment, the original decorated text is kept.
            return appended[0] ? new class_2585("").method_10852(result) : decorated;
        }
        return decorated;
    }
}
