// Stand-in host: what the last frame drew. The stand-in renderer does not rasterize; the text
// renderer, DrawableHelper and the tessellator report here and the scenario's `screen` prints it.
package standin.game;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Readout {
    private static List<String> texts = new ArrayList<>();
    private static List<String> lastTexts = new ArrayList<>();
    private static List<String> places = new ArrayList<>();
    private static List<String> lastPlaces = new ArrayList<>();
    private static List<String> models = new ArrayList<>();
    private static List<String> lastModels = new ArrayList<>();
    private static Set<String> bound = new LinkedHashSet<>();
    private static Set<String> lastBound = new LinkedHashSet<>();
    private static List<String> view = new ArrayList<>();
    private static List<String> lastView = new ArrayList<>();
    private static int fills, textures, quads;
    private static int lastFills, lastTextures, lastQuads;
    /** Quads drawn while the world renders (GameRenderer.renderWorld), counted apart as well. */
    private static boolean inWorld;
    private static int worldQuads, lastWorldQuads;

    private Readout() {
    }

    public static synchronized void text(String text) {
        if (text != null && !text.isEmpty()) texts.add(text);
    }

    /** A text drawn in an ARGB colour (printed after it, e.g. "Play (#ffffffff)"). */
    public static synchronized void text(String text, int color) {
        if (text != null && !text.isEmpty()) texts.add(text + String.format(" (#%08x)", color));
    }

    /** Where a text was drawn, in screen pixels (the matrix stack's translation and scale applied). */
    public static synchronized void place(String text, float x, float y) {
        if (text != null && !text.isEmpty()) places.add(text + " at " + Math.round(x) + "," + Math.round(y));
    }

    /** A texture bound for drawing (printed once a frame, in order). */
    public static synchronized void bind(String texture) {
        bound.add(texture);
    }

    /** A line about the view of this frame (e.g. its field of view). */
    public static synchronized void view(String line) {
        view.add(line);
    }

    /** A posed model drawn in this frame (the living-entity renderer reports its parts' angles). */
    public static synchronized void model(String pose) {
        models.add(pose);
    }

    public static synchronized void fill() {
        fills++;
    }

    public static synchronized void texture() {
        textures++;
    }

    public static synchronized void quad() {
        quads++;
        if (inWorld) worldQuads++;
    }

    public static synchronized void world(boolean rendering) {
        inWorld = rendering;
    }

    /** Ends a frame: what it drew becomes the "last frame". */
    public static synchronized void endFrame() {
        lastTexts = texts;
        texts = new ArrayList<>();
        lastPlaces = places;
        places = new ArrayList<>();
        lastModels = models;
        models = new ArrayList<>();
        lastBound = bound;
        bound = new LinkedHashSet<>();
        lastView = view;
        view = new ArrayList<>();
        lastFills = fills;
        lastTextures = textures;
        lastQuads = quads;
        lastWorldQuads = worldQuads;
        fills = textures = quads = worldQuads = 0;
    }

    public static synchronized List<String> lastTexts() {
        return List.copyOf(lastTexts);
    }

    public static synchronized List<String> lastPlaces() {
        return List.copyOf(lastPlaces);
    }

    public static synchronized List<String> lastBound() {
        return List.copyOf(lastBound);
    }

    public static synchronized List<String> lastView() {
        return List.copyOf(lastView);
    }

    public static synchronized List<String> lastModels() {
        return List.copyOf(lastModels);
    }

    public static synchronized String counts() {
        return "fills=" + lastFills + " textures=" + lastTextures + " quads=" + lastQuads + " bound=" + lastBound
            + " world quads=" + lastWorldQuads;
    }
}
