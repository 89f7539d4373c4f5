/*
 * Keeps the HUD's live state in static fields that the HUD polls every frame. Server JSON packets
 * arrive through packet(), which dispatches on their "t" field and either fills combat, wipe,
 * region and marker state or hands the object to TabData, HudMore or EscData. fightSeconds()
 * merges the server's combat report with a fight boss bar spotted by bossBar(), and wipeAt()
 * computes a fallback date when none was sent. Wallet, quest and waypoint data are read by
 * reflection from MenuNet, WalletHud, EscData and QuestToast. Reflective lookups are cached, and
 * failures are either throttled or remembered.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single place the HUD reads live state from. Nothing here does any drawing - it only
 * remembers what the server sent and works out what the HUD should show right now.
 *
 * The server pushes small JSON packets; until one arrives the getters fall back to
 * defaults, so the HUD still shows something sensible.
 */
public final class HudState {

    private HudState() {}

    // ---- combat - read from the fight boss bar the server shows ---------------------
    private static final Pattern FIGHT =
            Pattern.compile("СХВАТКА\\D*?(\\d+)\\s*СЕК");

    /** when the fight bar was last seen */
    private static long barSeenAt;
    /** end of the fight as last reported by the server */
    private static long serverUntil;
    /**
     * serverFight and serverUntil come only from "combat" packets. fighting holds fightSeconds()'s
     * result from its previous call so it can spot the call on which a fight stops, and exitAt
     * stores the time of that call.
     */
    private static boolean serverFight;
    private static boolean fighting;
    private static long exitAt;

    /**
     * A boss bar is on the screen. Returns true when it is the fight bar, which then gets
     * hidden; every other bar stays.
     */
    public static boolean bossBar(String raw) {
        // Returning false leaves the bar visible, so with the HUD or its combat part off nothing
        // is hidden and no fight is recorded.
        if (!HudConfig.enabled() || !HudConfig.on("combat") || raw == null) return false;
        // Colour codes (the section sign plus the one character after it) are stripped first, so a
        // coloured bar still matches. The pattern skips any non-digits after the keyword and
        // captures the first run of digits before the seconds word.
        Matcher m = FIGHT.matcher(raw.replaceAll("§.", ""));
        if (!m.find()) return false;
        long now = System.currentTimeMillis();
        barSeenAt = now;
        // start it from the number, so the first frame is the right number and not -1
        try {
            // Example: a bar reading 15 seconds, seen at time T, gives combatUntilMs = T + 15000,
            // which fightSeconds() turns into 15 at once. A digit run too long for an int throws,
            // and combatUntilMs keeps its old value.
            combatUntilMs = now + Integer.parseInt(m.group(1)) * 1000L;
        } catch (NumberFormatException e) { /* the bar still counts as a fight */ }
        return true;
    }

    /** True for the server's combat titles, which the combat badge replaces. */
    public static boolean hideTitle(String raw) {
        if (!HudConfig.enabled() || !HudConfig.on("combat") || raw == null) return false;
        // Colour codes are removed and the text is trimmed. The two short titles must match
        // exactly, while the two longer messages only need to match at the start.
        String t = raw.replaceAll("§.", "").trim();
        return t.equals("РЕЖИМ БОЯ") || t.equals("СХВАТКА")
            || t.startsWith("Вы начали бой") || t.startsWith("Режим боя окончен");
    }

    /**
     * The seconds left on the fight - from the server while it reports one, otherwise from
     * the bar; -1 when neither shows a fight. Also records the moment the fight ended.
     */
    public static int fightSeconds() {
        long now = System.currentTimeMillis();
        // The bar is known only through bossBar() calls, so it counts as present for 1500 ms after
        // the last call and must keep being seen to keep the fight alive.
        boolean bar = now - barSeenAt < 1500;
        // the server's word only counts until a second after the end it announced
        boolean server = serverFight && now < serverUntil + 1000L;
        boolean in = bar || server;
        // exitAt changes only on a true-to-false transition, so this method must be polled
        // regularly for fightExitAt() to be accurate. A fight that starts and ends between two
        // calls leaves no record.
        if (fighting && !in) exitAt = now;
        fighting = in;
        // Leaving combat clears combatUntilMs, so a stale bar deadline cannot leak into the next
        // fight's count.
        if (!in) { combatUntilMs = 0L; return -1; }
        // The server's deadline wins whenever it is reporting a fight. The result is rounded up
        // and floored at 0: 1200 ms left shows 2, and during the one-second grace after
        // serverUntil the remainder is negative, so it shows 0.
        return (int) Math.max(0, Math.ceil(((server ? serverUntil : combatUntilMs) - now) / 1000.0));
    }

