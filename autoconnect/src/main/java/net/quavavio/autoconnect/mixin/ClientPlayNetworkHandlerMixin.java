/*
 * Hooks four points of the client's network handling: system chat messages, joining a world,
 * custom payloads and resource pack offers. Each hook can cancel the vanilla handler through its
 * CallbackInfo, so a message or payload it consumes never reaches the normal code path. The join
 * and resource pack hooks both pass packets they build to the shadowed method_2883. The custom
 * payload hook does not apply the life summary and chat deletions in place; it queues them with
 * execute on the class_310 instance.
 */
package net.quavavio.autoconnect.mixin;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.quavavio.autoconnect.ImpactChatAccess;
import net.quavavio.autoconnect.LifeSummary;
import net.quavavio.autoconnect.ui.InspectionScreen;
import net.quavavio.autoconnect.ui.WebsiteLinkScreen;
import net.minecraft.class_156;
import net.minecraft.class_2540;
import net.minecraft.class_2556;
import net.minecraft.class_2596;
import net.minecraft.class_2635;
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

/**
 * All network hooks of the mod in one class.
 */
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {

    /**
     * 1) System messages from the nil sender may be shown as a website
     * link screen instead of being added to the chat.
     */
    @Inject(method = "onGameMessage", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/hud/InGameHud;"
                    + "addChatMessage(Lnet/minecraft/network/"
                    + "MessageType;Lnet/minecraft/text/Text;"
                    + "Ljava/util/UUID;)V"), cancellable = true)
    private void quavavio$offerWebsite(class_2635 packet,
                                          CallbackInfo ci) {
        // Only messages whose method_11389 value is field_11735 qualify; every other type is left
        // to vanilla.
        if (packet.method_11389()
                != class_2556.field_11735) {
            return;
        }
        // equals is called on the constant, so a null sender from method_29175 simply fails the
        // check instead of throwing.
        if (!class_156.field_25140.equals(
                packet.method_29175())) {
            return;
        }
        // offer decides whether the screen is shown, and the message is cancelled only when it
        // returns true, so a declined message still goes to chat as usual.
        if (WebsiteLinkScreen.offer(
                class_310.method_1551(),
                packet.method_11388())) {
            // Cancelling at this INVOKE point skips the addChatMessage call itself, so the message
            // never appears in the chat.
            ci.cancel();
        }
    }

    /**
     * 2) On join the last life summary is cleared and the life and
     * inspection channels are registered.
     */
    @Inject(method = "onGameJoin", at = @At("TAIL"))
    private void quavavio$joined(class_2678 packet,
                                    CallbackInfo ci) {
        // Cleared first so a summary from a previous world is not shown after rejoining; a new one
        // only arrives over quavavio:life.
        LifeSummary.latest = null;
        // The payload lists channel names separated by a NUL byte, so the buffer holds
        // quavavio:life, then \0, then InspectionScreen.CHANNEL.
        class_2540 channels = new class_2540(
                Unpooled.buffer());
        channels.writeBytes(
                ("quavavio:life\0"
                        + InspectionScreen.CHANNEL)
                        .getBytes(
                                StandardCharsets.UTF_8));
        // Sent on minecraft:register, announcing the two channels that quavavio$moderateChat
        // handles below.
        method_2883(new class_2817(
                new class_2960("minecraft:register"),
                channels));
        LogManager.getLogger(
                        "QuavaVio").info(
                        "IMPACT_STAGE_WORLD");
    }

    /**
     * 3) Custom payloads: inspection data, the life summary and the
     * {@code quavavio:chat} channel, whose {@code delete:<uuid>}
     * command removes a message from the chat.
     */
    @Inject(method = "onCustomPayload", at = @At("HEAD"),
            cancellable = true)
    private void quavavio$moderateChat(class_2658 packet,
                                          CallbackInfo ci) {
        // InspectionScreen.CHANNEL is compared as an identifier, while the other two channels are
        // compared through their string form.
        if (InspectionScreen.CHANNEL.equals(
                packet.method_11456())) {
            class_2540 data =
                    packet.method_11458();
            // The finally block releases the buffer even when receive throws; the refCnt check
            // skips the release if the buffer is already at zero.
            try {
                InspectionScreen.receive(data);
            } finally {
                if (data.refCnt() > 0) {
                    data.release();
                }
            }
            // Cancelled only after the buffer is handled, so vanilla never sees this payload.
            ci.cancel();
            return;
        }
        if (packet.method_11456().toString()
                .equals("quavavio:life")) {
            class_2540 data =
                    packet.method_11458();
            try {
                // Three ints; a payload of any other size is ignored.
                if (data.readableBytes() == 12) {
                    // With exactly 12 readable bytes, each readInt consumes 4, in the order the
                    // constructor takes them.
                    LifeSummary ls =
                            new LifeSummary(
                                    data.readInt(),
                                    data.readInt(),
                                    data.readInt());
                    // The summary is published as a task through execute rather than assigned
                    // here, so the write happens on the class_310 task queue.
                    class_310.method_1551().execute(
                            () ->
                                    LifeSummary.latest = ls);
                }
            } finally {
                // Released unconditionally here, so a payload of the wrong size is also released
                // before being dropped.
                data.release();
            }
            ci.cancel();
            return;
        }
        // Any other channel returns without cancelling and stays with vanilla.
        if (!packet.method_11456().toString()
                .equals("quavavio:chat")) {
            return;
        }
        // Cancelled before reading, so even an unreadable quavavio:chat payload is consumed.
        ci.cancel();
        class_2540 data = packet.method_11458();
        try {
            // The read is limited to 64; a full delete command is 7 + 36 = 43 characters, well
            // inside it.
            String command =
                    data.method_10800(64);
            if (command.startsWith("delete:")) {
                // Drops the 7-character delete: prefix, leaving only the id.
                String id =
                        command.substring(7);
                // Exactly 36 characters of lowercase hex digits or hyphens, the length of a
                // textual UUID; uppercase ids are rejected.
                if (id.matches(
                        "[a-f0-9-]{36}")) {
                    // The deletion is queued as a task, and it reaches the chat through the
                    // ImpactChatAccess cast of the object from field_1705.method_1743.
                    class_310.method_1551().execute(
                            () ->
                                    ((ImpactChatAccess)
                                            class_310.method_1551()
                                                    .field_1705
                                                    .method_1743())
                                            .quavavio$delete(
                                                    id));
                }
            }
        } catch (Exception e) {
            // not ours / not readable.
        } finally {
            // The refCnt check avoids releasing a buffer whose count is already zero.
            if (data.refCnt() > 0) {
                data.release();
            }
        }
    }

    /**
     * Shadow of the target's method_2883, through which these hooks pass the register and resource
     * pack packets they build.
     */
    @Shadow
    public abstract void method_2883(
            class_2596<?> packet);

    /**
     * 4) The resource pack is accepted automatically when the official
     * pack is enabled or the offered hash matches the property
     * {@code quavavio.pack.sha1}; otherwise the server entry's pack
     * policy is set and vanilla handling continues.
     */
    @Inject(method = "onResourcePackSend",
            at = @At("HEAD"), cancellable = true)
    private void quavavio$resourcePack(
            class_2720 packet, CallbackInfo ci) {
        class_310 client =
                class_310.method_1551();
        // An unset property gives an empty string, which turns off the hash match below.
        String expected =
                System.getProperty(
                        "quavavio.pack.sha1", "");
        // Any name from method_1520().method_29210() containing quavavio-official in any case
        // counts; null names are skipped rather than throwing.
        boolean official = false;
        for (String name :
                client.method_1520()
                        .method_29210()) {
            if (name != null && name.toLowerCase(
                            Locale.ROOT)
                    .contains
                            ("quavavio-official")) {
                official = true;
                break;
            }
        }
        // The hash comparison ignores case, so an uppercase hex digest still matches the property.
        if (official || (!expected.isEmpty()
                && expected.equalsIgnoreCase(
                packet.method_11773()))) {
            // Two responses are sent in this order, field_13016 then field_13017, and the vanilla
            // handler is then cancelled.
            method_2883(new class_2856(
                    class_2856.class_2857.
                            field_13016));
            method_2883(new class_2856(
                    class_2856.class_2857.
                            field_13017));
            ci.cancel();
            return;
        }
        // Without a match, the current entry from method_1558 is used; when it is null, a new
        // QuavaVio entry built from the quavavio.server property is created and stored with
        // method_1584.
        class_642 entry =
                client.method_1558();
        if (entry == null) {
            entry = new class_642(
                    "QuavaVio",
                    System.getProperty(
                            "quavavio.server",
                            "hub.game-server.example"),
                    false);
            client.method_1584(entry);
        }
        // Sets policy field_3768 and returns without cancelling, so vanilla handling of the offer
        // still runs with that policy.
        entry.method_2995(
                class_642.class_643
                        .field_3768);
    }
}
