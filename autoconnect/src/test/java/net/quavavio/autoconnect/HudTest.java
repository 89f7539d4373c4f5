/*
 * Checks the HUD by playing scripted sessions on a joined server and reading the frame dumps in
 * the transcript. joined adds listen, join and a fixed player position to the front of each
 * script. config writes a properties file into the run's config folder before play, and count
 * reads a "name=N" counter out of a frame. ScenarioRun.between slices the transcript between two
 * commands, so each assertion covers a single frame. hudOff or a config file chooses between the
 * mod's HUD and the game's own, and each test listens on its own port.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.quavavio.autoconnect.ScenarioRun.between;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The HUD, each played through the stand-in host on a joined server. */
class HudTest {
    /** Plays the lines after listening on port and joining the world (the player stands at 100.5 64 -20.5). */
    private static String joined(ScenarioRun run, String host, int port, String... lines) throws Exception {
        // The client gets 40 ticks to connect and 15 more after the join before the player is
        // placed, so every test starts inside the world.
        List<String> all = new ArrayList<>(List.of("server listen " + port, "tick 40", "server join", "tick 15",
            "player Player 100.5 64 -20.5"));
        all.addAll(List.of(lines));
        // property returns the run itself, so the host and port are set just before play.
        return run.property("quavavio.server", host + ":" + port).play(all.toArray(new String[0]));
    }

    private static String joined(ScenarioRun run, int port, String... lines) throws Exception {
        // The host defaults to localhost; only the settings test uses another host name.
        return joined(run, "localhost", port, lines);
    }

    private static ScenarioRun config(String file, String... lines) throws Exception {
        ScenarioRun run = new ScenarioRun();
        // The file is written before play, so the mod reads these settings when it starts.
        Files.write(run.gameDir.resolve("config/" + file), List.of(lines));
        return run;
    }

    private static int count(String frame, String what) {
        // Takes the digits after the first "what=" up to the next space. For example, "textures=12
        // quads=3" with what set to "textures" gives 12.
        return Integer.parseInt(frame.substring(frame.indexOf(what + "=") + what.length() + 1).split(" ")[0]);
    }

    @Test
    void hudStateFromServerJson() throws Exception {
        // Sends combat, region and kill states as JSON, then a region message cut off mid-object,
        // then the combat title, a subtitle and an ordinary title.
        String out = joined(new ScenarioRun(), 25680, "screen",
            "server payload quavavio:hud utf8:{\"t\":\"combat\",\"active\":true,\"seconds_left\":15}",
            "server payload quavavio:hud utf8:{\"t\":\"region\",\"type\":\"foreign\",\"owner\":\"Steve\",\"can_build\":false}",
            "server payload quavavio:hud utf8:{\"t\":\"kill\",\"killer\":\"Player\",\"victim\":\"Steve\",\"cause\":\"bow\"}",
            "server payload quavavio:hud utf8:{\"t\":\"region\",\"type\":", "tick 3",
            "server title title §cРЕЖИМ БОЯ", "server title subtitle Сзади враг", "tick 5", "screen",
            "server title title Привет", "tick 3", "screen");
        // The unknown-channel error never appears, so the hud channel is handled.
        assertFalse(out.contains("Unknown custom packed identifier: quavavio:hud"), out);
        String fight = between(out, "server title title §cРЕЖИМ БОЯ", "server title title Привет");
        // The combat title is not drawn as plain title text. Instead, the frame gains more than
        // two textures over the one drawn before the payloads.
        assertFalse(fight.contains("РЕЖИМ БОЯ (#"), out);
        // between(out, "screen", "server payload") is the first frame, taken before any HUD state
        // arrived.
        assertTrue(count(fight, "textures") > count(between(out, "screen", "server payload"), "textures") + 2, out);
        String greeting = between(out, "server title title Привет", null);
        // An ordinary title still shows as white text, and the subtitle sent earlier stays with
        // it.
        assertTrue(greeting.contains("text: Привет (#ffffffff)") && greeting.contains("text: Сзади враг (#ffffffff)"), out);
    }

