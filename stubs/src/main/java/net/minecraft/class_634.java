// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayNetworkHandler. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class class_634 implements class_2602 {
    public void method_11083(class_2661 a) {}
    public void method_11103(class_2762 a) {}
    public void method_11120(class_2678 a) {}
    public void method_11121(class_2635 a) {}
    public void method_11141(class_2720 a) {}
    public void method_11148(class_2663 a) {}
    public void method_11152(class_2658 a) {}
    public class_640 method_2871(UUID a) { return null; }
    public void method_2873(class_2856.class_2857 a) {}
    public class_640 method_2874(String a) { return null; }
    public Collection<class_640> method_2880() { return new ArrayList<>(); }
    public void method_2883(class_2596<?> a) {}
    public void method_2885(CompletableFuture<?> a) {}
}
