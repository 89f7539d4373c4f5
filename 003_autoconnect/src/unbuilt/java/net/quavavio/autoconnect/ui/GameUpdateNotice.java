/*
 * Shows an update card on the HUD, driven by JSON files in the directory named by the
 * `quavavio.updateBridge` system property; an empty property turns everything off. `tick`
 * queues a read of `state.json` every tenth call, watches key code 297 for presses and stops the
 * client once a chosen install is ready. `readState` and `sendChoice` both run on one daemon
 * thread, so file reads and writes never overlap. The latest state lives in the volatile `latest`,
 * written by that thread and read by `tick` and `render`. `render` and `drawCard` draw the card
 * from that status and the `feedbackUntil` deadline.
 */
package net.quavavio.autoconnect.ui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public final class GameUpdateNotice {
    private static final String BRIDGE = System.getProperty("quavavio.updateBridge", "");
    private static final int CARD_WIDTH = 235;
    private static final int GAP = 10;
    private static final String TITLE = "Новое обновление уже доступно!";
    private static final ExecutorService FILES = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "QuavaVio update notice");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Volatile because the file thread replaces it while `tick` and `render` read it. Code always
     * swaps in a new `Offer` and never mutates the old one.
     */
    private static volatile Offer latest = new Offer("hidden", "", 0);
    private static int pollTicks;
    private static boolean wasPressed;
    /**
     * Set once, so `client.method_1592()` is called a single time even though later ticks still
     * see "ready".
     */
    private static boolean stopping;
    /**
     * Only non-empty after the user picks install, so a "ready" state for any other version never
     * stops the client.
     */
    private static String chosenVersion = "";
    /**
     * A millisecond deadline, written by both threads. It controls how long "current",
     * "check-error" and a timed-out check stay visible.
     */
    private static volatile long feedbackUntil;

    private GameUpdateNotice() {}

    public static void tick(class_310 client) {
        if (BRIDGE.isEmpty()) return;
        // With a tick counter of 10, the state file is read on every tenth call, and the counter
        // resets to 0 each time.
        if (++pollTicks >= 10) {
            pollTicks = 0;
            FILES.execute(GameUpdateNotice::readState);
        }
        Offer state = latest;
        if ("ready".equals(state.status) && state.version.equals(chosenVersion) && !stopping) {
            stopping = true;
            client.method_1592();
            return;
        }
        // Compared with the previous tick's value so that holding the key acts only once, on the
        // press edge.
        boolean pressed = class_3675.method_15987(client.method_22683().method_4490(), 297);
        if (pressed && !wasPressed && client.field_1687 != null && client.field_1755 == null) {
            if ("offer".equals(state.status)) {
                client.method_1507(new Choice(state));
            } else if (!"ready".equals(state.status) && !"downloading".equals(state.status)
                    && (!"checking".equals(state.status) || System.currentTimeMillis() > feedbackUntil)) {
                // Set locally before the request is written, so the HUD shows the checking card at
                // once.
                latest = new Offer("checking", "", 0);
                // An explicit check times out so the HUD is not stuck if the helper never answers.
                feedbackUntil = System.currentTimeMillis() + 18_000L;
                sendChoice("", "check");
            }
        }
        wasPressed = pressed;
    }

    private static void readState() {
        Path file = Paths.get(BRIDGE, "state.json");
        try {
            byte[] bytes = Files.readAllBytes(file);
            // Files over 1024 bytes are skipped and `latest` stays unchanged.
            if (bytes.length > 1024) return;
            JsonObject json = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            String status = json.get("status").getAsString();
            String version = json.has("version") ? json.get("version").getAsString() : "";
            int percent = json.has("percent") ? json.get("percent").getAsInt() : 0;
            boolean feedback = "current".equals(status) || "check-error".equals(status);
            // Every status except "hidden", "checking", "current" and "check-error" needs a
            // three-part numeric version, so "offer" with "1.2" is ignored.
            if (!"hidden".equals(status) && !"checking".equals(status) && !feedback
                    && !version.matches("\\d+\\.\\d+\\.\\d+")) return;
            // The timer restarts only when the status first changes to a feedback status, so
            // repeated polls of "current" do not keep it on screen forever.
            if (feedback && !status.equals(latest.status)) feedbackUntil = System.currentTimeMillis() + 4_500L;
            // Percent is clamped to 0–100, so 150 shows as 100 and -5 as 0.
            latest = new Offer(status, version, Math.min(100, Math.max(0, percent)));
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static void choose(class_310 client, Offer offer, String action) {
        // Ignored if the state moved on or the version changed after the screen opened.
        if (!"offer".equals(latest.status) || !offer.version.equals(latest.version)) return;
        boolean install = "install".equals(action);
        chosenVersion = install ? offer.version : "";
        // Shows "downloading" or "hidden" straight away, before the helper answers.
        latest = new Offer(install ? "downloading" : "hidden", offer.version, 0);
        client.method_1507(null);
        sendChoice(offer.version, action);
    }

    private static void sendChoice(String version, String action) {
        FILES.execute(() -> {
            Path temp = Paths.get(BRIDGE, "choice.json.tmp");
            Path target = Paths.get(BRIDGE, "choice.json");
            JsonObject choice = new JsonObject();
            choice.addProperty("version", version);
            choice.addProperty("action", action);
            try {
                Files.write(temp, choice.toString().getBytes(StandardCharsets.UTF_8));
                // The atomic move means the helper never reads a partial file. If the file system
                // cannot move atomically, the `IOException` takes the error path.
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException error) {
                feedbackUntil = System.currentTimeMillis() + 4_500L;
                // A failed check becomes "check-error", which `render` hides after 4.5 s. Other
                // failures show "error" until a later poll of `state.json` replaces it.
                latest = new Offer("check".equals(action) ? "check-error" : "error", version, 0);
            }
        });
    }

    public static void render(class_4587 matrices, class_310 client) {
        if (BRIDGE.isEmpty() || client.field_1687 == null || client.field_1755 != null) return;
        Offer state = latest;
        if ("hidden".equals(state.status)) return;
        boolean offered = "offer".equals(state.status);
        // The card is capped at 235 and leaves 10 px on each side. A 200 px screen gives 180, and
        // below 110 px the width falls under 90 and nothing is drawn.
        int width = Math.min(CARD_WIDTH, client.method_22683().method_4486() - 20);
        if (width < 90) return;
        int x = client.method_22683().method_4486() - width - GAP;
        boolean checking = "checking".equals(state.status);
        boolean current = "current".equals(state.status);
        boolean checkError = "check-error".equals(state.status);
        long now = System.currentTimeMillis();
        if ((current || checkError) && now > feedbackUntil) return;
        // A deadline of 0 means no local check was started, so a "checking" read from the file
        // never times out.
        boolean timedOut = checking && feedbackUntil != 0L && now > feedbackUntil;
        // A check started at t has its deadline at t+18000 ms. It shows the failure title from
        // then until t+22500 ms, then hides.
        if (timedOut && now > feedbackUntil + 4_500L) return;
        boolean error = "error".equals(state.status);
        String title = current ? "Установлена последняя версия"
                : checkError || timedOut ? "Не удалось проверить обновление"
                : checking ? "Проверяем обновления…"
                : error ? "Не удалось скачать обновление" : TITLE;
        String detail = offered ? "F8 · Обновить и автоматически вернуться"
            : current || checkError || timedOut ? "F8 — проверить снова"
                : checking || error ? "Игра продолжается" : "Скачивание… " + state.percent + "%";
        drawCard(matrices, x, width, 40, title, detail);
    }

    private static void drawCard(class_4587 matrices, int x, int width, int height, String title, String detail) {
        UiDraw.card(matrices, x, GAP, width, height, 8, 0xBF130F22);
        // Both texts are trimmed to the width minus 16, leaving 8 px of padding on each side.
        UiFont.draw(matrices, UiFont.trim(title, width - 16, 11, 2), x + 8, GAP + 5, 11, 2, 0xFFF5F2FF, false);
        UiFont.draw(matrices, UiFont.trim(detail, width - 16, 10, 0), x + 8, GAP + 21, 10, 0, 0xFFC9C4DC, false);
    }

    private static final class Offer {
        final String status, version; final int percent;
        Offer(String status, String version, int percent) {
            this.status = status; this.version = version; this.percent = percent;
        }
    }

    private static final class Choice extends class_437 {
        private final Offer offer;
        Choice(Offer offer) {
            super(new class_2585(TITLE));
            this.offer = offer;
        }

        @Override protected void method_25426() {
            int cardWidth = Math.min(CARD_WIDTH, field_22789 - 20);
            int x = field_22789 - cardWidth - GAP;
            // The buttons share the width minus 22: an 8 px margin, a 6 px gap and an 8 px margin.
            // At width 235, install is 106 wide at x+8 and the second button is 107 wide at x+120,
            // ending at x+227.
            int installWidth = (cardWidth - 22) / 2;
            class_4185 install = method_25411(new class_4185(x + 8, 49, installWidth, 19,
                    new class_2585("Обновить"), button -> choose(field_22787, offer, "install")));
            ((ImpactButton) install).quavavio$style(ImpactButton.STYLE_ACCENT, null, null);
            method_25411(new class_4185(x + 14 + installWidth, 49, cardWidth - 22 - installWidth, 19,
                    new class_2585("Позже"), button -> choose(field_22787, offer, "later")));
        }

        @Override public boolean method_25421() { return false; }

        @Override public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
            int cardWidth = Math.min(CARD_WIDTH, field_22789 - 20);
            // Height 65 makes the card (y 10 to 75) enclose the buttons at y 49–68. It is drawn
            // before `super` so the buttons paint on top.
            drawCard(matrices, field_22789 - cardWidth - GAP, cardWidth, 65, TITLE,
                    offer.version + " · После установки вернём тебя на сервер");
            super.method_25394(matrices, mouseX, mouseY, delta);
        }
    }
}
