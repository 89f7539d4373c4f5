// Stand-in for Minecraft 1.16.5 (intermediary names): NativeImageBackedTexture.
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 field_5200;

    public class_1043(class_1011 image) {
        this.field_5200 = image;
    }

    public class_1011 method_4525() { return field_5200; }

    /**
     * Empty here, whereas the game uploads the image to GL.
     */
    public void method_4524() {}

    @Override
    public void close() {
        if (field_5200 != null) field_5200.close();
        field_5200 = null;
    }
}
