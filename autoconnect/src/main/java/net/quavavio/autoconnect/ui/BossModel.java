/*
 * Draws an animated stone golem in place of a living entity whenever its offhand item carries a
 * matching CustomModelData value, and returns false otherwise so the caller can keep its normal
 * rendering. render decodes a variant and an action from that number, remembers per entity when
 * the current action began, sets up the root transform, then calls body twice on one shared Pen:
 * once to write opaque boxes into a buffer textured with a generated white image, and once to
 * write glowing parts and a light halo. Every part is built from axis-aligned boxes that quads and
 * face split into shaded, colored quads.
 */
package net.quavavio.autoconnect.ui;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1158;
import net.minecraft.class_1159;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

public final class BossModel {

    private BossModel() {}

    /**
     * Per entity, the current action code and the pose time it was first seen; weak keys let
     * entries go once the entity is no longer referenced elsewhere.
     */
    private static final Map<class_1309, float[]> SEEN = new WeakHashMap<>();
    private static class_2960 white;

    public static boolean render(class_1309 entity, float tick,
                                 class_4587 m, class_4597 vcp, int light) {
        // the offhand item's CustomModelData selects the variant (titan at +100) and the action
        class_1799 skull = entity.method_6079();
        if (skull.method_7960() || skull.method_7969() == null) return false;
        // Only values 0–8 and 100–108 pass the check below: 7710105 gives cmd 105, so titan is
        // true and action is 5.
        int cmd = skull.method_7969().method_10550("CustomModelData") - 7710000;
        if (cmd < 0 || cmd > 108 || cmd % 100 > 8) return false;

        boolean titan = cmd >= 100;
        int action = cmd % 100;
        float pose = entity.field_6012 + tick;
        final int code = cmd;
        // A new entity, or one whose code changed since the last frame, restarts at the current
        // pose, so a becomes the time elapsed since this action began and each animation plays
        // from its start.
        float[] first = SEEN.computeIfAbsent(entity, e -> new float[] { code, pose });
        if (first[0] != code) { first[0] = code; first[1] = pose; }
        float a = pose - first[1];

        // The yaw difference goes through wrap so the interpolation turns the short way round, for
        // example from 170 to -170 by +20 rather than -340.
        float bodyYaw = entity.field_6220 + wrap(entity.field_6283 - entity.field_6220) * tick;
        float speed = Math.min(1f, entity.field_6211
            + (entity.field_6225 - entity.field_6211) * tick);
        float cycle = entity.field_6249 - entity.field_6225 * (1f - tick);

        m.method_22903();
        m.method_22907(turn('Y', -bodyYaw));
        // The model rises into place over the first 30 units of pose: at pose 15, intro is 0.5,
        // drop 0.5, and it sits 0.85 below its rest height.
        float intro = Math.min(1f, pose / 30f);
        float drop = 1f - intro;
        m.method_22904(0, -3.4 * drop * drop, 0);
        // While field_6213 is positive the body tips forward, reaching 88 degrees after 18 units;
        // squaring d makes the fall accelerate.
        if (entity.field_6213 > 0) {
            float d = Math.min(1f, (entity.field_6213 + tick) / 18f);
            m.method_22907(turn('X', 88f * d * d));
        }
        float grow = titan ? 0.80f : 0.82f;
        m.method_22905(grow, grow, grow);

        // The same Pen is reused for both passes; out must be switched before glow is set, because
        // box and glow decide from pen.glow which parts write to the current buffer.
        Pen pen = new Pen();
        pen.light = 15728880;
        pen.hurt = entity.field_6235 > 0;
        pen.out = vcp.getBuffer(class_1921.method_23028(white()));
        // Opaque pass: only box calls emit, with texture coordinates and light written per vertex.
        body(pen, m, titan, action, a, pose, cycle, speed);
        pen.out = vcp.getBuffer(class_1921.method_23593());
        pen.glow = true;
        // Glow pass: only glow calls and the halo emit, and vertex writes position and color
        // alone.
        body(pen, m, titan, action, a, pose, cycle, speed);
        m.method_22909();
        return true;
    }

    /**
     * Mutable drawing state handed through every helper so one body routine can serve both passes.
     */
    private static final class Pen {
        class_4588 out;
        boolean glow;
        int light;
        boolean hurt;
    }

