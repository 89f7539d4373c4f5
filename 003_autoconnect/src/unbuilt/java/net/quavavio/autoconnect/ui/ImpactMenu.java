/*
 * Works out a side panel layout from the screen size and action count, and exposes the button
 * geometry as public fields for the caller to place its buttons. render then draws the panel,
 * brand, a level bar or caption and, on wide screens, a profile area and a key-hint bar. All
 * geometry is fixed once in the constructor. The signed-in profile's skin is cached in static
 * fields shared by all instances, and a skin provider callback may overwrite these fields, which
 * is why they are volatile. The cached skin is replaced when the session profile changes.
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

import org.lwjgl.opengl.GL13;

public final class ImpactMenu {
    public final int panelX, buttonX, buttonWidth, buttonHeight, step, firstY;
    private final int width, height; private final boolean compact, xpStrip;
    private static GameProfile profile; private static volatile class_2960 skin; private static volatile boolean slim;
    public ImpactMenu(int width, int height, int actionCount) {
        // Below 365 pixels wide the panel fills the whole screen, and render stops before the
        // profile area and hint bar.
        this.width = width; this.height = height; compact = width < 365;
        // Otherwise the panel takes 32% of the width, clamped to 142..260; a width of 800 gives
        // 256.
        int panelWidth = compact ? width : Math.max(142, Math.min(260, Math.round(width * .32F)));
        // The inset is panelWidth/14 clamped to 6..15, so 256 gives 18, which is clamped to 15.
        panelX = width - panelWidth; int inset = Math.min(15, Math.max(6, panelWidth / 14));
        buttonX = panelX + inset; buttonWidth = Math.max(1, panelWidth - inset * 2);
        // 71 pixels are reserved and the rest is split among the actions, with the step clamped to
        // 10..34; height 480 with 6 actions gives 409/6=68, clamped to 34. buttonHeight leaves a
        // 4-pixel gap between buttons.
        step = Math.max(10, Math.min(34, (height - 71) / actionCount));
        // The level strip needs at least six actions and a height of at least 380.
        buttonHeight = Math.max(8, step - 4); xpStrip = actionCount >= 6 && height >= 380;
        // The first button sits under the header (99 with the strip, 73 without) but moves up so
        // the last button ends 23 pixels above the bottom, and never above 34. With height 480, 6
        // actions and step 34, this gives min(99, 480-204-23)=99.
        firstY = Math.max(34, Math.min(xpStrip ? 99 : 73, height - actionCount * step - 23));
    }
    public void render(class_4587 m, class_310 client, boolean pause) {
        UiDraw.rect(m, panelX, 0, width, height, 0xF20E0B17); if (!compact) UiDraw.rect(m, panelX, 0, panelX + 1, height, 0xFF422D61);
        // The brand sits a fixed distance above firstY, for example 99-83=16 with the strip.
        int brandY = Math.max(5, firstY - (xpStrip ? 83 : 57));
        // A smaller logo is used when firstY leaves little room for the header.
        int logoSize = firstY > 52 ? 19 : 12; ClientTheme.logo(m, buttonX + logoSize / 2F + 2, brandY, logoSize);
        int textX = buttonX + Math.round(logoSize * 1.35F) + 7;
        UiFont.draw(m, UiFont.trim("QuavaVio", width - textX - 8, 17, 3), textX, brandY, 17, 3, 0xFFF5F2FF, false);
        // The subtitle and the level strip or caption appear only when firstY leaves enough header
        // room.
        if (firstY > 53) {
            UiFont.draw(m, "Клиент 1.16.5", textX, brandY + 22, 9, 1, 0xFFBA9BF0, false);
            if (xpStrip && client.field_1724 != null) {
                UiDraw.card(m, buttonX, firstY - 38, buttonWidth, 30, 7, 0xBF130F22);
                UiFont.draw(m, "Уровень " + client.field_1724.field_7520, buttonX + 7, firstY - 34, 9, 2, 0xFFF5F2FF, false);
                UiDraw.rounded(m, buttonX + 7, firstY - 17, buttonWidth - 14, 3, 1.5F, 0x1FFFFFFF);
                // The bar fill is the XP progress clamped to 0..1, times the track width.
                UiDraw.roundedGradient(m, buttonX + 7, firstY - 17, (buttonWidth - 14) * Ui.clamp01(client.field_1724.field_7510), 3, 1.5F, 0xFF8F5BFF, 0xFF42BDFD);
            } else { UiDraw.rect(m, buttonX, firstY - 20, buttonX + buttonWidth, firstY - 19, 0x1FFFFFFF);
                     UiFont.draw(m, pause ? "Меню паузы" : "Главное меню", buttonX, firstY - 16, 9, 1, 0xFFC9C4DC, false); }
        }
        if (compact) return;
        // In a pause menu with a player present, PauseProfile draws the profile area; otherwise
        // renderProfile does.
        if (pause && client.field_1724 != null) PauseProfile.draw(m, client, panelX, height); else renderProfile(m, client, false);
        UiDraw.rect(m, 0, height - 19, panelX, height, 0xC90C0914);
        UiFont.draw(m, pause ? "Esc  Назад в игру    •    F11  Полный экран" : "F11  Полный экран", 10, height - 15, 9, 1, 0xFFC9C4DC, false);
    }
    private void renderProfile(class_4587 m, class_310 client, boolean pause) {
        // When the session card is drawn, the name card moves 55 pixels down to sit below it.
        float cx = panelX / 2F; int top = height >= 260 ? 18 : 9, header = pause && client.field_1724 != null ? top + 55 : top;
        // The player-list entry is looked up by the player's UUID, and is null when there is no
        // player or network handler.
        class_640 entry = client.field_1724 == null || client.method_1562() == null ? null : client.method_1562().method_2871(client.field_1724.method_5667());
        class_2561 display = entry == null ? null : entry.method_2971(); String name = client.method_1548().method_1676();
        if (pause && client.field_1724 != null) {
            int w = Math.min(panelX - 24, 183); UiDraw.card(m, 10, top, w, 46, 7, 0xBF130F22);
            int ping = entry == null ? -1 : entry.method_2959();
            UiFont.draw(m, "Сессия", 18, top + 4, 9, 2, 0xFFC9C4DC, false);
            // A negative ping, including a missing entry, omits the ping figure.
            String connection = client.method_1542() ? "Локальный мир" : ping < 0 ? "На сервере" : "На сервере   •   " + ping + " мс";
            UiFont.draw(m, UiFont.trim(connection, w - 16, 10, 1), 18, top + 17, 10, 1, 0xFFF5F2FF, false);
            UiFont.draw(m, "Время в игре   " + Branding.sessionTime(), 18, top + 32, 9, 1, 0xFFC9C4DC, false);
        }
        // The server's display name is used if it fits inside the panel; otherwise the session
        // name is trimmed and drawn in the themed font.
        if (display != null && client.field_1772.method_27525(display) < panelX - 32) {
            int w = client.field_1772.method_27525(display); UiDraw.card(m, cx - (w + 20) / 2F, header, w + 20, 23, 8, 0xBF130F22);
            client.field_1772.method_30883(m, display, cx - w / 2F, header + 8, 0xFFFFFFFF);
        } else { String line = UiFont.trim(name, panelX - 42, 13, 2); float w = UiFont.width(line, 13, 2) + 22; UiDraw.card(m, cx - w / 2F, header, w, 23, 8, 0xBF130F22);
                 UiFont.drawCentered(m, line, cx, header + 3, 13, 2, 0xFFF5F2FF, false); }
        // scale is panelX/5 clamped to 11..85, then kept at no more than half the free area (at
        // least 8). feet is header+31+2*scale, capped at height-25. For panelX 544, height 480 and
        // header 18, this gives scale 85 and feet 219.
        int area = height - header - 60, scale = Math.min(Math.min(85, Math.max(11, panelX / 5)), Math.max(8, area / 2)), feet = Math.min(height - 25, header + 31 + scale * 2);
        // The model and its shadow are skipped when fewer than 26 pixels are free.
        if (area < 26) return; UiDraw.rounded(m, cx - scale * .62F, feet - 5, scale * 1.24F, 10, 5, 0x70000000);
        if (pause && client.field_1724 != null) class_490.method_2486(Math.round(cx), feet, scale, 20, -5, client.field_1724);
        else renderSkin(m, client, cx, feet, scale / 16F);
    }
    private static void renderSkin(class_4587 m, class_310 client, float x, float feet, float scale) {
        GameProfile current = client.method_1548().method_1677();
        // The skin reloads only when the profile changes: the UUID-based default skin is shown at
        // once, and the callback keeps a loaded SKIN texture only if its profile is still current,
        // taking slim from its "model" metadata.
        if (!current.equals(profile)) { profile = current; UUID id = class_1657.method_7271(current); skin = class_1068.method_4648(id);
                                        slim = "slim".equals(class_1068.method_4647(id)); client.method_1582().method_4652(current, (type, texture, metadata) -> { if (current.equals(profile) && type == MinecraftProfileTexture.Type.SKIN) { skin = texture; slim = "slim".equals(metadata.getMetadata("model")); } }, false); }
        // The model is 32 units tall, so after scaling by scale/16 its feet land on feet and its
        // height is 2*scale pixels.
        if (skin == null) return; RenderSystem.activeTexture(GL13.GL_TEXTURE0); client.method_1531().method_22813(skin); m.method_22903();
        m.method_22904(x, feet - 32 * scale, 0); m.method_22905(scale, scale, 1);
        // Arms are 3 units wide for slim models and 4 otherwise.
        int arm = slim ? 3 : 4; piece(m,-4,0,8,8,8,8,40,8); piece(m,-4,8,8,12,20,20,20,36);
        piece(m,-4-arm,8,arm,12,44,20,44,36); piece(m,4,8,arm,12,36,52,52,52); piece(m,-4,20,4,12,4,20,4,36); piece(m,0,20,4,12,20,52,4,52); m.method_22909();
    }
    /**
     * Each region is drawn twice from the same texture, base first and then the overlay region on
     * top, with texel coordinates divided by 64.
     */
    private static void piece(class_4587 matrices, int x, int y, int width, int height, int u, int v, int ou, int ov) {
        UiDraw.texturedQuad(matrices, x, y, width, height, u / 64F, v / 64F, (u + width) / 64F, (v + height) / 64F, 0xFFFFFFFF);
        UiDraw.texturedQuad(matrices, x, y, width, height, ou / 64F, ov / 64F, (ou + width) / 64F, (ov + height) / 64F, 0xFFFFFFFF);
    }
}
