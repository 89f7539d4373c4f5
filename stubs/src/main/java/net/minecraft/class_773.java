// Stand-in for Minecraft 1.16.5 (intermediary names): BlockModels (every state shows the missing
// model once models are baked).
package net.minecraft;

public class class_773 {
    private final class_1092 field_4163;

    public class_773(class_1092 manager) {
        this.field_4163 = manager;
    }

    public class_1087 method_3335(class_2680 state) {
        return state == null ? null : field_4163.method_4744();
    }
}
