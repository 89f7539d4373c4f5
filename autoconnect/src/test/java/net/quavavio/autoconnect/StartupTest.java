/*
 * Checks first-run setup, the title screen, auto-connect, window state and chat handling by
 * playing short scenarios in a child game process. Each test reads both the printed log and the
 * files the run leaves in its game directory. Most tests either set the theme preview property to
 * jump straight to a themed scene, or point the client at a local port that the scenario then
 * listens on. Each connecting test uses its own port.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The start, each step played from the program's start through the stand-in host. */
class StartupTest {
    /**
     * Plays twice in one game directory: the first run rewrites the user's options to the
     * performance profile and leaves a marker, and the second run, with the marker already there,
     * keeps a later edit.
     */
    @Test
    void prelaunchWritesProfilesOnceAndKeepsLaterEdits() throws Exception {
        ScenarioRun run = new ScenarioRun();
        Path options = run.gameDir.resolve("options.txt");
        Files.write(options, List.of("renderDistance:16", "maxFps:120", "renderClouds:true"));
        run.play("tick 1");
        // Each listed option is rewritten and the line order is kept.
        assertEquals(List.of("renderDistance:10", "maxFps:260", "renderClouds:false"), Files.readAllLines(options));
        assertTrue(Files.exists(run.gameDir.resolve("config/quavavio-perf-v1.done")));
        // The first run also writes a second config file with fast cloud quality.
        assertTrue(Files.readString(run.gameDir.resolve("config/sodium-options.json")).contains("\"cloud_quality\": \"FAST\""));

        Files.write(options, List.of("renderDistance:16"));
        run.play("tick 1");
        assertEquals(List.of("renderDistance:16"), Files.readAllLines(options));
    }

    /**
     * The first row opens the options screen class_429 and Escape returns; the second row and the
     * button at 560 445 open the two browser links; the third row quits.
     */
    @Test
    void titleMenuRowsOpenOptionsShopAndQuit() throws Exception {
        String out = new ScenarioRun().property("quavavio.theme.preview", "true").play(
            "tick 15", "screen", "click 720 120", "tick 3", "screen", "key Escape", "tick 3",
            "click 720 155", "tick 3", "click 560 445", "tick 3", "click 720 190", "tick 5", "screen");
        // Cut from the first title dump up to the first click, so later screens don't feed the
        // widget checks.
        String title = out.substring(out.indexOf("screen: class_442"), out.indexOf("> click 720 120"));
        assertTrue(title.contains("widget: class_4185 \"Играть\" at 609,73 size 230x30"), out);
        assertTrue(title.contains("widget: class_344 \"Language\" at 832,461 size 16x16"), out);
        assertTrue(title.contains("TelegramButton"), out);
        // The stock title buttons must not be shown.
        assertFalse(title.contains("Options...") || title.contains("Quit Game") || title.contains("Singleplayer"), out);
        assertTrue(out.contains("screen: class_429"), out);
        assertTrue(out.contains("browser: open https://quavavio.net/shop"), out);
        assertTrue(out.contains("browser: open https://messenger.example/channel"), out);
        // Quitting ends the log with the client stop line.
        assertTrue(out.endsWith("client: stopped\n"), out);
    }

    @Test
    void previewScenesOpenTheirScreens() throws Exception {
        // Each scene gets a fresh game directory and its own child process.
        String disconnect = new ScenarioRun().property("quavavio.theme.preview", "true")
            .property("quavavio.theme.scene", "disconnect").play("tick 12", "screen");
        assertTrue(disconnect.contains("screen: class_419"), disconnect);
        assertTrue(disconnect.contains("text: Соединение завершено"), disconnect);
        String connect = new ScenarioRun().property("quavavio.theme.preview", "true")
            .property("quavavio.theme.scene", "connect").play("tick 12", "screen");
        assertTrue(connect.contains("screen: net.quavavio.autoconnect.ui.ThemePreviewScreen"), connect);
        assertTrue(connect.contains("text: Отмена"), connect);
        String video = new ScenarioRun().property("quavavio.theme.preview", "true")
            .property("quavavio.theme.scene", "video").play("tick 12", "screen");
        assertTrue(video.contains("screen: class_446"), video);
    }

