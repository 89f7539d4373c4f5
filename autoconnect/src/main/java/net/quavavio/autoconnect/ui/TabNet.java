/*
 * Carries JSON messages both ways on CHANNEL. receive parses a payload, drops other protocol
 * versions, and on the client thread stores it in LAST under its type and calls every handler
 * registered with on for that type. send stamps version 1 and writes the UTF-8 JSON to the
 * connection, doing nothing when there is none. joined clears LAST and heardAt, calls the @joined
 * handlers with null, then greets the bridge with a hello carrying ChatPanel.build().
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_2540;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * JSON messages to and from the server bridge on {@code quavavio:menu}.
 *
 * {@code v} is the protocol version; messages carrying another version are ignored.
 */
public final class TabNet {
    private TabNet() {}

    public static final class_2960 CHANNEL = new class_2960("quavavio", "menu");

    /** last message of each type — screens that open after the data arrived read it from here */
    private static final Map<String, JsonObject> LAST = new ConcurrentHashMap<>();
    /**
     * Handler lists are plain ArrayLists, so on is synchronized and receive iterates a copy,
     * letting a handler register another without breaking the loop.
     */
    private static final Map<String, List<Consumer<JsonObject>>> ON = new ConcurrentHashMap<>();

    /** millis of the last accepted bridge message, 0 if none since joining */
    public static volatile long heardAt = 0L;

    /** Register a handler; handlers run on the client thread. */
    public static synchronized void on(String type, Consumer<JsonObject> f) {
        ON.computeIfAbsent(type, k -> new ArrayList<>()).add(f);
    }

    public static JsonObject last(String type) {
        return LAST.get(type);
    }

    /** Peek the wire type of a raw payload (best-effort; "" on failure). */
    public static String type(byte[] data) {
        try {
            JsonObject m = new com.google.gson.JsonParser().parse(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            // The type is read from t, falling back to type, and is "" when neither is present.
            return m.has("t") ? m.get("t").getAsString() : (m.has("type") ? m.get("type").getAsString() : "");
        } catch (Throwable t) { return ""; }
    }

    /** Called when the bridge sends something; dispatches to the client thread. */
    public static void receive(byte[] data) {
        final JsonObject m;
        final String t;
        try {
            m = new com.google.gson.JsonParser().parse(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            // A missing v is accepted; only a present v other than 1 is rejected, and invalid JSON
            // or a non-object is dropped.
            if (m.has("v") && m.get("v").getAsInt() != 1) return; // another protocol version
        } catch (Throwable ignored) { return; }
        // A message with no type is still stored in LAST under "".
        t = m.has("t") ? m.get("t").getAsString() : (m.has("type") ? m.get("type").getAsString() : "");
        class_310.method_1551().execute(() -> {
            // heardAt is updated on the client thread for every accepted message, even one with no
            // handlers.
            heardAt = System.currentTimeMillis();
            LAST.put(t, m);
            List<Consumer<JsonObject>> l = ON.get(t);
            if (l == null) return;
            for (Consumer<JsonObject> f : new ArrayList<>(l)) {
                // A throwing handler is ignored, so the remaining handlers still run.
                try { f.accept(m); } catch (Throwable ignored) {}
            }
        });
    }

    /** Send one JSON message to the bridge. */
    public static void send(JsonObject msg) {
        class_310 mc = class_310.method_1551();
        // Without a connection the message is dropped, not queued.
        if (mc.method_1562() == null) return;
        // Adds v to the caller's object itself when it is absent.
        if (!msg.has("v")) msg.addProperty("v", 1);
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.writeBytes(msg.toString().getBytes(StandardCharsets.UTF_8));
        mc.method_1562().method_2883(new class_2817(CHANNEL, buf));
    }

    /** Build a message with type and version already in place. */
    public static JsonObject of(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("v", 1);
        o.addProperty("t", type);
        return o;
    }

    /**
     * Forget everything heard so far and greet the bridge. Called when entering
     * a world, so data from a previous server does not linger.
     */
    public static void joined() {
        class_310.method_1551().execute(() -> {
            LAST.clear();
            heardAt = 0L; // nothing heard from this bridge yet
            // listeners drop their cached data too
            List<Consumer<JsonObject>> wipe = ON.get("@joined");
            // Each @joined handler receives null instead of a message.
            if (wipe != null) for (Consumer<JsonObject> f : new ArrayList<>(wipe)) {
                try { f.accept(null); } catch (Throwable ignored) {}
            }
            JsonObject hello = of("hello");
            hello.addProperty("b", ChatPanel.build());
            send(hello);
        });
    }
}
