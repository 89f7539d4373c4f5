/*
 * Bakes HudArt sprites into registered GPU textures and caches them, keyed by slot plus HudArt's
 * current k and back values, in a 500-entry least-recently-used map. get either returns a live
 * cached entry or renders, converts, registers and caches a new one, evicting old entries through
 * free; draw then binds a returned Tex and blits its whole image.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/** Bakes HudGlyphs/HudArt sprites into GPU textures once and caches them. */
public final class HudTex {
    /**
     * Handle given to callers: w, h and pad come from the sprite, iw and ih are the full image
     * size, and id is what draw binds.
     */
    public static final class Tex {
        public class_2960 id;
        public int w, h, pad, iw, ih;
        long until = Long.MAX_VALUE;   // draw-during-load fallbacks expire and re-rasterise
        class_1043 texture;
    }

    private static final int LIMIT = 500;
    private static Field registry;

    /** {@link net.minecraft.class_1060#method_4617} keeps the id alive on a strong
     *  {@code Map<Identifier,AbstractTexture>} inside {@code net.minecraft.class_1060#field_5286}.
     *  Freeing this Tex without doing anything else would leak that mapping forever,
     *  so every site that drops a baked sprite — the 500-entry LRU below and the
     *  expiry path in {@link #get} — must go through here to clean it up. */
    @SuppressWarnings("unchecked")
    private static void free(Tex t) {
        try {
            t.texture.close();
            class_1060 tm = class_310.method_1551().method_1531();
            if (registry == null) {
                registry = class_1060.class.getDeclaredField("field_5286");
                registry.setAccessible(true);
            }
            ((Map<?, ?>) registry.get(tm)).remove(t.id);
        } catch (Throwable e) { e.printStackTrace(); }
    }
    private HudTex() {}

    /**
     * The true flag orders iteration by access, so each get moves its key to the end and the
     * iterator in get starts at the least recently used entry.
     */
    private static final Map<String, Tex> CACHE =
            new LinkedHashMap<>(64, 0.75f, true);

    public static Tex get(String slot, Supplier<HudArt.Sprite> render) {
        String key = slot + '@' + HudArt.k + '/' + HudArt.back;
        Tex t = CACHE.get(key);
        // A sprite rendered while HudArt.missed was set expires 6000 ms later and is then freed
        // and rebuilt; every other entry only leaves by eviction.
        if (t != null && System.currentTimeMillis() < t.until) return t;
        if (t != null) { free(t); CACHE.remove(key); }

        if (HudArt.glyphs == null) HudArt.glyphs = new HudGlyphs();
        HudArt.missed = false;
        HudArt.Sprite s = render.get();
        t = new Tex();
        if (HudArt.missed) t.until = System.currentTimeMillis() + 6000;
        t.w = s.w; t.h = s.h; t.pad = s.pad;
        BufferedImage img = s.img;
        t.iw = img.getWidth();
        t.ih = img.getHeight();

        // BufferedImage ARGB (straight alpha) -> GL RGBA upload.
        class_1011 ni = new class_1011(t.iw, t.ih, false);
        int[] row = new int[t.iw];
        for (int y = 0; y < t.ih; y++) {
            img.getRGB(0, y, t.iw, 1, row, 0, t.iw);
            for (int x = 0; x < t.iw; x++) {
                // Alpha and green stay put while red and blue swap: 0x80112233 becomes 0x80332211.
                int argb = row[x];
                // ABGR setPixelColor packing
                int abgr = (argb & 0xFF00FF00)
                         | ((argb >> 16) & 0xFF)
                         | ((argb & 0xFF) << 16);
                ni.method_4305(x, y, abgr);
            }
        }
        class_1043 tex = new class_1043(ni);
        class_310 mc = class_310.method_1551();
        t.id = mc.method_1531().method_4617("impacthud", tex);
        mc.method_1531().method_22813(t.id);
        tex.method_4527(true, false);
        ni.close();
        t.texture = tex;

        CACHE.put(key, t);
        Iterator<Tex> it = CACHE.values().iterator();
        // Evicts from the oldest end until at most 500 remain; the entry just added is newest, so
        // it survives.
        while (CACHE.size() > LIMIT && it.hasNext()) { free(it.next()); it.remove(); }
        return t;
    }

    /** Draw a baked texture at (x,y) top-left with the given opacity (0..1). */
    public static void draw(class_4587 m, Tex t, float x, float y, float a) {
        // Opacity under 0.02 draws nothing; 516 is GL_GREATER, lowered to 0.003 for this blit.
        if (a < 0.02f) return;
        class_310.method_1551().method_1531().method_22813(t.id);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableAlphaTest();
        RenderSystem.alphaFunc(516, 0.003f);   // keep faint glass/glow edges
        RenderSystem.color4f(1, 1, 1, Math.min(1f, a));
        // The image carries pad pixels on each side, so shifting by pad puts the sprite's own
        // origin at the rounded (x,y).
        class_332.method_25290(m, Math.round(x) - t.pad, Math.round(y) - t.pad,
                0, 0, t.iw, t.ih, t.iw, t.ih);
        // Restores opaque white and the 0.1 cutoff so later draws are not faded.
        RenderSystem.color4f(1, 1, 1, 1);
        RenderSystem.alphaFunc(516, 0.1f);
    }
}