    @Test
    void mainHudPanelsReplaceTheGameHud() throws Exception {
        // The shared lines fill two hotbar slots, the second with a stack of two.
        String[] lines = {"item inv:0 diamond_sword", "item inv:1 totem_of_undying 2", "tick 5", "screen"};
        String on = joined(new ScenarioRun(), 25681, lines);
        String hud = between(on, "screen", null);
        // Items are labelled by id in brackets, with a count suffix when the stack holds more than
        // one.
        assertTrue(hud.contains("text: [diamond_sword]") && hud.contains("text: [totem_of_undying x2]"), on);
        assertTrue(hud.contains("text: Player (#fff8f4ff)") && hud.contains("minecraft:dynamic/impacthud_"), on);
        // With the HUD on, the game's widgets texture is not drawn at all.
        assertFalse(hud.contains("textures/gui/widgets.png"), on);
        // The same lines with the HUD off bring back the game's hotbar texture and drop the HUD's
        // dynamic texture and name line.
        String off = joined(new ScenarioRun().hudOff(), 25681, lines);
        String game = between(off, "screen", null);
        assertTrue(game.contains("minecraft:textures/gui/widgets.png") && game.contains("text: [diamond_sword]"), off);
        assertFalse(game.contains("minecraft:dynamic/impacthud_") || game.contains("text: Player (#fff8f4ff)"), off);
    }

    @Test
    void settingsScreenKeysAndConfigFile() throws Exception {
        // The run starts from scale=0.7, which lets the test see the settings screen rewrite it.
        ScenarioRun run = config("quavavio-hud.properties", "scale=0.7");
        // K is the HUD's key for /cases; B answers the older HUD's read of H (QuestToast's /home) through the HUD's binds.
        String out = joined(run, "gameserver.example", 25682, "key k down", "tick 2", "key k up", "tick 15",
            "key b down", "tick 2", "key b up", "tick 5", "sent",
            "key Escape", "tick 30", "click 431 409", "tick 10", "screen", "key h", "tick 3", "click 250 162", "tick 3",
            "key 3", "tick 3", "click 250 217", "tick 3", "key j", "tick 3", "key Escape", "tick 3", "key Escape", "tick 5",
            "key j down", "tick 2", "key j up", "tick 15", "key h down", "tick 2", "key h up", "tick 5", "sent");
        // K and B each send one chat command. The later Escape and click lead to HudScreen, as the
        // next assertion checks.
        assertTrue(between(out, "sent", "key Escape").contains("sent: chat /cases\nsent: chat /home"), out);
        assertTrue(out.contains("screen: net.quavavio.autoconnect.ui.HudScreen"), out);
        // Everything after the last "sent" covers the J and H presses made once the settings were
        // changed.
        String after = out.substring(out.lastIndexOf("> sent"));
        // After the changes in the screen, J sends /warps and H sends nothing, so exactly one chat
        // command follows.
        assertTrue(after.contains("sent: chat /warps") && !after.contains("/privat"), out);
        assertEquals(1, after.split("sent: chat ").length - 1, out);
        String saved = Files.readString(run.gameDir.resolve("config/quavavio-hud.properties"));
        assertTrue(saved.contains("scale=1\n") && saved.contains("size-base=75"), saved);
        // The saved file records the wallet switched off and the warps bind as 74, the GLFW key
        // code of J.
        assertTrue(saved.contains("wallet=false") && saved.contains("bind.warps=74"), saved);
    }

    @Test
    void olderHudPiecesGiveWayToTheHud() throws Exception {
        // The lines set off several older HUD pieces: a damaged helmet, path messages, a chat
        // notice, a raid message and the emote wheel.
        String[] lines = {"screen", "item inv:39 diamond_helmet 1 damage=340/363",
            "server payload quavavio:path utf8:M;110;64;-3;Ворота", "server payload quavavio:path utf8:H;1",
            "server chat {\"text\":\"Автошахта обновилась!\"}",
            "server payload quavavio:raid utf8:S\\nr1\\n1\\nworld\\n130\\n64\\n40\\n125\\n80\\n3\\n10\\nBob\\nWolves\\n2",
            "click 427 240 middle down", "tick 2", "move 230 24", "tick 2", "move 427 100", "tick 2", "click 427 100 middle up", "tick 12", "screen"};
        String on = joined(new ScenarioRun(), 25683, lines);
        // Everything after the last "tick 12" is the frame in which all these pieces are active.
        String hud = between(on, "tick 12", null);
        // None of the older texts is drawn while the HUD is on.
        for (String old : new String[] {"text: ⚠ Шлем", "text: ПУТЬ НОВИЧКА", "text: Автошахта обновилась", "РЕЙД БАЗЫ", "text: Enter закончить"}) {
            assertFalse(hud.contains(old), old + "\n" + on);
        }
        // Instead, the HUD frame holds at least five more textures than the first frame.
        assertTrue(count(hud, "textures") >= count(between(on, "screen", "item"), "textures") + 5, on);
        String off = between(joined(new ScenarioRun().hudOff(), 25683, lines), "tick 12", null);
        // With the HUD off, the older pieces draw their own text, including the helmet warning
        // with its percentage.
        assertTrue(off.contains("text: ⚠ Шлем 7%") && off.contains("text: ПУТЬ НОВИЧКА") && off.contains("РЕЙД БАЗЫ"), off);
        // The wheel's emote hint also shows, with its timer at 0:0.
        assertTrue(off.contains("text: Enter закончить  0:0"), off);
    }

