/*
 * Every frame, render() polls raw key states for hotkeys and then draws the HUD layers, including
 * a world waypoint marker and a hint strip at the top of the screen. Server text arrives through
 * add(): it updates the waypoint fields, flips the hint flag or forwards a notice to NoticeHud.
 * render() reads those static fields on the next frame. Each hotkey keeps its pressed state from
 * the previous frame in a static field, so it fires once per press instead of on every frame while
 * held.
 */
package net.quavavio.autoconnect.ui;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

/** Sunucu mesajları, waypoint, F6 ipucu ve kısayol tuşları için HUD. */
public final class QuestToast {
    private QuestToast() {
    }

    /**
     * This outline colour is shared by the waypoint diamond, its arrow glyph and every frame().
     */
    private static final int OUTLINE = 0xFF0A041C;
    /** Çerçeve renkleri: yüzey, ışık, derinlik. */
    private static final int[] DARK = {0xFF241450, 0xFF5C4696, 0xFF120830};
    private static final long LIFE = 7500;

    private static final class Toast {
        String title;
        String first;
        String second;
        long at = System.currentTimeMillis();
    }

    private static final List<Toast> LIST = new ArrayList<>();

    /**
     * Key states from the previous frame, used to detect a fresh press.
     */
    private static boolean wasDown;
    private static boolean wasClose;
    /**
     * The time of the last path request, used for its 800 ms cooldown.
     */
    private static long lastOpen;
    private static boolean wpOn;
    private static boolean hintOn;
    private static double wpX;
    private static double wpY;
    private static double wpZ;

    private static String wpLabel = "";

    /** Sunucudan gelen veri: waypoint (M;), ipucu (H;) veya bildirim. */
    public static void add(String text) {
        // A split limit of 5 keeps any further semicolons inside the label; for example,
        // "M;10;64;-3;Gate;A" gives the label "Gate;A". A message with too few parts or a
        // non-numeric coordinate hides the marker instead of keeping the old one.
        if (text.startsWith("M;")) {
            // Dünyaya sabit işaret: x;y;z;etiket.
            String[] part = text.split(";", 5);
            try {
                if (part.length >= 5) {
                    wpX = Double.parseDouble(part[1]);
                    wpY = Double.parseDouble(part[2]);
                    wpZ = Double.parseDouble(part[3]);
                    wpLabel = part[4];
                    wpOn = true;
                } else {
                    wpOn = false;
                }
            } catch (NumberFormatException ignored) {
                wpOn = false;
            }
            return;
        }
        if (text.startsWith("H;")) {
            // Any "H;" message that does not start with "H;1" hides the hint.
            hintOn = text.startsWith("H;1");
            return;
        }
        // A split limit of 4 leaves extra semicolons in the last field. Messages with fewer than
        // four parts are dropped silently, and part[0] is ignored.
        String[] part = text.split(";", 4);
        if (part.length < 4) {
            return;
        }
        NoticeHud.fromServer(part[1], part[2], part[3]);
    }