    private static void body(Pen pen, class_4587 m, boolean titan, int action,
                             float ac, float pose, float cycle, float speed) {
        // Each pair picks the titan or the plain palette; all are packed 0xRRGGBB values read by
        // face.
        final int stone   = titan ? 0x6B5A92 : 0x8C847C;
        final int plate   = titan ? 0x9C7BD0 : 0xB5A898;
        final int dark    = titan ? 0x3D3158 : 0x57504A;
        final int core    = titan ? 0xC25BFF : 0xFF8A1F;
        final int eye     = titan ? 0xF0C8FF : 0xFFE27A;

        float breath = sin(pose * 0.09f);

        // Walking defaults: legs and arms swing opposite each other in step with the movement
        // cycle, scaled by speed; each action below overrides some of these from the time ac since
        // it started.
        float swing   = sin(cycle * 0.55f) * speed;
        float torso   = 8f;
        float crouch  = 0f;
        float armR    = swing * 38f;
        float armL    = -swing * 38f;
        float elbow   = -18f;
        float armOut  = 7f;
        float headPit = 0f;
        float jitter  = 0f;

        if (action == 1) {                              
            // Each ease call maps a time window onto 0..1, so ac / 12 ramps over the first 12
            // units and holds at 1 afterwards.
            float k = ease(ac / 12f);
            torso = 8f + 30f * k;
            crouch = 0.35f * k;
            armR = armL = 42f * k;
            headPit = -18f * k;
            jitter = sin(pose * 2.6f) * 0.04f * k;
        } else if (action == 2) {                       
            torso = 44f; crouch = 0.2f;
            armR = 55f + sin(pose * 1.1f) * 20f;
            armL = 55f - sin(pose * 1.1f) * 20f;
            headPit = -28f;
            swing = sin(pose * 1.1f);
            speed = 1f;
        } else if (action == 3) {                       
            // Three phases multiply together: arms lift over 18 units, slam down between 30 and
            // 34, and recover between 36 and 42; at ac 18 the arms sit at -165 degrees.
            float up = ease(ac / 18f);
            float slam = ease((ac - 30f) / 4f);
            float recover = ease((ac - 36f) / 6f);
            armR = armL = (-165f * up + 125f * slam) * (1f - recover);
            armOut = 7f + 14f * up * (1f - slam);
            elbow = -18f - 30f * up * (1f - slam);
            torso = 8f - 20f * up * (1f - slam) + 40f * slam * (1f - recover);
            crouch = 0.55f * slam * (1f - recover);
            jitter = sin(pose * 3.0f) * 0.03f * up * (1f - slam);
        } else if (action == 6) {                       
            float wind = ease(ac / 10f);
            float jump = ease((ac - 12f) / 4f);
            crouch = 0.5f * wind * (1f - jump);
            armR = armL = 40f * wind * (1f - jump) - 150f * jump;
            armOut = 7f + 20f * jump;
            torso = 8f + 25f * wind * (1f - jump) + 12f * jump;
        } else if (action == 7) {                       
            float k = ease(ac / 12f);
            armOut = 7f + 82f * k;
            elbow = -18f * (1f - k);
            armR = armL = 0f;
            torso = 14f;
        } else if (action == 8) {                       
            // hold rises over 8 units and falls between 28 and 34, so the pose ends on its own
            // without another code change.
            float hold = ease(ac / 8f) * (1f - ease((ac - 28f) / 6f));
            armR = armL = -35f * hold;
            armOut = 7f + 65f * hold;
            torso = 8f - 26f * hold;
            headPit = -32f * hold;
            jitter = sin(pose * 3.2f) * 0.05f * hold;
        } else if (action == 5) {                       
            // Only the right arm winds back over 6 units and swings through over the next 3, then
            // everything relaxes between 11 and 16.
            float windR = ease(ac / 6f);
            float swingR = ease((ac - 6f) / 3f);
            float recRp = ease((ac - 11f) / 5f);
            armR = (60f * windR - 155f * swingR) * (1f - recRp);
            armL = -20f * windR * (1f - recRp);
            torso = 8f + 20f * swingR * (1f - recRp);
        } else if (action == 4) {                       
            float raise = ease(ac / 14f);
            float throwing = ease((ac - 20f) / 4f);
            float slam = ease((ac - 26f) / 6f);
            armR = armL = (-172f * raise + 112f * throwing) * (1f - slam);
            armOut = 7f - 10f * raise;
            torso = 8f - 18f * raise * (1f - throwing) + 28f * throwing * (1f - slam);
        }

        m.method_22903();
        // After the arms spread, action 7 spins the whole figure about Y at 52 degrees per unit of
        // time.
        if (action == 7 && ac > 12f) m.method_22907(turn('Y', (ac - 12f) * 52f)); 

        // The push above lasts until the final pop, so this bob and crouch offset moves legs,
        // torso, head and arms together.
        m.method_22904(jitter, -crouch + Math.abs(swing) * 0.06f, 0);

        // Runs once for each leg, with side -1 and 1 mirroring offsets and swing direction; push
        // and pop keep each leg's rotations from leaking into the next.
        for (int side = -1; side <= 1; side += 2) {          
            m.method_22903();
            m.method_22904(side * 0.42f, 1.25, 0);
            rotate(m, swing * side * 32f - (crouch > 0 ? 24f * crouch * 2f : 0f), 0, side * 2);
            box(pen, m, -0.27f, -0.62f, -0.28f, 0.27f, 0.12f, 0.28f, stone);
            m.method_22904(0, -0.6f, 0);
            // The knee only bends when the leg swings backward, since max clips the forward half
            // of the swing, plus extra bend while crouching.
            rotate(m, Math.max(0f, -side * swing) * 30f + crouch * 70f, 0, 0);   
            box(pen, m, -0.24f, -0.55f, -0.25f, 0.24f, 0.0f, 0.25f, dark);
            box(pen, m, -0.34f, -0.66f, -0.32f, 0.34f, -0.5f, 0.46f, plate);     
            glow(pen, m, -0.08f, -0.14f, 0.26f, 0.08f, 0.02f, 0.29f, core);      
            m.method_22909();
        }

        // This translate and the torso rotation are not popped until the end of the block, so head
        // and arms below inherit the torso's lean and breathing.
        m.method_22904(0, 1.3f, 0);
        rotate(m, torso + breath * 1.5f, swing * 6f, 0);
        box(pen, m, -0.55f, -0.1f, -0.36f, 0.55f, 0.55f, 0.36f, dark);
        glow(pen, m, -0.50f, 0.12f, 0.36f, 0.50f, 0.18f, 0.385f, core);          

        box(pen, m, -0.92f, 0.5f, -0.55f, 0.92f, 1.55f + breath * 0.03f, 0.52f, stone);
        box(pen, m, -0.72f, 1.0f, 0.50f, -0.20f, 1.46f, 0.66f, plate);           
        box(pen, m,  0.20f, 1.0f, 0.50f,  0.72f, 1.46f, 0.66f, plate);
        box(pen, m, -0.50f, 0.55f, 0.50f, 0.50f, 0.82f, 0.60f, plate);          
        // Idle pulses slowly; any action speeds the beat about fourfold; the inner eye-colored
        // square is half the core's size.
        float heart = 0.15f + 0.035f * sin(pose * (action == 0 ? 0.22f : 0.9f)); 
        glow(pen, m, -heart, 1.12f - heart, 0.50f, heart, 1.12f + heart, 0.64f, core);
        glow(pen, m, -heart * .5f, 1.12f - heart * .5f, 0.64f, heart * .5f, 1.12f + heart * .5f, 0.68f, eye);
        // Three spikes up the back, each tilted back 38 degrees and tipped with a glowing point.
        for (int i = 0; i < 3; i++) {                    
            m.method_22903();
            m.method_22904(0, 0.65f + i * 0.36f, -0.55f);
            rotate(m, -38f, 0, 0);
            box(pen, m, -0.11f, -0.1f, -0.42f + i * 0.05f, 0.11f, 0.12f, 0f, dark);
            glow(pen, m, -0.05f, -0.04f, -0.52f + i * 0.05f, 0.05f, 0.05f, -0.42f + i * 0.05f, core);
            m.method_22909();
        }

        m.method_22903();
        m.method_22904(0, 1.5, 0.34f);
        // The head pitches back by 0.6 of the torso lean so it stays roughly level as the body
        // bends.
        rotate(m, headPit - torso * 0.6f + breath, sin(pose * 0.04f) * 9f, 0); 
        box(pen, m, -0.40f, 0.0f, -0.30f, 0.40f, 0.62f, 0.42f, stone);          
        box(pen, m, -0.44f, 0.40f, 0.26f, 0.44f, 0.55f, 0.50f, dark);           
        box(pen, m, -0.34f, -0.10f, 0.10f, 0.34f, 0.12f, 0.48f, plate);         
        for (int ear = -1; ear <= 1; ear += 2) {                                 
            glow(pen, m, ear * 0.22f - 0.09f, 0.27f, 0.42f, ear * 0.22f + 0.09f, 0.37f, 0.45f, eye);
            m.method_22903();
            m.method_22904(ear * 0.38f, 0.50f, 0);
            // Titans get longer horns, splayed 38 degrees outward instead of 58, with a second
            // segment bent further.
            rotate(m, titan ? 18f : -6f, 0, -ear * (titan ? 38 : 58));
            box(pen, m, -0.11f, 0.0f, -0.11f, 0.11f, titan ? 0.55f : 0.32f, 0.11f, dark);
            m.method_22904(0, titan ? 0.52f : 0.30f, 0f);
            rotate(m, titan ? 30f : 0f, 0, ear * 34);
            box(pen, m, -0.07f, 0.0f, -0.07f, 0.07f, titan ? 0.45f : 0.24f, 0.07f, plate); 
            glow(pen, m, -0.04f, titan ? 0.45f : 0.24f, -0.04f, 0.04f, titan ? 0.58f : 0.34f, 0.04f, core);
            m.method_22909();
        }
        m.method_22909();

        for (int side = -1; side <= 1; side += 2) {          
            m.method_22903();
            m.method_22904(side * 1.12f, 1.3f, 0);
            // side -1 draws the left arm with armL, side 1 the right with armR; the elbow rotation
            // applies after moving to the end of the upper arm, so the forearm hinges there.
            float rx = side < 0 ? armL : armR;
            rotate(m, rx + breath * 2f, 0, side * armOut);
            box(pen, m, -0.38f, -0.22f, -0.42f, 0.38f, 0.40f, 0.42f, plate);    
            box(pen, m, side * 0.10f - 0.12f, 0.40f, -0.14f, side * 0.10f + 0.12f, 0.72f, 0.14f, dark); 
            glow(pen, m, side * 0.10f - 0.06f, 0.72f, -0.06f, side * 0.10f + 0.06f, 0.86f, 0.06f, core); 
            box(pen, m, -0.24f, -0.85f, -0.25f, 0.24f, -0.20f, 0.25f, dark);
            m.method_22904(0, -0.85f, 0); rotate(m, elbow, 0, 0);
            box(pen, m, -0.30f, -0.68f, -0.32f, 0.30f, 0.04f, 0.32f, stone);    
            glow(pen, m, -0.31f, -0.34f, -0.08f, 0.31f, -0.26f, 0.08f, core);   
            box(pen, m, -0.38f, -1.14f, -0.40f, 0.38f, -0.66f, 0.40f, plate);   
            for (int k = -1; k <= 1; k++)                   
                box(pen, m, k * 0.23f - 0.09f, -1.20f, 0.20f, k * 0.23f + 0.09f, -1.02f, 0.46f, dark);
            m.method_22909();
        }

        // During the throw action the boulder is carried above the head until ac 22, just after
        // the throw phase begins at 20, growing from 0.15 to 0.6 half-size.
        if (action == 4 && ac < 22f) {                       
            m.method_22903();
            m.method_22904(0, 1.7f + 1.0f * ease(ac / 14f), 0.10f);
            rotate(m, ac * 7f, ac * 11f, 0);
            float s = 0.15f + 0.45f * ease(ac / 12f);
            box(pen, m, -s, -s, -s, s, s, s, 0x5E6B52);                       
            box(pen, m, -s * 1.2f, -s * 0.5f, -s * 0.5f, s * 1.2f, s * 0.5f, s * 0.5f, 0x6F6A63);
            box(pen, m, -s * 0.5f, -s * 1.2f, -s * 0.5f, s * 0.5f, s * 1.2f, s * 0.5f, 0x6F6A63);
            glow(pen, m, -s * 0.20f, -s * 0.20f, s * 1.0f, s * 0.20f, s * 0.20f, s * 1.05f, core);
            m.method_22909();
        }

        // Pops the push made before the body was built, leaving the matrix as render set it.
        m.method_22909(); 

        // Six fragments spaced 1.0472 radians (a sixth of a turn) apart orbit at radius 1.75, or
        // 2.1 and 2.6 times faster during any action.
        float hurry = action == 0 ? 1f : 2.6f;
        for (int i = 0; i < 6; i++) {                        
            float a = pose * 0.045f * hurry + i * 1.0472f;
            float orbit = 1.75f + (action == 0 ? 0f : 0.35f * 1f);
            m.method_22903();
            m.method_22904(cos(a) * orbit, 1.1f + (i % 3) * 0.5f + sin(pose * 0.11f + i * 1.7f) * 0.18f, sin(a) * orbit);
            rotate(m, pose * 3f + i * 40, pose * 5f, 0);
            float s = 0.09f + (i % 3) * 0.035f;
            box(pen, m, -s, -s, -s, s, s, s, i % 2 == 0 ? stone : dark);
            if (i % 2 == 0) glow(pen, m, -s * 0.4f, s * 1.0f, -s * 0.4f, s * 0.4f, s * 1.25f, s * 0.4f, core);
            m.method_22909();
        }

        // The halo exists only in the glow pass: 16 thin quads 22.5 degrees apart at alternating
        // radii; idle gives pulse 0.35 and alpha (int)(170 × 0.35) = 59.
        if (pen.glow) {                                      
            float pulse = action == 0 ? 0.35f : 0.65f + 0.35f * sin(pose * 0.9f);
            for (int a = 0; a < 16; a++) {
                m.method_22903();
                m.method_22907(turn('Y', a * 22.5f + pose * (action == 0 ? 0.8f : 4f)));
                float r = a % 2 == 0 ? 1.55f : 1.70f;
                int alpha = (int) (170f * pulse);
                quads(pen, m, -0.09f, 0.03f, r, 0.09f, 0.045f, r + 0.34f, core, alpha);
                m.method_22909();
            }
        }
    }

