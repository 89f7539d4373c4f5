/*
 * Turns JSON messages from the server into static HUD state and draws that state every frame as
 * cached sprites: clan roster, position marks, your corpse, the last fight and raids on your base.
 * packet parses each message by its "t" field and stores the data with a timestamp. render runs
 * every frame, polls the mark key and draws each element only while its timestamp is fresh. Marks
 * made by the player go back through send as a binary payload on the quavavio:war channel. All
 * state is held in static fields with no locking, and render stops drawing for good after more
 * than three caught exceptions.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/**
 * Боевой HUD: метки, статус клана, итог боя, сигнал рейда. Канал quavavio:war.
 */
public final class WarHud {
    private WarHud() {}

    /**
     * Read with glfwGetKey on every render call; key() turns this into press edges.
     */
    private static final int KEY = GLFW.GLFW_KEY_Z;
    /**
     * Counted from arrival. A newer mark from the same sender replaces the old one sooner.
     */
    private static final long MARK_MS = 12_000;
    /**
     * The last 600 ms of this window fade the card out through the alpha passed to result.
     */
    private static final long RESULT_MS = 10_000;

    /**
     * health divided by most gives the bar fraction; most is clamped to at least 1 on arrival, so
     * that division is never by zero. A negative far hides the distance, and fight swaps it for a
     * label.
     */
    private static final class Mate { String name; int health, most, far; boolean fight; }
    /**
     * kind 0 is a point, 1 an enemy and 2 a help call. until is an absolute time in milliseconds.
     */
    private static final class Mark { String by; int kind, x, y, z; long until; }

    /**
     * Replaced as a whole by each clan message. It is drawn only for 3.5 s after matesAt, so the
     * roster disappears unless the server keeps resending it.
     */
    private static final List<Mate> MATES = new ArrayList<>();
    private static long matesAt;
    /**
     * Holds at most one mark per sender name.
     */
    private static final List<Mark> MARKS = new ArrayList<>();

    /**
     * x, y, z of the corpse block, or null once it expires or has been visited.
     */
    private static int[] body;
    private static long bodyUntil;
    /**
     * When the player first came near the corpse; 0 means not near right now.
     */
    private static long bodyReached;
    /**
     * Dimension id at the time of the death message; the corpse mark is drawn only in that
     * dimension.
     */
    private static String bodyWorld;

    private static String[] result;
    private static boolean won;
    private static long resultUntil;
    /**
     * Filled only by lost fights and left unchanged by wins. deathKills and deathDeaths stay at -1
     * when the server omits them.
     */
    public static String deathBy = "", deathWeapon = "";
    public static long deathAt;
    public static double deathDealt, deathTaken;
    public static int deathHp, deathKills = -1, deathDeaths = -1;
    public static String deathRank = "", deathClan = "";
    public static final List<int[]> deathStrip = new ArrayList<>();
    public static final List<String[]> deathOthers = new ArrayList<>();

    /** Координаты трупа или null. */
    public static int[] bodyPos() { return body; }

    /** Секунд до исчезновения вещей, или -1, если не о чем спрашивать. */
    public static int bodyLeft() {
        // Integer division truncates, so 1999 ms left gives 1. Unlike body(), this never clears
        // the corpse.
        return body == null || System.currentTimeMillis() > bodyUntil
                ? -1 : (int) ((bodyUntil - System.currentTimeMillis()) / 1000);
    }

    /** Позвать клан к своей позиции. */
    public static void callClan() {
        var mc = class_310.method_1551();
        // Kind 2 is the same help call a double press sends. Without a player nothing happens, and
        // send also drops it without a connection.
        if (mc.field_1724 != null) send(mc, 2, mc.field_1724.method_23317(), mc.field_1724.method_23318(), mc.field_1724.method_23321());
    }

    /** Строка об оставшемся времени вещей в трупе, или null. */
    public static String bodyLine() {
        if (body == null || System.currentTimeMillis() > bodyUntil) return null;
        long left = (bodyUntil - System.currentTimeMillis()) / 1000;
        // For example, 125 s left gives "2:05".
        return String.format("Твои вещи лежат в трупе ещё %d:%02d", left / 60, left % 60);
    }
    /**
     * Previous key state, used to detect the moment the key goes down.
     */
    private static boolean wasDown;
    /**
     * Time of the last single press, or 0 right after a double press, so a third quick press
     * starts over.
     */
    private static long pressedAt;
    /**
     * Dimension the current marks belong to; render clears the marks when it changes.
     */
    private static String world;
    /**
     * Exceptions caught in render; nothing in this class resets it.
     */
    private static int errors;