    @Test
    void hotbarSidebarDebugCardAndTotem() throws Exception {
        // The F3 block dragged in the HUD settings (pos.debug.*: a tenth of 854 right, a fifth of 480 down).
        ScenarioRun run = config("quavavio-hud.properties", "bottom=false", "hideSidebar=false", "pos.debug.x=0.1", "pos.debug.y=0.2");
        String out = joined(run, 25684, "item inv:0 diamond_sword", "item inv:40 torch 16", "sidebar title IMPACT",
            "sidebar 5 §7✦ Никнейм: Player", "sidebar 4 §7Онлайн: 12", "key F3", "tick 5", "screen", "where Игровая информация",
            "server status 1 35", "tick 3", "screen");
        // The frame between "key F3" and "server status" is the one with the F3 card and no status
        // yet.
        String frame = between(out, "key F3", "server status");
        assertTrue(frame.contains("minecraft:textures/gui/widgets.png") && frame.contains("quavavio_autoconnect:ui/corner_"), out);
        // The first sidebar line has its colour code and star replaced by an icon glyph, while the
        // second keeps its raw §7 text.
        assertTrue(frame.contains("text: IMPACT") && frame.contains("text: \uF030 Никнейм: Player") && frame.contains("text: §7Онлайн: 12"), out);
        // The sidebar's line scores are not drawn.
        assertFalse(frame.contains("text: 5 (") || frame.contains("text: 4 ("), out);
        // Coordinates are floored, so 100.5 gives 100 and -20.5 gives -21.
        assertTrue(frame.contains("text: Игровая информация") && frame.contains("text: XYZ  100 / 64 / -21"), out);
        // The card names the dimension and leaves out the game version line.
        assertTrue(frame.contains("text: Обычный мир") && !frame.contains("text: Minecraft 1.16.5"), out);
        // where reports the screen position of the card's title, which follows the pos.debug
        // settings.
        assertTrue(frame.contains("where: Игровая информация at 104,112"), out);
        // The HUD settings' F3 switch off: no card.
        String off = joined(config("quavavio-hud.properties", "debug=false"), 25691, "key F3", "tick 5", "screen");
        assertFalse(between(off, "screen", null).contains("Игровая информация"), off);
        // The rest of the transcript, after the status message, is the totem frame.
        String totem = between(out, "server status 1 35", null);
        // The status adds exactly one texture and some quads to the frame.
        assertEquals(count(frame, "textures") + 1, count(totem, "textures"), out);
        assertTrue(count(totem, "quads") > count(frame, "quads"), out);
    }

    @Test
    void tabListHidesNpcsWithCardAndPlainNameplates() throws Exception {
        // The mod switches the tab list on once per config (tab.revive1); this one is past that.
        ScenarioRun run = config("quavavio-hud.properties", "tab=false", "tab.revive1=1");
        // Steve stands three blocks from the player, and INPC_12 joins as a player with an
        // NPC-style name.
        String out = joined(run, 25685, "server player Player", "server player Steve 103 64 -20", "server player INPC_12",
            "tick 2", "tab ping Steve 320", "tab footer Сайт: /links", "tick 3", "screen", "key Tab down", "tick 3", "screen", "key Tab up");
        String world = between(out, "screen", "key Tab down");
        // Steve's nameplate is drawn twice, first faint (alpha 20) and then in full white, and no
        // backdrop is drawn behind it.
        assertTrue(world.contains("text: Steve (#20ffffff)\n  text: Steve (#ffffffff)") && !world.contains("[backdrop"), out);
        String list = between(out, "key Tab down", "key Tab up");
        // The tab list shows the own player and the footer, and leaves out INPC_12.
        assertTrue(list.contains("text: Player (#ffffffff)") && list.contains("text: Сайт: /links"), out);
        assertFalse(list.contains("INPC_12"), out);
        assertTrue(list.contains("quavavio_autoconnect:textures/gui/status.png") && list.contains("quavavio_autoconnect:ui/corner_"), out);
    }

