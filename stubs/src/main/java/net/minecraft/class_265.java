// Stand-in for Minecraft 1.16.5 (intermediary names): VoxelShape, as a list of boxes (empty or the
// full cube in the stand-in).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_265 {
    private final List<class_238> boxes = new ArrayList<>();

    protected class_265(class_238... boxes) { this.boxes.addAll(List.of(boxes)); }

    public List<class_238> method_1090() { return new ArrayList<>(boxes); }
    public boolean method_1110() { return boxes.isEmpty(); }
}
