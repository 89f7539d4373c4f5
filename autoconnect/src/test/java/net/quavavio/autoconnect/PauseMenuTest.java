/*
 * Each test drives the pause menu through ScenarioRun scripts and checks text, widget and sent
 * lines in the transcript. The host in the server property chooses the menu: lobby.example gets
 * shop and pill rows, localhost gets a streamer row instead, and gameserver.example gets the Esc
 * scene. The local between cuts the transcript from a marker to the next marker, or to the end
 * when to is null. playWithWeb adds a web listener for status requests and plays the run again
 * while port 443 is busy.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The pause menu, the Esc scene and the graphics settings, each played through the stand-in host. */
class PauseMenuTest {
    /** The text between two scenario lines of the output. */
    private static String between(String out, String from, String to) {
        int start = out.indexOf(from);
        // The search for to starts after from, so a to that also occurs earlier cannot make the
        // slice end before it begins; a null to keeps the rest of the transcript.
        int end = to == null ? out.length() : out.indexOf(to, start + from.length());
        // A missing from gives -1 for start and a missing to gives -1 for end, and both fail here
        // rather than in substring.
        assertTrue(start >= 0 && end >= 0, out);
        return out.substring(start, end);
    }

    @Test
    void pauseMenuShowsLobbyRowsOnTheLobbyHostAndActsAfterTheSwing() throws Exception {
        String out = new ScenarioRun().property("quavavio.server", "lobby.example:25731").play(
            "server listen 25731", "tick 40", "server join", "tick 5", "key Escape", "tick 3", "screen",
            "click 100 205", "tick 1", "screen", "tick 5", "click 100 235", "tick 6", "sent");
        String menu = between(out, "> screen", "> click");
        // The first row is 30 high and the rows below it are 27 high, starting at y 164.
        assertTrue(menu.contains("widget: net.quavavio.autoconnect.ui.LobbyButton \"ПРОДОЛЖИТЬ\" at 30,134 size 210x30"), out);
        assertTrue(menu.contains("LobbyButton \"МАГАЗИН\" at 30,164 size 210x27"), out);
        assertTrue(menu.contains("LobbyButton \"ВЫЙТИ\" at 30,384 size 210x27"), out);
        assertTrue(menu.contains("PillButton \"СМЕНИТЬ СКИН\" at 389,402") && menu.contains("PillButton \"КРЫЛЬЯ\""), out);
        assertTrue(menu.contains("TelegramButton \"\" at 818,444"), out);
        assertFalse(menu.contains("Back to Game"), out);
        // The shop click opens the browser only after the button's animation: nothing appears
        // within one tick, and the donate page opens in the next five ticks.
        assertFalse(between(out, "> click 100 205", "> tick 5").contains("browser:"), out);
        assertTrue(between(out, "> tick 5", "> click 100 235").contains("browser: open https://lobby.example/donate"), out);
        assertTrue(out.contains("sent: chat /hub"), out);

        String elsewhere = new ScenarioRun().property("quavavio.server", "localhost:25732").play(
            "server listen 25732", "tick 40", "server join", "tick 5", "key Escape", "tick 3", "screen");
        // On a host other than the lobby, the second row at y 164 is a streamer toggle, and
        // neither the shop row nor the pill buttons are drawn.
        assertTrue(elsewhere.contains("LobbyButton \"СТРИМЕР: ВЫКЛ\" at 30,164"), elsewhere);
        assertFalse(elsewhere.contains("МАГАЗИН") || elsewhere.contains("PillButton"), elsewhere);
    }

