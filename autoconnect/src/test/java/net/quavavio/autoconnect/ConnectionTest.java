/*
 * Plays connection scenarios end to end through ScenarioRun: refused and dropped connections,
 * retry countdowns, crash reports posted over the web hook, the signed login handshake,
 * check-screen payloads, server packs and link prompts. Each test sets quavavio.server, plus other
 * properties where needed, before play, then reads the log with between and count. Runs that need
 * the web listener go through withWeb, which repeats the whole run while the port is busy. The
 * check helper builds the same bytes the client sends back, so replies are compared as exact hex.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Connection, disconnect and server hooks, each played through the stand-in host. */
class ConnectionTest {
    /**
     * Session used by the check payloads. The first open uses its upper-case form, and no screen
     * opens for it.
     */
    private static final String SESSION = "0f8fad5b-d9cb-469f-a165-70867728950e";

    @Test
    void closedPortGivesFriendlyReasonCountdownAndAtMostFourRetries() throws Exception {
        // Nothing listens on the port, so every attempt fails, and screens are dumped early, after
        // the first wait and after a long wait.
        String out = new ScenarioRun().property("quavavio.server", "localhost:25621").play(
            "tick 30", "screen", "tick 150", "screen", "tick 1100", "screen");
        String first = between(out, "> tick 30", "> tick 150");
        assertTrue(first.contains("text: Сервер сейчас недоступен. Возможно, идёт перезапуск."), out);
        // The first wait is 5 s and the button stays inactive during the countdown. The second
        // wait must exceed 5, so the delay grows between retries.
        assertTrue(first.contains("\"Повтор через 5 с\" at 282,258 size 290x20 inactive"), out);
        Matcher second = Pattern.compile("\"Повтор через (\\d+) с\"").matcher(between(out, "> tick 150", "> tick 1100"));
        assertTrue(second.find() && Integer.parseInt(second.group(1)) > 5, out);
        String last = out.substring(out.indexOf("> tick 1100"));
        // After the retries run out, the button becomes an active manual reconnect.
        assertTrue(last.contains("widget: class_4185 \"Переподключиться к серверу\" at 282,258 size 290x20\n"), out);
        // Five connecting stages means the first attempt plus four retries.
        assertEquals(5, count(out, "IMPACT_STAGE_CONNECTING"), out);
    }

    @Test
    void banIsNotRetriedTooFastWaitsTwentySecondsAndTheButtonReconnects() throws Exception {
        // A ban reason gets no automatic retry, only a manual reconnect. Clicking it gives the
        // second connecting stage, and the "too fast" reason gets its own message and a 20 s
        // countdown.
        String out = new ScenarioRun().property("quavavio.server", "localhost:25622").play(
            "server listen 25622", "tick 60", "server disconnect You are banned from this server.", "tick 60", "screen",
            "click 427 263", "tick 10", "server disconnect Logging in too fast", "tick 10", "screen");
        String ban = between(out, "server: disconnect You are banned", "> click");
        assertTrue(ban.contains("text: You are banned from this server."), out);
        assertTrue(ban.contains("widget: class_4185 \"Переподключиться к серверу\" at 282,253 size 290x20\n"), out);
        String fast = out.substring(out.indexOf("server: disconnect Logging in too fast"));
        assertTrue(fast.contains("text: Слишком частые попытки входа."), out);
        assertTrue(fast.contains("\"Повтор через 20 с\""), out);
        // The 20 s countdown has not run out within the 10 ticks, so no third connect is logged.
        assertEquals(2, count(out, "IMPACT_STAGE_CONNECTING"), out);
    }

    @Test
    void disconnectReportIsPostedAtMostOnceAMinute() throws Exception {
        // Nothing listens on the game port, so the connect fails, a report is posted, and one
        // retry happens in the ticks given.
        String out = withWeb(new ScenarioRun().property("quavavio.server", "localhost:25623"),
            "web listen", "web respond /api/crash 200 utf8:{}", "tick 30", "tick 160");
        Matcher post = Pattern.compile("web: POST https://reports.example/api/crash (.*)").matcher(out);
        assertTrue(post.find(), out);
        JsonObject report = JsonParser.parseString(post.group(1)).getAsJsonObject();
        assertEquals("disconnect", report.get("kind").getAsString());
        assertEquals("Player", report.get("nick").getAsString());
        assertTrue(report.get("text").getAsString().startsWith("Failed to connect to the server\nСервер сейчас недоступен"), out);
        assertEquals(2, count(out, "IMPACT_STAGE_CONNECTING"), out);
        // The matcher already stands past the first POST, so a second find failing means only one
        // report was posted, though two connects failed.
        assertFalse(post.find(), out);
    }

