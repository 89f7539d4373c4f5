/*
 * Plays each server-driven screen or HUD scenario in a child game process. Every test joins a
 * locally listening scripted server through joined, then feeds payload, key, click and tick lines.
 * It then slices the printed log with ScenarioRun.between and substring to check what each step
 * drew and sent. Each test uses its own port, given both to the server listen line and to the
 * quavavio.server property, so the client connects to the listener its scenario opened. Assertions
 * pass the whole output as the message, so a failure prints the full log.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.quavavio.autoconnect.ScenarioRun.between;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Screens and HUD pieces the server drives over its payload channels. */
class ScreensTest {
    /** Plays the lines after joining the stand-in server on the given port. */
    private static String joined(int port, String... lines) throws Exception {
        // Uses a fresh game directory with default settings; tests that need the mod HUD off build
        // their own run and pass it to the overload below.
        return joined(new ScenarioRun(), port, lines);
    }

    private static String joined(ScenarioRun run, int port, String... lines) throws Exception {
        // The four lead lines open the listener, give the client 40 ticks to reach it, admit the
        // login and let 10 ticks pass, so the test's own lines start inside a world.
        List<String> all = new ArrayList<>(List.of("server listen " + port, "tick 40", "server join", "tick 10"));
        all.addAll(List.of(lines));
        // property appends to the run's list, so calling joined twice on one ScenarioRun would
        // pass the server property twice.
        return run.property("quavavio.server", "localhost:" + port).play(all.toArray(new String[0]));
    }

    /** The texture count of the first frame printed in part. */
    private static int textures(String part) {
        // Skips the nine characters of "textures=" and reads up to the next space: in "textures=12
        // quads=40" it returns 12.
        return Integer.parseInt(part.substring(part.indexOf("textures=") + 9).split(" ")[0]);
    }

    /**
     * Lock payloads start with a kind letter: O opens the screen, S updates it and C closes it. A
     * second open is then left with Escape, and each sent step checks what went out on the lock
     * channel since the previous report.
     */
    @Test
    void lockMinigameFollowsTheServerAndSendsPresses() throws Exception {
        String out = joined(25710, "server payload quavavio:lock utf8:O;1;5;4", "tick 5",
            "server payload quavavio:lock utf8:S;1;3;2;2;1", "tick 3", "screen", "key space", "tick 3", "sent",
            "server payload quavavio:lock utf8:C", "tick 3", "screen", "sent",
            "server payload quavavio:lock utf8:O;0;3;4", "tick 3", "key Escape", "tick 3", "screen", "sent");
        // Only the first screen dump, cut before the space press.
        String open = between(out, "screen", "key space");
        assertTrue(open.contains("screen: net.quavavio.autoconnect.ui.LockScreen"), out);
        assertTrue(open.contains("text: ЗАМОК КОРОЛЯ") && open.contains("text: ✔"), out);
        // The space press must send the press payload before the next server line arrives.
        assertTrue(between(out, "key space", "server payload").contains("sent: payload quavavio:lock utf8:P"), out);
        // After the server's close line there is no screen and nothing was sent, so a server-side
        // close is not reported back.
        String closed = between(out, "server payload quavavio:lock utf8:C", "server payload");
        assertTrue(closed.contains("screen: none") && closed.contains("sent: nothing"), out);
        // Leaving with Escape, unlike the server close, closes the screen and sends a payload on
        // the channel.
        String escaped = out.substring(out.indexOf("> key Escape"));
        assertTrue(escaped.contains("screen: none") && escaped.contains("sent: payload quavavio:lock utf8:X"), out);
    }