    /**
     * Builds a unit quaternion for one axis from half the angle's sine and cosine; an unknown axis
     * letter leaves only the w term.
     */
    private static class_1158 turn(char axis, float deg) {
        double half = Math.toRadians(deg) / 2.0;
        float s = (float) Math.sin(half);
        float w = (float) Math.cos(half);
        return new class_1158(axis == 'X' ? s : 0, axis == 'Y' ? s : 0, axis == 'Z' ? s : 0, w);
    }

    /**
     * Roll is applied first and pitch last; each call multiplies onto the stack, so changing the
     * order changes the resulting pose.
     */
    private static void rotate(class_4587 m, float pitch, float yaw, float roll) {
        if (roll  != 0) m.method_22907(turn('Z', roll));
        if (yaw   != 0) m.method_22907(turn('Y', yaw));
        if (pitch != 0) m.method_22907(turn('X', pitch));
    }

    /**
     * Opaque parts are skipped in the glow pass, so running body twice never draws a part in both
     * buffers.
     */
    private static void box(Pen pen, class_4587 m,
                            float x0, float y0, float z0, float x1, float y1, float z1, int color) {
        if (pen.glow) return;                
        quads(pen, m, x0, y0, z0, x1, y1, z1, color, 255);
    }

    private static void glow(Pen pen, class_4587 m,
                             float x0, float y0, float z0, float x1, float y1, float z1, int color) {
        if (!pen.glow) return;               
        // Glowing parts use alpha 235 and appear only in the glow pass.
        quads(pen, m, x0, y0, z0, x1, y1, z1, color, 235);
    }