    @Test
    void kickLinkAndDecodeFailuresAreLogged() throws Exception {
        // The client joins and is kicked with a JSON reason, waits out the retry and joins again,
        // then receives raw bytes it cannot decode.
        String out = new ScenarioRun().property("quavavio.server", "localhost:25624").play(
            "server listen 25624", "tick 60", "server join", "tick 10", "server disconnect {\"text\":\"Kicked\"}", "tick 180",
            "server join", "tick 10", "server raw hex:020a7175617661", "tick 10", "screen");
        assertTrue(out.contains("(QuavaVio) Server sent disconnect: {\"text\":\"Kicked\"}"), out);
        assertTrue(out.contains("(QuavaVio) Link closing: {\"text\":\"Kicked\"}\njava.lang.Throwable: closed from"), out);
        // The decode failure names the packet class and the byte size as the client counted it.
        assertTrue(out.contains("(QuavaVio) Incoming packet decode failed: net.minecraft.class_2658 (6 bytes)"), out);
        assertTrue(out.contains("(QuavaVio) Link error\nio.netty.handler.codec.DecoderException"), out);
        String last = out.substring(out.indexOf("server: raw"));
        // A failed read ends on a reconnect screen with its own reason text.
        assertTrue(last.contains("text: Соединение оборвалось при чтении пакета."), out);
        assertTrue(last.contains("\"Переподключиться к серверу\" at 282,258 size 290x20\n"), out);
    }

