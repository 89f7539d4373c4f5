/*
 * Plays voice chat scenarios in a world: each test joins a local listener through inWorld, then
 * presses keys, types commands or injects voice sounds. It checks the voice plugin's log lines,
 * the drawn frames and the saved config files. Output is split on the echoed markers "> sent" and
 * "> screen" so each assertion reads one step's window. Comparing indexOf positions shows which
 * event came first.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Voice chat (clan radio, push to talk, voice HUD and icons, voice commands), played in a world on the stand-in server. */
class VoiceTest {
    /**
     * Prepends the listen, 60-tick wait, join and 10-tick lines: three lines give a seven-element
     * array with the join sequence first. The port must match the run's quavavio.server property.
     */
    private static String[] inWorld(int port, String... lines) {
        String[] all = new String[lines.length + 4];
        System.arraycopy(new String[]{"server listen " + port, "tick 60", "server join", "tick 10"}, 0, all, 0, 4);
        System.arraycopy(lines, 0, all, 4, lines.length);
        return all;
    }

    /**
     * B alone sends nothing on the radio channel, Alt with B sends the key-down payload, and
     * releasing sends the release payload. Index 0 of the split is everything before the first
     * sent, so index n holds the n-th report and the lines after it.
     */
    @Test
    void clanRadioSendsTheKeyStateOnlyWithAlt() throws Exception {
        ScenarioRun run = new ScenarioRun().property("quavavio.server", "localhost:25761");
        String out = run.play(inWorld(25761, "key b down", "tick 3", "key b up", "tick 2", "sent",
            "key Alt_L down", "key b down", "tick 3", "sent", "key b up", "key Alt_L up", "tick 3", "sent"));
        String[] sent = out.split("> sent");
        assertFalse(sent[1].contains("quavavio:radio"), out);
        assertTrue(sent[2].contains("sent: payload quavavio:radio hex:01"), out);
        assertTrue(sent[3].contains("sent: payload quavavio:radio utf8:\\0"), out);
        // The run also leaves the radio key setting in its config file.
        assertTrue(Files.readString(run.gameDir.resolve("config/quavavio-radio.properties")).contains("radioKey=66"));
    }

    /**
     * Talking is on while either caps lock or Alt with B is held, which the order of the talking
     * lines against the key lines shows.
     */
    @Test
    void pushToTalkIsHeldWhileTheRadioIsKeyed() throws Exception {
        String out = new ScenarioRun().property("quavavio.server", "localhost:25762").play(inWorld(25762,
            "key b down", "tick 3", "key b up", "tick 2", "key Caps_Lock down", "tick 3", "key Caps_Lock up", "tick 3",
            "key Alt_L down", "key b down", "tick 3", "key b up", "key Alt_L up", "tick 3",
            "key Caps_Lock", "tick 1")); // the second press turns the X server's caps lock off again
        assertTrue(out.contains("(voicechat) Loaded plugin quavavio_voice"), out);
        // No talking line may appear before caps lock is first pressed, so B without Alt doesn't
        // key the microphone.
        assertFalse(out.substring(0, out.indexOf("> key Caps_Lock down")).contains("voicechat: talking"), out);
        String own = out.substring(out.indexOf("> key Caps_Lock down"), out.indexOf("> key Alt_L down"));
        assertTrue(own.indexOf("voicechat: talking") < own.indexOf("> key Caps_Lock up") && own.contains("voicechat: not talking"), out);
        String radio = out.substring(out.indexOf("> key Alt_L down"));
        // Talking starts before B is released and stops only after Alt is released too.
        assertTrue(radio.indexOf("voicechat: talking") < radio.indexOf("> key b up"), out);
        assertTrue(radio.indexOf("voicechat: not talking") > radio.indexOf("> key Alt_L up"), out);
    }

    @Test
    void voiceHudPlateReplacesTheIconAndTalkersGetAnIcon() throws Exception {
        String out = new ScenarioRun().property("quavavio.server", "localhost:25763").play(inWorld(25763,
            "server player Bob 2 0 3", "server player Carl 80 0 0", "tick 2", "screen",
            "key Alt_L down", "key b down", "tick 3", "screen", "key b up", "key Alt_L up", "tick 3", "screen",
            "voice Bob entity 1000", "voice Carl entity 1000", "tick 3", "screen"));
        // Index 1 holds the frame before keying plus the key lines, 2 the frame while keyed, 3 the
        // frame after release and 4 the frame after the voice sounds.
        String[] frames = out.split("> screen\n");
        assertTrue(frames[1].contains("voicechat: talking"), out);
        assertFalse(frames[2].contains("voicechat:textures/icons/microphone.png"), out);
        // The textures bound while keyed, minus those bound before, must be exactly one dynamic
        // HUD plate, and no microphone icon is drawn.
        List<String> plates = new ArrayList<>(bound(frames[2]));
        plates.removeAll(bound(frames[1]));
        assertTrue(plates.size() == 1 && plates.get(0).contains("dynamic/impacthud"), out);
        assertTrue(bound(frames[4]).contains("voicechat:textures/icons/speaker.png"), out);
        // One extra quad: only one of the two talking players gets an icon.
        assertEquals(1, quads(frames[4]) - quads(frames[3]), out);
    }

