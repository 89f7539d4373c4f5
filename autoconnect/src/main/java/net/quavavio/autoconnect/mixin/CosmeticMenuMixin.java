/*
 * Replaces the container screen's drawing and mouse handling for three server menus, recognised by
 * their titles. impact$menu maps the title to wings, fx or gear, and every hook returns early when
 * it gives null, leaving other containers untouched. Render draws the window, three tabs and the
 * known items, and rebuilds impact$buttons each frame as hit boxes of the form {x, y, width,
 * height, action}. mouseClicked checks those boxes from the last render, so a click only matches
 * what was last drawn. An action is a slot index, -1 for close, or -2 to -4 for a tab.
 */
package net.quavavio.autoconnect.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4587;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server cosmetic menus (/wings, /fx, /wings gear) are drawn with the mod's
 * own textures, tabs, buttons and tooltips instead of the container screen.
 */
@Mixin(class_465.class)
public abstract class CosmeticMenuMixin {

    /**
     * Filled by render and impact$gear, read by impact$click; each entry is x, y, width, height,
     * action.
     */
    @Unique
    private final List<int[]> impact$buttons =
            new ArrayList<>();

    @Unique
    private String impact$menu() {
        // The title string goes through class_124.method_539, and a null result or a missing
        // QUAVAVIO » prefix means no menu.
        String title = class_124.method_539(
                ((class_465) (Object) this).method_25440()
                        .getString());
        if (title == null
                || !title.startsWith("QUAVAVIO » ")) {
            return null;
        }
        // The rest of the title picks the menu: Крылья gives wings, Финишеры gives fx, Снаряжение
        // gives gear, and anything else gives null.
        String rest =
                title.substring("QUAVAVIO » ".length());
        return rest.startsWith("Крылья") ? "wings"
                : rest.startsWith("Финишеры") ? "fx"
                : rest.startsWith("Снаряжение")
                        ? "gear" : null;
    }

    /** Texture name and offset in the window of a known cosmetic tile. */
    @Unique
    private static Object[] impact$tile(String name) {
        // Returns {texture, x, y}, with offsets relative to the window origin that render adds to
        // ox and oy; unknown names give null and render skips those items.
        switch (name) {
            case "Небесный престол":
                return new Object[]{"angel", 9, 20};
            case "Крылья демона":
                return new Object[]{"demon", 63, 20};
            case "Неоновые крылья":
                return new Object[]{"neon", 117, 20};
            case "Огненный круг":
                return new Object[]{"flame", 9, 56};
            case "Круг душ":
                return new Object[]{"soul", 63, 56};
            case "«Бездна Энда»":
                return new Object[]{"abyss", 117, 56};
            case "Торнадо":
                return new Object[]{"tornado", 36, 20};
            case "Метеорит":
                return new Object[]{"meteor", 90, 20};
            case "Бездна":
                return new Object[]{"portal", 36, 56};
            case "Золотая статуя":
                return new Object[]{"statue", 90, 56};
            default:
                return null;
        }
    }

    /** Draws a cosmetic texture stretched to the given size. */
    @Unique
    private static void impact$image(
            class_4587 matrices, String name,
            int x, int y, int w, int h) {
        // Binds quavavio:textures/gui/cosmetic/<name>.png.
        class_310.method_1551().method_1531()
                .method_22813(new class_2960(
                        "quavavio",
                        "textures/gui/cosmetic/" + name
                                + ".png"));
        // The colour is reset to opaque white and blending is enabled so that the texture's alpha
        // is used.
        RenderSystem
                .color4f(1F, 1F, 1F, 1F);
        RenderSystem
                .enableBlend();
        RenderSystem
                .defaultBlendFunc();
        // Passing w and h both as the region and as the texture size draws the whole image scaled
        // to w by h.
        class_332.method_25290(matrices, x, y,
                0, 0, w, h, w, h);
    }