    @Test
    void handshakeQueryGetsASignedReplyAndAWrongNonceGetsNull() throws Exception {
        // A new Ed25519 key pair is made each run. The private key goes to the client as Base64 of
        // its encoded form, and the public key checks the proof here.
        KeyPair keys = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        byte[] nonce = new byte[32];
        // The nonce is known: byte i is i*7 cut to a byte, so i=31 gives 217, stored as -39.
        for (int i = 0; i < 32; i++) nonce[i] = (byte) (i * 7);
        String out = new ScenarioRun().property("quavavio.server", "localhost:25625").property("quavavio.ticket", "T-42")
            .property("quavavio.authkey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded())).play(
                "server listen 25625", "tick 60", "server login-query quavavio:handshake " + HexFormat.of().formatHex(nonce),
                "tick 5", "server login-query quavavio:handshake 0102", "tick 5", "sent");
        // The first reply, id 1, is a JSON body holding the ticket, the mod ids and a proof.
        Matcher reply = Pattern.compile("sent: login-reply 1 utf8:(.*)").matcher(out);
        assertTrue(reply.find(), out);
        JsonObject json = JsonParser.parseString(reply.group(1)).getAsJsonObject();
        assertEquals("T-42", json.get("ticket").getAsString());
        assertEquals("[\"fabricloader\",\"java\",\"minecraft\",\"quavavio_autoconnect\"]", json.get("mods").toString());
        // The signed message is the nonce bytes, then the ticket, a newline and the mod ids joined
        // by commas, in that order. Any other layout in the client fails this check.
        Signature verify = Signature.getInstance("Ed25519");
        verify.initVerify(keys.getPublic());
        verify.update(nonce);
        verify.update("T-42\nfabricloader,java,minecraft,quavavio_autoconnect".getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.getDecoder().decode(json.get("proof").getAsString())), out);
        // The short nonce gets a null reply, id 2, and a logged SecurityException.
        assertTrue(out.contains("sent: login-reply 2 null"), out);
        assertTrue(out.contains("Handshake auth failed\njava.lang.SecurityException: Missing launcher session"), out);
    }

    @Test
    void joinRegistersChannelsLogsWorldAndSendsNoHubUnasked() throws Exception {
        String out = new ScenarioRun().property("quavavio.server", "localhost:25626").play(
            "server listen 25626", "tick 60", "server join", "tick 90", "sent");
        assertTrue(out.contains("(QuavaVio) IMPACT_STAGE_WORLD"), out);
        // The two channel names are separated by a NUL byte, shown as \0 in the log.
        assertTrue(out.contains("sent: payload minecraft:register utf8:quavavio:life\\0quavavio:check"), out);
        // The client does not send a hub command by itself after joining.
        assertFalse(out.contains("sent: chat /hub"), out);
    }

    @Test
    void checkScreenOpensTakesAReplyShowsNoticesWaitsAndCloses() throws Exception {
        String out = new ScenarioRun().property("quavavio.server", "localhost:25627").play(
            "server listen 25627", "tick 60", "server join", "tick 10",
            "server payload quavavio:check hex:" + check("open", SESSION.toUpperCase(), 1, "bad session"), "tick 3", "screen",
            "server payload quavavio:check hex:" + check("open", SESSION, 1, "§cНазови свой Discord"), "tick 3", "screen",
            "type Discord#1", "key Return", "tick 5", "sent", "key Escape", "tick 3",
            "server payload quavavio:check hex:" + check("notice", SESSION, 1, "Ответ принят"), "tick 3", "screen",
            "server payload quavavio:check hex:" + check("wait", SESSION, 2, "Жди"), "tick 3", "screen",
            "server payload quavavio:check hex:" + check("close", SESSION, 2, ""), "tick 3", "screen");
        // Splitting on the screen marker leaves slices 1 to 5 matching the five dumps in order.
        String[] screens = out.split("> screen\n");
        assertTrue(screens[1].startsWith("screen: none"), out);
        assertTrue(screens[2].startsWith("screen: net.quavavio.autoconnect.ui.InspectionScreen"), out);
        // The prompt is shown with its colour code removed.
        assertTrue(screens[2].contains("text: Назови свой Discord"), out);
        // The reply must match the helper's bytes exactly: operation reply, the session, revision
        // 1 and the typed text.
        assertTrue(out.contains("sent: payload quavavio:check hex:" + check("reply", SESSION, 1, "Discord#1")), out);
        assertTrue(screens[3].startsWith("screen: net.quavavio.autoconnect.ui.InspectionScreen"), out);
        assertTrue(screens[3].contains("text: Ответ принят"), out);
        // The wait operation leaves no send-answer button on screen.
        assertFalse(screens[4].contains("Отправить ответ"), out);
        // The close operation returns to no screen.
        assertTrue(screens[5].startsWith("screen: none"), out);
    }

    @Test
    void serverPacksAreAcceptedByHashDownloadedOrConfirmedWithF8AndOnlyTheUiPackIsAdded() throws Exception {
        // SHA-1 of the body the web endpoint serves, as lower-case hex.
        String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest("stand-in pack".getBytes(StandardCharsets.UTF_8)));
        String[] lines = {"web listen", "web respond /ui.zip 200 utf8:stand-in pack", "server listen 25628", "tick 60",
            "server join", "tick 10", "server pack https://downloads.example/ui.zip " + sha1, "tick 10", "sent",
            "server pack https://packs.example/quavavio-custom-1.zip " + "0".repeat(40), "tick 10", "sent"};
        // The client is given the hash in upper case, and the pack is still accepted without a
        // GET, so the hash comparison ignores case.
        String byHash = withWeb(new ScenarioRun().property("quavavio.server", "localhost:25628").property("quavavio.pack.sha1", sha1.toUpperCase()), lines);
        // Only the UI pack is added to the reload list.
        assertTrue(byHash.contains("Reloading ResourceManager: vanilla, quavavio-client-ui\n"), byHash);
        assertTrue(between(byHash, "server: pack https://downloads", "server: pack https://packs")
            .contains("sent: pack-status accepted\nsent: pack-status successfully_loaded\n"), byHash);
        assertFalse(byHash.contains("web: GET https://downloads.example/ui.zip"), byHash);
        // The second pack gets failed_download and never logs the in-client pack stage.
        assertTrue(byHash.substring(byHash.indexOf("server: pack https://packs")).contains("sent: pack-status failed_download"), byHash);
        assertFalse(byHash.contains("IMPACT_PACK_IN_CLIENT"), byHash);

        // The second run has no known hash, so the first pack is fetched. The eight extra lines
        // add a pack at a bare address and a held F8.
        String[] withKey = Arrays.copyOf(lines, lines.length + 8);
        System.arraycopy(new String[] {"server pack http://203.0.113.10:25342/p.zip " + sha1, "tick 10", "sent",
            "key F8 down", "tick 3", "key F8 up", "tick 5", "sent"}, 0, withKey, lines.length, 8);
        String downloaded = withWeb(new ScenarioRun().property("quavavio.server", "localhost:25628"), withKey);
        assertTrue(downloaded.contains("web: GET https://downloads.example/ui.zip\n"), downloaded);
        assertTrue(downloaded.contains("sent: pack-status successfully_loaded\n"), downloaded);
        String parked = downloaded.substring(downloaded.indexOf("server: pack http://203.0.113.10"));
        // Nothing is sent for the parked pack until F8 is released. After that it is accepted and
        // fetched.
        assertTrue(between(parked, "> sent", "> key F8 down").contains("sent: nothing"), downloaded);
        assertTrue(parked.substring(parked.indexOf("> key F8 up")).contains("sent: pack-status accepted"), downloaded);
        assertTrue(parked.contains("web: GET http://203.0.113.10:25342/p.zip"), downloaded);
    }

    @Test
    void officialLinkAsksFirstAndOthersGoToChat() throws Exception {
        // A link to the official site opens a prompt instead of printing in chat, and the click at
        // 300,255 opens the browser. A link to another host is printed in chat.
        String out = new ScenarioRun().property("quavavio.server", "localhost:25629").play(
            "server listen 25629", "tick 60", "server join", "tick 10",
            "server chat {\"text\":\"Сайт: \",\"extra\":[{\"text\":\"quavavio.net\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://quavavio.net/shop\"}}]}",
            "tick 3", "screen", "click 300 255", "tick 3",
            "server chat {\"text\":\"Чужой\",\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://evil.example/x\"}}", "tick 3", "screen");
        String asked = between(out, "> screen", "> click");
        assertTrue(asked.contains("screen: net.quavavio.autoconnect.ui.WebsiteLinkScreen"), out);
        assertTrue(asked.contains("text: quavavio.net/shop"), out);
        assertTrue(out.contains("browser: open https://quavavio.net/shop"), out);
        assertFalse(out.contains("[CHAT] Сайт"), out);
        assertTrue(out.contains("[CHAT] Чужой"), out);
    }

    @Test
    void guardsKeepTheClientRunningWithoutModelsOrPlayer() throws Exception {
        // Model lookups happen before and after the listen, then the player joins, two Escapes are
        // pressed and the player is dropped. The run must still reach "scenario: done".
        String out = new ScenarioRun().property("quavavio.server", "localhost:25630").play(
            "model minecraft:trident#inventory", "server listen 25630", "tick 60", "model minecraft:trident#inventory",
            "server join", "tick 10", "screen", "key Escape", "tick 3", "screen", "key Escape", "tick 3",
            "drop player", "tick 20", "screen");
        // One lookup yields none and the other yields the missing model; neither stops the run.
        assertTrue(out.contains("model: minecraft:trident#inventory -> none\n"), out);
        assertTrue(out.contains("model: minecraft:trident#inventory -> missing model\n"), out);
        // Slice 1 shows the skin in world, slice 2 the pause screen without it, and slice 3 no
        // screen.
        String[] screens = out.split("> screen\n");
        assertTrue(screens[1].contains("minecraft:textures/entity/steve.png"), out);
        assertTrue(screens[2].startsWith("screen: class_433") && !screens[2].contains("steve.png"), out);
        assertTrue(screens[3].startsWith("screen: none"), out);
        assertTrue(out.endsWith("scenario: done\n"), out);
    }

    /** The web stand-in needs port 443, which one game at a time on this machine can hold. */
    private static String withWeb(ScenarioRun run, String... lines) throws Exception {
        // Repeats the whole run while the log reports the port in use, sleeping 5 s between tries.
        // After attempt 90, the 91st run, it returns whatever it got, so about 7.5 minutes of
        // sleeping pass before a busy port turns into an assertion failure.
        for (int attempt = 0; ; attempt++) {
            String out = run.play(lines);
            if (!out.contains("Address already in use") || attempt == 90) return out;
            Thread.sleep(5000);
        }
    }

    /**
     * Encodes one check message as DataOutputStream writes it, in order. Operation, session and
     * prompt are modified UTF-8 strings, each led by a two-byte length, and the revision is a
     * four-byte big-endian int. For example, operation "open" starts 00 04. The result is
     * lower-case hex.
     */
    private static String check(String operation, String session, int revision, String prompt) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream data = new DataOutputStream(bytes)) {
            data.writeUTF(operation);
            data.writeUTF(session);
            data.writeInt(revision);
            data.writeUTF(prompt);
        }
        return HexFormat.of().formatHex(bytes.toByteArray());
    }

    private static String between(String out, String from, String to) {
        // Slices from the first "from" to the next "to" after it. If either is missing, indexOf
        // gives -1 and substring throws.
        int start = out.indexOf(from);
        return out.substring(start, out.indexOf(to, start));
    }

    private static int count(String out, String text) {
        // The -1 limit keeps trailing empty parts, so a match at the very end still counts: "aXbX"
        // split on X gives three parts, count 2.
        return out.split(Pattern.quote(text), -1).length - 1;
    }
}
