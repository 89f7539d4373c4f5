/*
 * Checks the chat rewriting rules directly, without a running game. BrandJson.normalize is fed
 * parsed chat JSON, and its result is compared through the serialized tree. ChatTextCopy.display
 * and ChatDedupe.collapse work on mutable lists of visible lines, because collapse edits the list
 * in place. The repeat case also shows that collapse remembers lines from one call to the next, so
 * its second call depends on the first. ChatWave.wrap is tried on character sequences built by the
 * line helper, and the colours it shows are read back with colours.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2583;
import net.minecraft.class_2585;
import net.minecraft.class_5251;
import net.minecraft.class_5481;
import net.quavavio.autoconnect.ui.ChatDedupe;
import net.quavavio.autoconnect.ui.ChatWave;

import org.junit.jupiter.api.Test;

/** The chat rules: the brand prefix, the repeat counter and its filter, the nick wave. */
class ChatRulesTest {
    /**
     * Normalizes the parsed element and then casts the result to an object, so a case whose result
     * is not an object would throw here instead of failing an assertion.
     */
    private static JsonObject brand(String json) {
        return BrandJson.normalize(JsonParser.parseString(json)).getAsJsonObject();
    }

    @Test
    void brandPrefixBecomesAGradientBrandAndASeparator() {
        // The root has empty text and a click event, and the brand is split over three leaves with
        // a formatting code inside the first. After normalizing, extra holds the eight brand
        // letters at 0 to 7, the separator at 8 and the trimmed original at 9.
        JsonObject line = brand("{\"text\":\"\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/spawn\"},"
            + "\"extra\":[{\"text\":\" §dQUAV\"},{\"text\":\"AVIO\"},{\"text\":\" » сервер\"}]}");
        var extra = line.getAsJsonArray("extra");
        assertEquals("", line.get("text").getAsString());
        assertEquals("/spawn", line.getAsJsonObject("clickEvent").get("value").getAsString());
        // Only the two ends of the gradient are pinned, each bold, so the middle colours can
        // change without breaking this test.
        assertEquals("{\"text\":\"Q\",\"color\":\"#7c3aed\",\"bold\":true}", extra.get(0).toString());
        assertEquals("{\"text\":\"O\",\"color\":\"#e9d5ff\",\"bold\":true}", extra.get(7).toString());
        // The arrow separator of the input, " » ", comes back as a spaced hyphen.
        assertEquals(" - ", extra.get(8).getAsJsonObject().get("text").getAsString());
        // the original follows with the prefix (codes included) cut from its leaves
        assertEquals("[{\"text\":\"\"},{\"text\":\"\"},{\"text\":\"сервер\"}]",
            extra.get(9).getAsJsonObject().getAsJsonArray("extra").toString());
        // A prefix in escaped characters followed by a colon is recognized too, and the text after
        // the colon and space lands at index 9.
        assertEquals("сервер", brand("{\"text\":\"\uFF29\uFF2D\uFF30\uFF21\uFF23\uFF34\uFF27\uFF32\uFF29\uFF25\uFF26: сервер\"}")
            .getAsJsonArray("extra").get(9).getAsJsonObject().get("text").getAsString());
    }

    @Test
    void linesWithoutTheLeadingBrandStayTheSameObject() {
        // The brand in mid-text, the brand split by a space, and a bare JSON string with a lone
        // section sign all fail to match, so normalize must return the very element it was given.
        for (String json : List.of("{\"text\":\"Просто QUAVAVIO в середине\"}", "{\"text\":\"QUAVA VIO\"}", "\"§\"")) {
            JsonElement in = JsonParser.parseString(json);
            assertSame(in, BrandJson.normalize(in), json);
        }
    }

