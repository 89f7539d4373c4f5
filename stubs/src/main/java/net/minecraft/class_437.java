// Stand-in for Minecraft 1.16.5 (intermediary names): Screen. Widgets, focus and input dispatch,
// background drawing and text-click handling as in the game.
package net.minecraft;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 extends class_332 implements class_4069, class_4893, class_4068 {
    protected class_2561 field_22785;
    protected final List<class_364> field_22786 = new ArrayList<>();
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected final List<class_339> field_22791 = new ArrayList<>();
    public boolean field_22792;
    protected class_327 field_22793;
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25440() { return field_22785; }

    /** The widgets, for the stand-in's readout. */
    public List<class_339> widgets() { return List.copyOf(field_22791); }

    @Override public List<? extends class_364> method_25396() { return field_22786; }
    @Override public class_364 method_25399() { return focused; }
    @Override public void method_25395(class_364 element) { this.focused = element; }
    @Override public boolean method_25397() { return dragging; }
    @Override public void method_25398(boolean dragging) { this.dragging = dragging; }

    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22791.clear();
        this.field_22786.clear();
        method_25395(null);
        method_25426();
    }

    protected void method_25426() {}

    public void method_25410(class_310 client, int width, int height) {
        method_25423(client, width, height);
    }

    public void method_25393() {}

    public void method_25432() {}

    public boolean method_25421() { return true; }

    public boolean method_25422() { return true; }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    protected <T extends class_339> T method_25411(T button) {
        field_22791.add(button);
        return method_25429(button);
    }

    protected <T extends class_364> T method_25429(T child) {
        field_22786.add(child);
        return child;
    }

    /**
     * Tab does not move focus between widgets here, unlike the game's screen, which cycles focus
     * on Tab.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return class_4069.super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        for (class_339 button : new ArrayList<>(field_22791)) button.method_25394(matrices, mouseX, mouseY, delta);
    }

    public void method_25420(class_4587 matrices) {
        method_25433(matrices, 0);
    }

    public void method_25433(class_4587 matrices, int vOffset) {
        if (field_22787.field_1687 != null) method_25296(matrices, 0, 0, field_22789, field_22790, -1072689136, -804253680);
        else method_25434(vOffset);
    }

    public void method_25434(int vOffset) {
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        field_22787.method_1531().method_22813(field_22735);
        buffer.method_1328(7, class_290.field_1575);
        buffer.method_22912(0, field_22790, 0).method_22913(0, field_22790 / 32.0F + vOffset).method_1336(64, 64, 64, 255).method_1344();
        buffer.method_22912(field_22789, field_22790, 0).method_22913(field_22789 / 32.0F, field_22790 / 32.0F + vOffset).method_1336(64, 64, 64, 255).method_1344();
        buffer.method_22912(field_22789, 0, 0).method_22913(field_22789 / 32.0F, vOffset).method_1336(64, 64, 64, 255).method_1344();
        buffer.method_22912(0, 0, 0).method_22913(0, vOffset).method_1336(64, 64, 64, 255).method_1344();
        tessellator.method_1350();
    }

    /**
     * Unlike the game, a URL opens at once with no confirmation prompt or scheme check, open-file
     * actions fall to the default and do nothing, and shift-clicked insertion text is ignored.
     */
    public boolean method_25430(class_2583 style) {
        if (style == null) return false;
        class_2558 click = style.method_10970();
        if (click == null) return false;
        switch (click.method_10845()) {
            case field_11749:
                if (!field_22787.field_1690.field_1911) return false;
                try {
                    method_25416(new URI(click.method_10844()));
                } catch (java.net.URISyntaxException e) {
                    return false;
                }
                break;
            case field_11745:
                method_25415(click.method_10844(), true);
                break;
            case field_11750:
                method_25425(click.method_10844(), false);
                break;
            case field_21462:
                field_22787.field_1774.method_1455(click.method_10844());
                break;
            default:
                break;
        }
        return true;
    }

    protected void method_25415(String text, boolean override) {
    }

    private void method_25416(URI link) {
        class_156.method_668().method_673(link);
    }

    public void method_25427(String message) {
        method_25425(message, true);
    }

    public void method_25425(String message, boolean toHud) {
        if (toHud) field_22787.field_1705.method_1743().method_1803(message);
        if (field_22787.field_1724 != null) field_22787.field_1724.method_3142(message);
    }

    /**
     * Checks only the Control keys; on macOS the game checks the Command keys instead.
     */
    public static boolean method_25441() {
        long window = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_CONTROL) || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public static boolean method_25442() {
        long window = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SHIFT) || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean method_25443() {
        long window = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_ALT) || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_ALT);
    }

    public static boolean method_25438(int keyCode) {
        return keyCode == GLFW.GLFW_KEY_C && method_25441() && !method_25442() && !method_25443();
    }

    protected void method_25409(class_4587 matrices, class_1799 stack, int x, int y) {
        List<class_5481> lines = new ArrayList<>();
        for (class_2561 line : method_25408(stack)) lines.add(line.method_30937());
        this.method_25417(matrices, lines, x, y);
    }
    public List<class_2561> method_25408(class_1799 stack) {
        return stack.method_7950(field_22787.field_1724, class_1836.class_1837.field_8934);
    }
    /**
     * Draws no tooltip box here: each line only goes to class_327.record, where the game draws a
     * framed tooltip at x and y.
     */
    public void method_25417(class_4587 matrices, List<? extends class_5481> lines, int x, int y) {
        for (class_5481 line : lines) class_327.record(line);
    }
    /**
     * Both text tooltips only send their strings to the readout here; the game draws them on
     * screen.
     */
    public void method_25424(class_4587 matrices, class_2561 text, int x, int y) {
        standin.game.Readout.text(text.getString());
    }
    public void method_30901(class_4587 matrices, List<class_2561> lines, int x, int y) {
        for (class_2561 line : lines) standin.game.Readout.text(line.getString());
    }
}
