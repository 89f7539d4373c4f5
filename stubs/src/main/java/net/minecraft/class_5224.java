// Stand-in for Minecraft 1.16.5 (intermediary names): CharacterVisitor. Only what the mod uses.
package net.minecraft;

public interface class_5224 {
    boolean accept(int a, class_2583 b, int c);
}
