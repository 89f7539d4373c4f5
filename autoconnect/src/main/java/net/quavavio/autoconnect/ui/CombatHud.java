/*
 * Draws combat feedback from two entry points: world draws in entity space for one living entity,
 * and hud draws in screen space. They share hitAt: world stamps it when the entity held in
 * mc.field_1692 loses health, and hud fades a crosshair flash from that moment. Each entry point
 * catches any Throwable and switches itself off for the rest of the session.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/** Combat readability: rising damage numbers over living entities, a vignette while the
 *  player is nearly dead, armor durability warnings, and a hit flash.
 *
 *  Hit numbers are detected client-side: the health of every living entity other than
 *  the player is remembered, and a drop since the last frame counts as a hit. */
public final class CombatHud {
   private CombatHud() {
   }

   /**
    * With weak keys, entries disappear once an entity is no longer referenced elsewhere, so
    * entities that are gone do not pile up.
    */
   private static final Map<class_1309, Float> HEALTH = new WeakHashMap<>();
   /**
    * Per entity, this holds recent hits as {damage, ms since BASE, sideways offset between -0.3
    * and 0.3}.
    */
   private static final Map<class_1309, List<float[]>> HITS = new WeakHashMap<>();
   private static final long LIFE = 1_100L;
   /** Time origin for hit timestamps, keeping them small enough for floats. */
   private static final long BASE = System.currentTimeMillis();

   private static boolean brokenWorld;
   private static boolean brokenHud;

   public static void world(class_1297 entity, class_4587 matrices, class_4597 buffers, int light) {
      if (!brokenWorld && entity instanceof class_1309) {
         try {
            class_310 mc = class_310.method_1551();
            class_1309 living = (class_1309)entity;
            // The local player is skipped, so only other entities show damage numbers.
            if (!(living == mc.field_1724)) {
               float now = (float)(System.currentTimeMillis() - BASE);
               float health = living.method_6032();
               Float old = HEALTH.put(living, health);
               // A drop of more than 0.05 since the previous call counts as a hit. A rise only
               // updates the stored value, and the first sighting only records health.
               if (old != null && health < old - 0.05F) {
                  List<float[]> list = HITS.computeIfAbsent(living, value -> new ArrayList<>());
                  list.add(new float[]{old - health, now, (float)(Math.random() * 0.6 - 0.3)});
                  // At most six numbers are kept per entity, and the oldest is dropped first.
                  if (list.size() > 6) {
                     list.remove(0);
                  }

                  if (living == mc.field_1692) {
                     hitAt = System.currentTimeMillis();
                  }
               }

               List<float[]> hits = HITS.get(living);
               if (hits != null && !hits.isEmpty()) {
                  class_327 font = mc.field_1772;
                  Iterator<float[]> iterator = hits.iterator();

                  while (iterator.hasNext()) {
                     float[] hit = iterator.next();
                     // age runs from 0 to 1 over 1.1 s, and expired numbers are removed in the
                     // same pass.
                     float age = (now - hit[1]) / (float) LIFE;
                     if (age >= 1.0F) {
                        iterator.remove();
                     } else {
                        // Values of 10 and above print rounded; smaller ones print with one
                        // decimal under Locale.ROOT, so the separator is always a dot. Example:
                        // 12.6 shows -13 and 4.5 shows -4.5.
                        String text = "-" + (hit[0] >= 10.0F ? Integer.toString(Math.round(hit[0])) : String.format(Locale.ROOT, "%.1f", hit[0]));
                        // The number stays fully opaque until age 0.375, then fades. Age 0.75
                        // gives 0.4 of 255, about 102, and anything under alpha 8 is not drawn.
                        int alpha = (int)(255.0F * Math.min(1.0F, (1.0F - age) * 1.6F));
                        if (!(alpha < 8)) {
                           boolean big = hit[0] >= 6.0F;
                           matrices.method_22903();
                           // The number starts 0.35 above the entity's height, rises 0.8 over its
                           // life, and is shifted sideways by the stored offset.
                           matrices.method_22904((double)hit[2], (double)living.method_17682() + 0.35 + age * 0.8, 0.0);
                           matrices.method_22907(mc.method_1561().method_24197());
                           float scale = big ? 0.035F : 0.027F;
                           matrices.method_22905(-scale, -scale, scale);
                           font.method_27521(
                              text, -font.method_1727(text) / 2.0F, 0.0F, alpha << 24 | (big ? 16731486 : 16766315), true, matrices.method_23760().method_23761(), buffers, false, 0, light
                           );
                           // This pops the matrix pushed above, so the next number starts again
                           // from the entity's transform.
                           matrices.method_22909();
                        }
                     }
                  }
               }
            }
         } catch (Throwable e) {
            brokenWorld = true;
         }
      }
   }