    /**
     * Last accepted raid message and when it arrived; alarmedAt limits the alarm sound to once a
     * minute.
     */
    private static JsonObject raid;
    private static long raidAt;
    private static long alarmedAt;
    private static String raidWorld;

    /** Метка на свою базу во время рейда, пока ты не рядом с ней. */
    private static void raid(class_4587 matrices, class_310 mc, int width, int height) {
        JsonObject r = raid;
        // Missing keys read as 0, so the "скоро босс" text appears only when the server sends a
        // negative hp.
        int hp = num(r, "hp"), wave = num(r, "wave");
        // Shown only with no screen open, only for the player's own base, only while the player is
        // not near it and only when "same" is true.
        if (mc.field_1755 != null || !flag(r, "mine") || flag(r, "near") || !flag(r, "same")) return;
        beacon(matrices, mc, width, height, "РЕЙД НА БАЗУ",
                hp < 0 ? "скоро босс" : "волна " + wave + " · " + hp + "%",
                num(r, "x"), num(r, "y"), num(r, "z"), 0xFF5A74);
    }

    /**
     * A missing key gives false. A present value that is not a boolean throws, and packet catches
     * it.
     */
    private static boolean flag(JsonObject o, String name) { return o.has(name) && o.get(name).getAsBoolean(); }

    private static String str(JsonObject o, String name) { return o.has(name) ? o.get(name).getAsString() : ""; }
    /**
     * Absent keys read as "" or 0. Callers that must tell absence apart check has first.
     */
    private static int num(JsonObject o, String name) { return o.has(name) ? o.get(name).getAsInt() : 0; }

    private static String here(class_310 mc) {
        // Returns "" with no world loaded, and "" never equals a real dimension id.
        return mc.field_1687 == null ? "" : mc.field_1687.method_27983().method_29177().toString();
    }

    private static String hearts(double hp) {
        // Halves the value to hearts with one decimal. ROOT locale keeps the dot, and a trailing
        // ".0" is stripped: 7 gives "3.5" and 6 gives "3".
        return String.format(java.util.Locale.ROOT, "%.1f", hp / 2).replace(".0", "");
    }

