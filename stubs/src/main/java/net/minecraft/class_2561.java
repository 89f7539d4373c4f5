// Stand-in for Minecraft 1.16.5 (intermediary names): Text. Only what the mod uses.
package net.minecraft;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    default List<class_2561> method_10855() { return new ArrayList<>(); }
    default class_2583 method_10866() { return null; }
    default <T> Optional<T> method_27658(class_5348.class_5246<T> a, class_2583 b) { return Optional.empty(); }
    default class_5250 method_27661() { return null; }
    default String getString() { return null; }
    public static class class_2562 {
        public static String method_10867(class_2561 a) { return null; }
        public static JsonElement method_10868(class_2561 a) { return null; }
        public static class_5250 method_10872(JsonElement a) { return null; }
        public static class_5250 method_10877(String a) { return null; }
    }
}
