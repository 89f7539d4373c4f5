/*
 * Adds inventory helper buttons to container screens: draw() and click() share one button
 * geometry, and click() turns a hit into planned slot clicks instead of clicking at once.
 * Quick-moves go into QUEUE as [syncId, slot] and sort clicks into SORT as [syncId, slot, ...]
 * groups. pump() must be called repeatedly to drain them, gives SORT priority and drops everything
 * when the screen or sync id changes. Each new action clears both queues first, so only the latest
 * request runs. The screen stored in sellerScreen instead gets a single button that sends a
 * one-byte payload.
 */
package net.quavavio.autoconnect.ui;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_490;

import org.lwjgl.glfw.GLFW;

/**
 * Chest and seller convenience buttons: [В сундук всё] / [Забрать всё],
 * [Порядок] and [Похожее] on chest screens and [Продать всё] on the seller
 * screen.
 */
public final class ChestTools {

    /**
     * Pending quick-moves, each [syncId, slot]; pump() takes at most two per call.
     */
    private static final ArrayDeque<int[]> QUEUE = new ArrayDeque<>();
    private static final int OUTLINE = 0xFF0A041C;
    /**
     * The screen that shows the "sell all" button.
     */
    public static class_437 sellerScreen;

    private ChestTools() {
    }

    /**
     * Only a title of type class_2588 can match, and only through its key, so titles of any other
     * type never get chest buttons.
     */
    private static boolean chestTitle(class_2561 title) {
        if (!(title instanceof class_2588)) return false;
        String key = ((class_2588) title).method_11022();
        return key.equals("container.chest") || key.equals("container.chestDouble")
                || key.equals("container.barrel") || key.equals("container.enderchest");
    }

    /**
     * class_490 screens pass regardless of title; class_476 screens pass only with one of the
     * chest keys.
     */
    public static boolean allowed(class_437 screen, class_2561 title) {
        return screen instanceof class_490
                || screen instanceof class_476 && chestTitle(title);
    }

    public static boolean shift() {
        long window = class_310.method_1551().method_22683().method_4490();
        // True when either of the two polled keys reports state 1 in the current window.
        return GLFW.glfwGetKey(window, 340) == 1 || GLFW.glfwGetKey(window, 344) == 1;
    }

    public static void quickMove(class_1703 handler, int slot) {
        class_310 client = class_310.method_1551();
        // Does nothing while either client field is null; the click uses button 0 with action
        // field_7794.
        if (client.field_1761 != null && client.field_1724 != null)
            client.field_1761.method_2906(handler.field_7763, slot, 0, class_1713.field_7794, client.field_1724);
    }

    /**
     * Runs one queued sort step, or at most two queued quick-moves, and drops
     * both queues once no handled screen is open.
     */
    public static void pump() {
        class_310 client = class_310.method_1551();
        if (QUEUE.isEmpty() && SORT.isEmpty()) return;
        if (!(client.field_1755 instanceof class_465)) {
            QUEUE.clear();
            SORT.clear();
            return;
        }
        class_1703 handler = ((class_465<?>) client.field_1755).method_17577();
        if (!SORT.isEmpty()) {
            sortStep(client, handler);
            return;
        }
        for (int i = 0; i < 2 && !QUEUE.isEmpty(); i++) {
            int[] step = QUEUE.poll();
            // Every queued step carries the sync id it was planned for, so one mismatch
            // invalidates all remaining steps.
            if (step[0] != handler.field_7763) {
                QUEUE.clear(); // screen changed
                return;
            }
            // Indices past the slot list and slots where method_7681 is false are skipped, but
            // they still use up one of the two steps.
            if (step[1] < handler.field_7761.size() && handler.field_7761.get(step[1]).method_7681())
                quickMove(handler, step[1]);
        }
    }

    // ---- Container sort. ----

    private static final ArrayDeque<int[]> SORT = new ArrayDeque<>(); // [syncId, slot, ...] per tick

    /** Clicks one planned group of slots per call, driven by pump(). */
    private static void sortStep(class_310 client, class_1703 handler) {
        int[] step = SORT.poll();
        if (step[0] != handler.field_7763 || client.field_1724 == null || client.field_1761 == null
                || !client.field_1724.field_7514.method_7399().method_7960()) {
            SORT.clear(); // a stack on the cursor or a changed screen: abort the sort
            return;
        }
        // All slots of one group are clicked in a single call with button 0 and action field_7790,
        // so the cursor check above runs only between groups.
        for (int i = 1; i < step.length; i++)
            client.field_1761.method_2906(handler.field_7763, step[i], 0, class_1713.field_7790, client.field_1724);
    }

