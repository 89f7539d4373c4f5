/*
 * Shows an in-game update card driven by files in a directory named by the
 * quavavio.updateBridge system property; with it unset, tick and render do nothing. Every tenth
 * tick a single daemon worker reads state.json into the volatile latest Offer. tick calls
 * method_1592 once the version the user chose to install reports ready, and on a fresh press of
 * key 297 opens the Choice screen for an offer or requests a check. Decisions go to choice.json
 * through a temp file and atomic move on the same worker, while feedbackUntil times how long check
 * results stay visible.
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
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

public final class GameUpdateNotice {
    private static final String BRIDGE = System.getProperty("quavavio.updateBridge", "");
    private static final String HEAD = "ОБНОВЛЕНИЕ";
    private static final String TITLE = "Доступна новая версия";
    private static final int CARD_WIDTH = 235;
    private static final int GAP = 10;
    /**
     * One worker serialises every read of state.json and write of choice.json off the calling
     * thread; the daemon flag keeps it from holding the JVM open.
     */
    private static final ExecutorService FILES = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "QuavaVio update notice");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Written both by the worker and by tick and choose, hence volatile; always replaced whole, so
     * readers see a consistent status, version and percent.
     */
    private static volatile Offer latest = new Offer("hidden", "", 0);
    /**
     * Counts calls to tick; a state read is queued on every tenth one.
     */
    private static int pollTicks;
    /**
     * Previous key state, so only the change from released to pressed acts, even if the key is
     * held for many ticks.
     */
    private static boolean wasPressed;
    /**
     * Ensures method_1592 is called a single time.
     */
    private static boolean stopping;
    /**
     * Version chosen for install; empty before any choice or after later, so a ready state for
     * another version never triggers the stop.
     */
    private static String chosenVersion = "";
    /**
     * Deadline in ms for showing check results or the checking state; 0 means none was ever set.
     */
    private static volatile long feedbackUntil;
    /**
     * Local state changes whose choice.json has not been written yet; guarded by the class lock.
     * While above zero, state reads do not replace latest.
     */
    private static int unsent;
    /**
     * Modification time state.json had just before the last choice.json was written; a file still
     * carrying it predates that choice. Used only on the worker.
     */
    private static FileTime staleStamp;
    /**
     * Last built card, reused while font, width and texts stay the same.
     */
    private static Card toast;

    private GameUpdateNotice() {
    }

    public static void tick(class_310 client) {
        if (BRIDGE.isEmpty()) {
            return;
        }
        if (++pollTicks >= 10) {
            pollTicks = 0;
            FILES.execute(GameUpdateNotice::readState);
        }
        Offer state = latest;
        // Only a ready state for exactly the version picked in choose triggers the stop.
        if ("ready".equals(state.status) && state.version.equals(chosenVersion) && !stopping) {
            stopping = true;
            client.method_1592();
            return;
        }
        boolean pressed = class_3675.method_15987(client.method_22683().method_4490(), 297);
        // Acts only with field_1687 set and field_1755 null, the same conditions render needs
        // before it draws the card.
        if (pressed && !wasPressed && client.field_1687 != null && client.field_1755 == null) {
            if ("offer".equals(state.status)) {
                client.method_1507(new Choice(state));
            } else if (!"ready".equals(state.status) && !"downloading".equals(state.status)
                    && (!"checking".equals(state.status) || System.currentTimeMillis() > feedbackUntil)) {
                // A new check is refused while downloading or ready, or while an earlier check is
                // inside its 18 s window: pressing 5 s after a check does nothing, 20 s after
                // starts another. The state switches to checking at once so the card appears
                // before the bridge answers.
                synchronized (GameUpdateNotice.class) {
                    latest = new Offer("checking", "", 0);
                    unsent++;
                }
                feedbackUntil = System.currentTimeMillis() + 18_000L;
                // The empty version marks a check request rather than a decision about an offer.
                sendChoice("", "check");
            }
        }
        wasPressed = pressed;
    }

    private static void readState() {
        Path file = Paths.get(BRIDGE, "state.json");
        try {
            FileTime stamp = Files.getLastModifiedTime(file);
            byte[] bytes = Files.readAllBytes(file);
            // Files over 1024 bytes are skipped and latest keeps its previous value.
            if (bytes.length > 1_024) {
                return;
            }
            // I/O errors, malformed JSON, a non-object root or a missing status all end in the
            // catch below, which keeps the previous state.
            JsonObject json = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            String status = json.get("status").getAsString();
            String version = json.has("version") ? json.get("version").getAsString() : "";
            int percent = json.has("percent") ? json.get("percent").getAsInt() : 0;
            // current and check-error are short-lived results; they, hidden and checking need no
            // version, while every other status must carry three dot-separated numbers such as
            // 1.4.2 or the file is ignored.
            boolean feedback = "current".equals(status) || "check-error".equals(status);
            if (!"hidden".equals(status) && !"checking".equals(status) && !feedback
                    && !version.matches("\\d+\\.\\d+\\.\\d+")) {
                return;
            }
            synchronized (GameUpdateNotice.class) {
                // A file older than the latest local change keeps the local state.
                if (unsent > 0 || stamp.equals(staleStamp)) {
                    return;
                }
                // The 4.5 s window restarts only when the status changes, so re-reading the same
                // result every ten ticks does not keep it visible forever.
                if (feedback && !status.equals(latest.status)) {
                    feedbackUntil = System.currentTimeMillis() + 4_500L;
                }
                // Percent is clamped, e.g. 130 becomes 100 and -5 becomes 0.
                latest = new Offer(status, version, Math.min(100, Math.max(0, percent)));
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static void choose(class_310 client, Offer offer, String action) {
        // Ignores clicks from a stale screen: unless the bridge still offers this same version,
        // nothing is sent and the screen stays open.
        if (!"offer".equals(latest.status) || !offer.version.equals(latest.version)) {
            return;
        }
        boolean install = "install".equals(action);
        // Only install records the version for the ready check in tick; any other action hides the
        // card.
        chosenVersion = install ? offer.version : "";
        synchronized (GameUpdateNotice.class) {
            latest = new Offer(install ? "downloading" : "hidden", offer.version, 0);
            unsent++;
        }
        client.method_1507(null);
        sendChoice(offer.version, action);
    }

    private static void sendChoice(String version, String action) {
        FILES.execute(() -> {
            // Writing a temp file and then atomically replacing choice.json means a reader never
            // sees a half-written file; a filesystem without atomic moves throws IOException and
            // takes the error path.
            Path temp = Paths.get(BRIDGE, "choice.json.tmp");
            Path target = Paths.get(BRIDGE, "choice.json");
            JsonObject choice = new JsonObject();
            choice.addProperty("version", version);
            choice.addProperty("action", action);
            FileTime seen = null;
            try {
                seen = Files.getLastModifiedTime(Paths.get(BRIDGE, "state.json"));
            } catch (IOException ignored) {
            }
            try {
                Files.write(temp, choice.toString().getBytes(StandardCharsets.UTF_8));
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
                staleStamp = seen;
            } catch (IOException ignored) {
                // A failed check request becomes check-error and any other action error, shown for
                // 4.5 s.
                feedbackUntil = System.currentTimeMillis() + 4_500L;
                latest = new Offer("check".equals(action) ? "check-error" : "error", version, 0);
            } finally {
                synchronized (GameUpdateNotice.class) {
                    unsent--;
                }
            }
        });
    }

    public static void render(class_4587 matrices, class_310 client) {
        if (BRIDGE.isEmpty() || client.field_1687 == null || client.field_1755 != null) {
            return;
        }
        Offer state = latest;
        if ("hidden".equals(state.status)) {
            return;
        }
        boolean offered = "offer".equals(state.status);
        // Width is at most 235 and leaves 10 on each side, e.g. method_4486() of 200 gives
        // min(235, 180) = 180 and x = 10; below 90 nothing is drawn.
        int width = Math.min(CARD_WIDTH, client.method_22683().method_4486() - GAP * 2);
        if (width < 90) {
            return;
        }
        int x = client.method_22683().method_4486() - width - GAP;
        boolean checking = "checking".equals(state.status);
        boolean current = "current".equals(state.status);
        boolean checkError = "check-error".equals(state.status);
        long now = System.currentTimeMillis();
        // current and check-error cards disappear once feedbackUntil passes.
        if ((current || checkError) && now > feedbackUntil) {
            return;
        }
        // An unanswered check past its 18 s deadline shows a failure title for another 4.5 s and
        // is then hidden: started at t, it fails from t+18000 and is gone from t+22500.
        boolean timedOut = checking && feedbackUntil != 0L && now > feedbackUntil;
        if (timedOut && now > feedbackUntil + 4_500L) {
            return;
        }
        boolean error = "error".equals(state.status);
        String title = current
                ? "Установлена последняя версия"
                : checkError || timedOut
                ? "Не удалось проверить обновление"
                : checking
                ? "Проверяем обновления…"
                : error
                ? "Не удалось скачать обновление"
                : TITLE;
        String detail;
        if (offered) {
            detail = "F8 · обновить и вернуться";
        } else if (current || checkError || timedOut) {
            detail = "F8 — проверить снова";
        } else if (checking || error) {
            detail = "Игра продолжается";
        } else {
            // Remaining statuses, ready and downloading among them, show the clamped percent.
            detail = "Скачивание… " + state.percent + "%";
        }
        // The constructor computes line lists with method_1728, so a new card is built only when
        // an input changes.
        if (toast == null || toast.font != client.field_1772 || toast.width != width
                || !toast.title.equals(title) || !toast.detail.equals(detail)) {
            toast = new Card(client.field_1772, width, title, detail);
        }
        toast.draw(matrices, x, false);
    }

    /**
     * Immutable snapshot of the bridge state; changes are made by assigning a new instance to
     * latest.
     */
    private static final class Offer {
        final String status;
        final String version;
        final int percent;

        Offer(String status, String version, int percent) {
            this.status = status;
            this.version = version;
            this.percent = percent;
        }
    }

    /**
     * Two-button screen; both buttons go through choose, which checks the offer again before
     * acting.
     */
    private static final class Choice extends class_437 {
        private final Offer offer;
        private Card card;

        Choice(Offer offer) {
            super(new class_2585(TITLE));
            this.offer = offer;
        }

        @Override
        protected void method_25426() {
            int cardWidth = Math.min(CARD_WIDTH, field_22789 - GAP * 2);
            int x = field_22789 - cardWidth - GAP;
            card = new Card(field_22793, cardWidth, TITLE,
                    offer.version + " · После установки вернём тебя на сервер");
            // Install gets half the inner width rounded down and later the rest, with a 6 gap:
            // width 235 leaves 213, giving 106 and 107.
            int installWidth = (cardWidth - Card.PADDING * 2 - 6) / 2;
            class_4185 install = method_25411(new class_4185(x + Card.PADDING, card.buttonY,
                    installWidth, Card.BUTTON_HEIGHT, new class_2585("Обновить"),
                    button -> GameUpdateNotice.choose(field_22787, offer, "install")));
            ((ImpactButton) install).quavavio$style(1, null, null);
            method_25411(new class_4185(x + Card.PADDING + installWidth + 6, card.buttonY,
                    cardWidth - Card.PADDING * 2 - 6 - installWidth, Card.BUTTON_HEIGHT,
                    new class_2585("Позже"), button ->
                            GameUpdateNotice.choose(field_22787, offer, "later")));
        }

        @Override
        public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
            // The card is drawn before the superclass method_25394 call, so anything that call
            // draws lands on top of it.
            card.draw(matrices, field_22789 - card.width - GAP, true);
            super.method_25394(matrices, mouseX, mouseY, delta);
        }

        @Override
        public boolean method_25421() {
            return false;
        }
    }

    /**
     * Holds the notice texts and layout values derived from the width and the number of title
     * lines.
     */
    private static final class Card {
        private static final int PADDING = 8;
        private static final int TITLE_HEIGHT = 11;
        private static final int DETAIL_HEIGHT = 10;
        private static final int BUTTON_HEIGHT = 19;

        private final class_327 font;
        private final int width;
        private final String title;
        private final String detail;
        private final List<class_5481> titleLines;
        private final List<class_5481> detailLines;
        private final int detailY;
        private final int buttonY;

        Card(class_327 font, int width, String title, String detail) {
            this.font = font;
            this.width = width;
            this.title = title;
            this.detail = detail;
            // Kept at least 1 so a tiny width still gives a positive wrap width; detail text may
            // use 10% more, e.g. 219 becomes 240.
            int available = Math.max(1, width - PADDING * 2);
            titleLines = font.method_1728(new class_2585(title), available);
            detailLines = font.method_1728(new class_2585(detail), available * TITLE_HEIGHT / DETAIL_HEIGHT);
            // Example: two title lines give 8 + 8 + 22 + 5 = 43.
            detailY = 8 + PADDING + TITLE_HEIGHT * titleLines.size() + 5;
            // Fixed at 60 whatever the text length.
            buttonY = 60;
        }

        void draw(class_4587 matrices, int x, boolean interactive) {
            int bottom = buttonY + (interactive ? BUTTON_HEIGHT + PADDING : 0);
            // Drawing is handed to ChatNotice.panel at y 10 with the card's title and detail and a
            // fixed colour.
            ChatNotice.panel(matrices, x, 10, width, "update",
                    HEAD, title, detail, 0xA77BFF);
        }

        private void lines(class_4587 matrices, List<class_5481> lines, int x, int y,
                           int height, int color) {
            // Lines sit 11 apart before scaling and the block is scaled by height / 11, so a
            // height of 10 draws at about 0.91 size with 10 spacing.
            float scale = height / (float) TITLE_HEIGHT;
            matrices.method_22903();
            matrices.method_22904(x, y, 0.0);
            matrices.method_22905(scale, scale, 1.0F);
            for (int index = 0; index < lines.size(); index++) {
                font.method_27528(matrices, lines.get(index), 0.0F, index * TITLE_HEIGHT, color);
            }
            matrices.method_22909();
        }
    }
}
