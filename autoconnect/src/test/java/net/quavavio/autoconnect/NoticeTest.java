/*
 * Each test scripts input, server and tick lines for ScenarioRun.play and asserts on the text
 * transcript it returns, cutting it with after and between so a check only sees output that
 * follows a given command. Most tests go through joined, which runs a listen, wait, join, wait
 * prefix on a port no other test here uses (25660 to 25669), so the scripted lines act on a
 * connected world. The debugshot test calls play directly without joining. Every assertion passes
 * the whole transcript as its message, so a failure shows all that was drawn and sent.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.quavavio.autoconnect.ScenarioRun.after;
import static net.quavavio.autoconnect.ScenarioRun.between;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Notices, containers and tooltips, each played through the stand-in host on a joined server. */
class NoticeTest {
    /** Plays the lines after listening on port and joining the world. */
    private static String joined(ScenarioRun run, int port, String... lines) throws Exception {
        // The setup lines come first and the caller's lines follow in order, with 30 ticks after
        // listening and 10 after joining before anything scripted runs.
        List<String> all = new ArrayList<>(List.of("server listen " + port, "tick 30", "server join", "tick 10"));
        all.addAll(List.of(lines));
        // The server property names the same port the scripted server listens on; property is
        // chained here, so it returns a run that play is then called on with the combined lines.
        return run.property("quavavio.server", "localhost:" + port).play(all.toArray(new String[0]));
    }

    @Test
    void serverChatLinesBecomeToasts() throws Exception {
        String out = joined(new ScenarioRun(), 25660,
            "server chat {\"text\":\"[Essentials] Телепортация на спавн...\"}", "tick 3", "screen",
            "server chat {\"text\":\"Invalid command syntax. Correct usage: /x.\"}", "tick 3", "screen");
        // The toast check runs on the text after a screen command, so the first chat line must
        // already be on screen by then.
        String first = after(out, "> screen");
        assertTrue(first.contains("toast: net.quavavio.autoconnect.ui.ChatNotice$Host"), out);
        // Matching "text: " directly before the Russian words means the bracketed "[Essentials]"
        // prefix is not part of the drawn line.
        assertTrue(first.contains("text: Телепортация на спавн..."), out);
        // The English usage error is drawn as a rewritten line that keeps the command, here "/x".
        assertTrue(after(out, "Invalid command").contains("text: Правильно так: /x"), out);
    }

    @Test
    void shopClickShowsPlateAndReceiptAndHidesTheResultLine() throws Exception {
        // The chest holds a priced item whose lore carries "impact:buy:coins:1500" and a balance
        // item with 5 000 coins; the click at 427,200 must land on slot 13 for the purchase to
        // start.
        String out = joined(new ScenarioRun().hudOff(), 25661,
            "open chest 3 Магазин",
            "item 13 diamond_sword 1 name=Алмазный меч lore=Цена: 1500 монет|impact:buy:coins:1500",
            "item 26 sunflower 1 name=Баланс lore=impact:balance:coins:5 000",
            "tick 3", "click 427 200", "tick 2", "sent",
            "item inv:0 diamond_sword 1 name=Алмазный меч",
            "server chat {\"text\":\"Вы приобрели Алмазный меч за 1500 монет\"}", "tick 5", "screen",
            "key Escape", "tick 4", "screen");
        // The sent line records the click packet for slot 13 with button 0 and the mode named
        // field_7790, exactly as printed.
        assertTrue(out.contains("sent: click-slot 1 slot 13 button 0 field_7790"), out);
        String shop = after(out, "> screen");
        assertTrue(shop.contains("text: -1 500 монет"), out);
        assertTrue(shop.contains("text: ЧЕК"), out);
        // The remaining balance is 5 000 minus the 1 500 price, so 3 500, written with a space
        // between thousands.
        assertTrue(shop.contains("text: Остаток") && shop.contains("text: 3 500"), out);
        // Inside the chest only Notes' plate: ReceiptHud's card (its title in #00c9a8ff) waits.
        assertFalse(between(out, "screen", "key Escape").contains("(#00c9a8ff)"), out);
        // The ReceiptHud card with its title and item name only appears once Escape has closed the
        // chest.
        String closed = after(out, "> key Escape");
        assertTrue(closed.contains("text: ПОКУПКА УСПЕШНА") && closed.contains("text: Алмазный меч"), out);
        // The server's purchase confirmation is checked against the whole transcript, so it must
        // never be drawn as text.
        assertFalse(out.contains("text: Вы приобрели"), out);
    }

