/*
 * Feeds the tab list data and the menu channel's type peek small JSON literals, and checks the HUD
 * point projection used by RaidAlert. TabData keeps its tables in static fields, so each test
 * starts from an emptied table and JOINED map, and steps within a test build on each other.
 */
package net.quavavio.autoconnect.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rules the server-driven screens rest on: the menu channel's type peek, the tab tables and the HUD projection. */
class ScreenRulesTest {
    private static final UUID A = UUID.fromString("11111111-1111-1111-1111-111111111111");
    private static final UUID B = UUID.fromString("22222222-2222-2222-2222-222222222222");
    private static final UUID C = UUID.fromString("33333333-3333-3333-3333-333333333333");

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @BeforeEach
    void empty() {
        TabData.clear();
        TabData.JOINED.clear();
    }

    @Test
    void menuTypePrefersTAndFallsBackToTypeOrNothing() {
        // t wins over type, and an empty object, a non-object or broken JSON all give an empty
        // string instead of an error.
        assertEquals("tab_full", TabNet.type("{\"t\":\"tab_full\",\"type\":\"start_open\"}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("start_open", TabNet.type("{\"type\":\"start_open\"}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("", TabNet.type("{}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("", TabNet.type("[1,2]".getBytes(StandardCharsets.UTF_8)));
        assertEquals("", TabNet.type("{\"t\":".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void fullListReplacesTheTableAndSkipsBadRows() {
        TabData.full(json("{\"list\":[{\"u\":\"" + B + "\",\"n\":\"Old\"}]}"));
        // full replaces the whole table: Old is gone, rows without a readable UUID are skipped,
        // nicks match in any case, rank is lower-cased and a missing kd reads -1.
        TabData.full(json("{\"list\":[{\"n\":\"NoId\"},{\"u\":\"bad\"},{\"u\":\"" + A + "\",\"n\":\"Alex\",\"r\":\"ADMIN\",\"k\":3}]}"));
        assertEquals(1, TabData.BY_ID.size());
        assertNull(TabData.of("old"));
        TabData.Player alex = TabData.of("ALEX");
        assertEquals("admin", alex.rank);
        assertEquals(3, alex.kills);
        assertEquals(-1, alex.kd);
        assertTrue(TabData.live());
        TabData.clear();
        TabData.full(json("{}"));
        assertTrue(TabData.live() && TabData.BY_ID.isEmpty());
    }

    @Test
    void deltaAddsBeforeUpdatesBeforeRemovesAndFollowsNickChanges() {
        // Adds run before removes in one packet, so Bob is added and gone again; added players are
        // recorded in JOINED.
        TabData.delta(json("{\"add\":[{\"u\":\"" + A + "\",\"n\":\"Alex\"},{\"u\":\"" + B + "\",\"n\":\"Bob\"}],\"remove\":[\"" + B + "\"]}"));
        assertNull(TabData.of(B));
        assertTrue(TabData.JOINED.containsKey(A));
        // An update under the same UUID renames the player, so the old nick finds nothing.
        TabData.delta(json("{\"update\":[{\"u\":\"" + A + "\",\"n\":\"Alexander\",\"f\":true}]}"));
        assertNull(TabData.of("alex"));
        assertTrue(TabData.friend("alexander"));
        // An update for an unknown id creates the row without marking it joined, and an unreadable
        // id in remove is skipped.
        TabData.delta(json("{\"update\":[{\"u\":\"" + C + "\",\"n\":\"Cid\"}],\"remove\":[\"not-a-uuid\"]}"));
        assertEquals("Cid", TabData.of(C).nick);
        assertFalse(TabData.JOINED.containsKey(C));
    }

    @Test
    void topAndStatsKeepTheirDefaultsForMissingParts() {
        TabData.top(json("{\"list\":[{\"u\":\"" + A + "\",\"n\":\"Alex\",\"k\":9,\"on\":true}],\"me\":{\"place\":4,\"k\":2}}"));
        assertEquals(4, TabData.myPlace);
        // A top packet without me resets myPlace to 0, its two rows leave one entry, and a missing
        // on reads false.
        TabData.top(json("{\"list\":[{\"u\":\"" + A + "\",\"n\":\"Alex\"},{\"u\":\"" + B + "\",\"n\":\"Bob\",\"k\":1}]}"));
        assertEquals(0, TabData.myPlace);
        assertEquals(1, TabData.TOP.size());
        assertEquals(false, TabData.TOP.get(0)[3]);
        assertTrue(TabData.topKnown);
        TabData.stats(json("{\"today\":{\"k\":5}}"));
        assertArrayEquals(new int[]{5, 0}, TabData.today);
        assertNull(TabData.wipe);
    }

    @Test
    void projectionPutsPointsAheadOnScreenAndDropsThoseBehind() {
        class_4184 camera = new class_4184();
        camera.method_19327(0, 64, 0);
        camera.method_19325(0, 0);
        // With a 90 degree field and a 200 by 100 screen, a point 10 ahead lands in the centre,
        // while one behind or only 0.5 ahead gives null.
        assertArrayEquals(new float[]{100, 50}, RaidAlert.project(camera, 90, 200, 100, new class_243(0, 64, 10)), 0.001f);
        assertNull(RaidAlert.project(camera, 90, 200, 100, new class_243(0, 64, -10)));
        assertNull(RaidAlert.project(camera, 90, 200, 100, new class_243(0, 64, 0.5)));
        // An offset of 5 at distance 10 is half the way to the edge, and both axes scale by the
        // half height 50, so the point lands 25 off centre at 125, 25.
        float[] right = RaidAlert.project(camera, 90, 200, 100, new class_243(-5, 69, 10));
        assertEquals(125, right[0], 0.001f);
        assertEquals(25, right[1], 0.001f);
        camera.method_19325(90, 0);
        assertArrayEquals(new float[]{100, 50}, RaidAlert.project(camera, 90, 200, 100, new class_243(-10, 64, 0)), 0.001f);
    }
}