    @Inject(method = "render", at = @At("HEAD"),
            cancellable = true)
    private void impact$render(class_4587 m, int mx, int my,
                               float delta, CallbackInfo ci) {
        String menu = impact$menu();
        if (menu == null) {
            return;
        }
        // Cancelled at HEAD, so none of the vanilla drawing runs for these menus.
        ci.cancel();
        class_465<?> self = (class_465<?>) (Object) this;
        class_1703 handler = self.method_17577();
        // Centres a 176 by 116 window; a 400 by 300 screen gives ox 112 and oy 92.
        int ox = (self.field_22789 - 176) / 2;
        int oy = (self.field_22790 - 116) / 2;
        self.method_25420(m);
        if (menu.equals("gear")) {
            // The gear menu has no window texture.
            impact$panel(m, ox, oy, 176, 116,
                    0xF2170C34);
        } else {
            impact$image(m, "window_" + menu, ox, oy, 176, 116);
        }
        // Cleared before the tabs are added, so hit boxes from the previous frame never linger.
        impact$buttons.clear();
        List<class_2561> tip = null;

        // The tabs are drawn above the window, the active one highlighted.
        String[] keys = {"wings", "fx", "gear"};
        int[] tabWidth = {52, 56, 68};
        int tabX = ox;
        for (int i = 0; i < 3; i++) {
            // Tabs sit 18 pixels above the window and are 17 high, which leaves a 1-pixel gap.
            int ty = oy - 18;
            int tw = tabWidth[i];
            boolean active = menu.equals(keys[i]);
            impact$image(m, "tab3_" + keys[i]
                    + (active ? "_on" : "_off"), tabX, ty, tw, 17);
            if (!active) {
                // Inactive tabs get actions -2, -3 and -4 for wings, fx and gear; the active tab
                // gets no hit box.
                impact$buttons.add(
                        new int[]{tabX, ty, tw, 17, -2 - i});
                if (mx >= tabX && mx < tabX + tw
                        && my >= ty && my < ty + 17) {
                    class_332.method_25294(m, tabX + 1, ty + 1,
                            tabX + tw - 1, ty + 16,
                            0x2CFFFFFF);
                }
            }
            // Tabs are laid side by side, so with ox 112 they start at 112, 164 and 220.
            tabX += tw;
        }
        if (menu.equals("gear")) {
            // Gear uses its own layout, so the tile loop and close button below are skipped.
            impact$gear(m, handler, ox, oy, mx, my);
            ci.cancel();
            return;
        }

        // Known items of the server container become buttons at fixed
        // tile positions.
        for (int i = 0; i < handler.field_7761.size() - 36; i++) {
            // The last 36 slots are left out, so a handler with 63 slots has indices 0 to 26
            // scanned.
            class_1799 stack = handler.field_7761.get(i)
                    .method_7677();
            if (stack.method_7960()) {
                continue;
            }
            String name = class_124.method_539(
                    stack.method_7964().getString());
            Object[] tile = impact$tile(name);
            int bx;
            int by;
            int bw;
            int bh;
            if (tile != null) {
                // The last lore line tells the tile state.
                List<class_2561> preview =
                        impact$lore(stack);
                String head = preview.isEmpty() ? "" :
                        class_124.method_539(preview.get(
                                preview.size() - 1).getString());
                // The first character of the last lore line picks the backdrop: ✔ gives on, ★
                // gives gift, ✖ gives lock, and anything else gives idle.
                String backdrop = head.startsWith("✔") ? "on"
                        : head.startsWith("★") ? "gift"
                        : head.startsWith("✖") ? "lock" : "idle";
                // The tile sits at the window origin plus its table offset; angel with ox 112
                // gives bx 121.
                bx = ox + (int) tile[1];
                by = oy + (int) tile[2];
                bw = 52;
                bh = 34;
                // The backdrop is drawn 1 pixel larger on every side than the 52 by 34 hit box.
                impact$image(m, tile[0] + "_" + backdrop,
                        bx - 1, by - 1, 54, 38);
            } else if (name.equals("Бонус за Telegram")) {
                bx = ox + 8;
                by = oy + 93;
                bw = 110;
                bh = 17;
                // This item becomes a wide button below the tiles, and its tooltip title is
                // replaced with Крылья за привязку.
                name = "Крылья за привязку";
            } else {
                continue;
            }
            // The action is the slot index, which impact$click turns into a left click on that
            // slot.
            impact$buttons.add(
                    new int[]{bx, by, bw, bh, i});
            if (mx >= bx && mx < bx + bw
                    && my >= by && my < by + bh) {
                class_332.method_25294(m, bx + 1, by + 1,
                        bx + bw - 1, by + bh - 1,
                        0x2CFFFFFF);
                // Only the hovered button builds a tooltip: the name in field_1076 followed by its
                // non-empty lore lines.
                tip = new ArrayList<>();
                tip.add(new class_2585(name)
                        .method_27692(class_124.field_1076));
                for (class_2561 line : impact$lore(stack)) {
                    if (!line.getString().isEmpty()) {
                        tip.add(line);
                    }
                }
            }
        }

        // Close button
        int cx = ox + (menu.equals("wings") ? 120 : 62);
        // The close box depends on the menu: x+120 with width 47 in wings, and x+62 with width 51
        // in fx.
        int cw = menu.equals("wings") ? 47 : 51;
        impact$buttons.add(
                new int[]{cx, oy + 93, cw, 17, -1});
        if (mx >= cx && mx < cx + cw
                && my >= oy + 93 && my < oy + 110) {
            class_332.method_25294(m, cx + 1, oy + 94,
                    cx + cw - 1, oy + 109,
                    0x2CFFFFFF);
        }
        // The tooltip is drawn last so it sits over the tiles.
        if (tip != null) {
            self.method_30901(m, tip, mx, my);
        }
    }