    @Test
    void gearBadgeSkinScreenAndExitScreen() throws Exception {
        ScenarioRun run = new ScenarioRun().property("quavavio.server", "lobby.example:25733");
        Path bridge = Files.createDirectories(run.gameDir.resolve("bridge"));
        Files.createFile(bridge.resolve("can-restart"));
        String out = run.property("quavavio.updateBridge", bridge.toString()).play(
            "server listen 25733", "tick 40", "server join", "tick 10",
            "item inv:39 minecraft:diamond_helmet protection=4", "item inv:38 minecraft:iron_chestplate",
            "item inv:0 minecraft:netherite_sword sharpness=5 mending=1", "key Escape", "tick 3", "screen",
            "click 444 411", "tick 6", "type a-b", "key Return", "tick 2", "screen",
            "key BackSpace", "key BackSpace", "key BackSpace", "tick 2", "type Notch_1", "key Return", "tick 2", "screen", "sent",
            "key Escape", "tick 3", "click 100 395", "tick 6", "screen", "click 427 231", "tick 40");
        String menu = between(out, "> screen", "> click 444 411");
        assertTrue(menu.contains("text: МОЩЬ") && menu.contains("text: 350 (") && menu.contains("text: СРЕДНИЙ"), out);
        assertTrue(menu.contains("text: Защита 160") && menu.contains("text: Атака 190") && menu.contains("text: Чары 10"), out);
        assertTrue(menu.contains("text: [diamond_helmet]") && menu.contains("text: [iron_chestplate]"), out);
        // "a-b" fails the name rule, so SkinScreen stays open with the rule text and nothing is
        // sent.
        String invalid = between(out, "> type a-b", "> key BackSpace");
        assertTrue(invalid.contains("screen: net.quavavio.autoconnect.ui.SkinScreen"), out);
        assertTrue(invalid.contains("text: 3-16 символов: латиница, цифры, _"), out);
        // Three backspaces clear the three characters of "a-b" before "Notch_1" is typed, and
        // Return then closes the screen and sends /skin.
        String applied = between(out, "> type Notch_1", "> key Escape");
        assertTrue(applied.contains("screen: none") && applied.contains("sent: chat /skin Notch_1"), out);
        assertFalse(applied.contains("/skin a-b"), out);
        String exit = between(out, "> click 100 395", "> click 427 231");
        assertTrue(exit.contains("screen: net.quavavio.autoconnect.ui.ExitManagementScreen"), out);
        assertTrue(exit.contains("\"Перезапустить игру\" at 317,227 size 220x20\n"), out);
        // The restart choice is written as exact JSON with an empty version, and the client stops
        // afterwards.
        assertEquals("{\"action\":\"restart\",\"version\":\"\"}", Files.readString(bridge.resolve("choice.json")));
        assertTrue(out.endsWith("client: stopped\n"), out);

        String noBridge = new ScenarioRun().property("quavavio.server", "localhost:25734").play(
            "server listen 25734", "tick 40", "server join", "tick 5", "key Escape", "tick 3", "click 100 275", "tick 6", "screen");
        // Without a bridge directory the same button is printed as inactive.
        assertTrue(noBridge.contains("\"Перезапустить игру\" at 317,227 size 220x20 inactive"), noBridge);
    }

    @Test
    void escSceneReplacesThePauseMenuOnTheGameServer() throws Exception {
        String out = new ScenarioRun().property("quavavio.server", "gameserver.example:25735").play(
            "server listen 25735", "tick 40", "server join", "tick 10", "camera", "screen", "key Escape", "tick 30", "screen", "camera",
            "click 150 178", "tick 6", "key Escape", "tick 3", "camera", "screen");
        // Before Esc, the camera is first person at the spawn point with yaw and pitch 0.
        assertTrue(between(out, "> camera", "> screen").contains("camera: 0.00 1.62 0.00 yaw 0.0 pitch 0.0 (first person)"), out);
        assertTrue(between(out, "> screen", "> key Escape").contains("  text: "), out);
        String scene = between(out, "> key Escape", "> click 150 178");
        assertTrue(scene.contains("screen: net.quavavio.autoconnect.ui.EscScreen"), out);
        assertTrue(scene.contains("bound=[minecraft:dynamic/") && scene.contains("world quads=296"), out);
        // The scene screen hides all HUD text and draws no entity textures, only the dynamic
        // texture and a 296-quad world.
        assertFalse(scene.contains("  text: ") || scene.contains("textures/entity/"), out);
        // While the scene is open, the camera is in third person behind the player and no longer
        // at yaw 0.
        assertTrue(scene.contains("(third person back)") && !scene.contains("yaw 0.0"), out);
        assertTrue(out.contains("browser: open https://gameserver.example/donate"), out);
        String closed = between(out, "> key Escape\n> tick 3", null);
        assertTrue(closed.contains("(first person)") && closed.contains("screen: none") && closed.contains("  text: "), out);

        ScenarioRun off = new ScenarioRun().property("quavavio.server", "gameserver.example:25736");
        Files.createDirectories(off.gameDir.resolve("config"));
        // new_pause_menu=false in the HUD config brings back the vanilla pause screen, printed as
        // class_433, which still holds the LobbyButton rows.
        Files.write(off.gameDir.resolve("config/quavavio-hud.properties"), List.of("new_pause_menu=false"));
        String vanilla = off.play("server listen 25736", "tick 40", "server join", "tick 5", "key Escape", "tick 3", "screen");
        assertTrue(vanilla.contains("screen: class_433") && vanilla.contains("LobbyButton \"ПРОДОЛЖИТЬ\""), vanilla);
    }

