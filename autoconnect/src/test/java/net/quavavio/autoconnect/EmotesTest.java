/*
 * Plays scripted game sessions through ScenarioRun and checks the transcript each one returns.
 * joined builds a run aimed at a local port, script adds the listen, join and a nearby Bob to the
 * front, and wheel adds the mouse steps that open and release the emote wheel. In the transcript
 * each command is echoed as "> command", followed by what the host logged: sent payloads, drawn
 * text, models, sounds and particles. ScenarioRun.after cuts the transcript at a marker, so each
 * assertion reads only the output that follows one step. Each test listens on its own port.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.quavavio.autoconnect.ScenarioRun.after;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Emotes, dances, effects and death, each played through the stand-in host. */
class EmotesTest {
    /** Bob's UUID as the stand-in gives it (UUID.nameUUIDFromBytes("OfflinePlayer:Bob")), in hex. */
    private static final String BOB = "faa5dca3c3d4354bae1bdde9e5a14b3b";

    /** A run (past its first launch) that connects to the stand-in server on port. */
    private static ScenarioRun joined(int port) throws Exception {
        // Only the server property is set here; everything else in the run keeps its ScenarioRun
        // defaults.
        return new ScenarioRun().property("quavavio.server", "localhost:" + port);
    }

    /** Joins the server on port, with Bob 2 blocks away, then plays lines. */
    private static String[] script(int port, String... lines) {
        // The ticks between listen, join and player let the client connect and see Bob at x=2
        // before the test's own lines play.
        List<String> all = new ArrayList<>(List.of("server listen " + port, "tick 40", "server join", "tick 5", "server player Bob 2 0 0", "tick 2"));
        all.addAll(List.of(lines));
        return all.toArray(new String[0]);
    }

    // The refusals (cooldown, dancer nearby) are chat lines that ChatNotice turns into notice
    // cards (sprites), so the tests read them from what was not sent.

    /** Opens the wheel with the middle button, hovers (x, y) on the way and lets go at (427, 100), straight up. */
    private static List<String> wheel(int tabX) {
        // The middle button pressed at the screen centre opens the wheel, and moving to (tabX, 24)
        // hovers a tab along the top. Releasing at (427, 100) then picks the entry straight above
        // the centre.
        return List.of("click 427 240 middle down", "tick 2", "move " + tabX + " 24", "tick 2", "move 427 100", "tick 2",
            "click 427 100 middle up", "tick 3");
    }

    private static int quads(String screen) {
        // Reads the first "world quads=N" counter in a frame. If the frame printed none, the
        // assertion fails with the whole frame as its message.
        Matcher m = Pattern.compile("world quads=(\\d+)").matcher(screen);
        assertTrue(m.find(), screen);
        return Integer.parseInt(m.group(1));
    }

    @Test
    void emoteWheelPlaysAnEmoteAndReceivedEmotesPoseOtherPlayers() throws Exception {
        // Bob's emote arrives before the first frame, so the join hint can show. Alt+J is then
        // pressed and released to answer it.
        List<String> lines = new ArrayList<>(List.of("server payload quavavio:emote hex:" + BOB + "0300000000", "tick 10", "screen",
            "key Alt_L down", "key j down", "tick 2", "key j up", "key Alt_L up", "tick 2", "sent"));
        lines.addAll(wheel(230));
        lines.addAll(List.of("screen", "sent"));
        // The same port goes both to the server property and to the script's listen command, so
        // the client connects to the server the script opens.
        String out = joined(25746).play(script(25746, lines.toArray(new String[0])));
        // after cuts at the first "> screen", which is the frame drawn right after Bob's emote
        // arrives.
        String received = after(out, "> screen");
        assertTrue(received.contains("text: J · присоединиться к танцу"), out);
        // Bob's flip (emote 3) poses his model; the own player is not drawn in first person.
        assertTrue(received.contains("model: Bob shift="), out);
        // Only the part before the first key press is checked, because the own model is drawn once
        // the own emote plays later on.
        assertFalse(received.substring(0, received.indexOf("> key")).contains("model: Player"), out);
        // Pressing Alt+J sends an emote payload back to the server.
        assertTrue(after(out, "> key Alt_L down").contains("sent: payload quavavio:emote hex:06"), out);
        String played = after(out, "> click 427 100 middle up");
        // Releasing on the wheel sends the picked emote as a payload.
        assertTrue(played.contains("sent: payload quavavio:emote utf8:\\0"), out);
        // The emote turns the camera to the front: the own posed model is drawn too.
        assertTrue(played.contains("model: Player shift="), out);
    }

