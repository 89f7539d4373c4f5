// Stand-in for Minecraft 1.16.5 (intermediary names): ClientWorld. Its entities by id and its
// scoreboard; only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 extends class_1937 {
    private final Map<Integer, class_1297> field_17778 = new LinkedHashMap<>();
    private final List<class_742> field_18226 = new ArrayList<>();
    private final class_269 field_3733 = new class_269();

    public void method_18107(int id, class_742 player) {
        method_2942(id, player);
        field_18226.add(player);
    }

    public void method_2942(int id, class_1297 entity) {
        entity.method_5838(id);
        field_17778.put(id, entity);
    }

    public Iterable<class_1297> method_18112() { return new ArrayList<>(field_17778.values()); }
    public List<class_742> method_18456() { return field_18226; }
    public void method_2945(int id) { field_18226.remove(field_17778.remove(id)); }

    @Override
    public class_1297 method_8469(int id) { return field_17778.get(id); }

    @Override
    public class_269 method_8428() { return field_3733; }

    /** The stand-in world is empty: air everywhere. */
    @Override
    public class_2680 method_8320(class_2338 pos) { return class_2246.field_10124.method_9564(); }
}
