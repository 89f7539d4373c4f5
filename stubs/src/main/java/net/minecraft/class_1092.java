// Stand-in for Minecraft 1.16.5 (intermediary names): BakedModelManager. Models exist once the
// client's resource reload (the splash overlay) has finished; until then the model map is null, as
// in the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1092 {
    public class_1087 field_5407;
    public Map<class_1091, class_1087> field_5408;
    private final class_773 field_5409 = new class_773(this);

    /** The end of the resource reload: the missing model is baked. */
    public void method_18178() {
        field_5407 = new class_1087() { };
        field_5408 = new HashMap<>();
    }

    public class_1087 method_4742(class_1091 id) {
        return field_5408.getOrDefault(id, field_5407);
    }

    public class_773 method_4743() { return field_5409; }

    public class_1087 method_4744() { return field_5407; }
}