    /**
     * Runs with the mod HUD off so the quest pieces driven by the H and M lines are drawn.
     */
    @Test
    void keyShopOpensFromThePathChannelAndSendsThePurchase() throws Exception {
        String out = joined(new ScenarioRun().hudOff(), 25711, "server payload quavavio:path utf8:K;gold;Золотой ключ;300;1000;24", "tick 5", "screen",
            "click 606 216", "tick 3", "click 536 346", "tick 3", "screen", "click 536 346", "tick 3", "sent",
            "server payload quavavio:path utf8:K;gold;Золотой ключ;300;100;24", "tick 5", "screen",
            "server payload quavavio:path utf8:C", "tick 3", "screen",
            "server payload quavavio:path utf8:O", "tick 3", "screen",
            "server payload quavavio:path utf8:H;1", "server payload quavavio:path utf8:M;10;64;-40;Ворота", "tick 5", "screen",
            "key F6 down", "tick 2", "key F6 up", "tick 3", "sent");
        // The shop's first frame, before any click changes the amount.
        String shop = between(out, "screen", "click");
        assertTrue(shop.contains("screen: net.quavavio.autoconnect.ui.KeyShopScreen"), out);
        assertTrue(shop.contains("text: МАКС: 3") && shop.contains("text: Останется: 700 монет"), out);
        // Checked over the whole log; the purchase sent after the clicks asks for two gold keys.
        assertTrue(out.contains("text: 2 × Золотой ключ"), out);
        assertTrue(out.contains("sent: payload quavavio:path utf8:Bgold;2"), out);
        // The same key offer with a lower balance switches the shop to the not-enough-coins text.
        assertTrue(between(out, "server payload quavavio:path utf8:K;gold;Золотой ключ;300;100;24", "server payload")
            .contains("text: НЕ ХВАТАЕТ МОНЕТ"), out);
        assertTrue(between(out, "server payload quavavio:path utf8:C", "server payload").contains("screen: none"), out);
        // An O line from the server on this channel opens no screen; further down, O is what the
        // client itself sends when F6 is pressed.
        assertTrue(between(out, "server payload quavavio:path utf8:O", "server payload").contains("screen: none"), out);
        // The quest HUD frame between the marker line and the F6 press shows the F6 hint, the
        // quest title and a distance.
        String quest = between(out, "server payload quavavio:path utf8:M", "key F6");
        assertTrue(quest.contains("text: F6") && quest.contains("text: ПУТЬ НОВИЧКА") && quest.contains("text: 74 м"), out);
        assertTrue(out.substring(out.indexOf("> key F6 up")).contains("sent: payload quavavio:path utf8:O"), out);
    }

    /**
     * Records inside one payload are split by the two characters backslash and n, kept literal in
     * the Java string so the scenario file stays one line per step: set records S, each followed
     * by its piece records P.
     */
    @Test
    void setsListRefreshesInPlaceAndSendsChoices() throws Exception {
        String out = joined(25712,
            "server payload quavavio:sets utf8:O;10000\\nS;miner;Шахтёр;g;diamond_pickaxe;кейс шахтёра;+5% к добыче;1;0;1;3;3;2"
                + "\\nP;a;Кирка;diamond_pickaxe;3\\nS;hunter;Охотник;r;bow;кейс охотника;+1 сердце;0;0;0;1;3;0\\nP;a;Лук;bow;0",
            "tick 20", "screen", "click 613 139", "tick 3", "click 613 170", "tick 3", "sent",
            "server payload quavavio:sets utf8:X;12000\\nS;miner;Шахтёр;g;diamond_pickaxe;кейс шахтёра;+5% к добыче;1;1;1;3;3;0",
            "tick 3", "screen", "click 650 97", "tick 3", "sent",
            "server payload quavavio:sets utf8:X;1", "tick 3", "screen");
        String list = between(out, "screen", "click");
        assertTrue(list.contains("text: ОБМЕН ×2 · 20 000") && list.contains("text: ЭФФЕКТ: ВЫКЛ"), out);
        assertTrue(list.contains("text: ОХОТНИК") && list.contains("text: Бонус работает сам"), out);
        // The first sent report collects the payloads from both clicks on the list.
        String sent = between(out, "sent", "server payload");
        assertTrue(sent.contains("utf8:R") && sent.contains("utf8:Eminer") && sent.contains("utf8:Fminer"), out);
        // The X payload redraws the open list from its records: the effect now reads on, the
        // duplicate price appears and the set left out of the new list is gone.
        String refreshed = between(out, "server payload quavavio:sets utf8:X;12000", "click");
        assertTrue(refreshed.contains("text: ЭФФЕКТ: ВКЛ") && refreshed.contains("дубликат: 12 000 монет"), out);
        assertFalse(refreshed.contains("ОХОТНИК"), out);
        assertTrue(out.contains("sent: payload quavavio:sets utf8:M"), out);
        // The trailing newline keeps this from matching the earlier X;12000 line, whose text also
        // starts with X;1.
        assertTrue(out.substring(out.indexOf("utf8:X;1\n")).contains("screen: none"), out);
    }

