// Stand-in for Minecraft 1.16.5 (intermediary names): NarratorManager. The stand-in's speech is a
// printed line, "narrator: <text>"; the narrator's mode toast prints "narrator: toast <mode>".
package net.minecraft;

import java.util.UUID;

public class class_333 implements class_334 {
    public static final class_333 field_2054 = new class_333();

    /**
     * Always true; the game asks whether its speech library is active.
     */
    public boolean method_1791() { return true; }

    public void method_1792(class_4065 mode) {
        System.out.println("narrator: toast " + mode.method_18511().getString());
    }

    public void method_1794(class_2556 type, class_2561 message, UUID sender) {
        class_4065 mode = method_20602();
        if (mode == class_4065.field_18176 || !method_1791()) return;
        if (mode == class_4065.field_18177 || mode == class_4065.field_18178 && type == class_2556.field_11737
                || mode == class_4065.field_18179 && type == class_2556.field_11735) {
            method_18621(type != class_2556.field_11737, message.getString());
        }
    }

    public void method_18621(boolean interrupt, String text) {
        System.out.println("narrator: " + text);
    }

    public void method_19788(String text) {
        if (method_20602() != class_4065.field_18176 && method_1791()) method_18621(true, text);
    }

    private static class_4065 method_20602() {
        return class_310.method_1551().field_1690.field_1896;
    }
}
