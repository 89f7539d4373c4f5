// Stand-in for Minecraft 1.16.5 (intermediary names): ParticleType. Only what the mod uses.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
}
