/*
 * Draws per-player cosmetics as a render layer: one of three mirrored wing meshes attached to a
 * body part, plus two ground effects placed by a short downward ray. The ground effects are a dark
 * banded disc with motes, and a flame or soul dial. method_4199 runs for each player and returns
 * early when nothing is enabled or the player is beyond the distance cutoff. Otherwise it eases a
 * per-player pose that the wing fold and the disc size read. Meshes are parsed once per kind from
 * binary resources and cached statically, as is the white texture that the textured passes share.
 * Every geometry helper emits its quads in both windings, so facing never hides them.
 */
package net.quavavio.autoconnect.ui;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1159;
import net.minecraft.class_1162;
import net.minecraft.class_1921;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_408;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;

/** Renders cosmetic wings from baked meshes in resources, plus the abyss, flame and soul
 *  ground circles drawn beneath the player. */
public final class WingsFeature extends class_3887<class_742, class_591<class_742>> {
   private static final float SCALE = 0.68F; // rendered model = bone units * SCALE
   /**
    * Resource base names; a kind value indexes this array, SIZE and MESHES alike.
    */
   private static final String[] NAMES = {"angel", "demon", "neon"};
   /**
    * Per-kind height multiplier applied in emit about the y = 3 line, so 0.86 turns a y of 5 into
    * (5 - 3) * 0.86 + 3 = 4.72.
    */
   private static final float[] SIZE = {1.0F, 0.86F, 1.0F};

   /** Parsed mesh. Points/colors flat-packed. root = lowest attach z near the body. */
   private static final class Mesh {
      /**
       * Quad q owns points[q*12 .. q*12+11] (four x,y,z vertices) and colors[q*4 .. q*4+3], whose
       * top byte is used as alpha. Group 1 flaps, and group 2 drifts, twinkles and is dropped at
       * long range.
       */
      int count; boolean[] glow; byte[] group; float[] phase; float[] points; int[] colors; float root;
   }

   /**
    * One slot per kind, filled on first use and kept even when loading failed, so a bad resource
    * is read only once.
    */
   private static final Mesh[] MESHES = new Mesh[3];
   private static class_2960 white;
   /**
    * Keyed weakly by player, so an entry goes away once its player object is no longer strongly
    * reachable.
    */
   private final Map<class_742, float[]> poses = new WeakHashMap<>(); // {spread, lastTime, stillness}

   public WingsFeature(class_3883<class_742, class_591<class_742>> context) { super(context); }

   /**
    * Layout is an int n, then per quad a glow byte, a group byte, a phase float, and four vertices
    * of three floats plus a packed color int. Any exception, including a missing resource, leaves
    * count at 0.
    */
   private static Mesh mesh(int kind) {
      if (MESHES[kind] != null) return MESHES[kind];
      Mesh m = new Mesh();
      try (InputStream in = WingsFeature.class.getResourceAsStream("/assets/quavavio/wings/" + NAMES[kind] + ".mesh")) {
         DataInputStream d = new DataInputStream(new BufferedInputStream(in));
         int n = d.readInt();
         m.glow = new boolean[n]; m.group = new byte[n]; m.phase = new float[n];
         m.points = new float[n * 12]; m.colors = new int[n * 4];
         for (int q = 0; q < n; q++) {
            m.glow[q] = d.readByte() != 0; m.group[q] = d.readByte(); m.phase[q] = d.readFloat();
            for (int v = 0; v < 4; v++) {
               for (int k = 0; k < 3; k++) m.points[q * 12 + v * 3 + k] = d.readFloat();
               m.colors[q * 4 + v] = d.readInt();
            }
         }
         float root = Float.MAX_VALUE;
         // root is the smallest z among solid, non-particle vertices with x below 3, near the
         // body; emit measures depth from it. If no vertex qualifies, root becomes 0 on the next
         // step.
         for (int q = 0; q < n; q++) if (!m.glow[q] && m.group[q] != 2)
            for (int v = 0; v < 4; v++) if (m.points[q * 12 + v * 3] < 3F) root = Math.min(root, m.points[q * 12 + v * 3 + 2]);
         m.root = root == Float.MAX_VALUE ? 0F : root;
         m.count = n;
      } catch (Exception ex) {
         // The arrays may be partly allocated here, but with count 0 emit's loop never reads them.
         m.count = 0; // missing mesh: draw nothing rather than crash
      }
      MESHES[kind] = m;
      return m;
   }

