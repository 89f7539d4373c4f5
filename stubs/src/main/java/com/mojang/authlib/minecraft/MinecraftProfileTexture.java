// Stand-in for authlib: MinecraftProfileTexture. Only what the mod uses.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public String getMetadata(String key) { return null; }
    public enum Type { SKIN, CAPE, ELYTRA }
}
