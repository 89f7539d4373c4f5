// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackSource. Only what the mod uses.
package net.minecraft;

public interface class_5352 {
    class_5352 field_25347 = null;
    class_5352 field_25348 = null;
}
