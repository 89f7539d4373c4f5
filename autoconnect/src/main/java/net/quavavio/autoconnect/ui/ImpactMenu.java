/*
 * Lays out and draws a side panel for the main and pause menus. The constructor derives every
 * coordinate from the screen size and button count, and callers read the public fields to place
 * their own buttons inside the panel. render paints the panel, the logo and title, and then either
 * a level card or a menu label. On wide screens it also draws a profile area on the left and a
 * bottom bar of key hints. The skin shown in that profile area is cached in static fields that all
 * instances share, and it is reloaded only when the signed-in profile changes.
 */
package net.quavavio.autoconnect.ui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.UUID;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_1068;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_640;

/** The QuavaVio side panel for the main and pause menus: branding, level strip,
 *  player profile and key hints. */
public final class ImpactMenu {
    /** x of the right-hand panel */
    public final int panelX;
    /** x/width shared by the panel's buttons */
    public final int buttonX, buttonWidth;
    /** column step (full button is step-4 tall) */
    public final int step, buttonHeight;
    /** y of the first button (below brand/HUD) */
    public final int firstY;

    private final int width, height;
    private final boolean compact, xpStrip;

    private static GameProfile profile;
    private static volatile class_2960 skin;
    private static volatile boolean slim;

    public ImpactMenu(int width, int height, int buttons) {
        this.width = width;
        this.height = height;
        // Below 365 px wide the panel covers the whole screen, has no divider line, and render
        // stops after the header.
        this.compact = width < 365;
        // Example: width 800 gives 800 × 0.32 = 256, which lies inside 142..260, so panelX is 544.
        // Width 400 gives 128, which is raised to 142.
        int panelWidth = compact ? width : Math.max(142, Math.min(260, Math.round(width * 0.32f)));
        this.panelX = width - panelWidth;
        // The gutter is panelWidth / 14 clamped to 6..15. For 256 that is 18, capped to 15, so
        // buttonX = 559 and buttonWidth = 226.
        int gutter = Math.min(15, Math.max(6, panelWidth / 14));
        this.buttonX = panelX + gutter;
        this.buttonWidth = Math.max(1, panelWidth - gutter * 2);
        // 71 px is kept for the header and footer, and buttons must be at least one because it
        // divides here. Example: height 480 with 7 buttons gives 409 / 7 = 58, capped to 34, so
        // buttonHeight is 30.
        this.step = Math.max(10, Math.min(34, (height - 71) / buttons));
        this.buttonHeight = Math.max(8, step - 4);
        // The level strip needs at least six buttons and a height of 380, and it raises the top
        // reserve from 73 to 99.
        this.xpStrip = buttons >= 6 && height >= 380;
        int topReserve = xpStrip ? 99 : 73;
        // The column is pushed down to topReserve, but not so far that it runs into the bottom 23
        // px, and never above 34. Example: 480 − 7 × 34 − 23 = 219, so firstY = min(99, 219) = 99.
        this.firstY = Math.max(34, Math.min(topReserve, height - buttons * step - 23));
    }

