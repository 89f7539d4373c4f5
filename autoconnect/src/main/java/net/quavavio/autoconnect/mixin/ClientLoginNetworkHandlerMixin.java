/*
 * Answers the server's "quavavio:handshake" login query with a signed proof and keeps the
 * vanilla handler from seeing it. It reads a 32-byte nonce from the query payload and takes a
 * ticket and a Base64 PKCS#8 Ed25519 private key from system properties. It then collects the
 * loaded mod ids that appear in GATE_ALLOWED and signs the nonce, the ticket and the sorted id
 * list together. The signature, ticket and ids go back as a JSON reply over the connection from
 * method_2872, and any failure sends a reply with a null payload instead. Queries on other
 * channels pass through untouched.
 */
package net.quavavio.autoconnect.mixin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2535;
import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2899;
import net.minecraft.class_2913;
import net.minecraft.class_635;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_635.class)
public abstract class ClientLoginNetworkHandlerMixin {
    /**
     * Only mod ids in this set are reported; any other loaded mod is left out of both the JSON
     * list and the signed text.
     */
    private static final Set<String> GATE_ALLOWED = new HashSet<>(Arrays.asList(
            "minecraft", "java", "fabricloader", "mixinextras",
            "quavavio_autoconnect", "lithium", "ferritecore"));

    @Shadow
    public abstract class_2535 method_2872();

    @Inject(method = "onQueryRequest", at = @At("HEAD"), cancellable = true)
    private void quavavio$authenticate(class_2899 packet, CallbackInfo callback) {
        LoginQueryAccessor query = (LoginQueryAccessor) packet;
        if (!query.quavavio$getChannel().toString().equals("quavavio:handshake")) {
            return;
        }
        // Cancelled before the try, so even a failed attempt never reaches the vanilla handler;
        // the catch sends its own reply.
        callback.cancel();
        try {
            String ticket = System.getProperty("quavavio.ticket", "");
            // An unset property decodes to an empty key, which makes generatePrivate throw below
            // and leads to the null reply.
            byte[] key = Base64.getDecoder().decode(System.getProperty("quavavio.authkey", ""));
            class_2540 challenge = query.quavavio$getPayload();
            // Anything but exactly 32 readable bytes, or a missing ticket, is rejected before the
            // key is used.
            if (challenge.readableBytes() != 32 || ticket.isEmpty()) {
                throw new SecurityException("Missing launcher session");
            }
            byte[] nonce = new byte[32];
            // getBytes with an explicit index copies the nonce without moving the reader index.
            challenge.getBytes(challenge.readerIndex(), nonce);

            List<String> mods = new ArrayList<>();
            FabricLoader.getInstance().getAllMods().forEach(container -> {
                String id = container.getMetadata().getId();
                if (GATE_ALLOWED.contains(id)) {
                    mods.add(id);
                }
            });
            // Sorting fixes the order, so the signed text and the JSON array list the same ids in
            // the same sequence whatever order the loader returns them in.
            Collections.sort(mods);

            Signature signature = Signature.getInstance("Ed25519");
            signature.initSign(KeyFactory.getInstance("Ed25519")
                    .generatePrivate(new PKCS8EncodedKeySpec(key)));
            // The signed message is the nonce, then the UTF-8 ticket, then a newline and the
            // comma-joined ids, e.g. "\nfabricloader,java,minecraft"; a verifier has to rebuild
            // exactly these bytes.
            signature.update(nonce);
            signature.update(ticket.getBytes(StandardCharsets.UTF_8));
            signature.update(("\n" + String.join(",", mods)).getBytes(StandardCharsets.UTF_8));

            JsonObject response = new JsonObject();
            response.addProperty("ticket", ticket);
            response.addProperty("proof", Base64.getEncoder().encodeToString(signature.sign()));
            JsonArray modArray = new JsonArray();
            mods.forEach(modArray::add);
            response.add("mods", modArray);

            method_2872().method_10743((class_2596<?>) new class_2913(
                    packet.method_12592(),
                    new class_2540(Unpooled.wrappedBuffer(response.toString().getBytes(StandardCharsets.UTF_8)))));
        } catch (Exception error) {
            LogManager.getLogger("QuavaVio").warn("Handshake auth failed", error);
            // The reply reuses the query id from method_12592 with a null payload, so the server
            // still gets an answer to this query.
            method_2872().method_10743((class_2596<?>) new class_2913(packet.method_12592(), null));
        }
    }
}