    /**
     * Typing /start is taken over by the client: it registers the menu channel and requests the
     * start menu instead of sending the command as chat.
     */
    @Test
    void startCommandOpensTheStartMenuWhichClaimsAndFallsBack() throws Exception {
        String out = joined(25713, "key t", "tick 3", "type /start", "key Return", "tick 5", "screen", "sent",
            "server payload quavavio:menu utf8:{\"type\":\"start_open\",\"cards\":[{\"id\":\"gift1\",\"kind\":\"gift\","
                + "\"state\":\"available\",\"title\":\"Подарок\",\"rewards\":[{\"icon\":\"case\",\"text\":\"1 кейс\"}]}],"
                + "\"top_categories\":[{\"id\":\"kills\",\"name\":\"Убийства\"}],\"default_category\":\"kills\"}",
            "tick 10", "sent", "click 325 355", "tick 3", "sent",
            "server payload quavavio:menu utf8:{\"type\":\"start_legacy\"}", "tick 5", "screen");
        String opened = between(out, "screen", "sent");
        assertTrue(opened.contains("screen: net.quavavio.autoconnect.ui.StartV2Screen"), out);
        // Registration must come directly before the request, on consecutive report lines.
        assertTrue(out.contains("sent: payload minecraft:register utf8:quavavio:menu\nsent: payload quavavio:menu utf8:{\"type\":\"start_request\",\"v\":1}"), out);
        assertFalse(out.contains("sent: chat /start"), out);
        // Opening with default_category set makes the screen ask for that category's top list.
        assertTrue(out.contains("sent: payload quavavio:menu utf8:{\"type\":\"start_top\",\"category\":\"kills\"}"), out);
        // The click on the gift card claims it by its id.
        assertTrue(out.contains("sent: payload quavavio:menu utf8:{\"type\":\"start_claim\",\"card_id\":\"gift1\"}"), out);
        // start_legacy replaces the new start screen with the older one.
        String legacy = out.substring(out.indexOf("start_legacy"));
        assertTrue(legacy.contains("screen: net.quavavio.autoconnect.ui.StartScreen"), out);
        assertTrue(legacy.contains("text: ОТКРЫТИЕ QUAVAVIO"), out);
    }

    /**
     * A tab_profile with v 2 is ignored and leaves no screen; the same message with v 1 opens the
     * tab screen, which asks the server to open and for the player's card.
     */
    @Test
    void tabProfileOpensTheTabScreenForItsVersionOnly() throws Exception {
        String out = joined(25714,
            "server payload quavavio:menu utf8:{\"v\":1,\"t\":\"tab_full\",\"list\":[{\"u\":\"11111111-1111-1111-1111-111111111111\",\"n\":\"Alex\",\"r\":\"ADMIN\"}]}",
            "server payload quavavio:menu utf8:{\"v\":2,\"t\":\"tab_profile\",\"u\":\"11111111-1111-1111-1111-111111111111\",\"n\":\"Alex\"}",
            "tick 5", "screen",
            "server payload quavavio:menu utf8:{\"v\":1,\"t\":\"tab_profile\",\"u\":\"11111111-1111-1111-1111-111111111111\",\"n\":\"Alex\",\"on\":true}",
            "tick 10", "screen", "sent");
        // The window from the first tick 5 to the next server line, checked before the v 1 profile
        // arrives.
        assertTrue(between(out, "tick 5", "server payload").contains("screen: none"), out);
        String tab = out.substring(out.indexOf("\"v\":1,\"t\":\"tab_profile\""));
        assertTrue(tab.contains("screen: net.quavavio.autoconnect.ui.TabScreen"), out);
        // The tab frame binds a dynamic HUD texture.
        assertTrue(tab.contains("minecraft:dynamic/impacthud_"), out);
        assertTrue(tab.contains("sent: payload quavavio:menu utf8:{\"v\":1,\"t\":\"tab_open\"}"), out);
        assertTrue(tab.contains("sent: payload quavavio:menu utf8:{\"v\":1,\"t\":\"tab_card\",\"u\":\"11111111-1111-1111-1111-111111111111\"}"), out);
    }