    @Test
    void danceFromTheWheelPlaysItsDownloadedTuneAndKeepsTheRules() throws Exception {
        // The mod's HUD off, so the dance card draws as text; a particle beat effect (2, flame) on the own dance.
        ScenarioRun run = joined(25747).hudOff();
        // The dance config is written before play, so the run starts with effect 2 already set.
        Files.writeString(run.gameDir.resolve("config/quavavio-dance.properties"), "effect=2\n");
        // The track is the "OggS" header followed by filler text. Its SHA-256 goes into the index
        // so that the downloaded copy is accepted.
        byte[] ogg = ("OggS" + "kalinka".repeat(100)).getBytes(StandardCharsets.UTF_8);
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(ogg));
        Files.write(run.gameDir.resolve("kalinka.ogg"), ogg);
        // The index gives kalinka its real hash and five beat times. The lezginka entry does not
        // match the bytes served for it, which the log assertion below reports.
        Files.writeString(run.gameDir.resolve("index.json"), "{\"kalinka\": {\"sha256\": \"" + sha + "\", \"beats\": [0.2, 0.65, 1.1, 1.55, 2.0]},"
            + " \"lezginka\": {\"sha256\": \"" + "0".repeat(64) + "\"}}");
        // A resource pack maps the dance.kalinka sound event to the downloaded file, and
        // options.txt enables that pack.
        Path pack = Files.createDirectories(run.gameDir.resolve("resourcepacks/dances/assets/quavavio"));
        Files.writeString(pack.resolve("sounds.json"), "{\"dance.kalinka\": {\"sounds\": [\"quavavio:dance/kalinka\"]}}");
        Files.writeString(run.gameDir.resolve("options.txt"), "resourcePacks:[\"vanilla\",\"file/dances\"]\n");
        // The web server answers the index and both tracks from the files and text given here.
        List<String> lines = new ArrayList<>(List.of("web listen",
            "web respond /launcher-releases/sounds/index.json 200 file:" + run.gameDir.resolve("index.json"),
            "web respond /launcher-releases/sounds/kalinka.ogg 200 file:" + run.gameDir.resolve("kalinka.ogg"),
            "web respond /launcher-releases/sounds/lezginka.ogg 200 utf8:other bytes"));
        List<String> game = new ArrayList<>(List.of(script(25747)));
        // Index 1 is the script's "tick 40"; raising it to 60 gives the downloads more time before
        // the join.
        game.set(1, "tick 60");
        lines.addAll(game);
        lines.addAll(wheel(300));
        // After the first dance the player moves one block, which ends the dance. The wheel is
        // then used again to try a second dance.
        lines.addAll(List.of("screen", "sent", "player Player 1 0 0", "tick 3", "sent"));
        lines.addAll(wheel(300));
        lines.add("sent");
        String out = run.play(lines.toArray(new String[0]));
        // The track is fetched with a version query made of the first 16 hex characters of its
        // hash.
        assertTrue(out.contains("web: GET https://downloads.example/launcher-releases/sounds/kalinka.ogg?v=" + sha.substring(0, 16)), out);
        assertTrue(out.contains("[QuavaVio] sound lezginka arrived different from the list"), out);
        // Only one track arrived with beats, because lezginka was rejected.
        assertTrue(out.contains("[QuavaVio] dance sounds ready with beats: 1"), out);
        String danced = after(out, "> click 427 100 middle up");
        assertTrue(danced.contains("sound: quavavio:dance.kalinka quavavio:sounds/dance/kalinka.ogg " + ogg.length + " bytes"), out);
        // The played sound is reported both as known and as fetched.
        assertTrue(danced.contains("known=true") && danced.contains("fetched=true"), out);
        assertTrue(danced.contains("text: Калинка"), out);
        assertTrue(danced.contains("sent: payload quavavio:emote hex:14"), out);
        // Walking off ends the dance (sent 255); the next floor dance waits out the cooldown.
        assertTrue(after(out, "> player Player 1 0 0").contains("sent: payload quavavio:emote hex:ff"), out);
        assertTrue(after(out, "> player Player 1 0 0").contains("sound: stop quavavio:dance.kalinka"), out);
        // lastIndexOf picks the second wheel release, so only the retry is checked for the absence
        // of the dance payload.
        assertFalse(out.substring(out.lastIndexOf("> click 427 100 middle up")).contains("hex:14"), out);
    }

    @Test
    void danceNearAnotherDancerIsRefused() throws Exception {
        // Bob starts a dance 2 blocks away before the own attempt is made.
        List<String> lines = new ArrayList<>(List.of("server payload quavavio:emote hex:" + BOB + "1500000000", "tick 3"));
        lines.addAll(wheel(300));
        lines.addAll(List.of("screen", "sent"));
        String out = joined(25748).play(script(25748, lines.toArray(new String[0])));
        String tried = after(out, "> click 427 100 middle up");
        // After the attempt the only sent line is the register payload before the run ends, so no
        // emote was sent.
        assertTrue(after(tried, "> sent").contains("sent: payload minecraft:register utf8:quavavio:emote\nscenario: done"), out);
        // No sound event for lezginka is registered in this run, and the host logs it as unknown
        // instead of failing.
        assertTrue(out.contains("sound: quavavio:dance.lezginka (unknown sound event)"), out);
        // Bob set no beat effect, so his dance gets the default one, notes.
        assertTrue(out.contains("particle: minecraft:note"), out);
    }

    @Test
    void runDanceSwitchKeepsTheEmoteWhileWalking() throws Exception {
        // Hovering the top-right corner at (800, 8) shows the run-dance switch, and releasing
        // there toggles it on.
        List<String> lines = new ArrayList<>(List.of("click 427 240 middle down", "tick 2", "move 800 8", "tick 2", "screen",
            "click 800 8 middle up", "tick 2"));
        lines.addAll(wheel(230));
        lines.addAll(List.of("player Player 3 0 0", "tick 3", "screen", "sent"));
        String out = joined(25749).play(script(25749, lines.toArray(new String[0])));
        // The label is read before the release, so it still shows the switch as off.
        assertTrue(after(out, "> move 800 8").contains("text: На ходу: ВЫКЛ"), out);
        String walked = after(out, "> player Player 3 0 0");
        assertTrue(walked.contains("model: Player shift="), out);
        assertTrue(walked.contains("sent: payload quavavio:emote utf8:\\0"), out);
        // A three-block move with the switch on sends no stop payload, unlike walking off in the
        // dance test.
        assertFalse(walked.contains("hex:ff"), out);
    }

    @Test
    void tourStopMakesItsNpcWave() throws Exception {
        // The stop's @at:2,0,0 matches the place where script puts Bob, and the wave is then
        // checked on Bob's model.
        List<String> lines = new ArrayList<>(List.of("server payload quavavio:tour utf8:0;5;0;90;СКУПЩИК;@at:2,0,0|Это скупщик"));
        // Sixteen frames, 15 ticks apart, make sure that some frame catches the arm at the top of
        // the wave.
        for (int i = 0; i < 16; i++) lines.addAll(List.of("tick 15", "screen"));
        String out = joined(25754).play(script(25754, lines.toArray(new String[0])));
        // The wave raises Bob's right arm high to the side (roll above 2 radians).
        assertTrue(Pattern.compile("model: Bob .*rightArm=\\(-?[0-9.]+,-?[0-9.]+,2\\.").matcher(out).find(), out);
    }

    @Test
    void finishersCaseShowsWingsAndPhysicsDrawInTheWorld() throws Exception {
        // Five frames are taken: one before any payload, one after each of the two fx payloads,
        // one after the wings and one after the physics payload.
        String out = joined(25750).play(script(25750, "tick 3", "screen",
            "server payload quavavio:fx hex:010000000000000000000000000000000040140000000000000000", "tick 3", "screen",
            "server payload quavavio:fx hex:143ff000000000000000000000000000000000000000000000", "tick 3", "screen",
            "server payload quavavio:wings2 hex:" + BOB + "70", "tick 3", "screen",
            "server payload quavavio:phys hex:00" + BOB + "40000000000000000000000000000000000000000000000042b400003e99999a3e4ccccd0000000001",
            "tick 5", "screen"));
        // Splitting on "> screen" leaves the text before the first frame at index 0, so five
        // frames give six parts.
        String[] screens = out.split("> screen");
        assertEquals(6, screens.length, out);
        // Nothing extra is drawn in the world before any effect arrives.
        assertEquals(0, quads(screens[1]), out);
        int meteor = quads(screens[2]), show = quads(screens[3]), wings = quads(screens[4]), body = quads(screens[5]);
        assertTrue(meteor > 0, out);
        // Each effect adds quads on top of what is still being drawn, so the counts must grow in
        // order. The physics frame is only checked for drawing something at all.
        assertTrue(show > meteor, out);
        assertTrue(wings > show, out);
        assertTrue(body > 0, out);
    }

    @Test
    void deathScreenRespawnsAndShowsTheLifeSummary() throws Exception {
        // The player dies, the run waits 30 ticks, and then space is pressed on the death screen.
        String out = joined(25751).play(script(25751, "die Player fell from a high place", "tick 5", "screen", "tick 30",
            "key space down", "tick 2", "key space up", "tick 2", "sent"));
        String dead = after(out, "> screen");
        // class_418 is the death screen. The HUD draws its own dynamic texture there and hides the
        // "You Died!" title.
        assertTrue(dead.contains("screen: class_418"), out);
        assertTrue(dead.contains("minecraft:dynamic/impacthud_"), out);
        assertFalse(dead.contains("text: You Died!"), out);
        assertTrue(after(out, "> key space down").contains("sent: client-status respawn"), out);

        // A second run with the HUD turned off in its config, so the life summary is drawn as
        // text.
        ScenarioRun plain = joined(25752);
        Files.writeString(plain.gameDir.resolve("config/quavavio-hud.properties"), "enabled=false\n");
        // The life payload arrives before the death, so the summary has numbers to show.
        String summary = plain.play(script(25752, "server payload quavavio:life hex:00000e8d0000002a00000003", "tick 2",
            "die Player fell from a high place", "tick 3", "screen"));
        String shown = after(summary, "> screen");
        assertTrue(shown.contains("text: Итоги жизни"), summary);
        assertTrue(shown.contains("text: Player fell from a high place"), summary);
        // The play time and the two counts shown on the summary come from the life payload sent
        // before the death.
        assertTrue(shown.contains("text: Время в игре   1 ч 2 мин 5 с"), summary);
        assertTrue(shown.contains("text: Добыто блоков   42     Убийств игроков   3"), summary);
        assertTrue(shown.contains("widget: class_4185 \"Respawn\""), summary);
    }

    @Test
    void firstLaunchSwitchesToFullscreenOnce() throws Exception {
        // firstLaunch makes this run behave as the first start of the game directory.
        ScenarioRun run = new ScenarioRun().firstLaunch().property("quavavio.server", "localhost:25753");
        run.play("tick 45");
        // After 45 ticks the done marker exists and options.txt holds fullscreen:true.
        assertTrue(Files.exists(run.gameDir.resolve("config/quavavio-fullscreen.done")));
        assertTrue(Files.readAllLines(run.gameDir.resolve("options.txt")).contains("fullscreen:true"));
        // Options are reset to windowed and the run is played again, which checks that the marker
        // prevents a second switch.
        Files.writeString(run.gameDir.resolve("options.txt"), "fullscreen:false\n");
        run.play("tick 45");
        // The file stays exactly as the test wrote it.
        assertEquals(List.of("fullscreen:false"), Files.readAllLines(run.gameDir.resolve("options.txt")));
    }
}
