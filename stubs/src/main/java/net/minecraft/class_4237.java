// Stand-in for Minecraft 1.16.5 (intermediary names): SoundLoader. Only what the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class class_4237 {
    public final Map<class_2960, CompletableFuture<class_4231>> field_18944 = new HashMap<>();
    public CompletableFuture<class_4231> method_19743(class_2960 a) { return null; }
}