    public void render(class_4587 matrices, class_310 client, boolean paused, int mouseX, int mouseY, long swingAt) {
        UiDraw.rect(matrices, panelX, 0, width, height, 0xba0e0b17);
        if (!compact) {
            UiDraw.rect(matrices, panelX, 0, panelX + 1, height, 0xff422d61);
        }

        // The header starts 83 or 57 px above firstY, matching the two reserves, so both cases
        // place it at y 16 when firstY is not squeezed.
        int topY = Math.max(5, firstY - (xpStrip ? 83 : 57));
        // The logo shrinks from 19 to 12 once firstY has been squeezed to 52 or less.
        int logo = firstY > 52 ? 19 : 12;
        ClientTheme.logo(matrices, buttonX + logo / 2f + 2, topY, logo);
        int textX = buttonX + Math.round(logo * 1.35f) + 7;
        String title = UiFont.trim("QuavaVio", width - textX - 8, 17, 3);
        UiFont.draw(matrices, title, textX, topY, 17, 3, 0xfff5f2ff, false);
        if (firstY > 53) {
            UiFont.draw(matrices, "Клиент 1.16.5", textX, topY + 22, 9, 1, 0xffba9bf0, false);
            // The level card needs a local player; without one the divider and the menu label are
            // drawn instead.
            if (xpStrip && client.field_1724 != null) {
                int y = firstY - 38;
                UiDraw.card(matrices, buttonX, y, buttonWidth, 30, 7, 0xbf130f22);
                UiFont.draw(matrices, "Уровень " + client.field_1724.field_7520, buttonX + 7, y + 4, 9, 2, 0xfff5f2ff, false);
                UiDraw.rounded(matrices, buttonX + 7, y + 17, buttonWidth - 14, 3, 1.5f, 0x1fffffff);
                // Progress is clamped to 0..1, so the gradient never gets wider than its track.
                float progress = Ui.clamp01(client.field_1724.field_7510);
                UiDraw.roundedGradient(matrices, buttonX + 7, y + 17, (buttonWidth - 14) * progress, 3, 1.5f, 0xff8f5bff, 0xff42bdfd);
            } else {
                UiDraw.rect(matrices, buttonX, firstY - 20, buttonX + buttonWidth, firstY - 19, 0x1fffffff);
                UiFont.draw(matrices, paused ? "Меню паузы" : "Главное меню", buttonX, firstY - 16, 9, 1, 0xffc9c4dc, false);
            }
        }
        if (compact) return;

        // renderProfile is only ever called with paused false, so its session card and live-entity
        // branches are not reached from render.
        if (paused && client.field_1724 != null) {
            PauseProfile.draw(matrices, client, panelX, height, mouseX, mouseY, swingAt);
        } else {
            renderProfile(matrices, client, false);
        }

        // The key-hint bar spans only the area to the left of the panel.
        UiDraw.rect(matrices, 0, height - 19, panelX, height, 0xc90c0914);
        String keys = paused
                ? "Esc  Назад в игру    •    F11  Полный экран"
                : "F11  Полный экран";
        UiFont.draw(matrices, keys, 10, height - 15, 9, 1, 0xffc9c4dc, false);
    }

    private void renderProfile(class_4587 matrices, class_310 client, boolean paused) {
        float centerX = panelX / 2f;
        // status is the top of the profile area; name drops 55 px below it only when the session
        // card is drawn.
        int status = height >= 260 ? 18 : 9;
        int name = paused && client.field_1724 != null ? status + 55 : status;
        // This looks up the tab-list entry for the local player; it is null when there is no
        // player or no connection, and then the username is shown.
        class_640 entry = client.field_1724 == null || client.method_1562() == null
                ? null : client.method_1562().method_2871(client.field_1724.method_5667());
        class_2561 statusText = entry == null ? null : entry.method_2971();
        String username = client.method_1548().method_1676();
        if (paused && client.field_1724 != null) {
            int cardWidth = Math.min(panelX - 24, 183);
            UiDraw.card(matrices, 10, status, cardWidth, 46, 7, 0xbf130f22);
            int ping = entry == null ? -1 : entry.method_2959();
            UiFont.draw(matrices, "Сессия", 18, status + 4, 9, 2, 0xffc9c4dc, false);
            // A local world is checked first; a ping of −1 means no tab entry was found.
            String connection = client.method_1542() ? "Локальный мир"
                    : ping < 0 ? "На сервере" : "На сервере   •   " + ping + " мс";
            UiFont.draw(matrices, UiFont.trim(connection, cardWidth - 16, 10, 1), 18, status + 17, 10, 1, 0xfff5f2ff, false);
            UiFont.draw(matrices, "Время в игре   " + Branding.sessionTime(), 18, status + 32, 9, 1, 0xffc9c4dc, false);
        }
        // The tab display name is used only if it fits within panelX − 32; otherwise the trimmed
        // username is drawn in a badge sized to its text.
        if (statusText != null && client.field_1772.method_27525(statusText) < panelX - 32) {
            int badge = client.field_1772.method_27525(statusText) + 20;
            UiDraw.card(matrices, centerX - badge / 2f, name, badge, 23, 8, 0xbf130f22);
            client.field_1772.method_30883(matrices, statusText, centerX - client.field_1772.method_27525(statusText) / 2f, name + 8, 0xffffffff);
        } else {
            String shown = UiFont.trim(username, panelX - 42, 13, 2);
            float badge = UiFont.width(shown, 13, 2) + 22;
            UiDraw.card(matrices, centerX - badge / 2f, name, badge, 23, 8, 0xbf130f22);
            UiFont.drawCentered(matrices, shown, centerX, name + 3, 13, 2, 0xfff5f2ff, false);
        }

        int badgeBottom = name + 23;
        int available = height - name - 60;
        // The skin scale is panelX / 5 clamped to 11..85, then capped by half the free height (at
        // least 8). Example: panelX 544, height 480, name 18 gives available 402 and scale 85, so
        // skinBottom = min(455, 41 + 8 + 170) = 219.
        int scale = Math.min(Math.min(85, Math.max(11, panelX / 5)), Math.max(8, available / 2));
        int skinBottom = Math.min(height - 25, badgeBottom + 8 + scale * 2);
        // When less than 26 px is free below the badge, the shadow and skin are skipped.
        if (available < 26) return;
        UiDraw.rounded(matrices, centerX - scale * 0.62f, skinBottom - 5, scale * 1.24f, 10, 5, 0x70000000);
        if (paused && client.field_1724 != null) {
            class_490.method_2486(Math.round(centerX), skinBottom, scale, 20, -5, client.field_1724);
        } else {
            renderSkin(matrices, client, centerX, skinBottom, scale / 16f);
        }
    }

