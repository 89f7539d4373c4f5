// Stand-in for Minecraft 1.16.5 (intermediary names): VertexFormat (a name only; nothing is uploaded).
package net.minecraft;

public class class_293 {
    final String name;

    class_293(String name) {
        this.name = name;
    }
}
