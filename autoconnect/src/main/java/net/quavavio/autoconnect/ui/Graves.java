/*
 * Draws entities whose custom name starts with IGRAVE| as a small grave built from block models,
 * with a cross and a floating text card. render splits the name on | into at least nine fields,
 * draws five scaled blocks under a pushed matrix, and then card turns the fields into up to four
 * centered lines. Any throwable sets a static flag that turns off all grave handling from then on,
 * and that flag is never cleared here.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_1159;
import net.minecraft.class_1160;
import net.minecraft.class_1297;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

/**
 * Death graves: entities whose custom name carries an "IGRAVE|" blob are drawn
 * as a small mound with a cross, plus an info card above it.
 */
public final class Graves {

    private Graves() {
    }

    /**
     * Set by the first failure in render and checked before any other work.
     */
    private static boolean broken;

    /** True when the entity is a grave; false otherwise or once rendering has failed. */
    public static boolean render(class_1297 entity, float tickDelta, class_4587 matrices,
            class_4597 vertexConsumers, int light) {
        if (broken) {
            return false;
        }
        try {
            class_2561 name = entity.method_5797();
            if (name == null) {
                return false;
            }
            String raw = name.getString();
            if (!raw.startsWith("IGRAVE|")) {
                return false;
            }
            // The -1 limit keeps trailing empty fields, so a blob that ends in empty fields still
            // counts toward the nine.
            String[] p = raw.split("\\|", -1);
            if (p.length < 9) {
                // Malformed grave blob: claim it without drawing.
                return true;
            }
            matrices.method_22903();
            // The rotation built from the entity's yaw applies only to the five boxes, because it is
            // popped before card runs.
            matrices.method_22907(class_1160.field_20705.method_23214(-entity.method_5705(tickDelta)));
            // The boxes stack up as follows: a dirt base 0.14 high, an andesite layer on top of
            // it, and a stone brick head 0.32 high at the -z end. A post then rises from 0.32 to
            // 1.47, and a crossbar at 1.05 completes the cross.
            box(matrices, vertexConsumers, light, "coarse_dirt", -.5f, 0f, -.55f, 1f, .14f, 1.9f);
            box(matrices, vertexConsumers, light, "polished_andesite", -.42f, .14f, -.4f, .84f, .07f, 1.6f);
            box(matrices, vertexConsumers, light, "stone_bricks", -.45f, 0f, -.85f, .9f, .32f, .3f);
            box(matrices, vertexConsumers, light, "dark_oak_planks", -.07f, .32f, -.77f, .14f, 1.15f, .14f);
            box(matrices, vertexConsumers, light, "dark_oak_planks", -.36f, 1.05f, -.77f, .72f, .14f, .14f);
            matrices.method_22909();
            card(matrices, vertexConsumers, light, p);
            return true;
        } catch (Throwable t) {
            broken = true;
            return false;
        }
    }

    /**
     * Each box is a full block model moved to (x, y, z) and then scaled, so the unit block becomes
     * an sx by sy by sz box with its corner at that point. The id must name a block in the
     * minecraft namespace.
     */
    private static void box(class_4587 m, class_4597 vc, int light, String id,
            float x, float y, float z, float sx, float sy, float sz) {
        class_2680 state = class_2378.field_11146.method_10223(new class_2960("minecraft", id)).method_9564();
        m.method_22903();
        m.method_22904(x, y, z);
        m.method_22905(sx, sy, sz);
        class_310.method_1551().method_1541().method_3353(state, m, vc, light, class_4608.field_21444);
        m.method_22909();
    }

    /** Info card above the grave, one line per field with a translucent background. */
    private static void card(class_4587 m, class_4597 vc, int light, String[] p) {
        class_310 client = class_310.method_1551();
        String me = client.field_1724 == null ? "" : client.field_1724.method_7334().getName();
        boolean open = "1".equals(p[3]);
        // mine is true when the local player's name matches field 4 or field 1, ignoring case.
        boolean mine = me.equalsIgnoreCase(p[4]) || me.equalsIgnoreCase(p[1]);
        // Field 6 holds whole seconds, and a value that does not parse shows as 0:00.
        long s = 0;
        try {
            s = Long.parseLong(p[6]);
        } catch (NumberFormatException ignored) {
        }
        // Formats minutes and zero-padded seconds; for example, 125 gives 2:05 and 59 gives 0:59.
        String time = (s / 60) + ":" + (s % 60 < 10 ? "0" : "") + (s % 60);
        String[] lines = new String[]{
            "\u2620 " + p[1],
            p[2].isEmpty() ? "" : ("1".equals(p[8]) ? "убил: " : "") + p[2],
            open ? (mine ? "твой труп · откроется всем через " + time : "закрыт для тебя · " + time)
                 : "открыт для всех · исчезнет через " + time,
            "ПКМ · открыть (" + p[7] + " шт.)"
        };
        // Colors are indexed by line, so a skipped line does not shift the colors of the lines
        // after it.
        int[] col = new int[]{0xFFFFFF, 0xFF8A8A, open ? (mine ? 0x8CFFC0 : 0xFF6B81) : 0xFFD56B, 0xB9A4FF};
        class_327 tr = client.field_1772;
        m.method_22903();
        m.method_22904(0.0, 2.05, 0.0);
        // The card is moved 2.05 up and turned with the dispatcher's rotation. It is then scaled
        // by -0.025 on x and y, so the text stands upright and one font pixel spans 0.025 block.
        m.method_22907(client.method_1561().method_24197());
        m.method_22905(-0.025F, -0.025F, 0.025F);
        class_1159 pos = m.method_23760().method_23761();
        int y = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].isEmpty()) {
                continue;
            }
            float x = -tr.method_1727(lines[i]) / 2f;
            // Each line is centered on x = 0 and drawn through vc with a background color, and the
            // first line gets a more opaque background than the rest.
            tr.method_27521(lines[i], x, y, 0xFF000000 | col[i], false, pos, vc, false,
                    i == 0 ? 0x66140A28 : 0x44140A28, light);
            y += 10;
        }
        m.method_22909();
    }
}