    /** Waypoint işareti: ekrandaysa hedefin üstünde, değilse kenarda yön okuyla. */
    private static void waypoint(class_4587 matrices, class_310 client) {
        // The marker is skipped while client.field_1755 is set or when there is no
        // client.field_1724.
        if (!wpOn || client.field_1755 != null || client.field_1724 == null) {
            return;
        }
        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();
        double dx = wpX - client.field_1724.method_23317();
        double dy = wpY - client.field_1724.method_23320();
        double dz = wpZ - client.field_1724.method_23321();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The marker disappears within 5 units of the target.
        if (dist < 5) {
            return;
        }
        // Kendi matrisim: yaw/pitch'ten ileri/sag/yukari vektorleri.
        double yr = Math.toRadians(client.field_1724.field_6031);
        double pr = Math.toRadians(client.field_1724.field_5965);
        // The forward vector comes from yaw and pitch, and the right vector is horizontal. The up
        // vector is right × forward; at yaw 0 and pitch 0 this gives forward (0,0,1), right
        // (-1,0,0) and up (0,1,0).
        double fx = -Math.sin(yr) * Math.cos(pr);
        double fy = -Math.sin(pr);
        double fz = Math.cos(yr) * Math.cos(pr);
        double rx = -Math.cos(yr), ry = 0, rz = -Math.sin(yr);
        double ux = ry * fz - rz * fy;
        double uy = rz * fx - rx * fz;
        double uz = rx * fy - ry * fx;
        // These are the target offset projected onto the camera's right, up and forward axes.
        double rd = dx * rx + dy * ry + dz * rz;
        double ud = dx * ux + dy * uy + dz * uz;
        double fd = dx * fx + dy * fy + dz * fz;
        // field_1826 is treated as a vertical field of view in degrees. A point at half that angle
        // lands on the screen's top or bottom edge. For example, h=480 and 70 degrees give focal ≈
        // 240/0.700 ≈ 343, so rd/fd = 0.5 places the marker about 171 pixels right of center.
        double fovTan = Math.tan(Math.toRadians(client.field_1690.field_1826) / 2);
        double focal = (h / 2.0) / fovTan;
        int margin = 28;
        double sx = w / 2.0, sy = h / 2.0;
        boolean offscreen = true;
        // Only targets at least 0.3 units in front are projected; anything behind or near the
        // camera plane is treated as offscreen, which avoids dividing by a tiny or negative fd.
        if (fd > 0.3) {
            sx = w / 2.0 + (rd / fd) * focal;
            sy = h / 2.0 - (ud / fd) * focal;
            // A projected point within the 28-pixel margin also counts as offscreen and is moved
            // to the edge.
            offscreen = sx < margin || sx > w - margin || sy < margin || sy > h - margin;
        }
        // The pulse runs from 0 to 1 over about 1634 ms (2π·260). It moves red from 0xE0 to 0xFF
        // and green from 0xA0 to 0xD0.
        double breathe = 0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 260.0);
        int amber = 0xFF000000 | (0xE0 + (int) (0x1F * breathe)) << 16 | (0xA0 + (int) (0x30 * breathe)) << 8 | 0x2A;
        String toward = "";
        if (offscreen) {
            // Ekran kenarına sıkıştır ve yön oku göster. Tam arkadaysa sağa yönel.
            double vx = rd, vy = -ud;
            if (fd <= 0.3 && Math.abs(vx) < 0.01) {
                vx = 1;
            }
            // The 0.001 floors prevent division by zero for a zero vector or an axis-aligned
            // direction.
            double len = Math.max(0.001, Math.hypot(vx, vy));
            vx /= len;
            vy /= len;
            // The ray from the center stops at whichever inset edge it reaches first. For example,
            // with w=854, h=480 and direction (0.6,0.8): tx≈665 and ty=265, so the point is
            // (586,452) and the arrow is ▼.
            double tx = (w / 2.0 - margin) / Math.max(0.001, Math.abs(vx));
            double ty = (h / 2.0 - margin) / Math.max(0.001, Math.abs(vy));
            double edge = Math.min(tx, ty);
            sx = w / 2.0 + vx * edge;
            sy = h / 2.0 + vy * edge;
            toward = Math.abs(vx) > Math.abs(vy) ? (vx > 0 ? "▶" : "◀") : (vy > 0 ? "▼" : "▲");
        }
        int cx = (int) sx;
        int cy = (int) sy;
        // Çerçeveli elmas işaret.
        for (int yy = -7; yy <= 7; yy++) {
            // The outline rows have half-width 7-|yy|, which makes a 15-pixel diamond. The
            // 11-pixel amber diamond drawn over it leaves a 2-pixel border.
            int ww = 7 - Math.abs(yy);
            class_332.method_25294(matrices, cx - ww, cy + yy, cx + ww + 1, cy + yy + 1, OUTLINE);
        }
        for (int yy = -5; yy <= 5; yy++) {
            int ww = 5 - Math.abs(yy);
            class_332.method_25294(matrices, cx - ww, cy + yy, cx + ww + 1, cy + yy + 1, amber);
        }
        // An offscreen marker shows its arrow in the center; an onscreen marker shows the label 20
        // pixels above.
        if (!toward.isEmpty()) {
            client.field_1772.method_1720(matrices, toward, cx - client.field_1772.method_1727(toward) / 2f,
                    cy - 4, OUTLINE);
        } else {
            client.field_1772.method_1720(matrices, wpLabel,
                    cx - client.field_1772.method_1727(wpLabel) / 2f, cy - 20, 0xFFFFE082);
        }
        // The distance is truncated to whole units.
        String meters = (int) dist + " м";
        client.field_1772.method_1720(matrices, meters, cx - client.field_1772.method_1727(meters) / 2f,
                cy + 10, 0xFFFFFFFF);
    }

    /** Ekranın üstünde F6 ipucu şeridi. */
    private static void hint(class_4587 matrices, class_310 client) {
        // The hint is also hidden while client.field_1690.field_1907.method_1434() returns true.
        if (!hintOn || client.field_1755 != null || client.field_1724 == null
                || client.field_1690.field_1907.method_1434()) {
            return;
        }
        int w = client.method_22683().method_4486();
        String label = "ПУТЬ НОВИЧКА";
        // The 44 extra pixels are 34 before the label (the key cap spans bx+4 to bx+28, plus a
        // gap) and 10 after it.
        int textW = client.field_1772.method_1727(label) + 44;
        int bx = w / 2 - textW / 2;
        // Şerit boss barlarının altına oturur; quavavio.hudBottom ile değiştirilebilir.
        int by = Integer.getInteger("quavavio.hudBottom", 6 + 19 * bossBars(client));
        double breathe = 0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 400.0);
        frame(matrices, bx, by, textW, 18, DARK);
        // Tus kasesi.
        frame(matrices, bx + 4, by + 3, 24, 12, new int[]{0xFF703AEC, 0xFFCEACFF, 0xFF3E1A96});
        // "F6" is centered on bx+16, the middle of the key cap.
        client.field_1772.method_1720(matrices, "F6", bx + 16 - client.field_1772.method_1727("F6") / 2f, by + 5, 0xFFFFFFFF);
        client.field_1772.method_1720(matrices, label, bx + 34, by + 5,
                0xFF000000 | (0xD0 + (int) (0x2F * breathe)) << 16 | (0xB0 + (int) (0x40 * breathe)) << 8 | 0x60);
    }

    // Görünen boss barı sayısı (en çok 4); okunamazsa 1.
    private static int bossBars(class_310 client) {
        try {
            class_337 hud = client.field_1705.method_1740();
            // Reflection reads a map by field name. Any failure, such as a missing field or a
            // value that is not a Map, is caught and falls back to 1.
            Field f = hud.getClass().getDeclaredField("field_2060");
            f.setAccessible(true);
            return Math.min(4, ((Map<?, ?>) f.get(hud)).size());
        } catch (Throwable ignored) {
            return 1;
        }
    }

    /** Düz tabanlı çerçeve. Üstten ışık, alttan derinlik: ekrana basılmış hissi. */
    private static void frame(class_4587 matrices, int x, int y, int w, int h, int[] c) {
        // Later rectangles overwrite earlier ones. The outline comes first with its corners cut,
        // then the fill, then the c[1] highlight on the top and left, then the c[2] shade on the
        // bottom and right. c must hold at least three colours.
        class_332.method_25294(matrices, x + 2, y, x + w - 2, y + h, OUTLINE);
        class_332.method_25294(matrices, x, y + 2, x + w, y + h - 2, OUTLINE);
        class_332.method_25294(matrices, x + 1, y + 1, x + w - 1, y + h - 1, OUTLINE);
        class_332.method_25294(matrices, x + 2, y + 1, x + w - 2, y + h - 1, c[0]);
        class_332.method_25294(matrices, x + 1, y + 2, x + w - 1, y + h - 2, c[0]);
        class_332.method_25294(matrices, x + 2, y + 1, x + w - 2, y + 2, c[1]);
        class_332.method_25294(matrices, x + 1, y + 2, x + 2, y + h - 2, c[1]);
        class_332.method_25294(matrices, x + 2, y + h - 2, x + w - 2, y + h - 1, c[2]);
        class_332.method_25294(matrices, x + w - 2, y + 2, x + w - 1, y + h - 2, c[2]);
    }

    private static void text(class_4587 matrices, String text, int x, int y, int maxWidth, int color) {
        class_310 client = class_310.method_1551();
        float scale = Math.min(1f, (float) maxWidth / client.field_1772.method_1727(text));
        matrices.method_22903();
        matrices.method_22904(x, y, 0);
        matrices.method_22905(scale, scale, 1);
        client.field_1772.method_1720(matrices, text, 0, 0, color);
        matrices.method_22909();
    }

    private static final boolean[] quickDown = new boolean[3];
    private static long quickAt;
    private static boolean actionBefore;
    private static boolean wasHide;

    /** Her karede HUD çizimi ve kısayol tuşları. */
    public static void render(class_4587 matrices) {
        // These two calls run before the player check, so they also run on frames with no player.
        TourScreen.outroTick(matrices);
        ChestTools.pump();
        class_310 client = class_310.method_1551();
        // With no player, no hotkeys fire and no HUD is drawn.
        if (client.field_1724 == null) {
            return;
        }
        // F6 (295): sunucudan yol sayfasını iste.
        boolean qDown = GLFW.glfwGetKey(client.method_22683().method_4490(), 295) == 1;
        boolean actionActive = ChatNotice.actionActive();
        // A fresh F6 press sends the request only when no screen is open, no ChatNotice action is
        // active now or was active in the previous frame, 800 ms have passed since the last
        // request, and a network handler exists.
        if (qDown && !wasDown && client.field_1755 == null && !actionActive && !actionBefore
                && System.currentTimeMillis() - lastOpen > 800
                && client.method_1562() != null) {
            lastOpen = System.currentTimeMillis();
            // Açık bildirimi kapat ve sunucuya istek gönder.
            NoticeHud.closeWithAction();
            // The payload is a single byte sent on the "quavavio:path" channel.
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.writeByte(79);
            client.method_1562().method_2883(new class_2817(
                    new class_2960("quavavio", "path"), buf));
        }
        // These flags update on every frame, whether or not a request was sent, so holding the key
        // never repeats the request.
        wasDown = qDown;
        actionBefore = actionActive;
        // F7 (296): ölüm işaretini aç/kapat.
        boolean rDown = GLFW.glfwGetKey(client.method_22683().method_4490(), 296) == 1;
        if (rDown && !wasHide && client.field_1755 == null) {
            DeathMark.toggle();
        }
        wasHide = rDown;
        // M, H, J: hızlı komutlar.
        int[] hk = {77, 72, 74};
        // Commands pair with the keys by index. The single quickAt timestamp gives all three keys
        // one shared 600 ms cooldown. A press inside that window is dropped, and it does not fire
        // later while the key is still held, because quickDown updates anyway.
        String[] cmd = {"/menu", "/home", "/ah"};
        for (int i = 0; i < hk.length; i++) {
            boolean d = GLFW.glfwGetKey(client.method_22683().method_4490(), hk[i]) == 1;
            if (d && !quickDown[i] && client.field_1755 == null
                    && System.currentTimeMillis() - quickAt > 600) {
                quickAt = System.currentTimeMillis();
                // The command string is passed to method_3142 as is.
                client.field_1724.method_3142(cmd[i]);
            }
            quickDown[i] = d;
        }
        // F8 (297): tüm bildirimleri kapat.
        boolean cDown = GLFW.glfwGetKey(client.method_22683().method_4490(), 297) == 1;
        if (cDown && !wasClose && client.field_1755 == null) {
            NoticeHud.closeAll();
        }
        wasClose = cDown;
        // The draw order sets the stacking: each later layer is drawn over the earlier ones.
        waypoint(matrices, client);
        WalletHud.render(matrices, client);
        hint(matrices, client);
        CombatHud.hud(matrices, client);
        EventNotice.render(matrices, client);
        ChatNotice.renderAction(matrices, client);
        ScreenshotNotice.render(matrices, client);
        GameUpdateNotice.render(matrices, client);
        NoticeHud.render(matrices);
        // The client instance is fetched again here; the receipt card is drawn only while
        // field_1755 is null.
        if (class_310.method_1551().field_1755 == null) {
            // Ekran açık değilken makbuz kartı.
            ReceiptHud.render(matrices);
        }
    }
}
