// Stand-in for Minecraft 1.16.5 (intermediary names): ClientBuiltinResourcePackProvider. Only what the mod uses.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class class_1066 implements class_3285 {
    public void method_14453(Consumer<class_3288> a, class_3288.class_5351 b) {}
    public CompletableFuture<?> method_4640(String a, String b) { return null; }
}
