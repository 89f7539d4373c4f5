/*
 * Checks the helpers behind chest sorting, seller price lines, event notices and region chat
 * filtering, each fed small literal input. SortPlan turns slot rows into click operations and
 * SellPrices formats from its shipped table. EventNotice keeps state between announce and take, so
 * that test's steps run in order.
 */
package net.quavavio.autoconnect.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_2585;

import org.junit.jupiter.api.Test;

/** The notice rules: chest sorting plans, seller prices, event lines and region lines. */
class NoticeRulesTest {
    @Test
    void sortPlanTopsUpStacksThenOrdersItems() {
        // The two id-2 stacks merge first ({2, 0}: slot 2 into slot 0, 30 in all), then slots 1
        // and 0 trade places so item 1 leads, the trailing 1 marking a further click on the
        // source; the empty row adds nothing.
        List<int[]> ops = SortPlan.groups(new int[][]{{2, 10, 64}, {1, 5, 64}, {2, 20, 64}, {0, 0, 0}});
        assertEquals(2, ops.size());
        assertArrayEquals(new int[]{2, 0}, ops.get(0));
        assertArrayEquals(new int[]{1, 0, 1}, ops.get(1));
        // A source with more than the target can take keeps the rest and is clicked again.
        List<int[]> partial = SortPlan.groups(new int[][]{{1, 60, 64}, {1, 10, 64}});
        assertEquals(1, partial.size());
        assertArrayEquals(new int[]{1, 0, 1}, partial.get(0));
        assertArrayEquals(new int[]{1, 0}, SortPlan.groups(new int[][]{{0, 0, 0}, {3, 1, 1}}).get(0));
    }

    @Test
    void sellPriceLinesFromTheShippedTable() {
        assertEquals("§7Скупщик: §6120 монет", SellPrices.line("DIAMOND", 1));
        // The per-piece part appears only for more than one item, and prices use a comma for
        // decimals and a space between thousands, as 25 600 for 64 at 400.
        assertEquals("§7Скупщик: §6360 монет §7(120 за шт.)", SellPrices.line("DIAMOND", 3));
        assertEquals("§7Скупщик: §61,50 монет §7(0,50 за шт.)", SellPrices.line("COBBLESTONE", 3));
        assertEquals("§7Скупщик: §625 600 монет §7(400 за шт.)", SellPrices.line("NETHERITE_SCRAP", 64));
        // An item missing from the table, or a count of 0, gives null.
        assertNull(SellPrices.line("OBSIDIAN", 5));
        assertNull(SellPrices.line("DIAMOND", 0));
    }

    @Test
    void eventLinesOpenTheSlot() {
        // Only the exact announcing line counts, and it moves free() from 8 to 56.
        assertFalse(EventNotice.announce("Автошахта обновилась сегодня"));
        assertEquals(8, EventNotice.free());
        assertTrue(EventNotice.announce("Автошахта обновилась!"));
        assertEquals(56, EventNotice.free());
        // Aircraft box lines are claimed; a plain line outside any block is not.
        assertTrue(EventNotice.take("Грозовая туча"));
        assertTrue(EventNotice.take("╦ появится на координатах: 100 64 -200"));
        assertTrue(EventNotice.take(""));
        assertFalse(EventNotice.take("Привет всем"));
        assertEquals(56, EventNotice.free());
    }

    @Test
    void regionLinesStayInChat() {
        assertTrue(RegionChat.keep(new class_2585("§eЭтот Регион принадлежит Steve")));
        assertTrue(RegionChat.keep(new class_2585("Используй /rg claim дом")));
        assertFalse(RegionChat.keep(new class_2585("Телепортация на спавн")));
        assertFalse(RegionChat.keep(null));
    }
}
