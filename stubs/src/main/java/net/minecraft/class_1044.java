// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractTexture (no GL upload in the stand-in).
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    protected boolean field_5203;

    public void method_4527(boolean bilinear, boolean mipmap) {
        this.field_5203 = bilinear;
    }

    @Override
    public void close() {}
}
