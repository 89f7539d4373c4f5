/*
 * Tests the rules behind the ui helpers without running the game, through the static methods of
 * DeathMark, Wings, CloudSounds, Dances and RunDance. These helpers keep static state that
 * outlives a single test. The run-dance case therefore undoes its own toggle in a finally block,
 * so that later tests find it switched off.
 */
package net.quavavio.autoconnect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.CloudSounds;
import net.quavavio.autoconnect.ui.Dances;
import net.quavavio.autoconnect.ui.DeathMark;
import net.quavavio.autoconnect.ui.RunDance;
import net.quavavio.autoconnect.ui.Wings;

import org.junit.jupiter.api.Test;

/** The rules behind emotes, dances, effects and the death mark, without the host. */
class EffectRulesTest {
    @Test
    void deathMarkReadsTheLastPlaceOfDeathUntilHidden() {
        // A chat line without coordinates leaves the mark empty.
        DeathMark.see("Какой-то другой текст");
        assertNull(DeathMark.line());
        DeathMark.see("Вы погибли на X: 120, Y: 64, z: -37 (world_nether)");
        // Coordinates are read with either letter case (X and z here) and joined with spaces. The
        // world name in brackets is appended after a dot.
        assertEquals("Место гибели: 120 64 -37 · world_nether", DeathMark.line());
        assertArrayEquals(new int[]{120, -37}, DeathMark.point());
        // A later death line without coordinates keeps the last known point instead of clearing
        // it.
        DeathMark.see("Игрок погиб без координат");
        assertArrayEquals(new int[]{120, -37}, DeathMark.point());
        // Toggling hides the current mark, so the line and the point both read null. A later death
        // line with coordinates shows a mark again.
        DeathMark.toggle();
        assertNull(DeathMark.line());
        assertNull(DeathMark.point());
        // The "Ты погибла" and bare "Погибла" forms are accepted too, and with no bracketed world
        // the line ends at the third number.
        DeathMark.see("Ты погибла на x: 1 y: 2 z: 3");
        assertEquals("Место гибели: 1 2 3", DeathMark.line());
        DeathMark.see("Погибла на x: 4, y: 5, z: 6");
        assertEquals("Место гибели: 4 5 6", DeathMark.line());
    }

    @Test
    void wingFlagsSplitIntoKindAndEffects() {
        UUID angel = new UUID(1, 1), none = new UUID(2, 2), unknown = new UUID(3, 3);
        // Each UUID maps to one flags int, and the assertions show that this int carries both a
        // wing kind and separate effect flags.
        Wings.update(Map.of(angel, 0b1010001, none, 0b0100011));
        assertEquals(1, Wings.kind(angel));
        assertTrue(Wings.abyss(angel) && Wings.soul(angel) && !Wings.flame(angel));
        // A kind of -1 means no wings are worn, yet the effect flags still apply on their own, as
        // flame does here.
        assertEquals(-1, Wings.kind(none));
        assertFalse(Wings.worn(none));
        assertTrue(Wings.flame(none));
        // A UUID missing from the map reads as no wings and no effects.
        assertEquals(-1, Wings.kind(unknown));
        assertFalse(Wings.abyss(unknown) || Wings.flame(unknown) || Wings.soul(unknown));
    }

    @Test
    void withoutAnalysedTracksDancesKeepTheirOwnTempo() {
        // With no analysed track, beat is NaN and power, hit and side return fixed defaults, so a
        // dance falls back to its own tempo.
        assertTrue(Float.isNaN(CloudSounds.beat(0, 1.0F)));
        assertEquals(0.7F, CloudSounds.power(0, 65.0F));
        assertEquals(0.0F, CloudSounds.hit(0, 1.0F));
        assertEquals(1.0F, CloudSounds.side(0, 1.0F));
        // Kalinka at 132 BPM: 2 s is beat 4.4, and each 15 s round starts over.
        assertEquals(4.4F, Dances.beats(20, 2000), 1e-4);
        // 17000 ms is 2000 ms plus one full 15 s round, so it lands on the same beat.
        assertEquals(Dances.beats(20, 2000), Dances.beats(20, 17000), 1e-4);
        assertEquals("Калинка", Dances.title(Dances.FIRST));
        assertEquals("Хлопки", Dances.title(Dances.LAST));
    }

    @Test
    void aFightPausesDancingOnTheMoveAndIsOnlyExtended() {
        // While the switch is off, tick reports false even for a true argument.
        assertFalse(RunDance.tick(true));
        RunDance.toggle();
        try {
            assertTrue(RunDance.on());
            // Once switched on, tick follows its argument: true gives true and false gives false.
            assertTrue(RunDance.tick(true));
            assertFalse(RunDance.tick(false));
            RunDance.fight(60);
            // A shorter fight call after a longer one still leaves the fight running, and during
            // the fight tick(true) reports false.
            RunDance.fight(1);
            assertTrue(RunDance.inFight());
            assertFalse(RunDance.tick(true));
        } finally {
            RunDance.toggle();
        }
        assertFalse(RunDance.on());
    }
}
