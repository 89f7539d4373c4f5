/*
 * Holds the client's copy of the server's tab list, kill leaderboard, personal stats, server info
 * and last action result, filled by handlers that hook() registers on TabNet message types. A
 * tab_full message replaces the player tables wholesale and marks the data live, while tab_delta
 * adds, updates and removes single rows; BY_ID and BY_NICK always point at the same Player objects
 * through put and remove. Screens read the static fields and lookups directly, while the asking
 * methods send requests whose answers come back later through the same handlers. TabNet.joined
 * fires the @joined handler, which resets everything through clear().
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_310;

/**
 * The tab state, kept in memory only. Packets come off {@link TabNet} and are
 * folded into the tables the screen is drawn from. Handlers run on the client
 * thread, so there is no internal locking.
 */
public final class TabData {
    private TabData() {}

    /** One player as the server tells us about them; the wire uses short keys. */
    static final class Player {
        UUID id;
        String nick;
        /** Rank id, lowercase; null when the server sent none. */
        String rank;
        String implus;
        String clan;
        String title;
        boolean friend;
        /**
         * kills and kd stay at -1 when the row lacks k or kd, so -1 means not reported rather than
         * zero.
         */
        int kills = -1;
        double kd = -1;
        /** Join time; 0 = unknown. */
        long joined;
    }

    /** What the server knows about a player beyond the tab row. */
    static final class Info {
        String group = "default";
        String clan;
        boolean sub, friend;
        int kills, deaths;
        long online;
        long at;
    }

    /**
     * put and remove update BY_ID and BY_NICK together, so the two maps stay in step.
     */
    static final Map<UUID, Player> BY_ID = new HashMap<>();
    static final Map<String, Player> BY_NICK = new HashMap<>(); // keyed by lowercase nick
    /** When each player was first added to the list by a delta. */
    static final Map<UUID, Long> JOINED = new HashMap<>();

    /** Top by kills: {uuid, nick, kills, online}. */
    static final List<Object[]> TOP = new ArrayList<>();
    /**
     * 0 when the last top_kills message carried no me entry.
     */
    static int myPlace;
    static int myPlaceKills;
    /**
     * Separates an empty leaderboard from one not yet received; top() sets it and clear() resets
     * it.
     */
    static boolean topKnown;

    /** My stats: today and since the wipe — {kills, deaths}. */
    static int[] today, wipe;
    static String mode;
    /**
     * -1 until a server_info message carries an online count.
     */
    static int online = -1;
    /**
     * Epoch milliseconds after server_info normalises it; 0 when the message had no wipe_at.
     */
    static long wipeAt;
    /**
     * Epoch milliseconds when the combat packet's fight ends; 0 when not in a fight.
     */
    static long fightUntil;

    /**
     * Time of the last tab_full; 0 means none since joining, which live() reports as false.
     */
    static long fullAt;

    static JsonObject card;     // player_card for the open screen
    static long cardAt;

    static String result;       // last action outcome message
    static boolean resultOk;
    static long resultAt;

    /** Earliest moment /tpa is off cooldown, as reported by the server. */
    static long tpaUntil;

    /**
     * TabNet.on appends to a list, so registering twice would run every handler twice per message;
     * this flag stops that.
     */
    private static boolean hooked;

    public static void hook() {
        if (hooked) return; hooked = true;
        try { // one-time: switch the tab on
            // The tab.revive1 marker makes this run once per config: the first hook switches the
            // tab on and records the marker, and later hooks leave the user's setting alone.
            if (!"1".equals(HudConfig.text("tab.revive1", ""))) {
                HudConfig.set("tab", true);
                HudConfig.put("tab.revive1", "1"); HudConfig.save();
            }
        } catch (Throwable ignored) {}

        TabBadges.hook();

        // TabNet.joined calls @joined handlers with null, so this one ignores its argument.
        TabNet.on("@joined", m -> clear());
        TabNet.on("tab_full", TabData::full);
        TabNet.on("tab_delta", TabData::delta);
        TabNet.on("top_kills", TabData::top);
        TabNet.on("my_stats", TabData::stats);
        TabNet.on("server_info", m -> {
            if (m.has("mode")) mode = m.get("mode").getAsString();
            if (m.has("online")) online = m.get("online").getAsInt();
            // seconds or ms may arrive — small values are seconds
            wipeAt = m.has("wipe_at") ? m.get("wipe_at").getAsLong() : 0L;
            // Any positive value under 100_000_000_000 is taken as seconds and multiplied by 1000;
            // larger values are already milliseconds.
            if (wipeAt > 0L && wipeAt < 100_000_000_000L) wipeAt *= 1000L;
        });
        TabNet.on("combat", m -> {
            int s = m.has("s") ? m.get("s").getAsInt() : 0;
            // For example s = 15 puts fightUntil 15000 ms ahead; 0 or a missing s ends the fight.
            fightUntil = s > 0 ? System.currentTimeMillis() + s * 1000L : 0L;
        });
        // the server asks to open a profile; the last argument is true when the player is not online
        TabNet.on("tab_profile", m -> {
            try {
                // A missing u or n, or a malformed UUID, throws inside the try, so the request is
                // dropped; a missing on flag counts as offline.
                TabScreen.openProfile(java.util.UUID.fromString(m.get("u").getAsString()),
                        m.get("n").getAsString(),
                        !m.has("on") || !m.get("on").getAsBoolean());
            } catch (Exception ignored) {}
        });
        TabNet.on("player_card", m -> { card = m; cardAt = System.currentTimeMillis(); });
        TabNet.on("tab_action_result", m -> {
            result = m.has("message") ? m.get("message").getAsString() : null;
            // ok defaults to false when absent, so a result without it reads as a failure.
            resultOk = m.has("ok") && m.get("ok").getAsBoolean();
            resultAt = System.currentTimeMillis();
            // /tpa reports its cooldown in seconds — remember when it ends
            String a = m.has("a") ? m.get("a").getAsString() : "";
            // For example cd = 30 sets tpaUntil 30000 ms ahead; results for other actions leave
            // tpaUntil unchanged.
            if ("tpa".equals(a) && m.has("cd")) tpaUntil = System.currentTimeMillis() + m.get("cd").getAsInt() * 1000L;
        });
    }

