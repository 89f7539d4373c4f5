/*
 * Restyles the disconnected screen and arranges a way back to the server. At the start of init the
 * reason text is logged and swapped for a friendlier one. At the end of init the back-to-menu
 * button is replaced by a retry button, and an automatic reconnect is scheduled. Rendering is
 * taken over: a themed panel sized around the wrapped reason is drawn, the retry label follows the
 * countdown, then the widgets are drawn and the vanilla render is cancelled.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.DisconnectReason;
import net.quavavio.autoconnect.HubReconnect;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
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

@Mixin(class_419.class)
public abstract class DisconnectedScreenMixin extends class_437 {
    @Shadow @Final @Mutable private class_2561 field_2457;
    @Shadow private class_5489 field_2458;
    @Shadow private int field_2454;
    @Unique
    private class_4185 quavavio$retryButton;
    @Unique
    private boolean quavavio$reconnectScheduled;

    protected DisconnectedScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "init()V", at = @At("HEAD"))
    private void quavavio$explainReason(CallbackInfo callback) {
        LogManager.getLogger("QuavaVio").info("Connection ended: {}", this.field_2457.getString());
        this.field_2457 = DisconnectReason.friendly(this.field_2457);
    }

    /** Draws the themed panel and keeps the retry countdown label current. */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$disconnectDesign(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        ClientTheme.background(matrices, this.field_22789, this.field_22790);
        int half = Math.min(230, this.field_22789 / 2 - 12);
        // The panel grows with the wrapped reason height. A 240 px screen with 40 px of text gives
        // top max(48, 34) = 48 and bottom min(228, max(184, 198)) = 198.
        int top = Math.max(48, this.field_22790 / 2 - this.field_2454 / 2 - 66);
        int bottom = Math.min(this.field_22790 - 12, Math.max(top + 136, this.field_22790 / 2 + this.field_2454 / 2 + 58));
        ClientTheme.panel(matrices, this.field_22789 / 2 - half, top, half * 2, bottom - top);
        Branding.drawLogo(this, matrices);
        this.method_27534(matrices, this.field_22793,
                new class_2585("Соединение завершено"), this.field_22789 / 2, top + 17, 0xC4B5FD);
        this.field_2458.method_30889(matrices, this.field_22789 / 2,
                this.field_22790 / 2 - this.field_2454 / 2, 10, 0xDDD6FE);
        int retry = HubReconnect.retrySeconds();
        // The button is null when no back button was found during init, and then there is no label
        // to refresh.
        if (this.quavavio$retryButton != null) {
            String label = retry > 0
                    ? "Повторить сейчас · " + retry + " с"
                    : "Переподключиться";
            // A new label text is set only when the string changes, not on every frame.
            if (!label.equals(this.quavavio$retryButton.method_25369().getString())) {
                this.quavavio$retryButton.method_25355(new class_2585(label));
            }
        }
        // The Screen render call draws the widgets, and cancel then skips the rest of the vanilla
        // method.
        super.method_25394(matrices, mouseX, mouseY, delta);
        callback.cancel();
    }

    @Inject(method = "init()V", at = @At("TAIL"))
    private void quavavio$reconnectToHub(CallbackInfo callback) {
        class_339 back = null;
        for (class_339 button : this.field_22791) {
            class_2561 message = button.method_25369();
            // The back button is matched by its translation key, not by its position in the list.
            if (message instanceof class_2588
                    && "gui.toMenu".equals(((class_2588) message).method_11022())) {
                back = button;
                break;
            }
        }
        if (back != null) {
            // It is taken out of both lists, so it is neither drawn nor clickable.
            this.field_22791.remove(back);
            this.field_22786.remove(back);
            // The replacement keeps the back button's position and width, with a fixed height of
            // 20.
            this.quavavio$retryButton = (class_4185) this.method_25411(
                    new class_4185(back.field_22760, back.field_22761,
                            back.method_25368(), 20,
                            new class_2585("Переподключиться"),
                            b -> HubReconnect.connectNow(class_310.method_1551(), this)));
        }
        // init can run more than once on the same screen. The flag keeps the automatic reconnect
        // from being scheduled twice.
        if (!this.quavavio$reconnectScheduled) {
            this.quavavio$reconnectScheduled = true;
            HubReconnect.scheduleAutoReconnect(class_310.method_1551(), this);
        }
    }
}