    /**
     * Each of the six faces is given by a corner and two edge vectors spanning it, with a fixed
     * shade so faces read as lit from above: top 1.10, bottom 0.50.
     */
    private static void quads(Pen pen, class_4587 m,
                              float x0, float y0, float z0, float x1, float y1, float z1,
                              int color, int alpha) {

        class_1159 p = m.method_23760().method_23761();
        face(pen, p, x1, y0, z1,  0,0,z0-z1,  0,y1-y0,0, color,alpha, 0.78f);
        face(pen, p, x0, y0, z0,  0,0,z1-z0,  0,y1-y0,0, color,alpha, 0.72f);
        face(pen, p, x0, y0, z1,  x1-x0,0,0,  0,y1-y0,0, color,alpha, 0.92f);
        face(pen, p, x1, y0, z0,  x0-x1,0,0,  0,y1-y0,0, color,alpha, 0.66f);
        face(pen, p, x0, y1, z1,  x1-x0,0,0,  0,0,z0-z1, color,alpha, 1.10f);
        face(pen, p, x0, y0, z0,  x1-x0,0,0,  0,0,z1-z0, color,alpha, 0.50f);
    }

    private static void face(Pen pen, class_1159 p,
                             float ox, float oy, float oz, float ux, float uy, float uz,
                             float vx, float vy, float vz, int color, int alpha, float shade) {
        // In the opaque pass a face is cut into cells about 0.19 units wide, between 1 and 7 per
        // edge: an edge of 0.54 gives round(2.84) = 3; glow faces stay a single quad.
        int nu = pen.glow ? 1 : Math.max(1, Math.min(7,
            Math.round((Math.abs(ux) + Math.abs(uy) + Math.abs(uz)) / 0.19f)));
        int nv = pen.glow ? 1 : Math.max(1, Math.min(7,
            Math.round((Math.abs(vx) + Math.abs(vy) + Math.abs(vz)) / 0.19f)));
        for (int i = 0; i < nu; i++) {
            for (int j = 0; j < nv; j++) {
                // Multiplying and keeping the top four bits gives a stable 0–15 value per cell, so
                // tone varies from 0.86 to 1.115 times the shade without flickering between
                // frames; cells in the first column or last row get an extra 10 percent.
                int hash = (i * 73 + j * 151 + (int)(shade * 97) + color) * 1103515245>>>28;
                float tone = pen.glow ? 1f : shade * (0.86f + hash * 0.017f)
                                            * (i == 0 || j == nv-1 ? 1.10f : 1f);
                int r = Math.min(255, (int) (((color >> 16) & 255) * tone));
                int g = Math.min(255, (int) (((color >> 8) & 255) * tone));
                int b = Math.min(255, (int) ((color & 255) * tone));
                // A hurt entity is tinted red in the opaque pass: red gains 90, capped at 255,
                // while green and blue drop to two thirds.
                if (pen.hurt && !pen.glow) { r = Math.min(255, r + 90); g = g*2/3; b = b*2/3; }
                float u0 = (float) i / nu, u1 = (float) (i + 1) / nu;
                float v0 = (float) j / nv, v1 = (float) (j + 1) / nv;
                // The four corners of cell (i, j) are emitted in order around the cell, one quad
                // per cell.
                vertex(pen, p, ox+ux*u0+vx*v0, oy+uy*u0+vy*v0, oz+uz*u0+vz*v0, r,g,b,alpha);
                vertex(pen, p, ox+ux*u1+vx*v0, oy+uy*u1+vy*v0, oz+uz*u1+vz*v0, r,g,b,alpha);
                vertex(pen, p, ox+ux*u1+vx*v1, oy+uy*u1+vy*v1, oz+uz*u1+vz*v1, r,g,b,alpha);
                vertex(pen, p, ox+ux*u0+vx*v1, oy+uy*u0+vy*v1, oz+uz*u0+vz*v1, r,g,b,alpha);
            }
        }
    }