   private static long hitAt;

   public static void hud(class_4587 matrices, class_310 mc) {
      if (!brokenHud && mc.field_1724 != null && !mc.field_1690.field_1842) {
         try {
            int width = mc.method_22683().method_4486();
            int height = mc.method_22683().method_4502();
            float health = mc.field_1724.method_6032();
            float max = Math.max(1.0F, mc.field_1724.method_6063());
            // The vignette is drawn only for health above 0 and up to 6.
            if (health > 0.0F && health <= 6.0F) {
               float danger = 1.0F - health / 6.0F;
               // pulse swings between danger*54+25 and danger*90+25. At health 3, danger is 0.5
               // and pulse moves between 52 and 70.
               int pulse = (int)(danger * 90.0F * (0.6 + 0.4 * Math.sin(System.currentTimeMillis() / 220.0))) + 25;

               for (int ring = 0; ring < 12; ring++) {
                  // Each edge gets twelve 2-pixel bands, with alpha falling linearly toward the
                  // middle of the screen.
                  int alpha = Math.max(0, pulse - ring * pulse / 12);
                  int color = alpha << 24 | 0xB0101C;
                  class_332.method_25294(matrices, ring * 2, 0, ring * 2 + 2, height, color);
                  class_332.method_25294(matrices, width - ring * 2 - 2, 0, width - ring * 2, height, color);
                  class_332.method_25294(matrices, 0, ring * 2, width, ring * 2 + 2, color);
                  class_332.method_25294(matrices, 0, height - ring * 2 - 2, width, height - ring * 2, color);
               }
            }

            long sinceHit = System.currentTimeMillis() - hitAt;
            // The flash fades linearly over 260 ms; 130 ms after a hit, alpha is about 127.
            if (sinceHit < 260L) {
               int alpha = (int)(255.0F * (1.0F - (float)sinceHit / 260.0F));
               int cx = width / 2;
               int cy = height / 2;
               int color = alpha << 24 | 16777215;

               // At each offset from 3 to 6, four 2x2 squares are drawn on the diagonals, forming
               // an X around the screen centre.
               for (int off = 3; off <= 6; off++) {
                  class_332.method_25294(matrices, cx - off - 1, cy - off - 1, cx - off + 1, cy - off + 1, color);
                  class_332.method_25294(matrices, cx + off - 1, cy - off - 1, cx + off + 1, cy - off + 1, color);
                  class_332.method_25294(matrices, cx - off - 1, cy + off - 1, cx - off + 1, cy + off + 1, color);
                  class_332.method_25294(matrices, cx + off - 1, cy + off - 1, cx + off + 1, cy + off + 1, color);
               }
            }

            String warning = null;
            String[] parts = new String[]{"Ботинки", "Поножи", "Нагрудник", "Шлем"};

            // Slot i is paired with parts[i], and the loop stops early if fewer than four slots
            // exist.
            for (int i = 0; i < 4 && i < mc.field_1724.field_7514.field_7548.size(); i++) {
               class_1799 stack = mc.field_1724.field_7514.field_7548.get(i);
               // Only damageable stacks with a positive method_7936 are checked, which also keeps
               // the division below from dividing by zero.
               if (stack != null && !stack.method_7960() && stack.method_7963() && stack.method_7936() > 0) {
                  // This is the integer percent left: damage 180 of 200 gives 10, which warns.
                  // Every piece at 20 or less is joined into one line, separated by three spaces.
                  int left = 100 - stack.method_7919() * 100 / stack.method_7936();
                  if (left <= 20) {
                     warning = (warning == null ? "" : warning + "   ") + parts[i] + " " + left + "%";
                  }
               }
            }

            if (warning != null) {
               class_327 font = mc.field_1772;
               String line = "⚠ " + warning;
               // Alpha oscillates between 85 and 255.
               int alpha = (int)(170.0 + 85.0 * Math.sin(System.currentTimeMillis() / 300.0));
               font.method_1720(matrices, line, width / 2.0F - font.method_1727(line) / 2.0F, height - 70, Math.max(60, alpha) << 24 | 0xFF8A5C);
            }
         } catch (Throwable e) {
            brokenHud = true;
         }
      }
   }
}