    @Test
    void graphicsSettingsEditSodiumPagesOrLeadToTheVanillaScreen() throws Exception {
        ScenarioRun run = new ScenarioRun().property("quavavio.server", "lobby.example:25737");
        String out = run.play("server listen 25737", "tick 40", "server join", "tick 5", "key Escape", "tick 3",
            "click 100 355", "tick 6", "click 347 150", "tick 3", "screen", "click 427 104", "tick 2", "click 469 76", "tick 2",
            "screen", "click 426 45", "tick 3", "click 427 76", "tick 2", "screen", "click 539 454", "tick 2", "screen");
        String first = between(out, "> click 347 150", "> click 427 104");
        assertTrue(first.contains("screen: net.quavavio.autoconnect.ui.ImpactGraphicsScreen"), out);
        // The graphics screen starts at 12 chunks with vsync on, and its tabs are printed as
        // class_4185 widgets.
        assertTrue(first.contains("text: Дальность прорисовки: 12 чанков") && first.contains("text: Вертикальная синхронизация: Вкл"), out);
        assertTrue(first.contains("widget: class_4185 \"Общие\"") && first.contains("\"Качество\"") && first.contains("\"Дополнительно\""), out);
        String edited = between(out, "> click 427 104", "> click 426 45");
        assertTrue(edited.contains("Flushed changes to Minecraft configuration"), out);
        // The clicks at 427,104 and 469,76 raise the render distance to 20 and turn vsync off, and
        // the change is flushed at once.
        assertTrue(edited.contains("text: Дальность прорисовки: 20 чанков") && edited.contains("text: Вертикальная синхронизация: Выкл"), out);
        assertTrue(between(out, "> click 426 45", "> click 539 454").contains("text: Качество облаков: По умолчанию"), out);
        assertTrue(between(out, "> click 539 454", null).contains("screen: class_429"), out);
        List<String> options = Files.readAllLines(run.gameDir.resolve("options.txt"));
        // The edits land in options.txt and the cloud quality in sodium-options.json, so the test
        // checks files as well as the screen.
        assertTrue(options.contains("renderDistance:20") && options.contains("enableVsync:false"), options.toString());
        assertTrue(Files.readString(run.gameDir.resolve("config/sodium-options.json")).contains("\"cloud_quality\": \"DEFAULT\""));

        // With standin.sodium set to false, the graphics row shows that Sodium is not loaded, and
        // clicking leads to class_446.
        String without = new ScenarioRun().property("quavavio.server", "localhost:25738").property("standin.sodium", "false").play(
            "server listen 25738", "tick 40", "server join", "tick 5", "key Escape", "tick 3", "click 100 205", "tick 6", "screen",
            "click 427 250", "tick 3", "screen");
        assertTrue(between(without, "> click 100 205", "> click 427 250").contains("text: Sodium не загружен"), without);
        assertTrue(between(without, "> click 427 250", null).contains("screen: class_446"), without);
    }

    @Test
    void onlineCountComesFromTheNetworkStatus() throws Exception {
        String out = playWithWeb(new ScenarioRun().property("quavavio.server", "lobby.example:25739"),
            "web respond /api/status 200 utf8:{\"players\":{\"online\":1234}}",
            "server listen 25739", "tick 40", "server join", "tick 5", "key Escape", "tick 40", "screen");
        assertTrue(out.contains("web: GET https://network.example/api/status"), out);
        // A 200 reply with 1234 online puts that count into the status line.
        assertTrue(out.contains("text: ● —    1234 в сети    0:0"), out);

        String failed = playWithWeb(new ScenarioRun().property("quavavio.server", "lobby.example:25739"),
            "web respond /api/status 500 utf8:{\"players\":{\"online\":99}}",
            "server listen 25739", "tick 40", "server join", "tick 5", "key Escape", "tick 40", "screen");
        assertTrue(failed.contains("web: GET https://network.example/api/status"), failed);
        // A 500 reply is ignored even though its body has a count, and a dash takes the number's
        // place.
        assertTrue(failed.contains("text: ● —    — в сети"), failed);
    }

    /** Port 443 serves one run at a time on this machine: a run that finds it taken is played again. */
    private static String playWithWeb(ScenarioRun run, String... lines) throws Exception {
        String[] all = new String[lines.length + 1];
        // "web listen" has to be the first line, so the listener is up before any status request
        // is made.
        all[0] = "web listen";
        System.arraycopy(lines, 0, all, 1, lines.length);
        String out = run.play(all);
        // The run is played again only while the transcript reports the address in use and shows
        // no listening server, at most 60 more times, 3 seconds apart (about three minutes); the
        // last transcript is returned either way.
        for (int i = 0; i < 60 && out.contains("Address already in use") && !out.contains("server: listening"); i++) {
            Thread.sleep(3000);
            out = run.play(all);
        }
        return out;
    }
}