    /** Builds the container sort plan into {@link #SORT}. */
    private static void sort(class_1703 handler) {
        // Assumes the handler lists the container slots first and the player's 36 after them; a
        // handler with 36 or fewer slots gets no plan.
        int i = handler.field_7761.size() - 36; // container slots before the player's 36
        QUEUE.clear();
        SORT.clear();
        if (i <= 0) return;
        TreeMap<String, Integer> map = new TreeMap<>();
        String[] ss = new String[i];
        for (int i1 = 0; i1 < i; i1++) {
            class_1799 stack = handler.field_7761.get(i1).method_7677();
            if (stack.method_7960()) continue;
            // The key joins the item registry id and the tag's text form, so stacks of the same
            // item with different tags rank apart.
            ss[i1] = class_2378.field_11142.method_10221(stack.method_7909()) + " "
                    + (stack.method_7969() == null ? "" : stack.method_7969().toString());
            map.put(ss[i1], 0);
        }
        int rank = 0;
        // TreeMap iterates keys in ascending order, so ranks start at 1 in alphabetical order,
        // e.g. "minecraft:dirt " gets 1 and "minecraft:stone " gets 2; equal keys share a rank.
        for (Map.Entry<String, Integer> entry : map.entrySet()) entry.setValue(++rank);
        // [rank, count, size] per slot, then prefix the planned groups with the
        // syncId for the per-tick SORT pipeline
        int[][] data = new int[i][];
        for (int i1 = 0; i1 < i; i1++) {
            class_1799 stack = handler.field_7761.get(i1).method_7677();
            data[i1] = ss[i1] == null ? new int[]{0, 0, 0}
                    : new int[]{map.get(ss[i1]), stack.method_7947(), stack.method_7914()};
        }
        // SORT runs the groups in the order SortPlan.groups returns them, one group per pump()
        // call.
        for (int[] group : SortPlan.groups(data)) {
            int[] queued = new int[group.length + 1];
            queued[0] = handler.field_7763;
            System.arraycopy(group, 0, queued, 1, group.length);
            SORT.add(queued);
        }
    }

    // ---- Similar items: move every player stack whose item is already in the container. ----

    private static void similar(class_1703 handler) {
        int size = handler.field_7761.size();
        int i = size - 36;
        Set<class_1792> set = new HashSet<>();
        // Matching is by item alone and ignores tags, so any stack of an item present in the
        // container pulls every player stack of that item.
        for (int i1 = 0; i1 < i; i1++)
            if (handler.field_7761.get(i1).method_7681())
                set.add(handler.field_7761.get(i1).method_7677().method_7909());
        QUEUE.clear();
        SORT.clear();
        // Scans only the trailing 36 player slots; each match becomes one quick-move step.
        for (int i1 = i; i1 < size; i1++)
            if (handler.field_7761.get(i1).method_7681()
                    && set.contains(handler.field_7761.get(i1).method_7677().method_7909()))
                QUEUE.add(new int[]{handler.field_7763, i1});
    }

    // ---- Buttons and input. ----

    /**
     * [x, y, w, h, x2] for the two buttons above a chest screen: In chest / Take all
     * (x, y, w, h for the left button, x2 for the right one). Shared by click() and draw().
     */
    private static int[] layout(int x, int y, int width) {
        // Example: width 176 gives half 85, so the left button spans x to x+85, a 6 pixel gap
        // follows and the right one starts at x+91; both are 16 tall and sit 20 above the top
        // edge.
        int half = (width - 6) / 2;
        return new int[]{x, y - 20, half, 16, x + half + 6};
    }

