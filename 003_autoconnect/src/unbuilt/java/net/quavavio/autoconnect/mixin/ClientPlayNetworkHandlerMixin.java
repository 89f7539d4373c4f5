/*
 * Hooks the client play handler to register custom channels on join, to route custom payloads and
 * to handle resource pack offers. After joining it clears LifeSummary.latest and sends a
 * minecraft:register packet naming quavavio:life and InspectionScreen.CHANNEL. Payloads on the
 * inspection channel go to InspectionScreen.receive, and 12-byte life payloads become a
 * LifeSummary that is published on the client thread. Chat payloads can ask the chat hud to delete
 * a message by id. These three channels are cancelled, so vanilla never sees them, while other
 * payloads continue to the vanilla handler.
 */
package net.quavavio.autoconnect.mixin;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.quavavio.autoconnect.ImpactChatAccess;
import net.quavavio.autoconnect.LifeSummary;
import net.quavavio.autoconnect.ui.InspectionScreen;
import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2658;
import net.minecraft.class_2678;
import net.minecraft.class_2720;
import net.minecraft.class_2817;
import net.minecraft.class_2856;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_642;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {
    @Inject(method = "onGameJoin", at = @At("TAIL"))
    private void quavavio$joined(class_2678 packet, CallbackInfo callback) {
        // Cleared on every join, so a summary from an earlier world is not shown until the server
        // sends a new one.
        LifeSummary.latest = null;
        class_2540 channels = new class_2540(Unpooled.buffer());
        // The register payload is channel names separated by NUL, with no NUL after the last one.
        channels.writeBytes((
                "quavavio:life\0"
                        + InspectionScreen.CHANNEL).getBytes(StandardCharsets.UTF_8));
        method_2883(new class_2817(new class_2960("minecraft", "register"), channels));
        LogManager.getLogger("QuavaVio").info("IMPACT_STAGE_WORLD");
    }

    @Inject(method = "onCustomPayload", at = @At("HEAD"), cancellable = true)
    private void quavavio$moderateChat(class_2658 packet, CallbackInfo callback) {
        if (InspectionScreen.CHANNEL.equals(packet.method_11456())) {
            class_2540 data = packet.method_11458();
            try {
                InspectionScreen.receive(data);
            } finally {
                // Released only if still referenced, since receive may already have released the
                // buffer.
                if (data.refCnt() > 0) data.release();
            }
            callback.cancel();
            return;
        }
        if (packet.method_11456().toString().equals("quavavio:life")) {
            class_2540 data = packet.method_11458();
            try {
                // Exactly three ints, 12 bytes; any other size is dropped silently, but the buffer
                // is still released.
                if (data.readableBytes() == 12) {
                    LifeSummary summary = new LifeSummary(data.readInt(), data.readInt(),
                            data.readInt());
                    // Built on the network thread, then assigned on the client thread through
                    // execute.
                    class_310.method_1551().execute(() -> LifeSummary.latest = summary);
                }
            } finally {
                data.release();
            }
            callback.cancel();
            return;
        }
        // Chat is the last channel checked; unknown channels return here without cancelling.
        if (!packet.method_11456().toString().equals("quavavio:chat")) return;
        callback.cancel();
        class_2540 data = packet.method_11458();
        try {
            // Reads a string capped at 64 characters; "delete:" plus a 36-character id is 43.
            String command = data.method_10800(64);
            if (command.startsWith("delete:")) {
                String id = command.substring(7);
                // Accepts exactly 36 characters from lowercase hex digits and hyphens, the length
                // of a dashed UUID; where the hyphens fall is not checked.
                if (id.matches("[a-f0-9-]{36}")) {
                    // The deletion runs on the client thread, through the ImpactChatAccess view of
                    // the chat hud.
                    class_310.method_1551().execute(() -> ((ImpactChatAccess) class_310.method_1551().field_1705.method_1743()).quavavio$delete(id)
                    );
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (data.refCnt() > 0) data.release();
        }
    }

    @Shadow
    public abstract void method_2883(class_2596<?> packet);

    @Inject(method = "onResourcePackSend", at = @At("HEAD"), cancellable = true)
    private void quavavio$resourcePack(class_2720 packet, CallbackInfo callback) {
        class_310 client = class_310.method_1551();
        // The offer counts as satisfied when a name from method_1520().method_29210() contains
        // "quavavio-official", or when the offered hash equals quavavio.pack.sha1 ignoring
        // case.
        String expectedSha = System.getProperty("quavavio.pack.sha1", "");
        boolean officialLoaded = false;
        for (String profile : client.method_1520().method_29210()) {
            if (profile != null && profile.toLowerCase(Locale.ROOT).contains("quavavio-official")) {
                officialLoaded = true;
                break;
            }
        }
        // Otherwise the current server entry, created from quavavio.server if there is none,
        // gets policy class_643.field_3768, and the method returns without cancelling, so vanilla
        // handling goes on under that policy.
        if (!officialLoaded && (expectedSha.isEmpty()
                || !expectedSha.equalsIgnoreCase(packet.method_11773()))) {
            class_642 entry = client.method_1558();
            if (entry == null) {
                entry = new class_642("QuavaVio", System.getProperty(
                        "quavavio.server", "hub.example"), false);
                client.method_1584(entry);
            }
            entry.method_2995(class_642.class_643.field_3768);
            return;
        }
        // Two status packets are sent in this order, then vanilla handling is cancelled, so no
        // download starts here.
        method_2883(new class_2856(class_2856.class_2857.field_13016));
        method_2883(new class_2856(class_2856.class_2857.field_13017));
        callback.cancel();
    }
}