    @Test
    void moneyEventLinkAndActionNoticeCards() throws Exception {
        // The HUD is off, so the screen dumps hold only the notice cards and the screens opened
        // from them.
        String out = joined(new ScenarioRun().hudOff(), 25662,
            "server chat {\"text\":\"$500 было зачислено на ваш счёт. Текущий баланс $1 500\"}", "tick 4",
            "server chat {\"text\":\"Автошахта обновилась!\"}", "tick 6", "screen",
            "key F6 down", "tick 2", "key F6 up", "tick 2", "screen", "click 312 257", "tick 3", "sent",
            "server chat {\"text\":\"QUAVAVIO » Наш сайт: mc-server.example\"}", "tick 4",
            "server chat {\"text\":\"Забрать награду\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/reward\"}}",
            "tick 3", "screen", "key F6 down", "tick 2", "key F6 up", "tick 2", "sent");
        String cards = after(out, "> screen");
        assertTrue(cards.contains("text: Текущий баланс $1 500"), out);
        assertTrue(cards.contains("text: Автошахта обновилась") && cards.contains("text: F6 · телепортироваться"), out);
        assertTrue(out.contains("screen: net.quavavio.autoconnect.ui.EventNotice$Confirm"), out);
        assertTrue(out.contains("sent: chat /warp mine"), out);
        // From here on only output after the site chat line is checked, so the earlier event card
        // cannot satisfy these assertions.
        String link = after(out, "mc-server.example\"}");
        // The part before "»" is left off the card while the text after it stays.
        assertTrue(link.contains("text: Наш сайт:") && !link.contains("text: QUAVAVIO"), out);
        // A chat component with a run_command click event gets an F6 hint naming its command, and
        // pressing F6 then sends it as chat.
        assertTrue(link.contains("text: F6 · /reward"), out);
        assertTrue(after(link, "> key F6 down").contains("sent: chat /reward"), out);
        // Pressing F6 for a chat link must not send the quest path payload that quest notices use.
        assertFalse(link.contains("payload quavavio:path"), out);
    }

    @Test
    void containerExtrasBalanceLinksHoverAndChestTools() throws Exception {
        // The chest title is a translate component; two chest slots and two player inventory slots
        // are filled for the take-all and sort tools.
        String out = joined(new ScenarioRun(), 25663,
            "open chest 3 {\"translate\":\"container.chest\"}", "item 0 cobblestone 32", "item 1 dirt 10",
            "item inv:9 stone 5", "item inv:10 sand 3", "tick 2", "screen",
            "click 470 144", "tick 4", "sent",
            "key Shift_L down", "click 391 249 left down", "tick 1", "move 373 249", "tick 1", "move 355 249", "tick 1",
            "click 355 249 left up", "key Shift_L up", "tick 2", "sent", "key Escape", "tick 2",
            "open chest 1 {\"text\":\"\\ue301 Меню\"}",
            "item 0 sunflower 1 name=Баланс lore=impact:balance:coins:12 500",
            "item 1 paper 1 name=Сайт lore=impact:open:site", "item 2 paper 1 name=Сайт lore=impact:open:site",
            "move 373 200", "tick 2", "screen", "click 355 200", "tick 20", "screen", "click 373 200", "tick 2");
        assertTrue(out.contains("text: ЗАБРАТЬ ВСЁ") && out.contains("text: ПОРЯДОК"), out);
        // The click at 470,144 produces one field_7794 click for slot 0 and then for slot 1, in
        // that order, one per filled chest slot.
        assertTrue(out.contains("sent: click-slot 1 slot 0 button 0 field_7794\nsent: click-slot 1 slot 1 button 0 field_7794"), out);
        // Holding Shift while dragging from 391 to 355 along row 249 must yield a click on slot
        // 28.
        assertTrue(out.contains("sent: click-slot 1 slot 28 button 0 field_7794"), out);
        // The balance lore "impact:balance:coins:12 500" is shown as a coin card with the amount
        // kept as written.
        assertTrue(out.contains("text: ВАШИ МОНЕТЫ") && out.contains("text: 12 500"), out);
        // Both paper items carry "impact:open:site", and clicking one opens the server site in the
        // browser.
        assertTrue(out.contains("browser: open https://server.example"), out);
    }