    /** Сообщение с сервера. */
    public static void packet(String json) {
        // A malformed message is printed and dropped, but fields set before the failing line keep
        // their new values.
        try {
            var o = new JsonParser().parse(json).getAsJsonObject();
            String t = str(o, "t");
            long now = System.currentTimeMillis();
            // Dispatches on "t"; unknown types fall through and change nothing.
            if (t.equals("clan")) {
                MATES.clear();
                for (var el : o.getAsJsonArray("list")) {
                    var m = el.getAsJsonObject();
                    Mate mate = new Mate();
                    mate.name = str(m, "n");
                    mate.health = num(m, "h");
                    mate.most = Math.max(1, num(m, "m"));
                    // The distance may be negative, which hides it in the list.
                    mate.far = num(m, "d");
                    mate.fight = m.has("f") && m.get("f").getAsBoolean();
                    MATES.add(mate);
                }
                matesAt = now;
            } else if (t.equals("mark")) {
                Mark m = new Mark();
                m.by = str(o, "by");
                m.kind = num(o, "k");
                m.x = num(o, "x"); m.y = num(o, "y"); m.z = num(o, "z");
                m.until = now + MARK_MS;
                // Walks backward so that removing an entry doesn't skip the next one; this leaves
                // one mark per sender.
                for (int i = MARKS.size() - 1; i >= 0; i--)
                    if (MARKS.get(i).by.equals(m.by)) MARKS.remove(i);
                MARKS.add(m);
                var mc = class_310.method_1551();
                // Higher pitch for a plain point, lower for enemy and help marks.
                if (mc.field_1724 != null) HudBar.sound(mc.field_1724, "block.note_block.pling", 0.6f,
                        m.kind == 0 ? 1.4f : 0.8f);
                // Only help calls raise a notice, and not when the sender name is the player's
                // own. The id includes the time so repeated calls are not merged.
                if (m.kind == 2 && mc.field_1724 != null && !m.by.equals(mc.field_1724.method_7334().getName()))
                    NoticeHud.hud("КЛАН", m.by + " зовёт на помощь!",
                            "Метка на экране показывает куда", "war-help" + now);
            } else if (t.equals("death")) {
                body = new int[]{num(o, "x"), num(o, "y"), num(o, "z")};
                // "s" is the remaining item time in seconds. bodyReached is reset so a new corpse
                // needs a fresh 5 s visit.
                bodyUntil = now + num(o, "s") * 1000L;
                bodyReached = 0;
                bodyWorld = here(class_310.method_1551());
            } else if (t.equals("fight")) {
                // Any role other than "won" is treated as a loss.
                won = str(o, "role").equals("won");
                // Подробности проигранного боя сохраняем отдельно.
                if (!won) {
                    deathBy = str(o, "other");
                    deathWeapon = str(o, "weapon");
                    deathAt = now;
                    deathDealt = o.has("dealt") ? o.get("dealt").getAsDouble() : 0;
                    deathTaken = o.has("taken") ? o.get("taken").getAsDouble() : 0;
                    deathHp = num(o, "hp");
                    deathRank = str(o, "rank");
                    deathClan = str(o, "clan");
                    // -1 means the field was absent, unlike dealt and taken, which fall back to 0.
                    deathKills = o.has("kills") ? num(o, "kills") : -1;
                    deathDeaths = o.has("deaths") ? num(o, "deaths") : -1;
                    deathStrip.clear();
                    if (o.has("tl"))
                        for (var el : o.getAsJsonArray("tl")) {
                            var p = el.getAsJsonArray();
                            // Each "tl" element must be an array of at least three ints.
                            deathStrip.add(new int[]{p.get(0).getAsInt(), p.get(1).getAsInt(), p.get(2).getAsInt()});
                        }
                    deathOthers.clear();
                    if (o.has("others"))
                        for (var el : o.getAsJsonArray("others")) {
                            var p = el.getAsJsonObject();
                            deathOthers.add(new String[]{str(p, "n"), hearts(p.get("v").getAsDouble())});
                        }
                }
                List<String> lines = new ArrayList<>();
                lines.add(won ? "Ты убил " + str(o, "other") : "Тебя убил " + str(o, "other"));
                lines.add("Твой урон: " + hearts(o.has("dealt") ? o.get("dealt").getAsDouble() : 0)
                        + " ♥   Получено: " + hearts(o.has("taken") ? o.get("taken").getAsDouble() : 0) + " ♥");
                // The enemy's remaining health is shown only when the player lost.
                if (!won && o.has("hp")) lines.add("У врага осталось: " + hearts(num(o, "hp")) + " ♥");
                if (!str(o, "weapon").isEmpty()) lines.add("Оружие: " + str(o, "weapon"));
                if (o.has("others") && o.getAsJsonArray("others").size() > 0) {
                    StringBuilder others = new StringBuilder("Ещё били: ");
                    for (var el : o.getAsJsonArray("others")) {
                        var p = el.getAsJsonObject();
                        others.append(str(p, "n")).append(" (").append(hearts(p.get("v").getAsDouble())).append(") ");
                    }
                    // trim removes the space left after the last entry.
                    lines.add(others.toString().trim());
                }
                result = lines.toArray(new String[0]);
                // Replaces any card still showing and restarts its timer.
                resultUntil = now + RESULT_MS;
            } else if (t.equals("raid")) {
                var mc = class_310.method_1551();
                // A message for the same region within a minute of the previous one counts as the
                // same raid and raises no new alarm.
                boolean state = raid != null && str(raid, "region").equals(str(o, "region"))
                        && now - raidAt <= 60_000;
                // The message is rejected only when the stored one is under 1.5 s old, marked near
                // and for another region, and the new one is not near. So a fresh "near" state is
                // not overwritten at once by another region's update.
                boolean updated = raid == null || now - raidAt >= 1_500
                        || !flag(raid, "near") || flag(o, "near")
                        || str(raid, "region").equals(str(o, "region"));
                if (!updated) return;
                raid = o;
                raidAt = now;
                raidWorld = here(mc);
                // Тревога только о новом рейде на свою базу и не чаще раза в минуту.
                if (!state && flag(o, "mine") && now - alarmedAt > 60_000 && mc.field_1724 != null) {
                    alarmedAt = now;
                    HudBar.sound(mc.field_1724, "block.bell.use", 1, 0.9f);
                    NoticeHud.hud("РЕЙД", "Твою базу рейдят!",
                            "Напал " + str(o, "by") + ". Метка на экране ведёт к базе",
                            "war-raid" + now);
                }
            } else if (t.equals("note")) {
                NoticeHud.hud("КЛАН", str(o, "text"), "", "war-note" + now);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Клавиша метки: короткое нажатие — точка под прицелом, двойное — позвать клан. */
    private static void key(class_310 mc) {
        // An open screen counts as not pressed; 1 is GLFW_PRESS.
        boolean down = mc.field_1755 == null
                && GLFW.glfwGetKey(mc.method_22683().method_4490(), KEY) == 1;
        if (down && !wasDown) {
            long now = System.currentTimeMillis();
            // Example: presses at 1000 and 1300 ms are 300 apart, so that is a double. pressedAt
            // becomes 0, so a press at 1400 counts as single.
            boolean twice = now - pressedAt < 450;
            pressedAt = twice ? 0 : now;
            // There is no null check here because render calls key only after confirming the
            // player exists.
            if (twice) send(mc, 2, mc.field_1724.method_23317(), mc.field_1724.method_23318(), mc.field_1724.method_23321());
            else point(mc);
        }
        wasDown = down;
    }

    /**
     * Метка по взгляду: чужой игрок рядом с лучом — враг, иначе точка, куда смотрит игрок.
     */
    private static void point(class_310 mc) {
        class_243 eye = mc.field_1724.method_5836(1);
        class_243 look = mc.field_1724.method_5828(1);
        // Ray of up to 200 blocks from the eye. reach is how far along the view direction the hit
        // point lies.
        class_239 ground = mc.field_1724.method_5745(200, 1, false);
        class_243 end = ground.method_17784();
        double reach = end.method_1020(eye).method_1026(look);
        for (class_1657 p : mc.field_1687.method_18456()) {
            // Skips the player, players for whom method_5767 is true, and names on the clan
            // roster.
            if (p == mc.field_1724 || p.method_5767() || mate(p.method_7334().getName())) continue;
            // Aims one block above the other player's feet.
            class_243 d = new class_243(p.method_23317(), p.method_23318() + 1, p.method_23321()).method_1020(eye);
            double along = d.method_1026(look);
            // Ignores players behind the viewer or more than 1.5 blocks past the hit point.
            if (along <= 0 || along > reach + 1.5) continue;
            // Perpendicular distance from the view line, found by Pythagoras; max(0) absorbs
            // rounding below zero. The tolerance grows 0.012 per block, so at 50 blocks it is 1.6.
            if (Math.sqrt(Math.max(0, d.method_1026(d) - along * along)) < 1 + along * 0.012) {
                // The first matching player in world list order wins.
                send(mc, 1, p.method_23317(), p.method_23318(), p.method_23321());
                return;
            }
        }
        send(mc, 0, end.field_1352, end.field_1351, end.field_1350);
    }

    private static boolean mate(String name) {
        for (Mate m : MATES) if (m.name.equals(name)) return true;
        return false;
    }

    private static void send(class_310 mc, int kind, double x, double y, double z) {
        if (mc.method_1562() == null) return;
        class_2540 buf = new class_2540(Unpooled.buffer());
        // Payload is 'P', a kind byte, then three ints. floor turns -0.5 into -1, where a plain
        // cast would give 0.
        buf.writeByte('P');
        buf.writeByte(kind);
        buf.writeInt((int) Math.floor(x));
        buf.writeInt((int) Math.floor(y));
        buf.writeInt((int) Math.floor(z));
        mc.method_1562().method_2883(
                new class_2817(new class_2960("quavavio", "war"), buf));
    }

    public static void render(class_4587 ms) {
        class_310 mc = class_310.method_1551();
        // After four caught errors the HUD stays off for the rest of the session.
        if (errors > 3 || mc.field_1724 == null || mc.field_1687 == null) return;
        // Масштаб HudArt.k возвращается на выходе.
        float prev = HudArt.k;
        try {
        String here = here(mc);
        // Marks are cleared on dimension change before anything else runs.
        if (!here.equals(world)) { world = here; MARKS.clear(); }
        // Polled before the visibility check, so marks can be placed while the HUD is hidden.
        key(mc);
        if (!HudMain.ok() || mc.field_1690.field_1842 || mc.field_1755 instanceof EscScreen || HudTab.held()) return;

        // Rounded to steps of 1/50; for example 1.234 becomes 62/50, which is 1.24.
        HudArt.k = Math.round(UiScale.pixels() * HudConfig.scale() * 50) / 50f;
        int width = mc.method_22683().method_4489();
        int height = mc.method_22683().method_4506();
        // Рисуем в пикселях окна.
        double gui = mc.method_22683().method_4495();
        long now = System.currentTimeMillis();

        // В режиме правки показываем примеры.
        if (HudPlace.editing()) VoiceHud.example(ms);
        ms.method_22903();
        // Undoes the GUI scale so the drawing code works in window pixels.
        ms.method_22905((float) (1 / gui), (float) (1 / gui), 1);
        try {
        // Метки и труп — только без открытого экрана.
        if (mc.field_1755 == null) {
            // Expired marks are removed only here, so while a screen is open they stay in the
            // list.
            for (int i = MARKS.size() - 1; i >= 0; i--) {
                Mark m = MARKS.get(i);
                if (m.until < now) { MARKS.remove(i); continue; }
                String label = m.kind == 1 ? "ВРАГ" : m.kind == 2 ? "ПОМОГИТЕ" : "СЮДА";
                int color = m.kind == 1 ? 0xFF5A74 : m.kind == 2 ? 0xFFB454 : 0x5CF2A0;
                beacon(ms, mc, width, height, label, m.by, m.x, m.y, m.z, color);
            }
            body(ms, mc, width, height, now);
        }
        // The raid beacon needs a message under 2.5 s old from the same dimension.
        if (raid != null && now - raidAt < 2_500 && here(mc).equals(raidWorld)) raid(ms, mc, width, height);
        boolean editing = HudPlace.editing();
        // In edit mode the sample squad appears when the real roster is stale or empty.
        if (now - matesAt < 3_500 || editing) mates(ms, height, editing && (now - matesAt >= 3_500 || MATES.isEmpty()));
        if (HudConfig.on("fight")) {
            if (result != null && now < resultUntil) {
                // Alpha falls from 1 to 0 over the final 600 ms; with 300 ms left it is 0.5.
                result(ms, width, height, result, won, Math.min(1, (resultUntil - now) / 600f));
            } else if (editing) result(ms, width, height, SAMPLE_RESULT, false, 1);
        }
        } finally {
            // Popped in finally so a failure while drawing does not leave the matrix stack
            // unbalanced.
            ms.method_22909();
        }
        } catch (Throwable e) {
            errors++;
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns above.
            HudArt.k = prev;
        }
    }

    /** Метка трупа: пропадает по таймеру или через 5 с рядом с ним. */
    private static void body(class_4587 ms, class_310 mc, int width, int height, long now) {
        if (body == null || !HudConfig.on("bodymark")) return;
        if (now > bodyUntil) { body = null; return; }
        // In another dimension, or while method_5805 is false, the mark is hidden but kept.
        if (!here(mc).equals(bodyWorld) || !mc.field_1724.method_5805()) return;
        double dx = body[0] + 0.5 - mc.field_1724.method_23317();
        double dy = body[1] - mc.field_1724.method_23318();
        double dz = body[2] + 0.5 - mc.field_1724.method_23321();
        // Squared distance under 12 means within about 3.46 blocks. Five seconds of staying near
        // clears the mark, and stepping away restarts the count.
        if (dx * dx + dy * dy + dz * dz < 12) {
            if (bodyReached == 0) bodyReached = now;
            if (now - bodyReached > 5_000) { body = null; return; }
        } else bodyReached = 0;
        long left = (bodyUntil - now) / 1000;
        beacon(ms, mc, width, height, "ТВОИ ВЕЩИ",
                String.format("%d:%02d", left / 60, left % 60), body[0], body[1], body[2], 0xC9A6FF);
    }

    /**
     * Метка в мире: ставится на экранную проекцию точки, прижатую к краям экрана.
     */
    private static void beacon(class_4587 ms, class_310 mc, int width, int height,
                               String title, String sub, int x, int y, int z, int color) {
        double dx = x + 0.5 - mc.field_1724.method_23317(), dz = z + 0.5 - mc.field_1724.method_23321();
        // Horizontal distance to the block centre, truncated to whole metres.
        String text = sub + " · " + (int) Math.sqrt(dx * dx + dz * dz) + " м";
        // Projects a point 1.8 above the block centre. A null result means the point can't be
        // placed on screen.
        float[] pin = RaidAlert.project(mc.field_1773.method_19418(), mc.field_1690.field_1826, width, height,
                new class_243(x + 0.5, y + 1.8, z + 0.5));
        float margin = 90 * HudArt.k;
        float centerX, centerY;
        if (pin != null) {
            // Keeps the mark margin away from the sides and between 18% and 72% of the height.
            centerX = Math.max(margin, Math.min(width - margin, pin[0]));
            centerY = Math.max(height * 0.18f, Math.min(height * 0.72f, pin[1]));
        } else {
            // Точка не проецируется — ставим к тому краю экрана, с чьей стороны она лежит.
            double screen = Math.toDegrees(Math.atan2(-dx, dz));
            // Bearing relative to the view, wrapped into -180..180. Example: bearing 100 and yaw
            // field_6031 of 350 give -250, then 290, then 110, which is positive, so the mark goes
            // to the right edge.
            double off = ((screen - mc.field_1724.field_6031) % 360 + 540) % 360 - 180;
            centerX = off > 0 ? width - margin : margin;
            centerY = height * 0.4f;
        }
        // The cache key carries every drawn value, so each change of one metre builds a new
        // sprite.
        var spr = HudTex.get("war-mark|" + title + "|" + text + "|" + color, () -> mark(title, text, color));
        HudTex.draw(ms, spr, centerX - spr.w / 2f, centerY - spr.h / 2f, 0.94f);
    }

    /** Фон плашки, затухающий вправо. */
    static void fade(float l, float t, float r, float b, int a) {
        // The a value is scaled by HudArt.back over 0.55, so a back of 0.55 leaves it unchanged. r
        // and b act as width and height.
        int mid = Math.round(a * HudArt.back / 0.55f);
        HudArt.g.setPaint(new java.awt.GradientPaint(l, 0, HudArt.c(0x120C26, mid), l + r, 0, HudArt.c(0x120C26, 0)));
        HudArt.g.fill(HudArt.round(l, t, r, b, 10));
    }

    static HudArt.Sprite mark(String title, String sub, int color) {
        var t = HudArt.bold(19);
        var s = HudArt.regular(15.5f);
        // 36 pixels for the icon column plus 16 of right padding.
        float w = 36 + Math.max(HudArt.width(title, t), HudArt.width(sub, s)) + 16;
        var img = HudArt.start(w, 46, 16);
        fade(26, 3, w - 26, 40, 170);
        // Значок-ромб.
        var icon = new java.awt.geom.Path2D.Float();
        // Diamond 24 wide and 28 tall, centred at (15, 23).
        icon.moveTo(15, 9); icon.lineTo(27, 23); icon.lineTo(15, 37); icon.lineTo(3, 23);
        icon.closePath();
        HudArt.glow(icon, color, 120, 9);
        HudArt.g.setColor(HudArt.c(color, 255));
        HudArt.g.fill(icon);
        HudArt.g.setColor(HudArt.c(0x0B0718, 190));
        HudArt.g.setStroke(new java.awt.BasicStroke(2));
        HudArt.g.draw(icon);
        HudArt.text(title, 36, 21, t, color);
        HudArt.text(sub, 36, 40, s, 0xE6E2F2);
        return HudArt.done(img);
    }

    /** Отряд для примера в режиме правки. */
    private static final List<Mate> SAMPLE_MATES = new ArrayList<>();
    static {
        String[] n = {"Соклановец", "Друг по клану"};
        int[] h = {5, 16};
        for (int i = 0; i < n.length; i++) {
            Mate m = new Mate();
            // The first sample is low on health and fighting; the second is healthy and 100 m
            // away.
            m.name = n[i]; m.health = h[i]; m.most = 20; m.far = 40 + i * 60; m.fight = i == 0;
            SAMPLE_MATES.add(m);
        }
    }

    private static void mates(class_4587 ms, int height, boolean sample) {
        if (!HudConfig.on("clan")) return;
        var list = sample ? SAMPLE_MATES : MATES;
        float x = 14 * HudArt.k + HudPlace.dx("clan"), y = height * 0.38f + HudPlace.dy("clan");
        float start = y, bottom = 0;
        boolean hide = StreamerMode.on();
        for (Mate m : list) {
            // До 20 м — точно, дальше — с шагом 5 м; в режиме стримера не показываем.
            int range = hide || m.far < 0 ? -1 : m.far < 20 ? m.far : m.far / 5 * 5;
            var spr = HudTex.get("war-mate|" + m.name + "|" + m.health + "|" + m.most + "|" + m.fight + "|" + range,
                    () -> mate(m.name, m.health, m.most, m.fight, range));
            HudTex.draw(ms, spr, x, y, 1);
            // Tracks the widest sprite, which took then receives as the block width.
            bottom = Math.max(bottom, spr.w);
            y += spr.h + 5 * HudArt.k;
        }
        // The height leaves out the gap after the last row.
        if (!list.isEmpty()) HudPlace.took("clan", x, start, bottom, y - start - 5 * HudArt.k);
    }

    static HudArt.Sprite mate(String name, int health, int most, boolean fight, int far) {
        var nm = HudArt.bold(17);
        var small = HudArt.regular(14.5f);
        // Clamped to 0..1. Above 0.65 the bar is green, above 0.35 amber, otherwise red; 15 of 20
        // is green and 6 of 20 is red.
        float value = Math.max(0, Math.min(1, (float) health / most));
        int full = value > 0.65f ? 0x5CF2A0 : value > 0.35f ? 0xFFB454 : 0xFF5A74;
        var img = HudArt.start(220, 40, 4);
        fade(0, 0, 220, 40, 200);

        // Low health takes precedence over fighting for the edge colour.
        int edge = value <= 0.35f ? 0xFF5A74 : fight ? 0xFFB454 : 0x9A62F0;
        HudArt.g.setColor(HudArt.c(edge, 255));
        HudArt.g.fill(HudArt.round(0, 4, 3, 32, 1.5f));

        HudArt.text(HudArt.fit(name, nm, 130), 12, 19, nm, 0xFFFFFF);
        // В бою — надпись вместо расстояния.
        String tag = fight ? "в бою" : far < 0 ? "" : far + " м";
        HudArt.text(tag, 208 - HudArt.width(tag, small), 18, small, fight ? 0xFF8A9A : 0xD8D0F0);
        // Полоска здоровья.
        HudArt.g.setColor(HudArt.c(0xFFFFFF, 40));
        HudArt.g.fill(HudArt.round(12, 27, 160, 4, 2));
        HudArt.g.setColor(HudArt.c(full, 255));
        // At least 4 pixels wide, so an empty bar still shows a stub.
        HudArt.g.fill(HudArt.round(12, 27, Math.max(4, 160 * value), 4, 2));
        return HudArt.done(img);
    }

    private static final String[] SAMPLE_RESULT = {"Тебя убил Nick", "Твой урон: 6 ♥   Получено: 10 ♥"};

    private static void result(class_4587 ms, int width, int height, String[] text, boolean won, float a) {
        var spr = HudTex.get("war-result|" + won + "|" + String.join("|", text), () -> card(text, won));
        // The card sits to the right of the screen centre, shifted by the user's placement offset.
        float x = width / 2f + 90 * HudArt.k + HudPlace.dx("fight");
        float y = height / 2f - spr.h / 2f + HudPlace.dy("fight");
        HudTex.draw(ms, spr, x, y, a);
        HudPlace.took("fight", x, y, spr.w, spr.h);
    }

    static HudArt.Sprite card(String[] lines, boolean won) {
        var head = HudArt.bold(21);
        var line = HudArt.regular(16);
        // The width is the widest line plus 56. The height is 44 plus 23 per extra line, so three
        // lines give 90.
        float w = HudArt.width(lines[0], head);
        for (int i = 1; i < lines.length; i++) w = Math.max(w, HudArt.width(lines[i], line));
        w += 56;
        int rows = 44 + (lines.length - 1) * 23;
        int stripe = won ? 0x5CF2A0 : 0xFF5A74;
        var img = HudArt.start(w, rows, 4);
        fade(0, 0, w, rows, 200);
        HudArt.g.setColor(HudArt.c(stripe, 255));
        HudArt.g.fill(HudArt.round(0, 4, 3, rows - 8, 1.5f));
        HudArt.text(lines[0], 16, 29, head, stripe);
        for (int i = 1; i < lines.length; i++)
            HudArt.text(lines[i], 16, 29 + i * 23, line, 0xF1EEFA);
        return HudArt.done(img);
    }
}
