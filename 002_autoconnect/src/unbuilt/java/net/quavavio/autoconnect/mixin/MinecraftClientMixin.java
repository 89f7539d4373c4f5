/*
 * Hooks class_310 so that the online chat and multiplayer checks always answer true and the window
 * title comes from Branding. On its first tick it makes a one-time attempt to set field_1868 to 2.
 * When a class_442 is about to open at startup, it cancels that opening once and hands control to
 * HubReconnect.connect with a fresh class_442. At the end of every tick it runs
 * WindowPreferences.tick and HubReconnect.noteWorld, then re-applies the Branding title through
 * the shadowed field_1704.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.HubReconnect;
import net.quavavio.autoconnect.WindowPreferences;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    @Shadow private class_1041 field_1704;
    @Unique
    private boolean quavavio$scaleApplied;
    /**
     * Set once a class_442 opening has been replaced by a hub connect, so every later opening of
     * that screen passes through unchanged.
     */
    @Unique
    private boolean quavavio$startupConnect;

    @Inject(method = "isOnlineChatEnabled()Z", at = @At("HEAD"), cancellable = true)
    private void quavavio$allowOfflineChat(CallbackInfoReturnable<Boolean> callback) {
        callback.setReturnValue(Boolean.TRUE);
    }

    @Inject(method = "isMultiplayerEnabled()Z", at = @At("HEAD"), cancellable = true)
    private void quavavio$allowOfflineMultiplayer(CallbackInfoReturnable<Boolean> callback) {
        callback.setReturnValue(Boolean.TRUE);
    }

    @Inject(method = "getWindowTitle", at = @At("HEAD"), cancellable = true)
    private void quavavio$windowTitle(CallbackInfoReturnable<String> callback) {
        callback.setReturnValue(Branding.windowTitle((class_310) (Object) this));
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void quavavio$defaultGuiScale(CallbackInfo callback) {
        if (this.quavavio$scaleApplied) {
            return;
        }
        // The flag is set before the null checks, so the attempt happens on the first tick only;
        // if the options are not ready yet, no later tick retries it.
        this.quavavio$scaleApplied = true;
        class_310 client = (class_310) (Object) this;
        // The value is written only when it differs from 2, so a client already at 2 makes no
        // method_1640 or method_15993 calls.
        if (client.field_1690 == null || client.method_22683() == null || client.field_1690.field_1868 == 2) {
            return;
        }
        client.field_1690.field_1868 = 2;
        client.field_1690.method_1640();
        client.method_15993();
    }

    @Inject(method = "openScreen", at = @At("HEAD"), cancellable = true)
    private void quavavio$skipMainMenu(class_437 screen, CallbackInfo callback) {
        if (!(screen instanceof class_442)) {
            return;
        }
        class_310 client = (class_310) (Object) this;
        if (this.quavavio$startupConnect || client.field_1690 == null || client.method_22683() == null) {
            return;
        }
        if (Boolean.getBoolean("quavavio.theme.preview")) {
            return;
        }
        // The redirect only happens when both field_1687 and method_18506() are null.
        if (client.field_1687 != null || client.method_18506() != null) {
            return;
        }
        if (!HubReconnect.allowAutoConnect()) {
            return;
        }
        // The flag is set before connect runs, so any class_442 opened during or after connect is
        // not intercepted again.
        this.quavavio$startupConnect = true;
        callback.cancel();
        // A new class_442 is passed to connect in place of the screen whose opening was cancelled.
        HubReconnect.connect(client, new class_442());
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void quavavio$refreshWindowTitle(CallbackInfo callback) {
        class_310 client = (class_310) (Object) this;
        WindowPreferences.tick(client);
        HubReconnect.noteWorld(client);
        this.field_1704.method_24286(Branding.windowTitle(client));
    }
}
