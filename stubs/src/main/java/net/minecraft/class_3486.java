// Stand-in for Minecraft 1.16.5 (intermediary names): FluidTags. Only what the mod uses.
package net.minecraft;

public class class_3486 {
    public static final class_3494.class_5123<class_3611> field_15517 = null;
    public static final class_3494.class_5123<class_3611> field_15518 = null;
}
