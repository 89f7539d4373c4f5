// Stand-in for Minecraft 1.16.5 (intermediary names): ClientWorld. Holds the entities the client
// knows (the players here) and ticks them, and its scoreboard. The stand-in's world is flat: stone below y 0, air above,
// no fluids; block queries and rays answer from that.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 extends class_1937 {
    private final class_269 field_3733 = new class_269();
    private final Map<Integer, class_1297> field_17780 = new LinkedHashMap<>();
    private final List<class_742> field_18226 = new ArrayList<>();

    public void method_18107(int id, class_742 player) {
        method_2945(id);
        field_17780.put(id, player);
        field_18226.add(player);
    }

    public Iterable<class_1297> method_18112() { return new ArrayList<>(field_17780.values()); }
    public List<class_742> method_18456() { return field_18226; }

    public void method_2945(int id) {
        class_1297 entity = field_17780.remove(id);
        if (entity != null) field_18226.remove(entity);
    }

    @Override public class_269 method_8428() { return field_3733; }

    /** The game's client world plays the sound through the client's sound manager. */
    @Override
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        class_310.method_1551().method_1483().method_4873(new class_1109(sound.method_14833(), category, volume, pitch, false, 0, class_1113.class_1114.NONE, x, y, z, false));
    }

    @Override
    public class_1297 method_8469(int id) { return field_17780.get(id); }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return (pos.method_10264() < 0 ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    @Override
    public class_3610 method_8316(class_2338 pos) { return new class_3610(); }

    /** raycast: where the ray first meets the floor (the top of y -1), or a miss at its end. */
    @Override
    public class_3965 method_17742(class_3959 context) {
        class_243 from = context.method_17750(), to = context.method_17747();
        if (from.field_1351 < 0 || to.field_1351 >= 0) return new class_3965(to, new class_2338(to.field_1352, to.field_1351, to.field_1350), true);
        class_243 hit = from.method_1019(to.method_1020(from).method_1021(from.field_1351 / (from.field_1351 - to.field_1351)));
        return new class_3965(hit, new class_2338(hit.field_1352, -1, hit.field_1350), false);
    }

    /** tickEntities */
    public void method_18116() {
        for (class_1297 entity : method_18112()) entity.method_5773();
    }
}
