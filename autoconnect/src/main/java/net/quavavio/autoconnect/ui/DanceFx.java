/*
 * Spawns particle bursts for players listed in the dancers map passed to tick. Each map value
 * holds a dance id and the millisecond time the dance started. tick turns the elapsed time into a
 * beat number through Dances.beats and spawns a ring only when that number changes, tracked per
 * player in BEAT. won only sets victoryAt; the first tick after that moment starts the dance if
 * the player is still idle.
 */
package net.quavavio.autoconnect.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2378;
import net.minecraft.class_2394;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Spawns particle rings around dancing players on every beat, and starts the
 *  player's victory dance after a win. */
public final class DanceFx {
   /**
    * Indexed by style number; null entries spawn nothing.
    */
   private static final String[] PARTICLES = new String[]{null, "note", "flame", "heart", "end_rod", "totem_of_undying"};
   private static final Map<UUID, Integer> STYLES = new HashMap<>();
   private static final Map<UUID, Integer> BEAT = new HashMap<>();
   private static long victoryAt;

   private DanceFx() {
   }

   /**
    * Out-of-range styles are ignored, so the previous choice for that player stays.
    */
   public static void style(UUID id, int style) {
      if (style >= 0 && style < PARTICLES.length) {
         STYLES.put(id, style);
      }
   }

   /** Schedules the chosen victory dance to start shortly after a win. */
   public static void won() {
      DanceSettings.load();
      if (DanceSettings.victory >= 0) {
         // The dance starts 1.3 s later; a second win before then pushes the start back.
         victoryAt = System.currentTimeMillis() + 1_300L;
      }
   }

   public static void tick(Map<UUID, long[]> dancers) {
      class_310 mc = class_310.method_1551();
      if (mc.field_1724 != null && mc.field_1687 != null) {
         if (victoryAt != 0L && System.currentTimeMillis() > victoryAt) {
            // victoryAt is cleared before the checks, so a victory dance that cannot start now is
            // dropped rather than retried.
            victoryAt = 0L;
            // Only dance if the player is standing still, no screen is open and they
            // aren't dancing already.
            if (Math.abs(mc.field_1724.method_23317() - mc.field_1724.field_6014) < 0.02
               && Math.abs(mc.field_1724.method_23321() - mc.field_1724.field_5969) < 0.02
               && mc.field_1755 == null
               && !dancers.containsKey(mc.field_1724.method_5667())
               && DanceSettings.victory >= 0) {
               Dances.start(DanceSettings.victory);
            }
         }

         for (class_1657 player : (List<class_1657>) (List) mc.field_1687.method_18456()) {
            UUID id = player.method_5667();
            long[] entry = dancers.get(id);
            // Only dance ids 20 to 35 get particles. Any player who fails this check has their
            // BEAT entry cleared below, so a restarted dance fires on its very first beat.
            if (entry != null && entry[0] >= 20L && entry[0] <= 35L && !player.method_5767()) {
               int beat = (int)Math.floor(Dances.beats((int)entry[0], System.currentTimeMillis() - entry[1]));
               Integer old = BEAT.put(id, beat);
               if (old != null && old == beat) {
                  continue;
               }
               DanceSettings.load();
               // The local player uses their own setting; other players use the value stored by
               // style(), defaulting to 1.
               int style = player == mc.field_1724 ? DanceSettings.effect : (STYLES.containsKey(id) ? STYLES.get(id) : 1);
               if (style > 0
                  && style < PARTICLES.length
                  && PARTICLES[style] != null
                  && !(player.method_5858(mc.field_1724) > 1024.0)
                  && (player != mc.field_1724 || !mc.field_1690.method_31044().method_31034())) {
                  Object particle = class_2378.field_11141.method_10223(new class_2960(PARTICLES[style]));
                  if (!(particle instanceof class_2394)) {
                     continue;
                  }
                  // Ten particles fall on every fourth beat and four otherwise. The ring's start
                  // angle advances 0.7 rad per beat, so successive rings are rotated.
                  int count = (beat & 3) == 0 ? 10 : 4;

                  for (int i = 0; i < count; i++) {
                     double a = beat * 0.7 + i * Math.PI * 2.0 / count;
                     double r = 0.7 + Math.random() * 0.35;
                     double y = style != 1 && style != 3 ? 0.15 + Math.random() * 0.5 : 0.9 + Math.random() * 1.2;
                     mc.field_1687
                        .method_8406(
                           (class_2394)particle,
                           player.method_23317() + Math.cos(a) * r,
                           player.method_23318() + y,
                           player.method_23321() + Math.sin(a) * r,
                           style == 1 ? Math.random() : Math.cos(a) * 0.02,
                           style == 1 ? 0.0 : 0.04,
                           style == 1 ? 0.0 : Math.sin(a) * 0.02
                        );
                  }
               }
               continue;
            }
            BEAT.remove(id);
         }
      }
   }
}
