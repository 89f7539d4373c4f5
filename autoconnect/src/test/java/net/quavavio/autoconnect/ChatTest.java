/*
 * Plays whole client sessions through ScenarioRun scripts: server actions, ticks, keys, mouse
 * input and screen dumps. Each test then asserts on the text log that play returns. The play
 * helper puts a listen, a wait and a join before every script, so each test's lines run with the
 * player already in a world; each test uses its own port. Assertions cut the log with indexOf,
 * substring and ScenarioRun.after, so the order of marker commands such as "screen" in a script
 * decides what each slice holds.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.quavavio.autoconnect.ScenarioRun.after;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.io.Reader;

import org.junit.jupiter.api.Test;

/** Chat, each played in a world on the stand-in server. */
class ChatTest {
    /**
     * This chat line's click runs a chat-menu command that carries a key, and the delete test
     * removes the line by that key.
     */
    private static final String LINK = "{\"text\":\"Вход в аккаунт\",\"clickEvent\":{\"action\":\"run_command\","
        + "\"value\":\"/chatmenu 0b1c2d3e-0000-4000-8000-00000000abcd\"}}";

    /** A run joined to the stand-in server on the port, then the given lines. */
    private static String play(ScenarioRun run, int port, String... lines) throws Exception {
        // The client listens on the port, waits 60 ticks, joins and waits 10 more before the
        // caller's lines run; the quavavio.server property points it at the same port.
        List<String> all = new ArrayList<>(List.of("server listen " + port, "tick 60", "server join", "tick 10"));
        all.addAll(List.of(lines));
        return run.property("quavavio.server", "localhost:" + port).play(all.toArray(new String[0]));
    }

    /** A run with the chat panel switched off in the HUD settings, so the game's chat draws the lines as text. */
    private static ScenarioRun vanillaChat() throws Exception {
        ScenarioRun run = new ScenarioRun();
        // The settings file is written before play, so the run starts with chat2=false already in
        // place.
        Files.createDirectories(run.gameDir.resolve("config"));
        Files.writeString(run.gameDir.resolve("config/quavavio-hud.properties"), "chat2=false\n");
        return run;
    }

    @Test
    void repeatedLineShowsOnceWithCountAndBrandLineIsRestyled() throws Exception {
        // player talk and login prompts stay in chat (the server's other notices become cards)
        String out = play(vanillaChat(), 25640, "server player Steve", "server chat {\"text\":\"[Г] Steve: gg\"}", "server chat {\"text\":\"[Г] Steve: gg\"}",
            "server chat {\"text\":\"[Г] Steve: gg\"}", "server chat {\"text\":\"QUAVAVIO » Войдите: /login пароль\"}", "tick 5", "screen");
        // The game's chat log shows the three repeats merged with their count, and the brand line
        // with its separator rewritten to a hyphen.
        assertTrue(out.contains("[CHAT] [Г] Steve: gg (x3)"), out);
        assertTrue(out.contains("[CHAT] QUAVAVIO - Войдите: /login пароль"), out);
        // The slice starts from the dump with no screen open. The line must appear once with x3,
        // with no leftover (x2) form and no copy followed by "(#".
        String screen = after(out, "screen: none");
        assertTrue(screen.contains("text: [Г] Steve: gg (x3)"), out);
        assertFalse(screen.contains("text: [Г] Steve: gg (#") || screen.contains("(x2)"), out);
    }

    @Test
    void serverDeletesTheLineWithItsChatMenuKey() throws Exception {
        // Two lines carry different keys. The first is deleted with its key in lower case, and the
        // second is targeted with its key in upper case.
        String out = play(new ScenarioRun(), 25641, "server chat " + LINK,
            "server chat {\"text\":\"Другая строка\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/chatmenu 0b1c2d3e-0000-4000-8000-00000000ffff\"}}",
            "tick 5", "screen",
            // the payload is a string: its length (43, the byte '+') and then the text
            "server payload quavavio:chat utf8:+delete:0b1c2d3e-0000-4000-8000-00000000abcd", "tick 5", "screen",
            "server payload quavavio:chat utf8:+delete:0B1C2D3E-0000-4000-8000-00000000FFFF", "tick 5", "screen");
        // The slice runs from the first dump to the first payload, while both lines are still
        // drawn.
        String before = out.substring(out.indexOf("> screen"), out.indexOf("> server payload"));
        assertTrue(before.contains("text: Вход в аккаунт") && before.contains("text: Другая строка"), out);
        // The exact key removes its line, but the upper-case key leaves the other line drawn, so a
        // key that differs only in case does not match.
        String deleted = after(out, "delete:0b1c");
        assertFalse(deleted.contains("text: Вход в аккаунт"), out);
        assertTrue(after(out, "delete:0B1C").contains("text: Другая строка"), out);
    }

