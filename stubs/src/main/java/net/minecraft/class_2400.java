// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultParticleType. Only what the mod uses.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
}