    /**
     * Draws the seller and chest buttons.
     *
     * @param x screen x of the container's left edge
     * @param y screen y of the container's top edge
     */
    public static void draw(class_437 screen, class_2561 title, class_4587 matrices, int mouseX, int mouseY, int x, int y, int width) {
        if (screen != null && screen == sellerScreen) {
            button(matrices, x + (width - 130) / 2, y - 20, 130, 16, "ПРОДАТЬ ВСЁ", mouseX, mouseY);
            return;
        }
        if (screen instanceof class_476 && chestTitle(title)) {
            int[] bounds = layout(x, y, width);
            button(matrices, bounds[0], bounds[1], bounds[2], bounds[3], "В СУНДУК ВСЁ", mouseX, mouseY);
            button(matrices, bounds[4], bounds[1], bounds[2], bounds[3], "ЗАБРАТЬ ВСЁ", mouseX, mouseY);
            button(matrices, x + width + 4, y + 4, 60, 16, "ПОРЯДОК", mouseX, mouseY);
            button(matrices, x + width + 4, y + 24, 60, 16, "ПОХОЖЕЕ", mouseX, mouseY);
        }
    }

    /** Whether the click hit a button (the event must then be cancelled). */
    public static boolean click(class_437 screen, class_2561 title, double mouseX, double mouseY,
                                int x, int y, int width, class_1703 handler) {
        if (screen != null && screen == sellerScreen) {
            int x1 = x + (width - 130) / 2;
            int y1 = y - 20;
            if (mouseX < x1 || mouseX >= x1 + 130 || mouseY < y1 || mouseY >= y1 + 16) return false;
            class_310 client = class_310.method_1551();
            if (client.method_1562() != null) {
                class_2540 buf = new class_2540(Unpooled.buffer());
                buf.writeByte(65);
                client.method_1562().method_2883(new class_2817(new class_2960("quavavio", "path"), buf));
            }
            // The click counts as handled even without a connection, so it is consumed without
            // sending anything.
            return true;
        }
        if (!(screen instanceof class_476 && chestTitle(title))) return false;
        // side buttons: sort and similar items
        if (mouseX >= x + width + 4 && mouseX < x + width + 64) {
            // These ranges must match the 60 by 16 side buttons that draw() places at y+4 and
            // y+24.
            if (mouseY >= y + 4 && mouseY < y + 20) {
                sort(handler);
                return true;
            }
            if (mouseY >= y + 24 && mouseY < y + 40) {
                similar(handler);
                return true;
            }
        }
        int[] bounds = layout(x, y, width);
        boolean rowHit = mouseY >= bounds[1] && mouseY < bounds[1] + bounds[3];
        boolean upperHit = rowHit && mouseX >= bounds[0] && mouseX < bounds[0] + bounds[2];
        boolean lowerHit = rowHit && mouseX >= bounds[4] && mouseX < bounds[4] + bounds[2];
        if (!upperHit && !lowerHit) return false;
        int size = handler.field_7761.size();
        int playerStart = size - 36; // the player inventory is the container's last 36 slots
        QUEUE.clear();
        SORT.clear();
        // The left button queues every stacked player slot to move into the container, and the
        // right one every stacked container slot to move out.
        if (upperHit) {
            for (int slot = playerStart; slot < size; slot++)
                if (handler.field_7761.get(slot).method_7681()) QUEUE.add(new int[]{handler.field_7763, slot});
        } else {
            for (int slot = 0; slot < playerStart; slot++)
                if (handler.field_7761.get(slot).method_7681()) QUEUE.add(new int[]{handler.field_7763, slot});
        }
        return true;
    }

    private static void button(class_4587 matrices, int x, int y, int w, int h, String label, int mouseX, int mouseY) {
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        // Two overlapping rectangles, one a pixel narrower and one a pixel shorter, leave the four
        // corner pixels undrawn, which rounds the outline.
        class_332.method_25294(matrices, x + 1, y, x + w - 1, y + h, OUTLINE);
        class_332.method_25294(matrices, x, y + 1, x + w, y + h - 1, OUTLINE);
        // The fill switches colour on hover; the next line adds a one-pixel light strip along the
        // top inner edge.
        class_332.method_25294(matrices, x + 1, y + 1, x + w - 1, y + h - 1, hover ? 0xFF703AEC : 0xFF3E1A96);
        class_332.method_25294(matrices, x + 1, y + 1, x + w - 1, y + 2, 0xFFCEACFF);
        class_310 client = class_310.method_1551();
        client.field_1772.method_1720(matrices, label,
                x + (w - client.field_1772.method_1727(label)) / 2.0f, y + 4, -1);
    }

}