    @Test
    void autoConnectsFromTitleToTheConfiguredServer() throws Exception {
        String out = new ScenarioRun().property("quavavio.server", "localhost:25601").play(
            "server listen 25601", "tick 30", "screen", "server join", "tick 10", "screen");
        // The log must show the connecting stage, then the host and port, then the server's login
        // record, and no screen once joined.
        assertTrue(out.contains("IMPACT_STAGE_CONNECTING"), out);
        assertTrue(out.contains("Connecting to localhost, 25601"), out);
        assertTrue(out.contains("server: login Player"), out);
        assertTrue(out.substring(out.indexOf("server: join")).contains("screen: none"), out);

        // Without a port the client falls back to 25565, the game's default server port.
        String noPort = new ScenarioRun().property("quavavio.server", "localhost").play("tick 20");
        assertTrue(noPort.contains("Connecting to localhost, 25565"), noPort);
    }

    @Test
    void connectScreenCancelReturnsToTitle() throws Exception {
        // The listener never admits the client, so the connect screen stays up for the cancel
        // click.
        String out = new ScenarioRun().property("quavavio.server", "localhost:25602").play(
            "server listen 25602", "tick 30", "screen", "click 427 433", "tick 3", "screen");
        assertTrue(out.contains("widget: class_4185 \"Отмена\" at 331,423 size 192x21"), out);
        // Cancel leads back to the title screen class_442.
        assertTrue(out.substring(out.indexOf("> click")).contains("screen: class_442"), out);
    }

    @Test
    void windowTitleCountsPlayTimeAndPreferencesAreSaved() throws Exception {
        // The maximized property ends up in .quavavio/window.json as the exact JSON asserted
        // below.
        ScenarioRun run = new ScenarioRun().property("quavavio.server", "localhost:25603")
            .property("quavavio.window.maximized", "true");
        String out = run.play("server listen 25603", "tick 40", "server join", "tick 90", "screen");
        // After 90 ticks in the world the play time in the window title still reads 0:0.
        assertTrue(out.contains("window title: QuavaVio | Власть во тьме [1.16.5] - вы в игре уже: 0:0"), out);
        assertTrue(out.contains("Window icon set"), out);
        assertEquals("{\"fullscreen\":false,\"maximized\":true}", Files.readString(run.gameDir.resolve(".quavavio/window.json")));
    }

    @Test
    void chatOpensAndAdvancementsStayClosedInAWorld() throws Exception {
        String out = new ScenarioRun().property("quavavio.server", "localhost:25604").play(
            "server listen 25604", "tick 40", "server join", "tick 10", "key l", "tick 3", "screen", "key t", "tick 3", "screen");
        // Pressing l in a world leaves no screen open; t then opens class_408.
        assertTrue(out.substring(out.indexOf("> key l"), out.indexOf("> key t")).contains("screen: none"), out);
        assertTrue(out.substring(out.indexOf("> key t")).contains("screen: class_408"), out);
    }

    @Test
    void widgetsAndBackgroundsAreThemed() throws Exception {
        // Title labels are drawn in the theme colours, shown as ARGB after each text.
        String title = new ScenarioRun().property("quavavio.theme.preview", "true").play("tick 12", "screen");
        assertTrue(title.contains("text: Играть (#ffffffff)"), title);
        assertTrue(title.contains("text: Настройки (#ffc9c4dc)"), title);
        String options = new ScenarioRun().property("quavavio.theme.preview", "true")
            .property("quavavio.theme.scene", "options").play("tick 12", "screen");
        assertTrue(options.contains("text: FOV: 70 (#ffc9c4dc)"), options);
        // The options scene binds the mod's own background texture.
        assertTrue(options.contains("bound=[quavavio_autoconnect:textures/gui/background.png"), options);
    }

    @Test
    void loginLinkOpensChatWithTheBareCommand() throws Exception {
        // The server line offers a run_command link that carries an argument; clicking it must put
        // only the bare command in the chat input and send nothing.
        String out = new ScenarioRun().property("quavavio.server", "localhost:25605").play(
            "server listen 25605", "tick 40", "server join", "tick 10", "sent",
            "server chat {\"text\":\"Войдите: \",\"extra\":[{\"text\":\"/login [ВОЙТИ]\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/login pw\"}}]}",
            // the chat panel draws the newest line of the open chat at y 443..458
            "tick 3", "key t", "tick 3", "click 70 450", "tick 3", "screen", "sent");
        String after = out.substring(out.indexOf("> click"));
        assertTrue(after.contains("screen: class_408"), out);
        // The double space is the command's trailing space plus the separator printed before the
        // colour.
        assertTrue(after.contains("text: /login  (#00e0e0e0)"), out);
        assertTrue(after.contains("sent: nothing"), out);
    }
}
