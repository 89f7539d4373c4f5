/*
 * Replaces the voice chat HUD icon with a custom plate. draw turns the icon texture id into a kind
 * name. show gets the sprite through HudTex.get, places it left of the "bar" element using the
 * HudArt.k scale, and reports its box to HudPlace. Any exception in show sets broken, after which
 * draw returns false for the rest of the session.
 */
package net.quavavio.autoconnect.ui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import net.minecraft.class_310;
import net.minecraft.class_4587;

/** Своя плашка статуса голоса на HUD вместо иконки voicechat. */
public final class VoiceHud {
    private VoiceHud() {}

    private static boolean broken;

    /** true — стандартную иконку рисовать не нужно. */
    public static boolean draw(class_4587 matrices, String nextId) {
        // Returning false leaves the standard icon to be drawn.
        if (broken || !HudMain.ok()) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return false;
        }
        // Returning true here hides the standard icon without drawing a plate in place of it.
        if (client.field_1690.field_1842 || client.field_1755 instanceof EscScreen) {
            return true;
        }
        if (HudPlace.editing() || !HudConfig.on("voice")) {
            return true;
        }

        // Example: an id ending in "/microphone_off.png" gives "microphone_off", which matches a
        // VoiceArt kind.
        String path = nextId.substring(nextId.lastIndexOf('/') + 1).replace(".png", "");
        return show(matrices, path);
    }

    /** Образец плашки для экрана настройки HUD. */
    static void example(class_4587 matrices) {
        if (broken || !HudMain.ok() || !HudConfig.on("voice")) {
            return;
        }
        show(matrices, "microphone");
    }

    private static boolean show(class_4587 matrices, String path) {
        class_310 client = class_310.method_1551();
        // HudArt.k is a shared static. It is swapped in for this draw and restored in finally,
        // even when drawing throws.
        float saved = HudArt.k;
        try {
            // The scale is rounded to steps of 0.02: 0.873 gives round(43.65) / 50 = 0.88.
            HudArt.k = Math.round(UiScale.pixels() * HudConfig.scale() * 50f) / 50f;
            int screenW = client.method_22683().method_4489();
            int screenH = client.method_22683().method_4506();
            double gui = client.method_22683().method_4495();

            HudTex.Tex plate = HudTex.get("voice|" + path, () -> plate(path));
            // Плашка стоит левее полосы «bar» и центрируется по её высоте.
            float x = Math.max(4f, Math.round(
                screenW / 2f + HudPlace.dx("bar") - HudArt.k * 9f * 86f / 2f) - HudArt.k * 114f - plate.w)
                + HudPlace.dx("voice");
            float y = screenH - HudArt.k * 98f
                + HudPlace.dy("bar") + (HudArt.k * 84f - plate.h) / 2f + HudPlace.dy("voice");

            matrices.method_22903();
            // Undoing the GUI scale puts x, y and the sprite size in the same units as screenW and
            // screenH.
            matrices.method_22905((float) (1 / gui), (float) (1 / gui), 1);
            try {
                HudTex.draw(matrices, plate, x, y, 1f);
            } finally {
                matrices.method_22909();
            }
            // Records the final box under "voice", in the same unscaled units as x and y.
            HudPlace.took("voice", x, y, plate.w, plate.h);
            return true;
        } catch (Throwable failure) {
            broken = true;
            failure.printStackTrace();
            return false;
        } finally {
            HudArt.k = saved;
        }
    }

    private static String words(String path) {
        if (path.equals("microphone")) return "Говоришь";
        if (path.equals("microphone_whisper")) return "Шёпот";
        if (path.equals("microphone_off")) return "Микрофон выкл";
        if (path.equals("speaker_off")) return "Войс выключен";
        if (path.equals("disconnected")) return "Нет связи";
        return "Войс";
    }

    static HudArt.Sprite plate(String path) {
        Font font = HudArt.bold(20);
        String text = words(path);
        // Example: text 100 wide gives width 52 + 100 + 30 = 182.
        float width = 52 + HudArt.width(text, font) + 30;
        BufferedImage image = HudArt.start(width, 46, 14);

        int accent = VoiceArt.colour(path);
        // Opacity follows HudArt.back relative to 0.55: at 0.55 it is 215, at 0.275 it is
        // round(107.5) = 108.
        int backAlpha = Math.round(215 * HudArt.back / 0.55f);
        HudArt.g.setPaint(new GradientPaint(23, 0, HudArt.c(0x120C26, backAlpha), width, 0, HudArt.c(0x120C26, 0)));
        // Полупрозрачная капсула под текстом, гаснущая вправо.
        HudArt.g.fill(HudArt.round(23, 4, width - 23, 38, 12));
        Ellipse2D.Float disc = new Ellipse2D.Float(1.5f, 1.5f, 43, 43);
        HudArt.glow(disc, accent, 70, 8);
        HudArt.g.setColor(HudArt.c(0x120C26, Math.round(235 * HudArt.back / 0.55f)));
        HudArt.g.fill(disc);
        HudArt.g.setColor(HudArt.c(accent, 240));
        HudArt.g.setStroke(new BasicStroke(3));
        HudArt.g.draw(disc);

        // A separate Graphics copy takes the transform, so HudArt.g keeps its own for the text
        // drawn next. 64 × 0.375 = 24px placed at 11..35, centred on the disc's centre at 23.
        Graphics2D glyph = (Graphics2D) HudArt.g.create();
        glyph.translate(11, 11);
        glyph.scale(0.375, 0.375);
        VoiceArt.glyph(glyph, path, accent);
        glyph.dispose();
        HudArt.text(text, 56, 30, font, 0xFFFFFF);

        return HudArt.done(image);
    }
}
