/*
 * Reworks class_419 through three hooks that depend on their order. At init HEAD the raw reason is
 * saved and field_2457 is swapped for DisconnectReason.friendly. At init TAIL the gui.toMenu
 * button is replaced by a retry button and an auto reconnect is scheduled, using the raw reason
 * saved at HEAD. Each render cancels vanilla drawing, paints its own panel and then lets the
 * superclass draw the widgets. Each frame it also relabels and enables the retry button from
 * HubReconnect.retrySeconds.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.DisconnectReason;
import net.quavavio.autoconnect.HubReconnect;
import net.quavavio.autoconnect.ui.UiDraw;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5489;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Redraws the disconnect screen in the client's style, shows a friendlier
 * reason, and replaces the menu button with a reconnect button. An automatic
 * reconnect is scheduled once per screen.
 */
@Mixin(class_419.class)
public abstract class DisconnectedScreenMixin extends class_437 {
    @Shadow @Final @Mutable private class_2561 field_2457;
    @Shadow private class_5489 field_2458;
    @Shadow private int field_2454;

    @Unique private class_4185 quavavio$retryButton;
    @Unique private String quavavio$rawReason;  // original text, passed to the auto-reconnect scheduler
    /**
     * Per-instance guard so scheduleAutoReconnect runs once, even if init runs again.
     */
    @Unique private boolean quavavio$scheduled;

    protected DisconnectedScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "init()V", at = @At("HEAD"))
    private void quavavio$explainReason(CallbackInfo callback) {
        // On later runs of init this logs the already replaced text, since field_2457 was swapped
        // on the first run.
        LogManager.getLogger("QuavaVio").info(
                "Connection ended: {}", field_2457.getString());
        // Keep the untranslated reason before replacing it with a friendlier one.
        if (quavavio$rawReason == null) quavavio$rawReason = field_2457.getString();
        // On a repeat init the friendly text is passed through friendly again, while
        // quavavio$rawReason keeps the first value.
        field_2457 = DisconnectReason.friendly(field_2457);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$disconnectDesign(class_4587 matrices, int mouseX, int mouseY,
                                              float delta, CallbackInfo callback) {
        ClientTheme.background(matrices, field_22789, field_22790);
        // Half the panel width: at most 230, with 12 px of margin; e.g. a 400 px screen gives
        // min(230, 188) = 188.
        int halfWidth = Math.min(230, field_22789 / 2 - 12);
        // Centres the panel on the field_2454 text block, but never above y 48; e.g. height 300
        // and field_2454 40 give 150 - 20 - 66 = 64.
        int top = Math.max(48, field_22790 / 2 - field_2454 / 2 - 66);
        // Aims for at least 136 below top, then caps at 12 px above the screen edge; that cap wins
        // on short screens. With the numbers above: max(200, 228) = 228, min(288, 228) = 228.
        int bottom = Math.min(field_22790 - 12, Math.max(top + 136, field_22790 / 2 + field_2454 / 2 + 58));
        UiDraw.rect(matrices, field_22789 / 2F - halfWidth, top, field_22789 / 2F + halfWidth, bottom, 0x55100A1B);
        Branding.drawLogo(this, matrices);
        method_27534(matrices, field_22793, new class_2585("Соединение завершено"),
                field_22789 / 2, top + 17, 0xC4B5FD);
        // Draws field_2458 starting half of field_2454 above the vertical centre, which matches
        // the centring used for top.
        field_2458.method_30889(matrices, field_22789 / 2, field_22790 / 2 - field_2454 / 2, 10, 0xDDD6FE);
        int seconds = HubReconnect.retrySeconds();
        if (quavavio$retryButton != null) {
            String text = seconds > 0
                    ? "Повтор через " + seconds + " с" : "Переподключиться к серверу";
            // The button is enabled only when retrySeconds is exactly 0.
            quavavio$retryButton.field_22763 = seconds == 0;
            // The message is replaced only when the text changes, not on every frame.
            if (!text.equals(quavavio$retryButton.method_25369().getString())) {
                quavavio$retryButton.method_25355(new class_2585(text));
            }
        }
        // The superclass render draws the widgets, including the retry button; cancelling then
        // skips the vanilla body of this render.
        super.method_25394(matrices, mouseX, mouseY, delta);
        callback.cancel();
    }

    @Inject(method = "init()V", at = @At("TAIL"))
    private void quavavio$reconnectToHub(CallbackInfo callback) {
        // Replace vanilla's back-to-menu button with a reconnect button at the same height.
        class_339 old = null;
        // The vanilla button is found by its translation key, not by its position.
        for (class_339 candidate : field_22791) {
            class_2561 text = candidate.method_25369();
            if (text instanceof class_2588 && "gui.toMenu".equals(((class_2588) text).method_11022())) {
                old = candidate;
                break;
            }
        }
        if (old != null) {
            // Removed from both field_22791 and field_22786 so no reference to the old button is
            // left in either list.
            field_22791.remove(old);
            field_22786.remove(old);
            // Up to 290 wide with a 10 px margin, centred horizontally.
            int width = Math.min(field_22789 - 20, 290);
            int x = (field_22789 - width) / 2;
            // Keeps the old button's y, but no lower than 34 px above the bottom edge.
            int y = Math.min(old.field_22761, field_22790 - 34);
            // If no gui.toMenu button was found, this stays null and render skips the label
            // updates.
            quavavio$retryButton = method_25411(new class_4185(x, y, width, 20,
                    new class_2585("Переподключиться к серверу"),
                    button -> HubReconnect.connectNow(field_22787, this)));
        }
        if (!quavavio$scheduled) {
            quavavio$scheduled = true;
            HubReconnect.scheduleAutoReconnect(
                    field_22787, this, quavavio$rawReason);
        }
    }
}
