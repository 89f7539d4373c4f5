// Stand-in for Minecraft 1.16.5 (intermediary names): FluidState. Only what the mod uses.
package net.minecraft;

public class class_3610 {
    public boolean method_15767(class_3494<class_3611> a) { return false; }
}
