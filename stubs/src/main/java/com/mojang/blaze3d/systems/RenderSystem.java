// Stand-in for Minecraft 1.16.5 (intermediary names): com.mojang.blaze3d.systems.RenderSystem. Only what the mod uses.
package com.mojang.blaze3d.systems;

import net.minecraft.class_1159;

/**
 * Every method but bindTexture is empty, changing no GL state; Minecraft's act through
 * GlStateManager, which bindTexture here skips for GL11.
 */
public class RenderSystem {
    public static void activeTexture(int texture) {}
    public static void alphaFunc(int func, float ref) {}
    public static void bindTexture(int texture) { org.lwjgl.opengl.GL11.glBindTexture(org.lwjgl.opengl.GL11.GL_TEXTURE_2D, texture); }
    public static void blendFunc(int srcFactor, int dstFactor) {}
    public static void color4f(float red, float green, float blue, float alpha) {}
    public static void defaultBlendFunc() {}
    public static void depthMask(boolean mask) {}
    public static void disableAlphaTest() {}
    public static void disableBlend() {}
    public static void disableCull() {}
    public static void disableDepthTest() {}
    public static void disableFog() {}
    public static void disableTexture() {}
    public static void enableAlphaTest() {}
    public static void enableBlend() {}
    public static void enableCull() {}
    public static void enableDepthTest() {}
    public static void enableTexture() {}
    public static void loadIdentity() {}
    public static void multMatrix(class_1159 matrix) {}
    public static void popMatrix() {}
    public static void pushMatrix() {}
    public static void scalef(float x, float y, float z) {}
    public static void shadeModel(int mode) {}
    public static void translatef(float x, float y, float z) {}
}
