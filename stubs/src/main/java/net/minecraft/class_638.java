// Stand-in for Minecraft 1.16.5 (intermediary names): ClientWorld. Holds the entities the client
// knows (the players here), ticks them and answers block queries with air (the stand-in has no
// terrain).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 extends class_1937 {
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

    /** tickEntities */
    public void method_18116() {
        for (class_1297 entity : method_18112()) entity.method_5773();
    }
}