    @Test
    void tabRowQuickActionRunsInsteadOfThePlayerMenu() throws Exception {
        // Two players are added and Tab is held so the player list is drawn; the pointer then
        // hovers and clicks the same point on a row.
        String out = joined(25765, "server player Player", "server player Alex 103 64 -20", "tick 5", "key Tab down", "tick 3",
            "key Tab up", "tick 10", "move 460 222", "tick 3", "click 460 222", "tick 3", "screen");
        // The message button on Alex's hovered row opens the chat line with the /msg command.
        String after = out.substring(out.indexOf("> click"));
        assertTrue(after.contains("screen: class_408") && after.contains("text: /msg Alex "), out);
    }

    @Test
    void tourFliesTheCameraAndCanBeSkipped() throws Exception {
        // The second line of the first tour payload is malformed and must not stop the tour.
        String out = joined(25715, "camera",
            "server payload quavavio:tour utf8:10;70;20;90;СПАВН;Это спавн|Тут безопасно\\nbad;line",
            "tick 200", "camera", "screen", "sent", "server payload quavavio:tour utf8:10;70;20;90;ЛЕС;Это лес", "tick 5", "sent",
            "key space down", "tick 30", "key space up", "tick 5", "screen",
            "click 692 430", "tick 5", "screen", "sent");
        // The camera line taken before the tour is the player's start pose at eye height 1.62.
        assertTrue(out.contains("camera: 0.00 1.62 0.00 yaw 0.0 pitch 0.0"), out);
        String flying = between(out, "tick 200", "key space");
        assertFalse(flying.contains("camera: 0.00 1.62 0.00"), out);
        assertTrue(flying.contains("screen: net.quavavio.autoconnect.ui.TourScreen") && flying.contains("держи ПРОБЕЛ"), out);
        // The newline after hex:02 makes sure that report is exactly that payload, not a longer
        // one starting with it.
        assertTrue(flying.contains("sent: payload quavavio:tour hex:02\n") && flying.contains("sent: payload quavavio:tour hex:0300"), out);
        // A second tour while one flies replaces it: the first reports 0, the second opens.
        String again = between(out, "server payload quavavio:tour utf8:10;70;20;90;ЛЕС", "key space");
        assertTrue(again.contains("sent: payload quavavio:tour utf8:\\0\nsent: payload quavavio:tour hex:02") && !again.contains("Exception"), out);
        // Holding space asks for confirmation instead of skipping at once.
        assertTrue(between(out, "key space up", "click").contains("text: ТОЧНО ПРОПУСТИТЬ?"), out);
        String skipped = out.substring(out.indexOf("> click"));
        // Confirming the skip closes the screen and reports with the same payload the replaced
        // tour sent.
        assertTrue(skipped.contains("screen: none") && skipped.contains("sent: payload quavavio:tour utf8:\\0"), out);
    }

    @Test
    void warHudDrawsServerStateAndSendsMarks() throws Exception {
        // Each war payload adds one HUD card, counted by the textures bound per frame; the three z
        // presses send the mark payloads asserted below.
        String out = joined(25716, "screen",
            "server payload quavavio:war utf8:{\"t\":\"clan\",\"list\":[{\"n\":\"Alex\",\"h\":14,\"m\":20,\"d\":35}]}", "tick 3", "screen",
            "server payload quavavio:war utf8:{\"t\":\"fight\",\"role\":\"won\",\"other\":\"Bob\",\"dealt\":14.5,\"taken\":3}", "tick 3", "screen",
            "key z down", "tick 2", "key z up", "tick 20", "key z down", "tick 2", "key z up", "tick 2", "key z down", "tick 2", "key z up",
            "tick 3", "sent", "server payload quavavio:war utf8:{\"t\":\"bad", "tick 3", "screen",
            "server payload quavavio:war utf8:{\"t\":\"fight\",\"role\":\"lost\",\"other\":\"Eve\"}", "tick 3");
        // Counted against the frame before the war payloads (the HUD draws its own textures).
        int base = textures(between(out, "screen", "server payload"));
        // The clan list adds one texture over the base frame, and the fight card one more.
        assertTrue(textures(between(out, "server payload quavavio:war utf8:{\"t\":\"clan\"", "server payload")) == base + 1, out);
        assertTrue(textures(between(out, "server payload quavavio:war utf8:{\"t\":\"fight\"", "key z")) == base + 2, out);
        // The first sent report covers all three z presses.
        String sent = between(out, "sent", "server payload");
        assertTrue(sent.contains("sent: payload quavavio:war hex:50000000000000000001000000c8"), out);
        assertTrue(sent.contains("sent: payload quavavio:war hex:5002000000000000000000000000"), out);
        String bad = out.substring(out.indexOf("{\"t\":\"bad"));
        // Malformed JSON shows up as the parser's exception in the log and leaves the drawn cards
        // as they were.
        assertTrue(bad.contains("MalformedJsonException") && textures(bad) == base + 2, out);
        // Dealt and taken are optional: a fight without them still makes its card.
        assertFalse(out.substring(out.indexOf("\"role\":\"lost\"")).contains("Exception"), out);
    }