    @Test
    void streamerModeMasksAndBlocksCopyingTheLocation() throws Exception {
        // Streamer mode starts switched on from the voice config.
        ScenarioRun run = config("quavavio-voice.properties", "streamer=true");
        // F3+C as a key sequence. It is played twice: once with streamer mode on, and once after
        // /streamer turns it off.
        String f3c = "key F3 down\ntick 2\nkey c down\ntick 2\nkey c up\ntick 2\nkey F3 up\ntick 3";
        List<String> lines = new ArrayList<>(List.of("server chat {\"text\":\"Сбор у ворот: x 1500 z -2200\"}", "tick 5",
            "bossbar b 0.5 red Босс у 120 64 -300", "server title title База на 120 64 -300",
            "server title actionbar Ты на x 1200 z -3400", "key F3", "tick 3", "screen"));
        lines.addAll(List.of(f3c.split("\n")));
        lines.addAll(List.of("screen", "clipboard", "key t", "tick 3", "type /streamer", "key Return", "tick 3"));
        lines.addAll(List.of(f3c.split("\n")));
        lines.addAll(List.of("screen", "clipboard", "sent"));
        String out = joined(run, 25686, lines.toArray(new String[0]));
        String masked = between(out, "screen", "key F3 down");
        // Numbers in the boss bar and titles are replaced digit by digit with stars, keeping
        // spaces and the sign's place, so "120 64 -300" becomes "*** ** ****".
        assertTrue(masked.contains("text: Босс у *** ** ****") && masked.contains("text: База на *** ** ****"), out);
        // The F3 position line shows a hidden note instead of the coordinates.
        assertTrue(masked.contains("text: Ты на x **** z *****") && masked.contains("text: XYZ  скрыто (режим стримера)"), out);
        // The server line became a notice card, masked as chat is.
        assertTrue(masked.contains("text: Сбор у ворот: x **** z") && !masked.contains("1500"), out);
        // The first F3+C shows a blocked-copy notice, and neither the game's copy message nor a
        // teleport command reaches the clipboard.
        String blocked = between(out, "key F3 down", "key t");
        assertTrue(blocked.contains("копирование координат"), out);
        assertFalse(blocked.contains("Copied location") || blocked.contains("clipboard: /execute"), out);
        String off = between(out, "key t", null);
        // Typing /streamer turns the mode off on the client, after which F3+C copies the location
        // as usual.
        assertTrue(off.contains("Режим стримера выключен.") && off.contains("[Debug]: Copied location"), out);
        // The copied command gives the position set in joined with two decimals.
        assertTrue(off.contains("clipboard: /execute in minecraft:overworld run tp @s 100.50 64.00 -20.50"), out);
        // The command is handled locally and never sent as chat, and the config is saved with
        // streamer=false.
        assertFalse(off.contains("sent: chat /streamer"), out);
        assertTrue(Files.readString(run.gameDir.resolve("config/quavavio-voice.properties")).contains("streamer=false"), out);
    }

    @Test
    void zoomWhileCIsHeld() throws Exception {
        // Three frames are taken: before, while C is held, and after its release.
        String out = joined(new ScenarioRun(), 25687, "tick 3", "screen", "key c down", "tick 3", "screen", "key c up", "tick 3", "screen");
        // Splitting on "> screen\n" leaves the lead-in at index 0, so the frames are parts 1 to 3.
        String[] frames = out.split("> screen\n");
        assertTrue(frames[1].contains("view: fov 70.0, smooth camera off"), out);
        // Holding C cuts the field of view to a quarter, from 70 to 17.5, and turns smooth camera
        // on; releasing restores both.
        assertTrue(frames[2].contains("view: fov 17.5, smooth camera on"), out);
        assertTrue(frames[3].contains("view: fov 70.0, smooth camera off"), out);
    }