    @Test
    void chatPanelDrawsScrollsAndTurnsANickIntoDirectMessages() throws Exception {
        // Uses the default run with the chat panel on. The action bar line is sent as well, to
        // check that the panel leaves it out.
        String out = play(new ScenarioRun(), 25642, "server player Steve", "server chat {\"text\":\"[Г] Steve: hi Player\"}", "server chat " + LINK,
            "server actionbar {\"text\":\"§dПроводник: к порталу ➤ 12 м\"}", "tick 5", "screen",
            "key t", "tick 5", "move 300 300", "scroll 1", "tick 3", "screen", "scroll -1", "tick 3",
            // the nick on Steve's line opens the menu; its first row (Написать в ЛС) sets the DM target
            "click 20 433", "tick 3", "click 100 320", "tick 3", "type hello", "key Return", "tick 3", "sent");
        // With chat closed, the panel draws the link line with a dynamic texture and the player
        // skin. It shows neither the player's talk line nor the action bar text.
        String closed = out.substring(out.indexOf("> screen"), out.indexOf("> key t"));
        assertTrue(closed.contains("text: Вход в аккаунт"), out);
        assertFalse(closed.contains("Steve: hi") || closed.contains("Проводник"), out);
        assertTrue(closed.contains("minecraft:dynamic/impacthud_") && closed.contains("textures/entity/steve.png"), out);
        // After one scroll step the link line is no longer drawn, and scroll -1 brings the view
        // back before the clicks.
        assertFalse(out.substring(out.indexOf("> scroll 1"), out.indexOf("> scroll -1")).contains("text: Вход в аккаунт"), out);
        // Clicking the nick, then the menu row, then typing makes the input a /msg to that player.
        assertTrue(out.contains("sent: chat /msg Steve hello"), out);
    }

    @Test
    void helpAndGuideWordsOpenTheirScreensAndSendNothing() throws Exception {
        // Each word gets the same cycle of open, type, Enter, dump and Escape. The final "sent"
        // lists what reached the server.
        List<String> lines = new ArrayList<>();
        for (String word : List.of("/help", "!help", "!помощь", "!гайд", "/гайд", "!guide", "/HELP 2")) {
            lines.addAll(List.of("key t", "tick 3", "type " + word, "key Return", "tick 5", "screen", "key Escape", "tick 3"));
        }
        lines.add("sent");
        String out = play(new ScenarioRun(), 25643, lines.toArray(new String[0]));
        // Splitting on "> type " gives one slice per word from index 1, in list order. Slices 1 to
        // 3 hold the help words, 4 to 6 the guide words, and 7 the upper-case command with an
        // argument.
        String[] screens = after(out, "> key t").split("> type ");
        for (int i = 1; i <= 3; i++) assertTrue(screens[i].contains("screen: net.quavavio.autoconnect.ui.HelpScreen"), screens[i]);
        for (int i = 4; i <= 6; i++) assertTrue(screens[i].contains("screen: net.quavavio.autoconnect.ui.GuideScreen"), screens[i]);
        assertTrue(screens[7].contains("screen: none"), out);
        String sent = after(out, "> sent");
        // Only the command with an argument reaches the server. The other six words are handled
        // locally, so exactly one chat send is logged.
        assertTrue(sent.contains("sent: chat /HELP 2"), out);
        assertEquals(1, sent.split("sent: chat").length - 1, out);
    }

