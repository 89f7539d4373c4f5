/*
 * Draws a fixed 440×250 promotional layout that is scaled to fit the window and centred. It has
 * drifting stars, a countdown, three cards that drop in, three action buttons, a prize panel that
 * slides up, and a close button. Every render recomputes the scale, stores the mouse position in
 * layout coordinates in mx and my, and rebuilds hits as buttons are drawn. method_25402 then tests
 * those stored values against the hits from the latest frame. All animation is driven by seconds
 * elapsed since construction.
 */
package net.quavavio.autoconnect.ui;

import java.awt.Color;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1109;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public final class StartScreen extends class_437 {
   private static final int W = 440;
   private static final int H = 250;
   private static final int OUTLINE = -16120804;
   /**
    * Palettes hold three colours as frame uses them: index 0 the fill, 1 the top and left edge, 2
    * the bottom and right edge.
    */
   private static final int[] VIOLET = new int[]{-9422100, -3232513, -12707178};
   private static final int[] PINK = new int[]{-2736960, -20240, -8513936};
   private static final int[] GREEN = new int[]{-14505360, -6227256, -15839690};
   private static final int[] DARK = new int[]{-14412720, -10729834, -15595472};
   private static final int[] GOLD = new int[]{-2583532, -5990, -8761848};
   /**
    * Click targets rebuilt on every render; only the last frame's buttons can be clicked.
    */
   private final List<StartScreen.Hit> hits;
   private final long opened;
   private int mx;
   private int my;
   /**
    * Counts the opening chimes already played, capped at three.
    */
   private int sounded;
   /**
    * Each star holds an x fraction, a y fraction and a speed factor from 0.3 to 1.3.
    */
   private final float[][] stars;
   /**
    * Countdown target in epoch millis, parsed once when the class loads.
    */
   private static final long OPENS = OffsetDateTime.parse("2026-12-04T18:00:00+03:00").toInstant().toEpochMilli();

   public StartScreen() {
      super(new class_2585("QuavaVio start"));
      this.hits = new ArrayList<>();
      this.opened = System.currentTimeMillis();
      this.stars = new float[90][3];
      // A fixed seed gives the same star field every time the screen opens.
      Random r = new Random(11L);

      for (float[] s : this.stars) {
         s[0] = r.nextFloat();
         s[1] = r.nextFloat();
         s[2] = 0.3F + r.nextFloat();
      }
   }

   public boolean method_25421() {
      return false;
   }

   /**
    * Cubic ease-out on a clamped input: for example, 0.5 gives 1 − 0.125 = 0.875, and anything ≤ 0
    * gives 0.
    */
   private static float ease(float x) {
      x = Math.max(0.0F, Math.min(1.0F, x));
      return 1.0F - (1.0F - x) * (1.0F - x) * (1.0F - x);
   }

   public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
      float age = (float)(System.currentTimeMillis() - this.opened) / 1000.0F;
      method_25296(m, 0, 0, this.field_22789, this.field_22790, -166590416, -165015982);

      for (float[] s : this.stars) {
         int x = (int)(s[0] * (float)this.field_22789);
         // The double modulo keeps the drifting y fraction in [0, 1) even when it goes negative:
         // −0.3 % 1 is −0.3, plus 1 gives 0.7.
         int y = (int)((((s[1] - age * 0.02F * s[2]) % 1.0F + 1.0F) % 1.0F) * (float)this.field_22790);
         // Alpha swings between 10 and 170; stars with a speed factor above 1 are drawn 2 pixels
         // wide.
         int alpha = (int)(90.0 + 80.0 * Math.sin(age * 2.0F * s[2] + s[0] * 20.0F));
         int sz = s[2] > 1.0F ? 2 : 1;
         class_332.method_25294(m, x, y, x + sz, y + sz, alpha << 24 | 13148415);
      }

      // Chimes fire after 0.15, 0.30 and 0.45 seconds with pitches 0.9, 1.1 and 1.3.
      if (this.sounded < 3 && age > 0.15F + (float)this.sounded * 0.15F) {
         this.field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_14725, 0.9F + (float)this.sounded * 0.2F));
         this.sounded++;
      }

      // Example: an 880×400 window gives min(2.0, 1.6) = 1.6, times UiScale.fit(); the offsets
      // then centre the scaled layout.
      float scale = Math.min((float)this.field_22789 / W, (float)this.field_22790 / H) * UiScale.fit();
      float ox = ((float)this.field_22789 - W * scale) / 2.0F;
      float oy = ((float)this.field_22790 - H * scale) / 2.0F;
      // The inverse of the translate-and-scale below, so hit tests work in layout units.
      this.mx = (int)(((float)mouseX - ox) / scale);
      this.my = (int)(((float)mouseY - oy) / scale);
      this.hits.clear();
      m.method_22903();
      m.method_22904((double)ox, (double)oy, 0.0);
      m.method_22905(scale, scale, 1.0F);
      frame(m, 100, 4, 240, 22, VIOLET);
      // Whole seconds remaining; zero or less shows the opening label. For 90061 seconds the
      // format gives 1 д 01:01:01.
      long left = (OPENS - System.currentTimeMillis()) / 1000L;
      line(
         m,
         left <= 0L
            ? "ОТКРЫТИЕ QUAVAVIO"
            : String.format(
               "ДО ОТКРЫТИЯ: %d д %02d:%02d:%02d", left / 86400L, left / 3600L % 24L, left / 60L % 60L, left % 60L
            ),
         220,
         11,
         230,
         16769154
      );

      // Six dots, 60° apart, orbit an ellipse with radii 128 by 9 around the title.
      for (int ix = 0; ix < 6; ix++) {
         double ang = (double)age * 1.5 + (double)ix * Math.PI / 3.0;
         int x = 220 + (int)(Math.cos(ang) * 128.0);
         int y = 15 + (int)(Math.sin(ang) * 9.0);
         class_332.method_25294(m, x, y, x + 2, y + 2, ix % 2 == 0 ? -10662 : -36904);
      }

      // The cards sit at x = 8, 151 and 294, each 138 wide, matching the buttons below them.
      this.card(m, age, 0, 8, "ПОДАРОК", "chest_minecart", "4-6 декабря", "100 импактов", "ключ донат-кейса", "ключ духов", "Жми кнопку ниже");
      this.card(m, age, 1, 151, "ПРОМОКОД IMOPEN", "name_tag", "До 4 января", "150 импактов", "ключ денежного", "кейса", "Только новичкам");
      this.card(m, age, 2, 294, "ДРУЗЬЯ", "emerald", "Твой ник в лаунчере", "другу кейс и $500", "тебе награды", "за 1-20 друзей", "Нужен 1 час игры");
      // Pulsing glow behind the gift button, with alpha from 0 to 180.
      int shine = (int)(90.0 + 90.0 * Math.sin(age * 5.0F));
      class_332.method_25294(m, 5, 113, 149, 139, shine << 24 | 16766554);
      this.button(m, 8, 116, 138, "ЗАБРАТЬ ХАЛЯВУ", GOLD, () -> {
         this.method_25419();
         this.field_22787.field_1724.method_3142("/start gift");
      });
      // The sweep runs from −20 to 199 every two seconds, but is drawn only at offsets 1–127,
      // inside the button.
      int sweep = (int)((double)(age * 110.0F) % 220.0) - 20;
      if (sweep > 0 && sweep < 128) {
         class_332.method_25294(m, 9 + sweep, 117, 15 + sweep, 135, 1442840575);
      }

      for (int sx = 0; sx < 14; sx++) {
         float p = ((float)sx * 0.173F + age * 0.7F) % 1.0F;
         // Precedence gives 10 + (sx·37 mod 134), spreading the sparkles across the button width.
         int x = 10 + sx * 37 % 134;
         int y = 136 - (int)(p * 34.0F);
         // Sparkles rise 34 units while alpha fades from 220; below 10 they are skipped.
         int ax = (int)(220.0F * (1.0F - p));
         if (ax >= 10) {
            int c = ax << 24 | (sx % 3 == 0 ? 16740312 : (sx % 3 == 1 ? 16766554 : 16777215));
            class_332.method_25294(m, x, y - 1, x + 1, y + 2, c);
            class_332.method_25294(m, x - 1, y, x + 2, y + 1, c);
         }
      }

      this.button(m, 151, 116, 138, "АКТИВИРОВАТЬ IMOPEN", GREEN, () -> {
         this.method_25419();
         this.field_22787.field_1724.method_3142("/promo IMOPEN");
      });
      this.button(m, 294, 116, 138, "МОИ ДРУЗЬЯ", PINK, FriendsScreen::open);
      // The prize panel starts 60 units low and settles by age 0.75 s; before 0.25 s the clamped
      // ease keeps it at 60.
      int slide = (int)((1.0F - ease(age * 2.0F - 0.5F)) * 60.0F);
      frame(m, 8, 142 + slide, 424, 82, DARK);
      line(m, "ПРИЗЫ ЗА ТОП-3 В КОНЦЕ ПЕРВОГО ВАЙПА", 220, 147 + slide, 410, 16769154);
      line(
         m,
         "Топы: убийства, онлайн, кланы, фермеры, шахтёры, аукцион, торговля, друзья",
         220,
         160 + slide,
         410,
         11837672
      );
      line(
         m,
         "1 место: 1500 импактов, IMPACT+ 30 дней, 6 кейсов, эффект «Статуя»",
         226,
         176 + slide,
         390,
         16766554
      );
      line(
         m,
         "2 место: 900 импактов, IMPACT+ 14 дней, 2 донат-кейса, эффект «Портал»",
         226,
         190 + slide,
         390,
         14476543
      );
      line(
         m,
         "3 место: 500 импактов, IMPACT+ 7 дней, донат-кейс, эффект «Метеор»",
         226,
         204 + slide,
         390,
         16757880
      );
      String[] medals = new String[]{"gold_ingot", "iron_ingot", "brick"};

      // One medal icon per prize row, 14 units apart, bobbing out of phase.
      for (int i = 0; i < 3; i++) {
         this.field_22787.method_1531().method_22813(new class_2960("minecraft", "textures/item/" + medals[i] + ".png"));
         int bob = (int)Math.round(Math.sin(age * 3.0F + i * 1.3) * 1.5);
         class_332.method_25293(m, 14, 174 + i * 14 + slide + bob, 12, 12, 0.0F, 0.0F, 16, 16, 16, 16);
      }

      // Drawn last, so its hit entry comes after the other three buttons.
      this.button(m, 183, 228, 74, "ЗАКРЫТЬ", DARK, this::method_25419);
      m.method_22909();
   }

   private void card(class_4587 m, float age, int index, int x, String title, String icon, String date, String first, String second, String third, String note) {
      // Each card drops from 130 units above, with index delaying it by 0.1 s; card 0 lands at 0.4
      // s.
      int y = 30 - (int)((1.0F - ease(age * 2.5F - (float)index * 0.25F)) * 130.0F);
      boolean hover = this.mx >= x && this.mx < x + 138 && this.my >= y && this.my < y + 82;
      // Border hue oscillates between 0.60 and 0.84; the alpha in the next call is opaque only on
      // hover.
      int col = Color.HSBtoRGB(0.72F + 0.12F * (float)Math.sin(age * 1.6F + (float)index * 2.0F), 0.6F, 1.0F);
      class_332.method_25294(m, x - 1, y - 1, x + 139, y + 83, (hover ? -16777216 : -1879048192) | (col & 16777215));
      frame(m, x, y, 138, 82, hover ? VIOLET : DARK);
      // A glint crosses every 420/90 ≈ 4.7 s, staggered per card, and is drawn only between
      // offsets 1 and 131.
      int gl = (int)((double)(age * 90.0F + (float)(index * 60)) % 420.0) - 20;
      if (gl > 0 && gl < 132) {
         class_332.method_25294(m, x + gl, y + 2, x + gl + 4, y + 80, 587202559);
      }

      line(m, title, x + 69, y + 5, 130, 16777215);
      line(m, date, x + 69, y + 17, 130, 10549960);
      int bob = (int)Math.round(Math.sin(age * 3.0F + index) * 2.0);
      this.field_22787.method_1531().method_22813(new class_2960("minecraft", "textures/item/" + icon + ".png"));
      class_332.method_25293(m, x + 6, y + 36 + bob, 24, 24, 0.0F, 0.0F, 16, 16, 16, 16);
      line(m, first, x + 84, y + 32, 100, 14997247);
      line(m, second, x + 84, y + 43, 100, 14997247);
      line(m, third, x + 84, y + 54, 100, 14997247);
      line(m, note, x + 69, y + 69, 130, 11837672);
   }

   private void line(class_4587 m, String text, int cx, int y, int max, int color) {
      // Text only ever shrinks to fit max: text 200 wide with max 100 draws at scale 0.5.
      float s = Math.min(1.0F, (float)max / this.field_22793.method_1727(text));
      m.method_22903();
      m.method_22904((double)cx, (double)y, 0.0);
      m.method_22905(s, s, 1.0F);
      // The negative half-width centres the text on cx.
      this.field_22793.method_1720(m, text, -((float)this.field_22793.method_1727(text)) / 2.0F, 0.0F, color);
      m.method_22909();
   }

   private void button(class_4587 m, int x, int y, int w, String text, int[] palette, Runnable action) {
      frame(m, x, y, w, 20, palette);
      line(m, text, x + w / 2, y + 6, w - 8, 16777215);
      if (this.mx >= x && this.mx < x + w && this.my >= y && this.my < y + 20) {
         class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + 19, 754974719);
      }

      // The hit keeps no height; both hover and click tests assume 20.
      this.hits.add(new StartScreen.Hit(x, y, w, action));
   }

   private static void frame(class_4587 m, int x, int y, int w, int h, int[] p) {
      // Three overlapping outline rectangles produce chamfered corners before the fill and
      // two-tone edges go on top.
      class_332.method_25294(m, x + 2, y, x + w - 2, y + h, OUTLINE);
      class_332.method_25294(m, x, y + 2, x + w, y + h - 2, OUTLINE);
      class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, OUTLINE);
      class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + h - 1, p[0]);
      class_332.method_25294(m, x + 1, y + 2, x + w - 1, y + h - 2, p[0]);
      class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + 2, p[1]);
      class_332.method_25294(m, x + 1, y + 2, x + 2, y + h - 2, p[1]);
      class_332.method_25294(m, x + 2, y + h - 2, x + w - 2, y + h - 1, p[2]);
      class_332.method_25294(m, x + w - 2, y + 2, x + w - 1, y + h - 2, p[2]);
   }

   public boolean method_25402(double mouseX, double mouseY, int button) {
      if (button == 0) {
         // The loop iterates over a copy, so it is unaffected if an action leads to hits being
         // changed; only the first matching button runs.
         for (StartScreen.Hit h : new ArrayList<>(this.hits)) {
            if (this.mx >= h.x && this.mx < h.x + h.w && this.my >= h.y && this.my < h.y + 20) {
               this.field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_15015, 1.0F));
               h.action.run();
               break;
            }
         }
      }

      // Returns true for every click, hits or not.
      return true;
   }

   private static final class Hit {
      final int x;
      final int y;
      final int w;
      final Runnable action;

      Hit(int x, int y, int w, Runnable action) {
         this.x = x;
         this.y = y;
         this.w = w;
         this.action = action;
      }
   }
}