   /** Lazily registered plain white 2x2 texture for the solid passes. */
   private static class_2960 white() {
      // Registered once under a fixed name; later calls reuse the stored id.
      if (white == null) {
         class_1011 img = new class_1011(2, 2, false);
         for (int x = 0; x < 2; x++) for (int y = 0; y < 2; y++) img.method_4305(x, y, 0xFFFFFFFF);
         white = class_310.method_1551().method_1531().method_4617("quavavio_white", new class_1043(img));
      }
      return white;
   }

   @Override
   @SuppressWarnings("unchecked")
   public void method_4199(class_4587 matrices, class_4597 consumers, int light, class_742 player,
                           float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
      // A kind below 0 means no wings, so the wing pass is skipped while the ground effects may
      // still draw.
      int kind = Wings.kind(player.method_5667());
      boolean abyss = Wings.abyss(player.method_5667());
      boolean flame = Wings.flame(player.method_5667());
      boolean soul = Wings.soul(player.method_5667());
      if ((kind < 0 && !abyss && !flame && !soul) || player.method_5767()) return;
      class_310 client = class_310.method_1551();
      // Any open screen other than class_408 suppresses drawing; with no screen or that one open,
      // rendering goes on.
      if (client.field_1755 != null && !(client.field_1755 instanceof class_408)) return;
      // Squared distance: 48 * 48 = 2304 is the cutoff, and beyond 20 * 20 = 400 the wings switch
      // to far mode, which skips particles.
      double distSq = client.field_1773.method_19418().method_19326().method_1025(player.method_19538());
      if (distSq > 48D * 48D) return;

      // Age plus the partial tick, so every animation phase below stays smooth between ticks.
      float time = player.field_6012 + tickDelta;
      double dx = player.method_23317() - player.field_6014, dz = player.method_23321() - player.field_5969;
      // Horizontal movement above 0.02 per tick (0.02² = 4e-4) or being off the ground counts as
      // moving, which drives stillness toward 0.
      boolean sprinting = dx * dx + dz * dz > 4.0e-4D || !player.method_24828();
      boolean gliding = player.method_6128() || player.method_5624() || player.field_7503.field_7479 || !player.method_24828();
      float[] pose = poses.get(player);
      if (pose == null) { poses.put(player, pose = new float[]{0F, time, 0F}); }
      // dt is clamped to 0..5 ticks, so a player not drawn for a while, or time running backwards,
      // can't overshoot the easing.
      float dt = Math.min(5F, Math.max(0F, time - pose[1]));
      // Exponential easing of spread toward 1 while gliding: with dt = 1 it goes 0, then 0.18,
      // then 0.328; at dt = 5 the factor is 0.9.
      pose[0] += ((gliding ? 1F : 0F) - pose[0]) * Math.min(1F, dt * 0.18F);
      // Stillness falls fast (0.22 per tick) while moving and rises slowly (0.05 per tick) while
      // still; at dt = 5 the moving factor caps at 1 and jumps straight to 0.
      pose[2] += ((sprinting ? 0F : 1F) - pose[2]) * Math.min(1F, dt * (sprinting ? 0.22F : 0.05F));
      pose[1] = time;

      if (kind >= 0) {
         // The push pairs with the pop below, so the body-part transform applied by method_22703
         // reaches only the wings; the ground effects use the matrix without it.
         matrices.method_22903(); // follow the body part's rotation
         this.method_17165().field_3391.method_22703(matrices);
         wings(matrices.method_23760().method_23761(), consumers, mesh(kind), SIZE[kind],
            pose[0], time, player.method_6128(), distSq > 20D * 20D);
         matrices.method_22909();
      }
      // Ground effects are skipped while method_6128 is true, the same flag that lowers the spread
      // flap amplitude in wings.
      if (abyss && !player.method_6128()) abyss(matrices.method_23760().method_23761(), consumers, player, tickDelta, time, pose[2]);
      if ((flame || soul) && !player.method_6128()) circle(matrices.method_23760().method_23761(), consumers, player, tickDelta, time, soul);
   }