    static void clear() {
        BY_ID.clear(); BY_NICK.clear(); TOP.clear(); JOINED.clear();
        topKnown = false; today = wipe = null; mode = null;
        // online returns to -1 and fullAt to 0, so live() stays false until the next tab_full.
        online = -1; fullAt = 0; fightUntil = 0; wipeAt = 0; card = null; result = null; tpaUntil = 0;
    }

    static boolean live() { return fullAt > 0; }

    /**
     * Only u is required; a missing or malformed u throws and callers skip that row. Missing
     * fields fall back to an empty nick, null strings, friend false, kills and kd -1 and joined 0,
     * and the rank is lowercased with Locale.ROOT so it does not depend on the user's locale.
     */
    private static Player read(JsonObject m) {
        Player p = new Player();
        p.id = UUID.fromString(m.get("u").getAsString());
        p.nick = m.has("n") ? m.get("n").getAsString() : "";
        p.rank = m.has("r") ? m.get("r").getAsString().toLowerCase(java.util.Locale.ROOT) : null;
        p.implus = m.has("i") ? m.get("i").getAsString() : null;
        p.clan = m.has("c") ? m.get("c").getAsString() : null;
        p.title = m.has("t") ? m.get("t").getAsString() : null;
        p.friend = m.has("f") && m.get("f").getAsBoolean();
        if (m.has("k")) p.kills = m.get("k").getAsInt();
        if (m.has("kd")) p.kd = m.get("kd").getAsDouble();
        if (m.has("j")) p.joined = m.get("j").getAsLong();
        return p;
    }

    private static void put(Player p) {
        Player old = BY_ID.put(p.id, p);
        // The old nick key is removed first, so a player whose nick changed is not left under the
        // old key as well.
        if (old != null) BY_NICK.remove(old.nick.toLowerCase(java.util.Locale.ROOT));
        BY_NICK.put(p.nick.toLowerCase(java.util.Locale.ROOT), p);
    }

    private static void remove(UUID id) {
        Player p = BY_ID.remove(id);
        if (p != null) BY_NICK.remove(p.nick.toLowerCase(java.util.Locale.ROOT));
    }

    static void full(JsonObject m) {
        BY_ID.clear();
        BY_NICK.clear();
        if (m.has("list")) {
            for (JsonElement e : m.getAsJsonArray("list")) {
                // A bad row is skipped on its own without losing the rest of the list.
                try { put(read(e.getAsJsonObject())); } catch (Exception ignored) {}
            }
        }
        // Set even when list is absent, so an empty full message still makes live() true.
        fullAt = System.currentTimeMillis();
    }

    static void delta(JsonObject m) {
        // Adds go before updates and both before removes, so an id listed in both add and remove
        // of one message ends up absent.
        for (String key : new String[]{"add", "update"}) {
            if (!m.has(key)) continue;
            for (JsonElement e : m.getAsJsonArray(key)) {
                try {
                    Player p = read(e.getAsJsonObject());
                    // JOINED is written only when the id is not already listed, so a repeated add
                    // keeps the first time; an update for an unknown id inserts the row with no
                    // JOINED entry.
                    if ("add".equals(key) && !BY_ID.containsKey(p.id))
                        JOINED.put(p.id, System.currentTimeMillis());
                    put(p);
                } catch (Exception ignored) {}
            }
        }
        if (m.has("remove"))
            for (JsonElement e : m.getAsJsonArray("remove")) {
                try { remove(UUID.fromString(e.getAsString())); } catch (Exception ignored) {}
            }
    }