    private static List<String> bound(String frame) {
        // Matches greedily on the first bound=[...] within one line, since the dot stops at a line
        // break; empty brackets give an empty list rather than one empty entry.
        Matcher m = Pattern.compile("bound=\\[(.*)]").matcher(frame);
        return m.find() && !m.group(1).isEmpty() ? List.of(m.group(1).split(", ")) : List.of();
    }

    private static int quads(String frame) {
        // Gives -1 when the frame has no quads count.
        Matcher m = Pattern.compile("quads=(\\d+)").matcher(frame);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Test
    void voiceCommandsMuteAndOpenTheMenuWhileVoiceChatScreensStayShut() throws Exception {
        ScenarioRun run = new ScenarioRun().property("quavavio.server", "localhost:25764");
        // /vmute alone prints its usage, /vmute with a lower-case name mutes the listed player,
        // and an unknown name is reported; /voice opens the menu and its button switches which
        // sounds play.
        String out = run.play(inWorld(25764, "server player Bob 2 0 3", "tick 2",
            "key t", "tick 2", "type /vmute", "key Return", "tick 8", "screen",
            "key t", "tick 2", "type /vmute bob", "key Return", "tick 3",
            "key t", "tick 2", "type /vmute Alice", "key Return", "tick 3",
            "voice Bob static 20000", "voice Carl entity 20000",
            "key v", "tick 3", "screen",
            "key t", "tick 2", "type /voice", "key Return", "tick 3", "screen", "click 501 174", "tick 2",
            "voice Carl entity 20000", "voice Carl static 20000", "sent"));
        // The replies are IMPACT system lines, which ChatNotice turns into notice cards.
        assertTrue(out.substring(out.indexOf("> type /vmute"), out.indexOf("> type /vmute bob")).contains("text: Использование:"), out);
        assertTrue(out.contains("text: Голос Bob заглушён (только"), out);
        assertTrue(out.contains("text: Игрок Alice не найден в"), out);
        // A muted player's sound drops to peak 0 while an unmuted player's sound plays at a lower
        // peak.
        assertTrue(out.contains("voicechat: static sound from faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b: peak 20000 -> 0"), out);
        assertTrue(out.contains("voicechat: entity sound from 4c774fe1-d8fa-3d9c-b834-984c5ca731bb: peak 20000 -> 13220"), out);
        String afterV = out.substring(out.indexOf("> key v"), out.indexOf("> type /voice"));
        // The v key opens some screen, but none of the voice chat mod's own screens.
        assertTrue(afterV.contains("screen: ") && !afterV.contains("de.maxhenkel.voicechat.gui"), out);
        String menu = out.substring(out.indexOf("> type /voice"));
        assertTrue(menu.contains("screen: net.quavavio.autoconnect.ui.VoiceMenu"), out);
        assertTrue(menu.contains("text: ГОЛОСОВОЙ ЧАТ") && menu.contains("text: Рация: B") && menu.contains("text: ОБЫЧНЫЙ"), out);
        // After the click, the other player's entity sound is silenced and their static sound
        // plays; the saved settings then show streamer=true.
        String streamer = out.substring(out.indexOf("> click 501 174"));
        assertTrue(streamer.contains("entity sound from 4c774fe1-d8fa-3d9c-b834-984c5ca731bb: peak 20000 -> 0"), out);
        assertTrue(streamer.contains("static sound from 4c774fe1-d8fa-3d9c-b834-984c5ca731bb: peak 20000 -> 13220"), out);
        // The final sent report lists no chat message.
        assertFalse(out.substring(out.lastIndexOf("> sent")).contains("sent: chat"), out);
        String settings = Files.readString(run.gameDir.resolve("config/quavavio-voice.properties"));
        // The lower-case /vmute bob stored a mute keyed by the player's id, with the listed name
        // as its value.
        assertTrue(settings.contains("streamer=true") && settings.contains("mute.faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b=Bob"), settings);
    }
}