    @Test
    void tooltipsCarryTheSellerPrice() throws Exception {
        String out = joined(new ScenarioRun(), 25664,
            "open chest 1 Сундук", "item 0 diamond 3", "item 1 obsidian 5",
            "move 355 200", "tick 2", "screen", "move 373 200", "tick 2", "screen");
        // Three diamonds at 120 coins each give the 360 total; the line keeps its section-sign
        // colour codes.
        assertTrue(out.contains("text: §7Скупщик: §6360 монет §7(120 за шт.)"), out);
        // Hovering the obsidian at 373,200 shows no seller line, since that line is checked only
        // for the second hover.
        assertFalse(after(out, "> move 373 200").contains("Скупщик"), out);
    }

    @Test
    void cosmeticMenuDrawsTilesAndSendsClicksAndTabs() throws Exception {
        // The title "QUAVAVIO » Крылья" selects the wings window; the lore lines "✔ Надето" and "✖
        // Закрыто" go with the two tiles.
        String out = joined(new ScenarioRun(), 25665,
            "open chest 3 QUAVAVIO » Крылья",
            "item 0 elytra 1 name=Небесный престол lore=Крылья ангела|✔ Надето",
            "item 1 elytra 1 name=Крылья демона lore=Крылья демона|✖ Закрыто",
            "move 370 215", "tick 2", "screen", "click 370 215", "tick 2", "click 420 170", "tick 2", "sent",
            "click 470 282", "tick 2", "screen");
        assertTrue(out.contains("quavavio:textures/gui/cosmetic/window_wings.png"), out);
        assertTrue(out.contains("angel_on.png") && out.contains("demon_lock.png"), out);
        // Each tile draws the item name with its first lore line right below it.
        assertTrue(out.contains("text: Небесный престол\n  text: Крылья ангела"), out);
        assertTrue(out.contains("sent: click-slot 1 slot 0 button 0 field_7790"), out);
        assertTrue(out.contains("sent: chat /fx"), out);
        // The click at 470,282 closes the menu, leaving no screen.
        assertTrue(after(out, "> click 470 282").contains("screen: none"), out);
    }

    @Test
    void tooltipCardAndVanillaToastsDropped() throws Exception {
        // Three vanilla toast kinds are raised before any chest opens, and none of their toast
        // classes may show up in the transcript.
        String out = joined(new ScenarioRun(), 25666,
            "toast recipe", "toast advancement", "toast tutorial", "tick 2", "screen",
            "open chest 1 Сундук", "item 0 iron_sword 1 name=Меч стража lore=Скорость (1:30)|impact:hidden",
            "move 355 200", "tick 2", "screen");
        assertFalse(out.contains("toast: class_36") || out.contains("toast: class_372"), out);
        String tip = after(out, "> move 355 200");
        assertTrue(tip.contains("text: Меч стража") && tip.contains("text: Предмет"), out);
        // The lore "Скорость (1:30)" is split into a label and a separate "1:30" value.
        assertTrue(tip.contains("text: Скорость") && tip.contains("text: 1:30"), out);
        // The "impact:hidden" lore line is a marker and is never drawn.
        assertFalse(tip.contains("impact:hidden"), out);
    }

    @Test
    void containerCreativeAndRecipeBookThemed() throws Exception {
        String out = joined(new ScenarioRun(), 25667, "key F1", "tick 3",
            "open chest 1 Сундук", "tick 2", "screen", "open crafting", "tick 2", "screen", "open creative", "tick 2", "screen");
        String chest = between(out, "open chest", "open crafting");
        // The chest title is drawn in #00f5f2ff, and the dump must count exactly 253 quads for the
        // themed chest.
        assertTrue(chest.contains("text: Сундук (#00f5f2ff)") && chest.contains("quads=253"), out);
        // InventoryPanel's backdrop (its 9 px card) in place of the game's background texture.
        assertTrue(chest.contains("quavavio_autoconnect:ui/corner_9") && !chest.contains("generic_54.png"), out);
        String crafting = between(out, "open crafting", "open creative");
        // The crafting screen keeps the recipe book texture, with the rounded corner texture
        // listed right after it.
        assertTrue(crafting.contains("textures=0 ") && crafting.contains("minecraft:textures/gui/recipe_book.png, quavavio_autoconnect:ui/corner"), out);
        assertTrue(crafting.contains("quavavio_autoconnect:ui/corner_9") && !crafting.contains("crafting_table.png"), out);
        // The creative screen, printed as class_481, draws the themed items tab.
        assertTrue(after(out, "screen: class_481").contains("quavavio_autoconnect:creative/tab_items.png"), out);
    }