    @Test
    void repeatCounterIsShownAndTheFilterReadsThroughIt() {
        // A count of 1 adds nothing, and higher counts append " (xN)".
        assertEquals("Привет", ChatTextCopy.display(new class_2585("Привет"), 1).getString());
        assertEquals("Привет (x3)", ChatTextCopy.display(new class_2585("Привет"), 3).getString());
        // The second line differs from the first only by a colour code and its counter, yet
        // collapse treats them as one text and keeps the count-1 line, so codes and the suffix are
        // ignored when comparing.
        List<Object> visible = new ArrayList<>(List.of(ChatTextCopy.display(new class_2585("Счёт 1"), 1),
            ChatTextCopy.display(new class_2585("§7Счёт 1"), 4), new class_2585("Счёт 2")));
        ChatDedupe.collapse(visible);
        assertEquals(List.of("Счёт 1", "Счёт 2"), visible.stream().map(t -> ((class_2585) t).getString()).toList());
        // seen within the last 3 seconds: dropped on the next pass too
        List<Object> again = new ArrayList<>(List.of(new class_2585("Счёт 2"), new class_2585("Счёт 3")));
        // This depends on the earlier collapse having run just before, because the memory of seen
        // lines is kept inside ChatDedupe between calls.
        ChatDedupe.collapse(again);
        assertEquals(1, again.size());
    }

    @Test
    void refusalMixedWithSuccessKeepsOnlyTheLast() {
        // A refusal followed by success lines collapses to the last line alone. Which phrases
        // count as refusal or success is decided inside ChatDedupe.
        List<Object> visible = new ArrayList<>(List.of(new class_2585("Недостаточно монет для ключа"),
            new class_2585("Ключ куплен"), new class_2585("Баланс: 40")));
        ChatDedupe.collapse(visible);
        assertEquals(List.of("Баланс: 40"), visible.stream().map(t -> ((class_2585) t).getString()).toList());
        // Two refusals with no success line among them are both kept.
        List<Object> refusals = new ArrayList<>(List.of(new class_2585("Подожди 5 секунд"), new class_2585("Нельзя здесь")));
        ChatDedupe.collapse(refusals);
        assertEquals(2, refusals.size());
    }

    /** "ab›" style line: letters in the given colours, then the separator. */
    private static class_5481 line(String text, int... colours) {
        // Each visit walks the text and gives character i the colour colours[i] when that index
        // exists and is not negative, and the plain style otherwise. For example, line("Ab › hi",
        // 0x202020, 0xA0A0A0) colours only A and b. A visitor returning false stops the walk, and
        // the sequence then reports false.
        return visitor -> {
            for (int i = 0; i < text.length(); i++) {
                class_2583 style = i < colours.length && colours[i] >= 0
                    ? class_2583.field_24360.method_27703(class_5251.method_27717(colours[i])) : class_2583.field_24360;
                if (!visitor.accept(i, style, text.charAt(i))) return false;
            }
            return true;
        };
    }

    private static List<Integer> colours(class_5481 text) {
        List<Integer> out = new ArrayList<>();
        // Records one entry per visited character: the int from method_27716 of the style's
        // colour, or -1 when method_10973 gives null, the same -1 convention line uses.
        text.accept((i, style, c) -> out.add(style.method_10973() == null ? -1 : style.method_10973().method_27716()));
        return out;
    }

    @Test
    void nickWithAGradientBeforeTheSeparatorWaves() {
        // Four nick letters with rising grey levels come before the separator and are followed by
        // uncoloured text, so this run qualifies for the wave.
        class_5481 nick = line("Abcd › hi", 0x202020, 0x404040, 0x606060, 0xA0A0A0);
        class_5481 waved = ChatWave.wrap(nick);
        assertNotSame(nick, waved);
        List<Integer> shown = colours(waved);
        // Exact colours are not fixed, so only the bounds are checked: each red, green and blue
        // byte of the four letters stays within the input's span, 0x20 to 0xA0.
        for (int i = 0; i < 4; i++) {
            for (int shift = 0; shift <= 16; shift += 8) {
                int channel = (shown.get(i) >> shift) & 0xFF;
                assertEquals(true, channel >= 0x20 && channel <= 0xA0, "channel of " + i);
            }
        }
        // Characters 4 to 8, which are the separator and the message, keep their original colours.
        assertEquals(colours(nick).subList(4, 9), shown.subList(4, 9));
        // no separator, a run shorter than 3, one colour along the run: unchanged
        class_5481 plain = line("Abcd hi", 0x202020, 0x404040, 0x606060, 0xA0A0A0);
        assertSame(plain, ChatWave.wrap(plain));
        class_5481 short2 = line("Ab › hi", 0x202020, 0xA0A0A0);
        assertSame(short2, ChatWave.wrap(short2));
        class_5481 flat = line("Abcd › hi", 0x606060, 0x606060, 0x606060, 0x606060);
        assertSame(flat, ChatWave.wrap(flat));
    }
}
