/*
 * Draws voice-status glyphs with Java2D on a 64×64 grid. colour picks an accent for each kind.
 * glyph draws a microphone, group or speaker shape, then adds arcs, a cross or a slash depending
 * on the kind. tile paints a rounded gradient plate and places the scaled glyph inside it. Any
 * unknown name falls into the speaker branch and gets the violet accent.
 */
package net.quavavio.autoconnect.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

/**
 * Чистый Java2D — без Minecraft и без voicechat. Глифы голоса штрихом 6px,
 * нарисованные под плитку 64×64.
 */
public final class VoiceArt {
    private VoiceArt() {}

    /**
     * These names drive the branches in colour and glyph. The suffixes _off and _whisper select
     * the accent colour, and _off also adds the slash.
     */
    public static final String[] KINDS = {
        "microphone", "microphone_off", "microphone_whisper",
        "speaker", "speaker_off", "speaker_whisper",
        "disconnected", "group"
    };

    public static int colour(String kind) {
        // Order matters: both whisper kinds take the blue before the _off check, and only plain
        // microphone is green. The values carry no alpha, and new Color(int) treats them as
        // opaque.
        if (kind.equals("microphone")) return 0x5CF2A0;
        if (kind.endsWith("_whisper")) return 0x7FD4FF;
        if (kind.endsWith("_off")) return 0xFF5A74;
        if (kind.equals("disconnected")) return 0xFFB454;
        return 0xC9A6FF;
    }

    /** Глиф в координатах 64×64. Тёмная обводка косой черты нужна, чтобы зачёркнутое читалось на любом фоне. */
    public static void glyph(Graphics2D g, String kind, int col) {
        g.setColor(new Color(col));
        g.setStroke(new BasicStroke(6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        // All three microphone kinds share this body. Whisper differs only in colour, and _off
        // only by the slash below.
        if (kind.startsWith("microphone")) {
            g.fill(new RoundRectangle2D.Float(22, 5, 20, 35, 20, 20));
            g.draw(new Arc2D.Float(13, 12, 38, 38, 180, 180, Arc2D.OPEN));
            g.draw(new Line2D.Float(32, 50, 32, 57));
            g.draw(new Line2D.Float(22, 59, 42, 59));
        } else if (kind.equals("group")) {
            g.fill(new Ellipse2D.Float(13, 10, 22, 22));
            g.fill(new Arc2D.Float(5, 36, 38, 38, 0, 180, Arc2D.CHORD));
            g.fill(new Ellipse2D.Float(39, 17, 16, 16));
            g.fill(new Arc2D.Float(40, 37, 22, 30, 0, 125, Arc2D.PIE));
        } else {
            Path2D.Float spk = new Path2D.Float();
            spk.moveTo(7, 23);
            spk.lineTo(18, 23);
            spk.lineTo(31, 11);
            spk.lineTo(31, 53);
            spk.lineTo(18, 41);
            spk.lineTo(7, 41);
            spk.closePath();
            g.fill(spk);
            // The outline is stroked as well as filled, so the 6px round stroke widens the speaker
            // body and rounds its corners.
            g.draw(spk);
            // speaker gets two sound arcs and speaker_whisper gets one. speaker_off gets none, and
            // disconnected gets a cross instead.
            if (kind.equals("speaker") || kind.equals("speaker_whisper")) {
                g.draw(new Arc2D.Float(27, 21, 20, 22, -60, 120, Arc2D.OPEN));
                if (kind.equals("speaker")) {
                    g.draw(new Arc2D.Float(23, 10, 36, 44, -55, 110, Arc2D.OPEN));
                }
            } else if (kind.equals("disconnected")) {
                g.draw(new Line2D.Float(42, 24, 57, 40));
                g.draw(new Line2D.Float(57, 24, 42, 40));
            }
        }

        if (kind.endsWith("_off")) {
            Line2D.Float slash = new Line2D.Float(10, 9, 55, 55);
            g.setColor(new Color(0x15102A));
            g.setStroke(new BasicStroke(13f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(slash);
            // After the slash, the colour and 6px stroke are reset, leaving the Graphics in the
            // same state as after the first two lines.
            g.setColor(new Color(col));
            g.setStroke(new BasicStroke(6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(slash);
        }
    }

    public static BufferedImage tile(String kind) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // The plate is inset 2px so the 4px border, centred on its edge, stays inside the 64px
        // image.
        RoundRectangle2D.Float plate = new RoundRectangle2D.Float(2, 2, 60, 60, 30, 30);
        g.setPaint(new GradientPaint(0, 0, new Color(46, 35, 80, 240), 0, 64, new Color(21, 16, 42, 240)));
        g.fill(plate);
        g.setStroke(new BasicStroke(4f));
        g.setPaint(new GradientPaint(0, 0, new Color(colour(kind)), 0, 64, new Color(0x6A46B8)));
        g.draw(plate);
        // 64 × 0.65625 = 42px of glyph, and 11 + 42 + 11 = 64, so the glyph is centred in the
        // tile.
        g.translate(11, 11);
        g.scale(0.65625, 0.65625);
        glyph(g, kind, colour(kind));
        g.dispose();
        return img;
    }
}
