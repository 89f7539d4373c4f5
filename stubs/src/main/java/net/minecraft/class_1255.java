// Stand-in for Minecraft 1.16.5 (intermediary names): ThreadExecutor. Only what the mod uses.
package net.minecraft;

public abstract class class_1255<R extends Runnable> {
    public void execute(Runnable a) {}
    public void method_18858(R a) {}
}