    @Test
    void rightClickAndCtrlCCopyALineWithTheCopiedCard() throws Exception {
        // A right-click on one row and Ctrl+C with the pointer over another row copy the two
        // lines. The copy card confirms it.
        String out = play(vanillaChat(), 25644, "server player Steve", "server chat {\"text\":\"[Г] Steve: Первая строка\"}",
            "server chat {\"text\":\"[Г] Steve: §aКод 4411\"}",
            "tick 5", "key t", "tick 3", "click 20 436 right", "tick 3", "screen", "clipboard",
            // Ctrl is held across ticks: the game reads Ctrl from GLFW when it handles the key a frame later
            "move 20 427", "tick 2", "key Control_L down", "tick 1", "key c", "tick 1", "key Control_L up", "tick 3", "clipboard");
        assertTrue(out.contains("text: Сообщение скопировано"), out);
        // The copied text has the colour code removed.
        assertTrue(out.contains("clipboard: [Г] Steve: Код 4411\n"), out);
        assertTrue(out.contains("clipboard: [Г] Steve: Первая строка\n"), out);
    }

    @Test
    void emojiTrayOpensByButtonAndCtrlEAndInsertsByKeysAndClick() throws Exception {
        // The tray opens from the button at 800,471. Arrow keys and Return pick one glyph. Ctrl+E
        // reopens the tray and a click picks another, then Escape closes it and Return sends the
        // input.
        String out = play(new ScenarioRun(), 25645, "key t", "tick 3", "click 800 471", "tick 5", "screen",
            "key Right", "key Right", "key Down", "tick 2", "key Return", "tick 3",
            "key Control_L down", "tick 1", "key e", "tick 1", "key Control_L up", "tick 5", "click 770 422", "tick 3",
            "key Escape", "tick 3", "key Return", "tick 3", "sent");
        String tray = out.substring(out.indexOf("> screen"), out.indexOf("> key Right"));
        // The tray dump lists each of the eight glyphs in the range, each followed by " (" and its
        // label.
        for (char c = '\uF040'; c <= '\uF047'; c++) assertTrue(tray.contains("text: " + c + " ("), out);
        assertTrue(out.contains("sent: chat \uF046\uF040\n"), out);
    }

    @Test
    void chatSettingsAreSavedAndReadBack() throws Exception {
        ScenarioRun run = new ScenarioRun();
        // Chat opens, the settings panel opens at 840,471, and three clicks change the rows before
        // the dump.
        String out = play(run, 25646, "key t", "tick 3", "click 840 471", "tick 6",
            "click 780 387", "tick 2", "click 780 417", "tick 2", "click 780 432", "tick 6", "screen");
        String panel = after(out, "> screen");
        // Opacity is stored as an index into a table rather than as a percentage, so the saved
        // value is 2.
        assertTrue(panel.contains("text: Выкл.") && panel.contains("text: 92%") && panel.contains("text: 70%"), out);
        Properties saved = new Properties();
        Path file = run.gameDir.resolve(".quavavio/chat-ui.properties");
        try (Reader in = Files.newBufferedReader(file)) { saved.load(in); }
        assertEquals("false", saved.getProperty("emoji"));
        assertEquals("2", saved.getProperty("opacity"));

        // read back on the next start; an opacity index outside the table keeps the default 75%
        Files.writeString(file, "emoji=false\nmotion=true\nopacity=9\n");
        // Reusing the same run keeps the game directory, so the edited file is what the second
        // session reads.
        String again = play(run, 25647, "key t", "tick 3", "screen", "click 840 471", "tick 6", "screen");
        // Before the settings panel opens, no emoji button text is drawn, which shows emoji=false
        // was applied.
        assertFalse(again.substring(again.indexOf("> screen"), again.indexOf("> click")).contains("text: Эмодзи"), again);
        assertTrue(after(again, "> click").contains("text: 75%"), again);
    }

    @Test
    void chatInputIsDrawnAsRoundedGlass() throws Exception {
        String out = play(vanillaChat(), 25648, "screen", "key t", "tick 3", "screen");
        String closed = out.substring(out.indexOf("screen: none"), out.indexOf("> key t"));
        String open = after(out, "screen: class_408");
        // the game's input background (one fill) is drawn as a rounded glass of radius 4 instead
        String fills = closed.substring(closed.indexOf("fills="), closed.indexOf(" textures="));
        assertTrue(open.contains(fills + " "), out);
        assertFalse(closed.contains("quavavio_autoconnect:ui/corner_4"), out);
        assertTrue(open.contains("quavavio_autoconnect:ui/corner_4"), out);
    }
}