    @Test
    void bossBarCardsAndStatusBarReskin() throws Exception {
        ScenarioRun run = config("quavavio-hud.properties", "bottom=false");
        // The first bar's title has a › separator before coordinates, and the second is a short
        // countdown.
        String out = joined(run, 25688, "bossbar e 0.6 green §aСтраж проклятия › 700 70 300", "bossbar f 1 red §cСХВАТКА 12 СЕК",
            "tick 5", "screen");
        String frame = between(out, "screen", null);
        // The › is drawn as → in the colour asserted for the green bar.
        assertTrue(frame.contains("text: Страж проклятия → 700 70 300 (#ff10dc60)"), out);
        // The countdown bar is not drawn as a card.
        assertFalse(frame.contains("СХВАТКА"), out);
        // The status bar is drawn with the mod's status texture.
        assertTrue(frame.contains("quavavio_autoconnect:textures/gui/status.png"), out);
    }

    @Test
    void walletLineAndCombatHud() throws Exception {
        // The HUD is off, so the older combat pieces show: low health, a damaged helmet, ping 42
        // for Player and a death line in chat.
        String out = joined(new ScenarioRun().hudOff(), 25689, "stats health 4", "item inv:39 diamond_helmet 1 damage=340/363",
            "server player Player", "server player Steve 103 64 -20", "tick 2", "tab ping Player 42",
            "server chat {\"text\":\"Вы погибли на x: 40, y: 64, z: -12\"}", "tick 5", "screen", "where Ю",
            "hurt Steve 12", "tick 2", "screen", "where Ю");
        String frame = between(out, "screen", "hurt");
        // The wallet line shows floored coordinates and the own ping. where finds Ю to locate the
        // compass.
        assertTrue(frame.contains("text: 100 64 -21  ·  42 мс") && frame.contains("text: Ю (#ffffffff)"), out);
        assertTrue(frame.contains("text: ⚠ Шлем 7%") && count(frame, "fills") >= 48, out);
        // The death line became a notice card and still set the death mark on the compass line.
        assertTrue(frame.contains("text: ☠"), out);
        // Hurting Steve draws a red damage number in the next frame.
        assertTrue(between(out, "hurt", null).contains("text: -8.0 (#ffff4d5e)"), out);
        // The compass keeps its place from frame to frame.
        String[] at = out.split("where: Ю at ");
        // Two where lines give three parts, and both report 424,8, so the compass stayed in place
        // between frames.
        assertTrue(at.length == 3 && at[1].startsWith("424,8\n") && at[2].startsWith("424,8\n"), out);
    }

    @Test
    void narratorSilentMouseButtonsGuardedOptionsSavedOnRelease() throws Exception {
        // options.txt starts with the narrator on and with chat and use both bound to the left
        // mouse button.
        ScenarioRun run = new ScenarioRun();
        Path options = run.gameDir.resolve("options.txt");
        Files.write(options, List.of("narrator:1", "key_key.chat:key.mouse.left", "key_key.attack:key.mouse.right", "key_key.use:key.mouse.left"));
        // ctrl+b and a left click are tried in the world.
        String world = joined(run, 25690, "server chat Привет всем", "tick 3", "key ctrl+b", "tick 3", "click 400 200", "tick 3", "screen");
        // The mouse guard refuses the chat binding on the left button, so the click does not open
        // the chat screen (class_408).
        assertTrue(world.contains("IMPACT_MOUSE_GUARD: key.chat may not take key.mouse.left"), world);
        // The narrator never speaks.
        assertFalse(world.contains("narrator:") || world.contains("screen: class_408"), world);
        // Nothing is saved while the player is only in the world, so the file is unchanged.
        assertEquals(List.of("narrator:1", "key_key.chat:key.mouse.left", "key_key.attack:key.mouse.right", "key_key.use:key.mouse.left"),
            Files.readAllLines(options));

        // The click that opens the options screen is released on it: the options are written.
        run.property("quavavio.theme.preview", "true").play("tick 15", "click 720 120", "tick 3", "screen");
        // Opening and releasing on the options screen writes the file: chat moves to T and the
        // attack and use bindings are kept.
        List<String> saved = Files.readAllLines(options);
        assertTrue(saved.size() > 4 && saved.contains("key_key.chat:key.keyboard.t") && saved.contains("key_key.attack:key.mouse.right")
            && saved.contains("key_key.use:key.mouse.left"), saved.toString());
    }
}
