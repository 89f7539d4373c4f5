/*
 * Adds an emoji tray and a chat settings panel to the chat screen, each opened by its own button
 * at the bottom right, and lets the player copy a chat message by right-click or by key. The init
 * hook builds the buttons and sizes the input, and the render hook draws the copy notice and
 * whichever panel is open. The mouse and key hooks run at HEAD and return true when they consume
 * an event, so vanilla handling is skipped. Opening one panel always clears the other's flag.
 * Drawing and hit tests each compute panel positions from the screen size and the slide offset, so
 * they must be changed together.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ChatClipboard;
import net.quavavio.autoconnect.ui.ChatPreferences;
import net.quavavio.autoconnect.ui.ImpactButton;
import net.quavavio.autoconnect.ui.Ui;
import net.quavavio.autoconnect.ui.UiDraw;
import net.quavavio.autoconnect.ui.UiFont;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_408.class)
public abstract class ChatEmojiPickerMixin extends class_437 {
    @Shadow protected class_342 field_2382;

    /**
     * Emoji are consecutive chars from this one, so index i is drawn and inserted as FIRST_EMOJI +
     * i, and EMOJI_NAMES must follow the same order.
     */
    @Unique private static final char FIRST_EMOJI = '\uF040';

    /**
     * These names are the hover tooltips. The array length sets how many cells are drawn and the
     * range that arrow keys wrap within. emojiAt only accepts two rows, so at most eight entries
     * can be clicked.
     */
    @Unique private static final String[] EMOJI_NAMES = {
        "Улыбка",
        "Сердце",
        "Молния",
        "Кристалл",
        "Щит",
        "Корона",
        "Огонь",
        "Звезда"
    };
    /**
     * CELL is both the drawn cell size and the hit-test size. TRAY_WIDTH 96 is 4 * 21 plus a 6
     * pixel margin on each side, and TRAY_HEIGHT 54 is 2 * 21 plus the same margins.
     */
    @Unique private static final int CELL = 21;
    @Unique private static final int SETTINGS_HEIGHT = 100;
    @Unique private static final int COLUMNS = 4;
    @Unique private static final int TRAY_WIDTH = 96;
    @Unique private static final int TRAY_HEIGHT = 54;
    @Unique private static final class_2960 EMOJI_TEXTURE =
        new class_2960("quavavio_autoconnect", "textures/font/chat-emoji.png");

    @Unique private boolean quavavio$open;
    @Unique private int quavavio$selection;
    @Unique private int quavavio$mouseX;
    @Unique private int quavavio$mouseY;
    /**
     * The copy notice is drawn while this stays greater than the current class_156.method_658()
     * timestamp.
     */
    @Unique private long quavavio$copiedUntil;
    @Unique private boolean quavavio$settingsOpen;
    /**
     * Start timestamp for the slide-in of whichever panel was opened last.
     */
    @Unique private long quavavio$openedAt;
    @Unique private ChatPreferences quavavio$preferences;
    /**
     * Both buttons stay null on a small screen. The toggle is also null when the emoji texture is
     * missing, so every use checks for null first.
     */
    @Unique private class_4185 quavavio$settings;
    @Unique private class_4185 quavavio$toggle;

    protected ChatEmojiPickerMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void quavavio$emojiButton(CallbackInfo callback) {
        // Panel flags and button references are reset each time init runs, so a re-initialised
        // screen starts with both panels closed and no stale buttons.
        quavavio$open = false;
        quavavio$settingsOpen = false;
        quavavio$toggle = null;
        quavavio$settings = null;
        // Below 150x125 no buttons are added and the preferences are not loaded. The other
        // handlers return early when settings is null.
        if (field_22789 < 150 || field_22790 < 125) return;
        quavavio$preferences = ChatPreferences.load(field_22787);
        quavavio$settings = method_25411(new class_4185(
            field_22789 - 24, field_22790 - 15, 21, 13, new class_2585("⚙"),
            b -> {
                // Toggling settings also closes the emoji tray and restarts the slide animation.
                // Focus then goes back to the input so typing continues.
                quavavio$settingsOpen = !quavavio$settingsOpen;
                if (quavavio$open) quavavio$closeEmojiTray();
                quavavio$openedAt = class_156.method_658();
                method_25395(field_2382);
            }
        ));
        // The emoji button spans from 76 to 27 pixels left of the right edge, leaving a 3 pixel
        // gap before the settings button at 24.
        if (field_22787.method_1478().method_18234(EMOJI_TEXTURE)) quavavio$toggle = method_25411(new class_4185(field_22789 - 76, field_22790 - 15, 49, 13, new class_2585("Эмодзи"),
            b -> quavavio$toggleEmojiTray()
        ));
        quavavio$layoutInput();
    }

    @Unique
    private void quavavio$toggleEmojiTray() {
        // Opening or closing the tray always closes settings. Style 1 marks the button as active.
        // The cast needs a non-null toggle, which both callers check or imply.
        quavavio$open = !quavavio$open;
        quavavio$settingsOpen = false;
        quavavio$openedAt = class_156.method_658();
        ((ImpactButton) quavavio$toggle).quavavio$style(quavavio$open ? 1 : 0, null, null);
        method_25395(field_2382);
        field_2382.method_1876(true);
    }

    @Unique
    private void quavavio$insertEmoji(int index) {
        // Emoji are never inserted into a command, that is, input starting with "/". The inserted
        // index becomes the keyboard selection.
        if (field_2382.method_1882().startsWith("/")) return;
        quavavio$selection = index;
        field_2382.method_1867(String.valueOf((char)(FIRST_EMOJI + index)));
        method_25395(field_2382);
        field_2382.method_1876(true);
    }

    @Unique
    private boolean quavavio$copy(double x, double y) {
        // The chat hud returns the plain message under x, y, or an empty string when there is
        // none; in that case nothing is copied and false lets vanilla handle the click.
        String message = ((ChatClipboard)field_22787.field_1705.method_1743()).quavavio$messageAt(x, y);
        if (message.isEmpty()) return false;
        field_22787.field_1774.method_1455(message);
        // The notice shows for 1600 units of the class_156.method_658() clock after the copy.
        quavavio$copiedUntil = class_156.method_658() + 1_600L;
        return true;
    }

    @Unique
    private void quavavio$layoutInput() {
        // The emoji button shows only if it exists and the emoji preference is on. The input then
        // leaves 82 pixels for both buttons instead of 30; for example, a width of 320 gives 238
        // or 290.
        boolean emoji = quavavio$toggle != null && quavavio$preferences.emoji();
        if (quavavio$toggle != null) quavavio$toggle.field_22764 = emoji;
        field_2382.method_25358(field_22789 - (emoji ? 82 : 30));
    }

    @Unique
    private int quavavio$panelTop(int height) {
        // Panels end 20 pixels above the bottom; for example, on a screen 240 high the 100-high
        // settings panel starts at 120.
        return field_22790 - height - 20;
    }

    @Unique
    private float quavavio$panelOffset() {
        // The offset is 0 when motion is off. Otherwise progress rises from 0 at openedAt to 1
        // after 140 units, and the offset is 6 * (1 - easeOutCubic(progress)). Hit tests add the
        // same offset, so clicks follow the sliding panel.
        if (!quavavio$preferences.motion()) return 0;
        float progress = Ui.clamp01((class_156.method_658() - quavavio$openedAt) / 140.0f);
        return 6.0f * (1.0f - Ui.easeOutCubic(progress));
    }

    @Unique
    private void quavavio$drawSettings(class_4587 matrices, int mouseX, int mouseY) {
        // The panel is 138 wide with a 4 pixel right margin. Rows sit 15 pixels apart starting 20
        // below the top, matching the row bands that mouse clicks decode.
        int left = field_22789 - 142;
        int top = quavavio$panelTop(SETTINGS_HEIGHT);
        // Background alpha is scaled by the opacity preference; for example, 50 percent halves the
        // base alpha.
        UiDraw.card(matrices, left, top, 138, SETTINGS_HEIGHT, 8, Ui.withAlpha(0xbf130f22, quavavio$preferences.opacityPercent() / 100.0f));
        UiFont.draw(matrices, "Настройки чата", left + 8, top + 5, 10, 2, 0xfff5f2ff, false);
        quavavio$drawSetting(matrices, mouseX, mouseY, left, top + 20, "Эмодзи", quavavio$preferences.emoji() ? "Вкл." : "Выкл.");
        quavavio$drawSetting(matrices, mouseX, mouseY, left, top + 35, "Анимация", quavavio$preferences.motion() ? "Вкл." : "Выкл.");
        quavavio$drawSetting(matrices, mouseX, mouseY, left, top + 50, "Фон панели", quavavio$preferences.opacityPercent() + "%");
        // Chat scale and message background are shown as percentages; for example, 0.85 shows as
        // 85%.
        quavavio$drawSetting(matrices, mouseX, mouseY, left, top + 65, "Масштаб чата", "" + Math.round(field_22787.field_1690.field_1908 * 100) + "%");
        quavavio$drawSetting(matrices, mouseX, mouseY, left, top + 80, "Фон сообщений", "" + Math.round(field_22787.field_1690.field_18726 * 100) + "%");
    }

    @Unique
    private void quavavio$drawSetting(class_4587 matrices, int mouseX, int mouseY, int left, int y, String label, String value) {
        // The hover highlight covers the 128x15 row. The value is right-aligned so it ends at left
        // + 130.
        if (mouseX >= left + 5 && mouseX < left + 133 && mouseY >= y && mouseY < y + 15) UiDraw.rounded(matrices, left + 5, y, 128, 15, 4, 0x8a18132b);
        UiFont.draw(matrices, label, left + 8, y + 2, 9, 0, 0xffc9c4dc, false);
        UiFont.draw(matrices, value, left + 130 - UiFont.width(value, 9, 1), y + 2, 9, 1, 0xfff5f2ff, false);
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void quavavio$drawEmojiTray(
        class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback
    ) {
        // The mouse position is saved so the key-based copy can find the message under the cursor.
        quavavio$mouseX = mouseX;
        quavavio$mouseY = mouseY;
        // The copy notice is drawn even when no panel is open.
        if (quavavio$copiedUntil > class_156.method_658()) {
            UiDraw.card(matrices, 5, field_22790 - 65, 110, 17, 5, 0xbf130f22);
            UiFont.draw(matrices, "Сообщение скопировано", 10, field_22790 - 62, 8, 1, 0xfff5f2ff, false);
        }
        if (!quavavio$open && !quavavio$settingsOpen) return;

        // The translate applies the slide offset, and both exit paths pop it so later drawing is
        // not shifted.
        matrices.method_22903();
        matrices.method_22904(0, quavavio$panelOffset(), 0);
        if (quavavio$settingsOpen) {
            quavavio$drawSettings(matrices, mouseX, mouseY);
            matrices.method_22909();
            return;
        }
        // The tray's left edge is width - 100 and its top is height - 74; cells start 6 pixels
        // inside.
        int left = field_22789 - TRAY_WIDTH - 4;
        int top = field_22790 - TRAY_HEIGHT - 20;
        UiDraw.card(matrices, left, top, TRAY_WIDTH, TRAY_HEIGHT, 8, Ui.withAlpha(0xbf130f22, quavavio$preferences.opacityPercent() / 100.0f));
        int hovered = quavavio$emojiAt(mouseX, mouseY);
        for (int i = 0; i < EMOJI_NAMES.length; i++) {
            int x = left + 6 + (i % COLUMNS) * CELL;
            int y = top + 6 + (i / COLUMNS) * CELL;
            // The hovered cell takes the highlight; otherwise the keyboard selection is
            // highlighted.
            if (i == (hovered >= 0 ? hovered : quavavio$selection))
                UiDraw.rounded(matrices, x, y, CELL, CELL, 5, 0x8a18132b);
            String emoji = String.valueOf((char)(FIRST_EMOJI + i));
            // 9 is the line height of the font
            field_22793.method_1729(
                matrices, emoji,
                x + (CELL - field_22793.method_1727(emoji)) / 2f, y + (CELL - 9) / 2f,
                0xffffffff
            );
        }
        matrices.method_22909();
        // The tooltip is drawn after the pop, so it sits at the real mouse position without the
        // slide offset.
        if (hovered >= 0) method_25424(matrices, new class_2585(EMOJI_NAMES[hovered]), mouseX, mouseY);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void quavavio$pickEmoji(
        double x, double y, int button, CallbackInfoReturnable<Boolean> callback
    ) {
        // Right-click copies only while no panel is open, and consumes the click only if something
        // was copied.
        if (button == 1) {
            if (!quavavio$open && !quavavio$settingsOpen && quavavio$copy(x, y)) callback.setReturnValue(true);
            return;
        }
        if (button != 0 || quavavio$settings == null) return;
        // Button clicks are forwarded by hand here, at HEAD, so they are handled before the panel
        // logic below can close the panels.
        if (quavavio$settings.method_25405(x, y)) {
            quavavio$settings.method_25402(x, y, button);
            callback.setReturnValue(true);
            return;
        }
        if (quavavio$toggle != null && quavavio$toggle.field_22764 && quavavio$toggle.method_25405(x, y)) {
            quavavio$toggle.method_25402(x, y, button);
            callback.setReturnValue(true);
            return;
        }
        if (quavavio$settingsOpen) {
            // Uses the same top and offset as drawing. row = y - top - 20 picks a 15 pixel band;
            // for example, y = top + 52 gives row 32, which cycles opacity. Clicks inside the
            // panel but outside the bands are still consumed.
            double top = quavavio$panelTop(SETTINGS_HEIGHT) + quavavio$panelOffset();
            if (x >= field_22789 - 142 && x < field_22789 - 4 && y >= top && y < top + SETTINGS_HEIGHT) {
                int row = (int)(y - top - 20);
                if (row >= 0 && row < 15) quavavio$preferences.toggleEmoji();
                else if (row >= 15 && row < 30) quavavio$preferences.toggleMotion();
                else if (row >= 30 && row < 45) quavavio$preferences.cycleOpacity();
                else if (row >= 45 && row < 60) {
                    double value = field_22787.field_1690.field_1908;
                    // Chat scale cycles 1.0 to 0.7 to 0.85 to 1.0. Any other value snaps into this
                    // cycle: above 0.9 becomes 0.7, from 0.75 to 0.9 becomes 1.0, and the rest
                    // become 0.85.
                    field_22787.field_1690.field_1908 = value > 0.9 ? 0.7 : value > 0.75 ? 1.0 : 0.85;
                    field_22787.field_1705.method_1743().method_1817();
                    field_22787.field_1690.method_1640();
                } else if (row >= 60 && row < 75) {
                    double value = field_22787.field_1690.field_18726;
                    // Message background cycles 0.5 to 0.75 to 0.25 to 0.5, with other values
                    // snapped by the same thresholds.
                    field_22787.field_1690.field_18726 = value > 0.65 ? 0.25 : value > 0.4 ? 0.75 : 0.5;
                    field_22787.field_1690.method_1640();
                }
                // The emoji preference may have just changed, so the button visibility and input
                // width are recomputed.
                quavavio$layoutInput();
                callback.setReturnValue(true);
                return;
            }
            // A click outside the open settings panel closes it and falls through to the tray and
            // vanilla handling.
            quavavio$settingsOpen = false;
        }
        if (!quavavio$open) return;
        int index = quavavio$emojiAt(x, y);
        // A click outside the tray closes it but is not consumed, so vanilla still sees it.
        if (index < 0) {
            quavavio$closeEmojiTray();
            return;
        }
        quavavio$insertEmoji(index);
        callback.setReturnValue(true);
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void quavavio$closeEmojiOnEscape(
        int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> callback
    ) {
        // The key copy works only when class_437.method_25438 accepts the key, no panel is open
        // and the input is empty, so it never takes over editing keys.
        if (class_437.method_25438(keyCode) && !quavavio$open && !quavavio$settingsOpen && field_2382.method_1866().isEmpty() && quavavio$copy(quavavio$mouseX, quavavio$mouseY)) {
            callback.setReturnValue(true);
            return;
        }
        // E with class_437.method_25441() toggles the tray, but only when the button is visible
        // and the input is not a command.
        if (keyCode == GLFW.GLFW_KEY_E && class_437.method_25441() && quavavio$toggle != null && quavavio$toggle.field_22764 && !field_2382.method_1882().startsWith("/")) {
            quavavio$toggleEmojiTray();
            callback.setReturnValue(true);
            return;
        }
        if (quavavio$open) {
            // Left and right move one cell, and up and down move one row. floorMod wraps within
            // the eight cells; for example, selection 1 moving up gives -3, which wraps to 5.
            int delta = keyCode == GLFW.GLFW_KEY_LEFT ? -1 : keyCode == GLFW.GLFW_KEY_RIGHT ? 1 : keyCode == GLFW.GLFW_KEY_UP ? -COLUMNS : keyCode == GLFW.GLFW_KEY_DOWN ? COLUMNS : 0;
            if (delta != 0) {
                quavavio$selection = Math.floorMod(quavavio$selection + delta, EMOJI_NAMES.length);
                callback.setReturnValue(true);
                return;
            }
            // Enter inserts the selected emoji and closes the tray, and the key is consumed so
            // vanilla does not also act on it.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                quavavio$insertEmoji(quavavio$selection);
                quavavio$closeEmojiTray();
                callback.setReturnValue(true);
                return;
            }
        }
        // Escape only closes the panels while one is open; otherwise it passes through to vanilla.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && (quavavio$open || quavavio$settingsOpen)) {
            quavavio$settingsOpen = false;
            if (quavavio$open) quavavio$closeEmojiTray();
            callback.setReturnValue(true);
        }
    }

    @Unique
    private void quavavio$closeEmojiTray() {
        // This is reached only while the tray is open, which requires the toggle to exist, so the
        // cast does not meet null.
        quavavio$open = false;
        ((ImpactButton) quavavio$toggle).quavavio$style(0, null, null);
    }

    @Unique
    private int quavavio$emojiAt(double mouseX, double mouseY) {
        // The grid origin width - 94, height - 68 is the tray's first cell, and the slide offset
        // is applied as in drawing. For example, a point 30 right and 25 down gives row 1, column
        // 1, so index 5. Points outside the 84x42 grid give -1.
        double x = mouseX - (field_22789 - TRAY_WIDTH + 2);
        double y = mouseY - (field_22790 - TRAY_HEIGHT - 14) - quavavio$panelOffset();
        if (x < 0 || y < 0 || x >= COLUMNS * CELL || y >= 2 * CELL) return -1;
        return (int)(y / CELL) * COLUMNS + (int)(x / CELL);
    }
}