    //---------------------------------------------------------------
    // The gear tab and its drawing helpers
    //---------------------------------------------------------------

    @Unique
    private static void impact$panel(
            class_4587 m, int x, int y, int w, int h, int fill) {
        // Two overlapping dark rectangles form a box with 2-pixel cut corners; the fill is then
        // drawn 1 pixel inside it, with a light line just below the top edge.
        class_332.method_25294(m, x + 2, y, x + w - 2, y + h,
                0xFF0A041C);
        class_332.method_25294(m, x, y + 2, x + w, y + h - 2,
                0xFF0A041C);
        class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1,
                fill);
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + 2,
                0x60FFFFFF);
    }

    @Unique
    private static void impact$centered(
            class_4587 m, String text, int cx, int y, int color) {
        class_310 mc = class_310.method_1551();
        // x is the centre minus half the text width, so the text is centred on cx.
        mc.field_1772.method_1720(m, text,
                cx - mc.field_1772.method_1727(text) / 2f, y, color);
    }

    @Unique
    private void impact$gear(class_4587 m, class_1703 handler,
                             int ox, int oy, int mx, int my) {
        int[] slots = {11, 15}; // container slots of the two gear items
        String[] descs = {"Горн Ярости", "Мина"};
        List<class_2561> tip = null;
        for (int i = 0; i < 2; i++) {
            class_1799 stack = handler.field_7761.get(slots[i])
                    .method_7677();
            if (stack.method_7960()) {
                continue;
            }
            // Two 78 by 80 cards placed 82 pixels apart, at x+8 and x+90.
            int cardX = ox + 8 + i * 82;
            int cardY = oy + 8;
            boolean hover = mx >= cardX && mx < cardX + 78
                    && my >= cardY && my < cardY + 80;
            impact$panel(m, cardX, cardY, 78, 80,
                    hover ? 0xFF8A58F0
                            : i == 0 ? 0xFF703AEC : 0xFFB032A8);
            class_310.method_1551().method_1480()
                    .method_4023(stack, cardX + 31, cardY + 8);
            impact$centered(m, descs[i], cardX + 39, cardY + 30,
                    0xFFFFFF);
            List<class_2561> lore = impact$lore(stack);
            if (lore.size() >= 3) {
                String button = class_124.method_539(
                        lore.get(2).getString());
                impact$centered(m,
                        class_124.method_539(lore.get(1).getString()),
                        cardX + 39, cardY + 44, 0xFFE9A0);
                // "Купить" buttons get the dark fill, any other state the orange one
                impact$panel(m, cardX + 4, cardY + 58,
                        70, 17, button.startsWith("Купить")
                                ? 0xFF2A1A58 : 0xFFC07A10);
                impact$centered(m, button, cardX + 39, cardY + 62,
                        0xFFFFFF);
            }
            // The whole card is one hit box whose action is its container slot, 11 or 15.
            impact$buttons.add(
                    new int[]{cardX, cardY, 78, 80, slots[i]});
            if (hover && !lore.isEmpty()) {
                tip = new ArrayList<>();
                tip.add(stack.method_7964());
                // The tooltip holds the item name and only the first lore line.
                tip.add(lore.get(0));
            }
        }
        // This close box matches the fx layout: x+62, width 51, action -1.
        int cx = ox + 62;
        impact$panel(m, cx, oy + 93, 51, 17,
                0xFF2A1A58);
        impact$centered(m, "Закрыть", cx + 25, oy + 98, 0xFFFFFF);
        impact$buttons.add(new int[]{cx, oy + 93, 51, 17, -1});
        if (tip != null) {
            ((class_465<?>) (Object) this).method_30901(m, tip, mx, my);
        }
    }

    @Unique
    private static List<class_2561> impact$lore(
            class_1799 stack) {
        // Without a display tag the result is an empty list.
        List<class_2561> out = new ArrayList<>();
        class_2487 display = stack.method_7941("display");
        if (display == null) {
            return out;
        }
        // Lore is read as a list of type 8 tags; each entry goes through
        // class_2561.class_2562.method_10877, and null results are dropped.
        class_2499 lore = display.method_10554("Lore", 8);
        for (int i = 0; i < lore.size(); i++) {
            class_2561 line = class_2561.class_2562.method_10877(
                    lore.method_10608(i));
            if (line != null) {
                out.add(line);
            }
        }
        return out;
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"),
            cancellable = true)
    private void impact$click(double mx, double my,
                              int button, CallbackInfoReturnable<Boolean> cir) {
        if (impact$menu() == null) {
            return;
        }
        // Every click in these menus is consumed.
        cir.setReturnValue(true);
        class_310 mc = class_310.method_1551();
        // The first box containing the point wins, so the insertion order in render (tabs, then
        // tiles, then close) decides any overlap.
        for (int[] c : impact$buttons) {
            if (mx >= c[0] && mx < c[0] + c[2]
                    && my >= c[1] && my < c[1] + c[3]) {
                if (c[4] < -1) {
                    // A tab: open the matching menu by command
                    mc.method_1483().method_4873(
                            class_1109.method_4758(
                                    class_3417.field_15015, 1.0F));
                    // -2 runs /wings, -3 runs /fx, and anything lower runs /wings gear.
                    mc.field_1724.method_3142(
                            c[4] == -2 ? "/wings"
                                    : c[4] == -3 ? "/fx"
                                    : "/wings gear");
                } else if (c[4] < 0) {
                    // -1 is the close box, handled through method_7346 on the player.
                    mc.field_1724.method_7346();
                } else { // a server slot: left click on it
                    // Sends a click on that slot with button 0 and class_1713.field_7790 through
                    // method_2906, using the handler's field_7763.
                    mc.field_1761.method_2906(
                            ((class_465<?>) (Object) this)
                                    .method_17577().field_7763,
                            c[4], 0, class_1713.field_7790,
                            mc.field_1724);
                }
                // Only the first matching box acts.
                return;
            }
        }
    }

    @Inject(method = "mouseReleased", at = @At("HEAD"),
            cancellable = true)
    private void impact$release(double mx, double my,
                                int button, CallbackInfoReturnable<Boolean> cir) {
        // Releases are consumed as well in these menus, so vanilla never gets the release of a
        // click it never saw.
        if (impact$menu() != null) {
            cir.setReturnValue(true);
        }
    }
}
