/*
 * Exercises the HUD's static rule holders and checks what they keep. HudState turns server JSON
 * packets and bar or title text into combat, wipe, region and marker state, HudConfig reads
 * settings, and HudPlace tracks boxes per frame. The streamer, NPC and key helpers rewrite text.
 * Their state outlives each call, so the cases inside a test run in order and read what earlier
 * calls left.
 */
package net.quavavio.autoconnect.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import net.quavavio.autoconnect.NpcNames;

import org.junit.jupiter.api.Test;

/** The HUD rules: the HUD state from server JSON, HUD settings, block places, streamer masks, NPC names. */
class HudRulesTest {
    @Test
    void combatAndFightBarDriveTheCountdown() {
        // seconds_left sets the countdown, and an inactive packet resets it to -1 and stamps
        // fightExitAt with the current time, hence the one-second window.
        HudState.packet("{\"t\":\"combat\",\"active\":true,\"seconds_left\":15}");
        assertEquals(15, HudState.fightSeconds());
        HudState.packet("{\"t\":\"combat\",\"active\":false}");
        assertEquals(-1, HudState.fightSeconds());
        assertTrue(System.currentTimeMillis() - HudState.fightExitAt() < 1000);
        // The fight bar counts on its own; other bars are left alone.
        assertTrue(HudState.bossBar("§c⚔ СХВАТКА · §f12 СЕК"));
        assertEquals(12, HudState.fightSeconds());
        assertFalse(HudState.bossBar("Страж проклятия"));
        // Colour codes and outer spaces are set aside, so "§c РЕЖИМ БОЯ " is hidden, while an
        // extra "!" breaks the match and null is refused.
        assertTrue(HudState.hideTitle("§c РЕЖИМ БОЯ ") && HudState.hideTitle("Вы начали бой с Steve"));
        assertFalse(HudState.hideTitle("РЕЖИМ БОЯ!") || HudState.hideTitle(null));
    }

    @Test
    void wipeRegionAndMarkersFromPackets() {
        // A small wipe_at is read as seconds and a large one as milliseconds: 1900000000 becomes
        // 1_900_000_000_000, while 1900000000123 stays as it is.
        HudState.packet("{\"t\":\"wipe\",\"wipe_at\":1900000000}");
        assertEquals(1_900_000_000_000L, HudState.wipeAt());
        HudState.packet("{\"t\":\"wipe\",\"wipe_at\":1900000000123}");
        assertEquals(1_900_000_000_123L, HudState.wipeAt());
        HudState.packet("{\"t\":\"wipe\"}");
        // With no wipe_at a built-in moment is used, which the check only bounds from below.
        assertTrue(HudState.wipeAt() >= java.time.ZonedDateTime.parse("2027-01-01T00:00+03:00").toInstant().toEpochMilli());

        HudState.packet("{\"t\":\"region\",\"type\":\"foreign\",\"owner\":\"Steve\"}");
        assertTrue(HudState.regionCanBuild);
        // Each region packet sets every field afresh, so the owner left by the foreign packet is
        // cleared.
        HudState.packet("{\"t\":\"region\",\"type\":\"own\",\"can_build\":false}");
        assertEquals("own", HudState.regionType);
        assertNull(HudState.regionOwner);
        assertFalse(HudState.regionCanBuild);

        // The first marker lacks y and gets 64; only a missing x spoils a packet.
        HudState.packet("{\"t\":\"markers\",\"list\":[{\"id\":\"h\",\"type\":\"home\",\"x\":1,\"z\":2},{\"type\":\"enemy\",\"x\":5,\"y\":70,\"z\":6}]}");
        assertEquals(2, HudState.MARKERS.size());
        assertEquals(64, HudState.MARKERS.get(0).y);
        // A marker without x spoils the whole packet: the previous list stays.
        HudState.packet("{\"t\":\"markers\",\"list\":[{\"type\":\"home\",\"z\":2}]}");
        assertEquals(2, HudState.MARKERS.size());
        HudState.packet("{\"t\":\"markers\"}");
        assertTrue(HudState.MARKERS.isEmpty());
        // Broken, typeless and non-object packets change nothing and throw nothing.
        HudState.packet("{\"t\":\"region\",\"type\":");
        HudState.packet("{\"type\":\"foreign\"}");
        HudState.packet("[1,2]");
        assertEquals("own", HudState.regionType);
    }