    @Test
    void questPayloadsDrawWaypointHintAndNotice() throws Exception {
        // Three quest payloads arrive: M sets a waypoint at 10,64,-3 named "Ворота", H is a hint
        // and N is a notice with title, text and key hint.
        String out = joined(new ScenarioRun().hudOff(), 25668,
            "server payload quavavio:path utf8:M;10;64;-3;Ворота", "server payload quavavio:path utf8:H;1",
            "server payload quavavio:path utf8:N;ПУТЬ НОВИЧКА;Задание выполнено;F6 · открыть путь", "tick 5", "screen",
            "key F6 down", "tick 2", "key F6 up", "tick 2", "sent");
        String shown = after(out, "> screen");
        // Seen from near the origin (the camera dump in PauseMenuTest shows 0.00 1.62 0.00 after
        // joining), the waypoint is about 63 to 65 blocks away, so the distance matches 6 followed
        // by one digit.
        assertTrue(shown.matches("(?s).*text: 6\\d м.*") && shown.contains("text: ПУТЬ НОВИЧКА"), out);
        assertTrue(shown.contains("minecraft:dynamic/impacthud_"), out);
        // Pressing F6 on the quest notice sends an O payload back on the same channel.
        assertTrue(out.contains("sent: payload quavavio:path utf8:O"), out);
    }

    @Test
    void updateNoticeOnF8AndScreenshotNoticeOnF7() throws Exception {
        ScenarioRun run = new ScenarioRun().hudOff();
        Path bridge = Files.createDirectories(run.gameDir.resolve("bridge"));
        // The bridge directory under the run's game dir is handed to the client; a state.json with
        // status "offer" makes the update notice appear.
        Files.writeString(bridge.resolve("state.json"), "{\"status\":\"offer\",\"version\":\"1.4.2\"}");
        String out = joined(run.property("quavavio.updateBridge", bridge.toString()), 25669,
            "tick 5", "screen", "key F8 down", "tick 2", "key F8 up", "tick 2", "screen", "click 670 69", "tick 20", "screen",
            "key F2", "tick 4", "screen", "key F7 down", "tick 2", "key F7 up", "tick 2", "screen", "click 740 112", "tick 2");
        assertTrue(out.contains("text: Доступна новая версия") && out.contains("text: F8 · обновить и вернуться"), out);
        assertTrue(out.contains("screen: net.quavavio.autoconnect.ui.GameUpdateNotice$Choice"), out);
        // Choosing install in GameUpdateNotice$Choice writes choice.json into the bridge directory
        // with the "install" action.
        assertTrue(Files.readString(bridge.resolve("choice.json")).contains("\"action\":\"install\""), out);
        // Until the bridge rewrites state.json, the card shows the chosen download, not the old offer.
        String chosen = between(out, "click 670 69", "key F2");
        assertTrue(chosen.contains("text: Скачивание… 0%") && !chosen.contains("F8 · обновить"), out);
        assertTrue(after(out, "> key F2").contains("text: Скриншот сохранён") && out.contains("text: F7  ·  Действия"), out);
        assertTrue(out.contains("screen: net.quavavio.autoconnect.ui.ScreenshotNotice$Actions"), out);
        // The screenshot actions open the run's screenshots folder as a file URI.
        assertTrue(out.contains("browser: open " + run.gameDir.resolve("screenshots").toFile().toURI()), out);
    }

    @Test
    void debugShotRunCapturesTwoNoticeScreensAndStops() throws Exception {
        ScenarioRun run = new ScenarioRun();
        Path dir = run.gameDir.resolve("shots");
        // This run never joins a server; theme preview and debugshot run alone for 500 ticks.
        String out = run.property("quavavio.theme.preview", "true").property("quavavio.debugshot", dir.toString())
            .play("tick 500");
        assertTrue(out.contains("[debugshot] audit finished"), out);
        assertTrue(Files.exists(dir.resolve("screenshots/notices1.png")) && Files.exists(dir.resolve("screenshots/notices2.png")), out);
        // The transcript has to end with "client: stopped", so the debug shot run stops the client
        // once it is done.
        assertTrue(out.contains("[debugshot] done") && out.endsWith("client: stopped\n"), out);
    }
}
