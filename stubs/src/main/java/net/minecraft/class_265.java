// Stand-in for Minecraft 1.16.5 (intermediary names): VoxelShape. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_265 {
    public List<class_238> method_1090() { return new ArrayList<>(); }
    public boolean method_1110() { return method_1090().isEmpty(); }
}
