// Stand-in for Minecraft 1.16.5 (intermediary names): VideoOptionsScreen (a Done button; the
// game's option rows are not part of the stand-in).
package net.minecraft;

public class class_446 extends class_4667 {
    public class_446(class_437 parent, class_315 options) {
        super(parent, options, new class_2588("options.videoTitle"));
    }

    @Override
    protected void method_25426() {
        method_25411(new class_4185(field_22789 / 2 - 100, field_22790 - 27, 200, 20, new class_2588("gui.done"), button -> method_25419()));
    }
}