   /** Draws the solid quads, then the glowing ones, with a shared fold angle. */
   private static void wings(class_1159 m, class_4597 consumers, Mesh mesh, float size, float spread, float time, boolean gliding, boolean afar) {
      // Slow 0.07 sway when folded and faster 0.20 beat when spread (0.06 while method_6128 is
      // true), blended by spread.
      float wing = (float) Math.sin(time * 0.09F) * 0.07F * (1F - spread)
         + (float) Math.sin(time * 0.28F) * (gliding ? 0.06F : 0.20F) * spread;
      // Folded, the fan stays in 0.17..0.31 rad; fully spread it is 0.12 ± 0.20, from -0.08 to
      // 0.32.
      float fan = 0.24F - 0.12F * spread + wing; // fold angle: wider when spread
      float cx = (float) Math.cos(fan), sx = (float) Math.sin(fan);
      // Solid quads go first on the white-textured layer, then glowing ones on method_23593's
      // layer, each buffer fetched just before its pass.
      class_4588 tri = consumers.getBuffer(class_1921.method_23028(white()));
      emit(tri, m, mesh, size, cx, sx, time, false, afar);
      class_4588 quad = consumers.getBuffer(class_1921.method_23593());
      emit(quad, m, mesh, size, cx, sx, time, true, afar);
   }

