// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractTexture. Only what the mod uses.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    public void method_4527(boolean a, boolean b) {}
    public void close() {}
}