    @Test
    void settingsAreOnUnlessFalseAndTheScaleIsClamped() {
        HudConfig.put("rules-test", "false");
        assertFalse(HudConfig.on("rules-test"));
        HudConfig.put("rules-test", "no");
        assertTrue(HudConfig.on("rules-test") && HudConfig.on("rules-test-missing"));
        HudConfig.put("rules-number", "abc");
        assertEquals(2.5f, HudConfig.number("rules-number", 2.5f));
        // scale is a real setting, so its text is kept here and put back at the end.
        String scale = HudConfig.text("scale", "1");
        HudConfig.put("scale", "3");
        // chosen clamps the stored text to a range and falls back on bad text: 3 gives 1.5, 0.2
        // gives 0.75 and "big" gives 1, while scale() turns a chosen 1.5 into 1.125.
        assertEquals(1.5f, HudConfig.chosen());
        assertEquals(1.125f, HudConfig.scale());
        HudConfig.put("scale", "0.2");
        assertEquals(0.75f, HudConfig.chosen());
        HudConfig.put("scale", "big");
        assertEquals(1f, HudConfig.chosen());
        HudConfig.put("scale", scale);
    }

    @Test
    void blockPlacesRoomsAndToastRoom() {
        HudPlace.frame(1000, 500);
        float x0 = HudPlace.dx("rules-block");
        HudPlace.move("rules-block", 100, 50);
        assertEquals(x0 + 100, HudPlace.dx("rules-block"), 0.01f);
        // Offsets are kept as fractions of the screen, so they follow a new size.
        HudPlace.frame(2000, 1000);
        assertEquals(2 * x0 + 200, HudPlace.dx("rules-block"), 0.01f);

        HudPlace.frame(1000, 500);
        // Two boxes under one name merge into one room of left, top, right and bottom: 10..110 and
        // 200..210 across, 10..60 and 20..120 down, giving 10, 10, 210, 120.
        HudPlace.took("rules-a", 10, 10, 100, 50);
        HudPlace.took("rules-a", 200, 20, 10, 100);
        assertArrayEquals(new float[] {10, 10, 210, 120}, java.util.Arrays.copyOf(HudPlace.room("rules-a"), 4));
        HudPlace.took("toasts", 0, 0, 1000, 500);
        // A toast under the block moves below it (with the margin); a box reaching the bottom leaves no room.
        assertEquals(128, HudPlace.clearToastY(150, 30, 40, 20, 8), 0.01f);
        HudPlace.took("rules-b", 0, 120, 1000, 380);
        assertTrue(Float.isNaN(HudPlace.clearToastY(150, 30, 40, 20, 8)));
        assertEquals(0, HudPlace.toastLeft(100, 300));
        assertEquals(900, HudPlace.toastLeft(1200, 100));
        // A box not drawn for three frames is gone.
        HudPlace.frame(1000, 500);
        HudPlace.frame(1000, 500);
        HudPlace.frame(1000, 500);
        assertNull(HudPlace.room("rules-a"));
    }

    @Test
    void streamerMasksCoordinatesAndWordsKeepingLength() {
        // Each digit or minus sign of a coordinate becomes one star, so -300 turns into four.
        assertEquals("База на *** ** ****", StreamerMode.hide("База на 120 64 -300"));
        assertEquals("Координаты: ***, ****", StreamerPlaces.cover("Координаты: 120, -300"));
        assertEquals("Ты на x **** z *****", StreamerPlaces.cover("Ты на x 1200 z -3400"));
        // Colour code digits stay, times and single numbers are not coordinates.
        assertEquals("§6*** §f** §c****", StreamerPlaces.cover("§6120 §f64 §c-300"));
        assertEquals("Старт в 12:30, осталось 5", StreamerPlaces.cover("Старт в 12:30, осталось 5"));
        // Listed words are starred letter for letter; суккуб, which only shares letters with one,
        // stays.
        assertEquals("ну ты ***** и ****", StreamerWords.censor("ну ты дебил и сука"));
        assertEquals("художник тебя суккуб", StreamerWords.censor("художник тебя суккуб"));
        assertNull(StreamerMode.hide(null));
        assertEquals("", StreamerMode.hide(""));
    }

    @Test
    void npcNamesAndKeyLabels() {
        // A name counts when it is INPC in any letter case, alone or with an underscore and
        // digits; letters after the underscore, another name, an empty name or a null profile
        // fail.
        assertTrue(NpcNames.isNpc(new GameProfile(null, "INPC_12")) && NpcNames.isNpc(new GameProfile(null, "inpc")));
        assertFalse(NpcNames.isNpc(new GameProfile(null, "INPC_ab")) || NpcNames.isNpc(new GameProfile(null, "Steve"))
            || NpcNames.isNpc(null) || NpcNames.isNpc(new GameProfile(null, "")));
        // Labels come from GLFW key codes; the space key is shown in Russian and 0 as a dash.
        assertEquals("F6", HudKeys.label(295));
        assertEquals("Tab", HudKeys.label(258));
        assertEquals("Пробел", HudKeys.label(32));
        assertEquals("H", HudKeys.label(72));
        assertEquals("—", HudKeys.label(0));
    }
}