   /**
    * Emits only the quads whose glow flag matches, each twice with X mirrored. Vertices are
    * transformed by m here so that the winding test sees final positions.
    */
   private static void emit(class_4588 out, class_1159 m, Mesh mesh, float size, float cx, float sx, float time, boolean glow, boolean afar) {
      float[] p = new float[12];
      int[] col = new int[4];
      class_1162 pos = new class_1162();
      for (int q = 0; q < mesh.count; q++) {
         if (mesh.glow[q] != glow) continue;
         int group = mesh.group[q];
         if (afar && group == 2) continue; // floating particles: near view only
         float ph = mesh.phase[q];
         // Flap is added to depth scaled by t, so it is zero at the root and full (0.35) at x ≥
         // 22.
         float flap = group == 1 ? (float) Math.sin(time * 0.11F + ph) * 0.35F : 0F;   // membrane
         float drift = group == 2 ? (float) Math.sin(time * 0.07F + ph * 6.28F) * 1.4F : 0F; // particles
         // Alpha multiplier from 0.2 to 1.0 for particles; other groups keep 1.
         float twinkle = group == 2 ? 0.6F + 0.4F * (float) Math.sin(time * 0.19F + ph * 17F) : 1F;
         for (int side = -1; side <= 1; side += 2) {
            // Height scaling, e.g. y = 5 with size 0.86: (5 - 3) * 0.86 + 3 = 4.72, then drift is
            // added.
            for (int v = 0; v < 4; v++) {
               // Mirror X per side; scale height about the y=3 line.
               float bx = mesh.points[q * 12 + v * 3] * size, by = (mesh.points[q * 12 + v * 3 + 1] - 3F) * size + 3F + drift;
               // Depth and flap grow toward the tips; the root hugs the back.
               float t = Math.min(1F, Math.max(0F, bx / 22F));
               // Depth above root is scaled from 0.14 at the body to 0.60 at the tip; vertices
               // behind root get no lift.
               float lift = Math.max(0F, mesh.points[q * 12 + v * 3 + 2] - mesh.root) * (0.14F + 0.46F * t) + flap * t;
               float reach = Math.max(0F, bx); // outward extent
               // X grows with cos(fan) and depth with sin(fan), so a larger fan swings the wing
               // back; side mirrors X, and all three are divided by 16 before the matrix.
               pos.method_23851(side * (0.3F + (0.6F + bx) * SCALE * cx) / 16F, (4.8F - by * SCALE) / 16F,
                  (2.05F + lift + reach * SCALE * sx) / 16F, 1F);
               pos.method_22674(m);
               p[v * 3] = pos.method_4953(); p[v * 3 + 1] = pos.method_4956(); p[v * 3 + 2] = pos.method_4957();
               // Alpha is the color's top byte times twinkle; RGB is read unscaled when emitting.
               col[v] = (int) ((mesh.colors[q * 4 + v] >>> 24) * twinkle);
            }
            // Pick the winding that faces the camera.
            float ex = p[6] - p[0], ey = p[7] - p[1], ez = p[8] - p[2];
            float fx = p[9] - p[3], fy = p[10] - p[4], fz = p[11] - p[5];
            // The normal is the cross product of the diagonals v0→v2 and v1→v3. A negative dot
            // with v0's position means the quad faces the transformed origin, taken as the viewer;
            // otherwise vertices go out in order 3,2,1,0.
            boolean front = (ey * fz - ez * fy) * p[0] + (ez * fx - ex * fz) * p[1] + (ex * fy - ey * fx) * p[2] < 0F;
            for (int k = 0; k < 4; k++) {
               int v = front ? k : 3 - k, c = mesh.colors[q * 4 + v];
               // Positions are already transformed, so this call takes no matrix, unlike the other
               // helpers.
               class_4588 vert = out.method_22912(p[v * 3], p[v * 3 + 1], p[v * 3 + 2])
                  .method_1336((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, col[v]);
               // Solid vertices also need UV and light for their textured layer: UV 0,0 on the
               // white texture, and the constant 0xF000F0 instead of the passed light.
               if (glow) vert.method_1344(); // the glow layer takes no texture or light
               else vert.method_22913(0F, 0F).method_22916(0xF000F0).method_1344();
            }
         }
      }
   }

   /**
    * Draws only when ground lies within the ray and under 2.2 below the feet; spread is the
    * stillness value, which gates and sizes the disc.
    */
   private static void abyss(class_1159 m, class_4597 consumers, class_742 player, float tickDelta, float time, float spread) {
      // Ray down from the feet to find the ground the effect sits on.
      class_243 eye = player.method_5836(tickDelta);
      double footY = class_3532.method_16436(tickDelta, player.field_5971, player.method_23318());
      // The ray starts 0.25 above the interpolated foot height at the eye's x and z and ends 2.75
      // lower, reaching 2.5 below the feet.
      class_243 from = new class_243(eye.field_1352, footY + 0.25D, eye.field_1350);
      class_3965 hit = player.field_6002.method_17742(new class_3959(
         from, from.method_1031(0D, -2.75D, 0D), class_3959.class_3960.field_17558,
         class_3959.class_242.field_1347, player));
      if (hit.method_17783() == class_239.class_240.field_1333) return;
      float drop = (float) Math.max(0D, footY - hit.method_17784().field_1351);
      // Linear fade with height: drop 1.1 gives 0.5, and drop 2.2 or more hides the effect.
      float fade = Math.max(0F, 1F - drop / 2.2F);
      if (fade <= 0F) return;
      float crouch = player.method_18276() ? 0.125F : 0F; // sneaking lowers your foot plane
      // With drop 0 standing, zf = 1.501 - 0.02 / 0.9375 ≈ 1.480; each unit of drop adds 1 /
      // 0.9375 ≈ 1.067 to it.
      float zf = 1.501F + (drop - crouch - 0.02F) / 0.9375F; // flat face just above ground
      float r = 16F / 15F; // scale of the ground effects

      // Dark fill disc with waves and a core, shown while the player stands still.
      if (spread > 0.02F) {
         class_4588 flat = consumers.getBuffer(class_1921.method_23028(white()));
         // Size scales 0.35..1.0 with stillness; below 0.02 the whole disc is skipped.
         float amp = 0.35F + 0.65F * spread;
         int fa = (int) (215F * spread * fade);
         disc(flat, m, 0F, 2.5F * amp * r, zf, 0x1C0B30, (int) (fa * 0.75F));
         // Bands crawl outward and fade near the edge.
         float phase = time * 0.035F % 1F;
         for (int i = 0; i < 8; i++) {
            // As phase grows from 0 to 1, band i slides from position i+1 to i, its radius
            // changing by 0.24 * amp * r per cycle. Alpha factor (8 - band) / 2 fades bands past
            // 6, reaching 0 at 8.
            float band = i + 1 - phase; // band position, moving outward over time
            float rin = (0.55F + band * 0.24F) * amp * r;
            int wa = (int) (fa * Math.min(1F, (8F - band) / 2F));
            // Each band sits slightly lower in y (0.002 plus 0.0001 per band), the direction up()
            // moves points, so overlapping flats stack in a fixed order.
            disc(flat, m, rin, rin + 0.11F * amp * r, zf - 0.002F - i * 0.0001F,
               (i % 2 == 0 ? 0xD8D0B0 : 0xB9A6D8), wa);
         }
         // Bright core with a small dark point at the center.
         disc(flat, m, 0F, 0.5F * amp * r, zf - 0.004F, 0xE2DAB4, fa);
         disc(flat, m, 0F, 0.045F * amp * r, zf - 0.006F, 0x1C0B30, fa);
      }

      class_4588 quad = consumers.getBuffer(class_1921.method_23593());
      // Motes spiraling inward and sinking, each as two crossed diamonds.
      for (int i = 0; i < 48; i++) {
         // Each mote has its own offset; life wraps from 1 back to 0 about every 71 ticks (1 /
         // 0.014).
         float life = (time * 0.014F + i * 0.381966F) % 1F;
         double ga = i * 2.39996D + life * 4.5D; // golden-angle fan, spiraling with age
         // Radius shrinks to 0 by the end of life: life 0 gives 2.4r, life 0.5 gives 2.4 · 0.5 ·
         // 0.875 = 1.05r.
         float gr = 2.4F * (1F - life) * (1F - life * 0.25F) * r;
         float px = (float) Math.cos(ga) * gr, pz = (float) Math.sin(ga) * gr;
         // y decreases with life², so motes move off the disc plane toward smaller y, faster as
         // they age.
         float py = zf - (0.04F + life * life * 1F) * r;
         float s = (0.02F + 0.045F * (float) Math.sin(life * Math.PI)) * r; // swell and shrink over life
         // Alpha ramps in over the first quarter of life: life 0.1 gives 230 · 0.4 · fade = 92 ·
         // fade.
         int a = (int) (230F * fade * Math.min(1F, life * 4F)); // quick fade in
         int base = i % 4 == 0 ? 0xE2DAB4 : (i % 2 == 0 ? 0xB45CFF : 0x7A2EE0);
         for (int axis = 0; axis < 2; axis++) {
            float ax = axis == 0 ? s : 0F, az = axis == 0 ? 0F : s;
            // Diamond 4s tall and 2s wide, in the x plane for axis 0 and the z plane for axis 1;
            // indices 0..3 then 3..0 emit both windings.
            float[][] c = {{px, py - 2F * s, pz}, {px + ax, py, pz + az}, {px, py + 2F * s, pz}, {px - ax, py, pz - az}};
            for (int k = 0; k < 8; k++) {
               float[] v = c[k < 4 ? k : 7 - k];
               quad.method_22918(m, v[0], v[1], v[2]) // additive: color carries the fade
                  .method_1336((base >> 16) & 0xFF, (base >> 8) & 0xFF, base & 0xFF, a).method_1344();
            }
         }
      }
   }

   /** Flame or soul circle on the ground beneath the player. */
   private static void circle(class_1159 m, class_4597 consumers, class_742 player, float tickDelta, float time, boolean staff) {
      // Same ground probe and plane placement as abyss; staff picks the soul palette and trails
      // instead of flames.
      class_243 eye = player.method_5836(tickDelta);
      double footY = class_3532.method_16436(tickDelta, player.field_5971, player.method_23318());
      class_243 from = new class_243(eye.field_1352, footY + 0.25D, eye.field_1350);
      class_3965 hit = player.field_6002.method_17742(new class_3959(
         from, from.method_1031(0D, -2.75D, 0D), class_3959.class_3960.field_17558,
         class_3959.class_242.field_1347, player));
      if (hit.method_17783() == class_239.class_240.field_1333) return; // no ground under the feet
      float drop = (float) Math.max(0D, footY - hit.method_17784().field_1351);
      float fade = Math.max(0F, 1F - drop / 2.2F); // fade with height above ground
      if (fade <= 0F) return;
      float crouch = player.method_18276() ? 0.125F : 0F;
      float zf = 1.501F + (drop - crouch - 0.02F) / 0.9375F; // flat on the world surface
      // breathe pulses between 0.7 and 1.0 and scales only the border and haze rings.
      float r = 16F / 15F, breathe = 0.85F + 0.15F * (float) Math.sin(time * 0.12F); // shared breathe pulse
      int pri = staff ? 0x28E0D0 : 0xFF6A10, hot = staff ? 0xCFFFF8 : 0xFFE27A, ash = staff ? 0x0A5A78 : 0xB01800;

      class_4588 flat = consumers.getBuffer(class_1921.method_23028(white()));
      // disc writes UV and light for the textured layer, while ring, line and spark go through
      // quad, which writes only position and color, for method_23593's layer.
      disc(flat, m, 0F, 1.25F * r, zf, staff ? 0x04222C : 0x2A0800, (int) (150F * fade)); // dark base pool

      class_4588 quad = consumers.getBuffer(class_1921.method_23593());
      // Glow shapes sit 0.006 lower in y than the pool, with further small steps for overlays.
      float gl = zf - 0.006F;
      ring(quad, m, 1.18F * r, 1.25F * r, gl, pri, (int) (230F * fade * breathe)); // bright border
      ring(quad, m, 1.25F * r, 1.42F * r, gl, ash, (int) (120F * fade * breathe)); // outer haze
      ring(quad, m, 0.86F * r, 0.89F * r, gl, hot, (int) (190F * fade)); // inner ring holding the triangles
      ring(quad, m, 0.36F * r, 0.39F * r, gl, pri, (int) (170F * fade)); // hub
      // Two counter-rotating triangles inscribed in the inner ring.
      for (int ti = 0; ti < 2; ti++) {
         // The second triangle starts π/3 ahead and turns the other way at the same rate; each
         // side runs from a vertex to the one 120° on, at radius 0.86r.
         double rot = time * (ti == 0 ? 0.022D : -0.022D) + ti * Math.PI / 3D;
         for (int i = 0; i < 3; i++) {
            double a = rot + i * Math.PI * 2D / 3D, b = a + (Math.PI * 2D / 3D);
            float[] pa = polar(a, 0.86F * r, gl - 0.002F), pb = polar(b, 0.86F * r, gl - 0.002F);
            line(quad, m, pa, pb, 0.022F, ti == 0 ? pri : hot, (int) (170F * fade));
         }
      }
      // 12 slowly turning radial ticks with diagonal struts between the rings.
      for (int i = 0; i < 12; i++) {
         // Ticks every 30°, all turning at -0.012 rad per tick.
         double a = i * Math.PI / 6D - time * 0.012D;
         float[] in = polar(a, 0.93F * r, gl - 0.003F), out = polar(a, 1.13F * r, gl - 0.003F),
            mid0 = polar(a - 0.09D, 1.03F * r, gl - 0.003F), mid1 = polar(a + 0.09D, 1.03F * r, gl - 0.003F);
         line(quad, m, in, out, 0.016F, hot, (int) (200F * fade));
         // Struts from points ±0.09 rad off each tick at radius 1.03r end at the tick's outer or
         // inner point, chosen by i % 2 and i % 3, giving an irregular lattice.
         line(quad, m, mid0, i % 2 == 0 ? out : in, 0.014F, pri, (int) (200F * fade));
         line(quad, m, mid1, i % 3 == 0 ? out : in, 0.014F, pri, (int) (200F * fade));
      }
      if (!staff) { // flames: tapered tongues rising around the border in two counter-rotating layers
         for (int layer = 0; layer < 2; layer++) {
            // Outer layer has 26 taller tongues turning forward; inner layer has 18 shorter ones
            // turning backward faster.
            int n = layer == 0 ? 26 : 18;
            for (int i = 0; i < n; i++) {
               double a = i * Math.PI * 2D / n + time * (layer == 0 ? 0.028D : -0.045D);
               // flick ranges 0.1..1.0 per tongue; flick 1 gives an outer height of 0.76r and an
               // inner height of 0.44r.
               float flick = 0.55F + 0.45F * (float) Math.sin(time * 0.31F + i * 2.7F + layer);
               float h = (layer == 0 ? 0.34F + 0.42F * flick : 0.2F + 0.24F * flick) * r;
               float mr = (layer == 0 ? 1.21F : 1.14F) * r, half = layer == 0 ? 0.13F : 0.09F;
               float[] left = polar(a - half, mr, gl), right = polar(a + half, mr, gl);
               float[] mid = polar(a + 0.08D, mr * (0.97F - 0.06F * flick), gl - h * 0.55F),
                  tip = polar(a + 0.2D + 0.05D * Math.sin(time * 0.2D + i), mr * 0.9F, gl - h);
               int bh = layer == 0 ? pri : hot;
               // The base is a degenerate quad (mid repeated) spanning the two border points and
               // mid. The two side triangles reach the tip, whose alpha is 0, so each tongue fades
               // out at its top.
               quad(quad, m, left, right, mid, mid, bh, (int) (220F * fade), bh, (int) (220F * fade),
                  pri, (int) (170F * fade), pri, (int) (170F * fade));
               quad(quad, m, left, mid, tip, tip, bh, (int) (150F * fade), pri, (int) (170F * fade),
                  ash, 0, ash, 0);
               quad(quad, m, right, mid, tip, tip, bh, (int) (150F * fade), pri, (int) (170F * fade),
                  ash, 0, ash, 0);
            }
         }
         for (int i = 0; i < 28; i++) { // embers drifting up and inward
            // As rise goes 0..1, radius moves from 1.15r to 0.6r and the height offset grows to
            // 1.7r, while size and alpha shrink.
            float rise = (time * 0.018F + i * 0.618034F) % 1F;
            double ea = i * 2.39996D + rise * 2.2D;
            float[] ep = polar(ea, (1.15F - rise * 0.55F) * r, gl - rise * 1.7F * r);
            float sz = (0.035F * (1F - rise) + 0.008F) * r;
            // Embers use hot for the first 40% of their rise, then pri.
            spark(quad, m, ep, sz, rise < 0.4F ? hot : pri, (int) (255F * fade * (1F - rise)));
         }
      } else { // soul: spiral trails circling above the dial
         for (int i = 0; i < 4; i++) { // 4 trails, 90 degrees apart
            double root = time * 0.075D + i * Math.PI / 2D;
            float[] prev = null;
            // Nineteen samples trail the head in 0.105 rad steps, spanning 1.89 rad; consecutive
            // samples are joined by ribbon quads.
            for (int k = 0; k <= 18; k++) {
               double a = root - k * 0.105D;
               float h = (0.62F + 0.45F * (float) Math.sin(a * 1.5D + i * 1.9D)) * r;
               float wr = (0.92F + 0.1F * (float) Math.sin(a * 2D + i)) * r;
               float[] p = polar(a, wr, gl - h);
               // age runs from 1 at k = 0 down to 1/19 at k = 18, scaling ribbon width and alpha.
               float age = 1F - k / 19F; // 1 at the head, thinning toward the tail
               if (prev != null) {
                  int ar = (int) (190F * fade * age), br = (int) (150F * fade * age);
                  float taper = 0.13F * age * r;
                  // The ribbon stands vertically: each end is offset ±taper along y, and the newer
                  // end is 15% narrower.
                  quad(quad, m, up(prev, -taper), up(prev, taper), up(p, taper * 0.85F), up(p, -taper * 0.85F),
                     pri, ar, pri, ar, ash, br, ash, br);
               }
               if (k == 0) {
                  spark(quad, m, p, 0.15F * r, pri, (int) (170F * fade)); // outer glow of the head
                  spark(quad, m, p, 0.085F * r, hot, (int) (255F * fade)); // bright head core
               }
               prev = p;
            }
         }
         for (int i = 0; i < 24; i++) { // short rising wisps around the center
            float rise = (time * 0.011F + i * 0.618034F) % 1F;
            double ea = i * 2.39996D - time * 0.01D;
            // Fixed radius per wisp from 0.3 to 1.15, taken from the fractional part of i · 0.37.
            float wob = 0.3F + 0.85F * (i * 0.37F % 1F);
            float[] wp = polar(ea, wob * r, gl - rise * 1.5F * r);
            // Alpha is zero at the start and end of the rise and peaks halfway.
            int wa = (int) (220F * fade * Math.sin(rise * Math.PI));
            // The line is vertical, so line's zero-length branch applies and its width is laid
            // along x.
            line(quad, m, wp, up(wp, 0.16F * r), 0.012F, hot, wa);
         }
      }
   }

   /**
    * zv becomes y, the vertical axis of these effects, while the angle sweeps the x–z plane.
    */
   private static float[] polar(double a, float radius, float zv) {
      return new float[]{(float) Math.cos(a) * radius, zv, (float) Math.sin(a) * radius};
   }

   /** Copy of p moved by `up` toward negative y. */
   private static float[] up(float[] p, float up) { return new float[]{p[0], p[1] - up, p[2]}; }

   /**
    * Emits vertices 0,1,2,3,3,2,1,0 with per-corner color and alpha, so shapes show from both
    * sides; a corner with alpha 0 fades its edges out.
    */
   private static void quad(class_4588 out, class_1159 m, float[] a, float[] b, float[] c2, float[] d, int ca, int aa, int cb, int ab, int cc, int ac, int cd, int ad) {
      float[][] v = {a, b, c2, d};
      int[] col = {ca, cb, cc, cd}, al = {aa, ab, ac, ad};
      for (int k = 0; k < 8; k++) {
         int i = k < 4 ? k : 7 - k; // quad drawn twice, both windings (no culling dependence)
         out.method_22918(m, v[i][0], v[i][1], v[i][2])
            .method_1336((col[i] >> 16) & 0xFF, (col[i] >> 8) & 0xFF, col[i] & 0xFF, al[i]).method_1344();
      }
   }

   /**
    * 48 segments of π/24 rad (7.5°) close the full circle.
    */
   private static void ring(class_4588 out, class_1159 m, float rin, float rout, float zv, int color, int alpha) {
      for (int i = 0; i < 48; i++) {
         double a = i * Math.PI / 24D, aa = a + Math.PI / 24D;
         quad(out, m, polar(a, rin, zv), polar(a, rout, zv), polar(aa, rout, zv), polar(aa, rin, zv),
            color, alpha, color, alpha, color, alpha, color, alpha);
      }
   }

   private static void line(class_4588 out, class_1159 m, float[] a, float[] b, float w, int color, int alpha) {
      // The offset is perpendicular to a→b in the x–z plane only, ignoring y; total width is 2w.
      float dx = b[0] - a[0], dy = b[2] - a[2], len = (float) Math.sqrt(dx * dx + dy * dy);
      // When the ends share x and z (length under 1e-3), the offset falls back to the x axis.
      float nx = len < 1e-3F ? w : -dy / len * w, ny = len < 1e-3F ? 0F : dx / len * w;
      quad(out, m, new float[]{a[0] + nx, a[1], a[2] + ny}, new float[]{a[0] - nx, a[1], a[2] - ny},
         new float[]{b[0] - nx, b[1], b[2] - ny}, new float[]{b[0] + nx, b[1], b[2] + ny},
         color, alpha, color, alpha, color, alpha, color, alpha);
   }

   /** Sparkle centered at p: two crossed vertical diamonds. */
   private static void spark(class_4588 out, class_1159 m, float[] p, float s, int color, int alpha) {
      // Reaches 1.6s along y each way from p and s sideways, first in the x plane, then the z
      // plane.
      for (int ax = 0; ax < 2; ax++) {
         float ax_ = ax == 0 ? s : 0F, az = ax == 0 ? 0F : s;
         quad(out, m, up(p, s * 1.6F), new float[]{p[0] + ax_, p[1], p[2] + az},
            up(p, -s * 1.6F), new float[]{p[0] - ax_, p[1], p[2] - az},
            color, alpha, color, alpha, color, alpha, color, alpha);
      }
   }

   /** Flat ring band at height zv; skipped when nearly transparent. */
   private static void disc(class_4588 out, class_1159 m, float rin, float rout, float zv, int color, int alpha) {
      // Alpha below 4 draws nothing, which also hides bands whose fade reached 0.
      if (alpha < 4) return;
      for (int i = 0; i < 48; i++) {
         double a = i * Math.PI / 24D, aa = a + Math.PI / 24D;
         double[][] c = {{a, rin}, {a, rout}, {aa, rout}, {aa, rin}};
         for (int k = 0; k < 8; k++) {
            // Unlike quad, writes UV 0,0 and the constant light value, since it draws on the white
            // textured layer.
            double[] p = c[k < 4 ? k : 7 - k]; // drawn in both windings
            out.method_22918(m, (float) (Math.cos(p[0]) * p[1]), zv, (float) (Math.sin(p[0]) * p[1]))
               .method_1336((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, alpha)
               .method_22913(0F, 0F).method_22916(0xF000F0).method_1344();
         }
      }
   }
}