    /** when the fight last ended */
    public static long fightExitAt() { return exitAt; }
    /** when combat ends, in ms since epoch. 0 = not in combat */
    public static volatile long combatUntilMs;

    // ---- wipe ---------------------------------------------------------------------
    /** When the next wipe lands, in ms since epoch, as sent by the server; 0 = not sent. */
    public static volatile long wipeAtMs;

    /**
     * Moscow time decides which month is current, so the fallback moves on at Moscow midnight
     * whatever the player's own zone.
     */
    private static final ZoneId MSK = ZoneId.of("Europe/Moscow");

    /**
     * The server's wipe date if it sent one, otherwise the start of next month in Moscow
     * time, but never earlier than 2027-01-01.
     */
    public static long wipeAt() {
        // Any positive value from a "wipe" packet wins. A packet without wipe_at stores 0 and
        // brings back the computed fallback.
        if (wipeAtMs > 0L) return wipeAtMs;
        // Setting day 1 and then adding a month always lands on the first day of the next month,
        // including December rolling into January of the following year.
        ZonedDateTime wipe = ZonedDateTime.now(MSK).toLocalDate()
                .withDayOfMonth(1).plusMonths(1).atStartOfDay(MSK);
        ZonedDateTime floor = LocalDate.of(2027, 1, 1).atStartOfDay(MSK);
        // Until that floor has passed, every call returns the floor itself.
        if (wipe.isBefore(floor)) wipe = floor;
        return wipe.toInstant().toEpochMilli();
    }

    // ---- region ---------------------------------------------------------------------
    /** the region you are standing in, as last reported by the server */
    public static String regionType;
    public static String regionOwner;
    public static boolean regionCanBuild;
    /**
     * The local clock time at which the last region packet arrived, not a server timestamp.
     */
    public static long regionAt;

    // ---- markers --------------------------------------------------------------------
    /** Map markers exactly as the server sent them. */
    public static final List<Marker> MARKERS = new ArrayList<>();

    /**
     * A plain mutable holder filled only inside packet(). There y falls back to 64 when absent,
     * while x and z are required.
     */
    public static final class Marker {
        public String id, type, label;
        public double x, y, z;
    }

    // ---- step - the quest line ------------------------------------------------------
    public static String stepText;
    public static String stepCount;
    /**
     * stepHave and stepNeed are -1 when the matched text carried no progress counter.
     */
    public static int stepAt, stepOf, stepHave, stepNeed;

    /**
     * Reads five capture groups from a match made elsewhere: step number, total, text, and the
     * optional have and need counts. A null matcher only clears stepText and leaves the numbers as
     * they were; a null stepText is what marks "no step".
     */
    public static void step(Matcher m) {
        if (m == null) { stepText = null; return; }
        // If parsing fails part-way (a non-numeric group, or a pattern with fewer than five
        // groups), fields already written keep their new values, but stepText is nulled so the
        // step reads as absent.
        try {
            stepAt = Integer.parseInt(m.group(1));
            stepOf = Integer.parseInt(m.group(2));
            stepText = m.group(3);
            stepHave = m.group(4) == null ? -1 : Integer.parseInt(m.group(4));
            stepNeed = m.group(5) == null ? -1 : Integer.parseInt(m.group(5));
        } catch (RuntimeException e) { stepText = null; }
    }

    /** the HUD is on and its quest tracker is enabled */
    public static boolean stepInTracker() {
        return HudConfig.enabled() && HudConfig.on("quest");
    }

    /** the HUD is on and its compass is enabled */
    public static boolean compassOn() {
        return HudConfig.enabled() && HudConfig.on("compass");
    }