    @Test
    void raidAlertDrawsAlarmPanelAndResult() throws Exception {
        // Runs with the mod HUD off; the S payload starts an alarm whose fields are split by
        // escaped newlines, and the E payload ends it with a result and a damage ranking.
        String out = joined(new ScenarioRun().hudOff(), 25717,
            "server payload quavavio:raid utf8:S\\nr1\\n1\\nworld\\n30\\n64\\n40\\n125\\n80\\n3\\n10\\nBob\\nWolves\\n2", "tick 12", "screen",
            "server payload quavavio:raid utf8:E\\nr1\\ndefense\\nBob\\nWolves\\n3\\n10\\nAlex:120", "tick 12", "screen");
        // From the start payload to the end payload, so every alarm text must be drawn within
        // those 12 ticks.
        String alarm = between(out, "server payload quavavio:raid utf8:S", "server payload");
        assertTrue(alarm.contains("text: ⚠ РЕЙД БАЗЫ ⚠") && alarm.contains("text: БЕГИ НА КООРДЫ: 30 64 40"), out);
        assertTrue(alarm.contains("text: Волна 2/3 · босс 80%") && alarm.contains("text: 2:05") && alarm.contains("text: ☠ РЕЙД 50 м"), out);
        String result = out.substring(out.indexOf("utf8:E"));
        assertTrue(result.contains("text: ЗАЩИТА УСТОЯЛА") && result.contains("text: 1. Alex — 120 урона"), out);
        // After the result, the running-raid text must be gone.
        assertFalse(result.contains("ИДЁТ РЕЙД"), out);
    }

    @Test
    void friendsCommandFallsBackToTheFriendsPanel() throws Exception {
        // Fed verbatim on the friends channel; the panel assertions below show the values it must
        // yield.
        String reply = "hex:0000000400000014000000070003426f6201000000020004416c65780000000900055374657665000000030006506c61796572";
        // Typing /friends first opens the new start screen and asks on both menu and friends
        // channels; the friends panel opens only after the server answers start_legacy and sends
        // the friends data.
        String out = joined(25718, "key t", "tick 3", "type /friends", "key Return", "tick 5", "screen", "sent",
            "server payload quavavio:menu utf8:{\"type\":\"start_legacy\"}", "tick 3",
            "server payload quavavio:friends " + reply, "tick 10",
            "server payload quavavio:friends hex:00000009000000", "tick 10", "screen",
            "click 413 374", "tick 2", "type Alex", "tick 2", "click 549 374", "tick 30", "sent");
        assertTrue(between(out, "screen", "sent").contains("screen: net.quavavio.autoconnect.ui.StartV2Screen"), out);
        String asked = between(out, "sent", "server payload");
        // The registration lists two channels joined by a literal \0 and comes directly before the
        // friends request.
        assertTrue(asked.contains("sent: payload minecraft:register utf8:quavavio:friends\\0quavavio:raid\nsent: payload quavavio:friends hex:01"), out);
        assertTrue(asked.contains("start_request"), out);
        String panel = between(out, "server payload quavavio:friends hex:00000009", "click");
        assertTrue(panel.contains("screen: net.quavavio.autoconnect.ui.FriendsScreen"), out);
        assertTrue(panel.contains("text: Позвал: Bob") && panel.contains("text: Место в топе: 7") && panel.contains("text: Alex"), out);
        assertTrue(panel.contains("text: https://launcher.example/?ref=Player"), out);
        // Clicking the field, typing a name and clicking the button sends the name as a chat
        // command and asks for the friends data again.
        String submitted = out.substring(out.indexOf("> click 549"));
        assertTrue(submitted.contains("sent: chat /ref Alex") && submitted.contains("sent: payload quavavio:friends hex:01"), out);
    }
}