    /** The signed-in player's skin drawn flat from the front (8-pixel-head proportions) */
    private static void renderSkin(class_4587 matrices, class_310 client, float centerX, float bottom, float units) {
        // The cache is rebuilt only on a profile change. The UUID's default skin is set at once,
        // and the skin provider then loads the real one. The callback accepts only SKIN results
        // for the still-current profile, so a late result for a previous account is dropped. skin
        // and slim are volatile so the callback's writes are visible to the rendering thread.
        GameProfile current = client.method_1548().method_1677();
        if (!current.equals(profile)) {
            profile = current;
            UUID id = class_1657.method_7271(current);
            skin = class_1068.method_4648(id);
            slim = "slim".equals(class_1068.method_4647(id));
            client.method_1582().method_4652(current, (type, id2, texture) -> {
                if (current.equals(profile) && type == MinecraftProfileTexture.Type.SKIN) {
                    skin = id2;
                    slim = "slim".equals(texture.getMetadata("model"));
                }
            }, false);
        }
        if (skin == null) return;

        // GL_TEXTURE0
        RenderSystem.activeTexture(33984);
        client.method_1531().method_22813(skin);
        matrices.method_22903();
        // The figure is 32 units tall (head 8, body 12, legs 12). Since units = scale / 16, it is
        // drawn 2 × scale high, ending at bottom, which matches the skinBottom calculation.
        matrices.method_22904(centerX, bottom - 32f * units, 0);
        matrices.method_22905(units, units, 1);
        // Slim-model arms are 3 texels wide instead of 4.
        int arm = slim ? 3 : 4;
        piece(matrices, -4, 0, 8, 8, 8, 8, 40, 8);
        piece(matrices, -4, 8, 8, 12, 20, 20, 20, 36);
        // The left arm starts at −4 − arm, so it touches the body's left edge whatever the arm
        // width.
        piece(matrices, -4 - arm, 8, arm, 12, 44, 20, 44, 36);
        piece(matrices, 4, 8, arm, 12, 36, 52, 52, 52);
        piece(matrices, -4, 20, 4, 12, 4, 20, 4, 36);
        piece(matrices, 0, 20, 4, 12, 20, 52, 4, 52);
        matrices.method_22909();
    }

    private static void piece(class_4587 matrices, int x, int y, int w, int h, int u, int v, int u2, int v2) {
        // Texel coordinates are divided by 64 to get UVs in the 64×64 skin. The second quad draws
        // the overlay layer, taken from u2/v2, over the base using the same geometry.
        UiDraw.texturedQuad(matrices, x, y, w, h, u / 64f, v / 64f, (u + w) / 64f, (v + h) / 64f, 0xffffffff);
        UiDraw.texturedQuad(matrices, x, y, w, h, u2 / 64f, v2 / 64f, (u2 + w) / 64f, (v2 + h) / 64f, 0xffffffff);
    }
}
