/*
 * Overrides several client queries and hooks the end of each client tick. Chat and multiplayer
 * checks always report true, and the window title always comes from Branding. Requests to open a
 * class_457 screen are dropped, and a paused menu passes through EscScreen.replace. Each tick runs
 * the mod's per-tick helpers and then writes the branded title to the window.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Branding;
import net.quavavio.autoconnect.HubReconnect;
import net.quavavio.autoconnect.WindowPreferences;
import net.quavavio.autoconnect.ui.ChatNotice;
import net.quavavio.autoconnect.ui.EscScreen;
import net.quavavio.autoconnect.ui.EventNotice;
import net.quavavio.autoconnect.ui.GameUpdateNotice;
import net.quavavio.autoconnect.ui.ScreenshotNotice;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_457;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    /**
     * The window handle, used each tick to push the title.
     */
    @Shadow private class_1041 field_1704;

    /** Chat and multiplayer are always reported as enabled. */
    @Inject(method = "isOnlineChatEnabled()Z", at = @At("HEAD"), cancellable = true)
    private void quavavio$allowOfflineChat(CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(true);
    }

    @Inject(method = "isMultiplayerEnabled()Z", at = @At("HEAD"), cancellable = true)
    private void quavavio$allowOfflineMultiplayer(CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(true);
    }

    @Inject(method = "getWindowTitle", at = @At("HEAD"), cancellable = true)
    private void quavavio$windowTitle(CallbackInfoReturnable<String> cir) {
        // The original title computation never runs, since the return value is set at its head.
        cir.setReturnValue(Branding.windowTitle((class_310) (Object) this));
    }

    // The vanilla advancements screen is never opened, whatever path requests it.
    @Inject(method = "openScreen", at = @At("HEAD"), cancellable = true)
    private void quavavio$disableVanillaAdvancements(class_437 scr, CallbackInfo ci) {
        // Cancelling at the head leaves the current screen in place, because the requested one is
        // never set.
        if (scr instanceof class_457) ci.cancel();
    }

    /** The game's paused menu becomes EscScreen where EscScreen.replace says so. */
    @ModifyVariable(method = "openScreen", at = @At("HEAD"), argsOnly = true)
    private class_437 quavavio$escMenu(class_437 scr) {
        return EscScreen.replace(scr);
    }

    /** Per-tick hooks; also re-applies the branded window title. */
    @Inject(method = "tick", at = @At("TAIL"))
    private void quavavio$refreshWindowTitle(CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        // The helpers run first and the title is written last, on every tick even when it has not
        // changed.
        WindowPreferences.tick(client);
        HubReconnect.noteWorld(client);
        GameUpdateNotice.tick(client);
        ScreenshotNotice.tick(client);
        EventNotice.tick(client);
        ChatNotice.tick(client);
        field_1704.method_24286(Branding.windowTitle(client));
    }
}
