// Stand-in for Minecraft 1.16.5 (intermediary names): ScreenHandler. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public int field_7763;
}
