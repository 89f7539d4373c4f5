// Stand-in for Minecraft 1.16.5 (intermediary names): ClientWorld: its scoreboard and its players
// (the only entities of the stand-in world). Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final class_269 field_3733 = new class_269();
    private final List<class_742> field_18226 = new ArrayList<>();

    public void method_18107(int id, class_742 player) { field_18226.add(player); }
    public Iterable<class_1297> method_18112() { return new ArrayList<>(field_18226); }
    public List<class_742> method_18456() { return field_18226; }
    public void method_2945(int a) {}
    @Override public class_269 method_8428() { return field_3733; }

    /** The stand-in world is empty: air everywhere. */
    @Override
    public class_2680 method_8320(class_2338 pos) { return class_2246.field_10124.method_9564(); }
}