    private static void vertex(Pen pen, class_1159 p, float x, float y, float z,
                               int r, int g, int b, int a) {
        class_4588 out = pen.out.method_22918(p, x, y, z).method_1336(r, g, b, a);
        // Glow vertices carry only position and color; opaque ones also get fixed texture
        // coordinates and the Pen's light value, matching the two buffers chosen in render.
        if (pen.glow) {
            out.method_1344();
        } else {
            out.method_22913(0f, 0f).method_22916(pen.light).method_1344();
        }
    }

    /**
     * Lazily builds a 2×2 all-white image, registers it once under a fixed name, and caches the
     * returned identifier for every later call.
     */
    private static class_2960 white() {
        if (white == null) {
            class_1011 img = new class_1011(2, 2, false);
            for (int x = 0; x < 2; x++)
                for (int y = 0; y < 2; y++) img.method_4305(x, y, 0xFFFFFFFF);
            white = class_310.method_1551().method_1531()
                .method_4617("quavavio_boss", new class_1043(img));
        }
        return white;
    }

    /**
     * Clamps t to 0..1 and applies smoothstep, so ease(0.5) is 0.5 and ease(0.25) is 0.15625, with
     * zero slope at both ends.
     */
    private static float ease(float t) {
        t = Math.max(0f, Math.min(1f, t));
        return t * t * (3f - 2f * t);
    }

    /**
     * Brings an angle into [-180, 180): 350 becomes -10, and -190 becomes 170.
     */
    private static float wrap(float d) {
        d %= 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    private static float sin(float r) { return (float) Math.sin(r); }
    private static float cos(float r) { return (float) Math.cos(r); }
}