    // a timestamp may come as unix seconds or as ms: anything below 10^11 is taken as
    // seconds and brought into ms
    private static long ms(JsonObject o, String key) {
        // A missing key gives 0, which callers such as wipeAt() treat as "not sent".
        if (!o.has(key)) return 0L;
        long v = o.get(key).getAsLong();
        // Example: 1_000_000 as seconds becomes 1_000_000_000 ms. A value already in ms is at
        // least 10^11 and passes through unchanged, and zero or negative values are left
        // untouched.
        return v > 0 && v < 100_000_000_000L ? v * 1000L : v;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key and a JSON null both give null. A nested object or array makes getAsString
        // throw, and packet() swallows that.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** One JSON packet from the server. Bad or half-written packets are ignored, not thrown. */
    public static void packet(String json) {
        // Any failure (malformed JSON, a non-object root, a missing field or a wrong type) aborts
        // the rest of the packet. State written before the failure stays.
        try {
            JsonObject o = new JsonParser().parse(json).getAsJsonObject();
            String t = str(o, "t");
            // Packets without a "t" type are dropped.
            if (t == null) return;
            long now = System.currentTimeMillis();
            switch (t) {
                case "tabdata" -> TabData.packet(o);
                case "kill" -> HudMore.kill(o);
                case "wipe" -> wipeAtMs = ms(o, "wipe_at");
                case "combat" -> {
                    // A missing "active" means not fighting. A missing seconds_left makes
                    // serverUntil equal to now, so the server's fight lapses after the one-second
                    // grace in fightSeconds().
                    serverFight = o.has("active") && o.get("active").getAsBoolean();
                    serverUntil = now + (o.has("seconds_left")
                            ? o.get("seconds_left").getAsLong() * 1000L : 0);
                    // While the server reports a fight, combatUntilMs mirrors its deadline. When
                    // the fight is inactive, the bar-based value is left alone.
                    if (serverFight) combatUntilMs = serverUntil;
                }
                case "region" -> {
                    regionType = str(o, "type");
                    regionOwner = str(o, "owner");
                    // Building counts as allowed unless the packet explicitly sends can_build as
                    // false.
                    regionCanBuild = !o.has("can_build") || o.get("can_build").getAsBoolean();
                    regionAt = now;
                }
                case "markers" -> {
                    List<Marker> fresh = new ArrayList<>();
                    // A packet with no list empties the markers.
                    for (JsonElement el : (o.has("list") ? o.getAsJsonArray("list") : new JsonArray())) {
                        JsonObject m = el.getAsJsonObject();
                        Marker mk = new Marker();
                        mk.id = str(m, "id");
                        mk.type = str(m, "type");
                        mk.label = str(m, "label");
                        // x and z have no default. A marker without them throws, the packet is
                        // abandoned before the swap, and the previous list stays.
                        mk.x = m.get("x").getAsDouble();
                        mk.y = m.has("y") ? m.get("y").getAsDouble() : 64;
                        mk.z = m.get("z").getAsDouble();
                        fresh.add(mk);
                    }
                    // replace the whole list at once, the renderer may be reading it
                    synchronized (MARKERS) { MARKERS.clear(); MARKERS.addAll(fresh); }
                }
                // Every other type goes to EscData together with its name, so unknown kinds are
                // passed on rather than dropped.
                default -> EscData.packet(t, o);
            }
        } catch (Throwable ignored) {}
    }

    // ---- wallet and quests through MenuNet, looked up by reflection -----------------
    private static Field coinsF, impactsF;
    /**
     * walletTried makes the WalletHud field lookup run only once. Once coinsF has been set to null
     * by a failure, the WalletHud fallback is never tried again.
     */
    private static boolean walletTried;

    private static Class<?> menuNet;
    /**
     * menuNetTried starts at 0, so the very first call always attempts the lookup.
     */
    private static long menuNetTried;

    /** looks up MenuNet; after a failure, retries no sooner than 10s later */
    private static Class<?> menuNet() {
        // A class that was found is kept for good; only failures are throttled.
        if (menuNet != null) return menuNet;
        long now = System.currentTimeMillis();
        // Example: a failed lookup at time T makes every call before T + 10000 return null at
        // once, without calling Class.forName again.
        if (now - menuNetTried < 10_000) return null;
        menuNetTried = now;
        try { menuNet = Class.forName("net.quavavio.autoconnect.ui.MenuNet"); }
        catch (Throwable t) { /* not available */ }
        return menuNet;
    }

    /** [coins, impacts] from MenuNet, else from WalletHud; null if unknown */
    public static long[] wallet() {
        try {
            Class<?> c = menuNet();
            // MenuNet's public static wallet field must hold a JsonObject with a coins key.
            // Anything else falls through to WalletHud, and a missing impacts count reads as 0.
            Object w = c == null ? null : c.getField("wallet").get(null);
            if (w instanceof JsonObject o && o.has("coins"))
                return new long[]{o.get("coins").getAsLong(),
                                  o.has("impacts") ? o.get("impacts").getAsLong() : 0};
        } catch (Throwable ignored) { /* fall back to WalletHud */ }
        try {
            if (!walletTried) {
                walletTried = true;
                coinsF = WalletHud.class.getDeclaredField("coins");
                impactsF = WalletHud.class.getDeclaredField("impacts");
                coinsF.setAccessible(true); impactsF.setAccessible(true);
            }
            if (coinsF == null) return null;
            // Both WalletHud values are read as static longs. A negative coin count means unknown
            // and yields null.
            long c = coinsF.getLong(null), m = impactsF.getLong(null);
            return c < 0 ? null : new long[]{c, m};
        } catch (Throwable t) { coinsF = null; return null; }
    }

    // ---- the day quest from EscData ---------------------------------------------------
    private static Object[] dayQuest() {
        // Checks "quest" and then "quest2". The first one not marked done wins; if every present
        // quest is done, the first present one is returned, so a finished day quest still shows.
        JsonObject q = EscData.get();
        JsonObject pick = null;
        for (String k : new String[]{"quest", "quest2"}) {
            JsonObject m = EscData.part(q, k);
            if (m == null) continue;
            if (pick == null) pick = m;
            if (EscData.number(m, "done", 0) != 1) { pick = m; break; }
        }
        if (pick == null) return null;
        // Values come from EscData with 0 as the default, so a quest missing have or need shows 0
        // of 0. done is true only when its number equals 1.
        return new Object[]{"Задание дня", EscData.text(pick, "title"),
            Integer.valueOf(EscData.number(pick, "have", 0)),
            Integer.valueOf(EscData.number(pick, "need", 0)),
            Boolean.valueOf(EscData.number(pick, "done", 0) == 1)};
    }

    /** [heading, title, have, need, done] from EscData, else from MenuNet; null if none */
    public static Object[] quest() {
        // An EscData day quest, when present, always beats MenuNet's list.
        Object[] day = dayQuest();
        if (day != null) return day;
        try {
            Class<?> c = menuNet();
            if (c == null) return null;
            Object box = c.getField("quests").get(null);
            if (!(box instanceof JsonObject o) || !o.has("list")) return null;
            JsonObject pick = null;
            // Example: [done and claimed, done and unclaimed, not done] picks the third entry.
            // [done and claimed, done and unclaimed] picks the second. A list where every quest is
            // claimed gives null.
            for (JsonElement el : o.getAsJsonArray("list")) {
                JsonObject q = el.getAsJsonObject();
                boolean done = q.has("done") && q.get("done").getAsBoolean();
                boolean claimed = q.has("claimed") && q.get("claimed").getAsBoolean();
                if (!done) { pick = q; break; }
                if (!claimed && pick == null) pick = q;
            }
            if (pick == null) return null;
            // The heading is the same fixed text as in dayQuest(), so callers get one shape
            // whatever the source. Here the values come from the name, cur and goal keys.
            return new Object[]{"Задание дня", str(pick, "name"),
                pick.has("cur") ? pick.get("cur").getAsInt() : 0,
                pick.has("goal") ? pick.get("goal").getAsInt() : 0,
                pick.has("done") && pick.get("done").getAsBoolean()};
        } catch (Throwable t) { return null; }
    }

    // ---- the waypoint set in QuestToast, for the compass ------------------------------
    private static Field wpOn, wpX, wpZ, wpLabel;
    private static boolean wpTried;

    /** [x, z, label] of the active waypoint, null if none */
    public static Object[] waypoint() {
        try {
            if (!wpTried) {
                wpTried = true;
                wpOn = QuestToast.class.getDeclaredField("wpOn");
                wpX = QuestToast.class.getDeclaredField("wpX");
                wpZ = QuestToast.class.getDeclaredField("wpZ");
                wpLabel = QuestToast.class.getDeclaredField("wpLabel");
                for (Field f : new Field[]{wpOn, wpX, wpZ, wpLabel}) f.setAccessible(true);
            }
            // A null wpOn covers both a failed first lookup and any later read error. Since
            // wpTried stays true, the compass gets no waypoint from then on.
            if (wpOn == null || !wpOn.getBoolean(null)) return null;
            // The order is x, then z, both boxed as Double, then the label as whatever object
            // QuestToast holds.
            return new Object[]{wpX.getDouble(null), wpZ.getDouble(null), wpLabel.get(null)};
        } catch (Throwable t) { wpOn = null; return null; }
    }
}