    static void top(JsonObject m) {
        TOP.clear();
        if (m.has("list")) for (JsonElement e : m.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            try {
                // Each row is {UUID, String, Integer, Boolean} in that order, so readers of TOP
                // must cast by position.
                TOP.add(new Object[]{UUID.fromString(o.get("u").getAsString()),
                        o.get("n").getAsString(), o.get("k").getAsInt(),
                        o.has("on") && o.get("on").getAsBoolean()});
            } catch (Exception ignored) {}
        }
        // Reset before reading me, so a message without me leaves myPlace at 0.
        myPlace = 0;
        if (m.has("me")) {
            myPlace = m.getAsJsonObject("me").get("place").getAsInt();
            myPlaceKills = m.getAsJsonObject("me").get("k").getAsInt();
        }
        topKnown = true;
    }

    static void stats(JsonObject m) {
        today = pair(m, "today");
        wipe = pair(m, "wipe");
    }

    /**
     * Returns null when the key is absent; a missing k or d counts as 0, so {"k":5} gives {5, 0}.
     */
    private static int[] pair(JsonObject m, String key) {
        if (!m.has(key)) return null;
        JsonObject o = m.getAsJsonObject(key);
        return new int[]{o.has("k") ? o.get("k").getAsInt() : 0, o.has("d") ? o.get("d").getAsInt() : 0};
    }

    // ── lookups ────────────────────────────────────────────────────────────

    static Player of(UUID id) { return id == null ? null : BY_ID.get(id); }
    /**
     * Lowercases with Locale.ROOT to match the keys put writes, making nick lookups
     * case-insensitive.
     */
    static Player of(String nick) { return nick == null ? null : BY_NICK.get(nick.toLowerCase(java.util.Locale.ROOT)); }

    static boolean friend(String nick) {
        Player p = of(nick);
        // An unknown nick counts as not a friend.
        return p != null && p.friend;
    }

    static int fightSeconds() {
        // both the combat packet and the HUD track fights — take the longer
        long rem = fightUntil - System.currentTimeMillis();
        // Rounds up to whole seconds: 1500 ms left gives 2, and 1 ms left still gives 1 until the
        // fight ends.
        int mine = rem > 0 ? (int) ((rem + 999) / 1000) : 0;
        int hud = 0;
        // Any error from HudState counts as 0, so the combat packet's time alone is used.
        try { hud = HudState.fightSeconds(); } catch (Throwable ignored) {}
        return Math.max(mine, hud);
    }

    // ── asking ─────────────────────────────────────────────────────────────

    static void ask(String type) {
        // Sends a bare message of that type; the answer arrives later through the handlers
        // registered in hook().
        TabNet.send(TabNet.of(type));
    }

    static void askCard(UUID target) {
        // Cleared first so the screen shows no previous player's card while this request is
        // pending.
        card = null;
        JsonObject o = TabNet.of("tab_card");
        o.addProperty("u", target.toString());
        TabNet.send(o);
    }

    static void action(String a, UUID target, String arg) {
        JsonObject o = TabNet.of("tab_action");
        o.addProperty("action", a);
        o.addProperty("target_uuid", target.toString());
        // The optional argument travels under the reason key and is omitted when null; target must
        // not be null.
        if (arg != null) o.addProperty("reason", arg);
        TabNet.send(o);
    }

    static void packet(JsonObject m) {}

    /** Cached once per second; -1 = mod absent. */
    private static int voiceState = -1;
    private static long voiceAt;

    /** -1 no mod · 0 off · 1 on. The voice chat mod is probed by reflection,
     *  so its absence costs nothing. */
    static int voice() {
        long now = System.currentTimeMillis();
        // Calls within 1000 ms of the last probe return the cached state; voiceAt starts at 0, so
        // the first call always probes.
        if (now - voiceAt < 1000) return voiceState; voiceAt = now;
        voiceState = probeVoice();
        return voiceState;
    }

    /**
     * Tries each named public no-argument method in turn and returns the first result that invokes
     * without throwing; a Class target means a static call. Returns null when target is null or no
     * name works.
     */
    private static Object call(Object target, String... methods) {
        if (target == null) return null;
        for (String name : methods) {
            try {
                Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
                return c.getMethod(name).invoke(target instanceof Class ? null : target);
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Returns -1 when the class cannot be loaded, 0 when no client object exists, otherwise the
     * first Boolean from the connection and then the client.
     */
    private static int probeVoice() {
        Class<?> mgr;
        try { mgr = Class.forName("de.maxhenkel.voicechat.voice.client.ClientManager"); }
        catch (Throwable t) { return -1; }
        Object client = call(mgr, "getClient");
        if (client == null) return 0;
        // ask the connection first, then the client itself
        Object conn = call(client, "getConnection");
        // A null conn makes call return null, so the loop falls through to the client.
        for (Object src : new Object[]{conn, client}) {
            Object on = call(src, "isInitialized", "isAuthenticated", "isConnected");
            if (on instanceof Boolean) return ((Boolean) on) ? 1 : 0;
        }
        // When neither object answers with a Boolean, merely having a connection object counts as
        // on.
        return conn != null ? 1 : 0;
    }

    /** The local player's name. */
    static String me() { return class_310.method_1551().method_1548().method_1676(); }
}
