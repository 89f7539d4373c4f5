// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackManager. scanPacks asks each
// provider for its profiles, as in the game; the enabled ones are those that are always enabled
// (the stand-in has no pack list in its options).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_3283 {
    private final class_3285[] field_14227;
    private final class_3288.class_5351 field_14228 = new class_3288.class_5351() { };
    private final Map<String, class_3288> field_14226 = new LinkedHashMap<>();
    private final List<class_3288> field_14225 = new ArrayList<>();

    public class_3283(class_3285... providers) {
        this.field_14227 = providers;
    }

    public void method_14445() {
        field_14226.clear();
        for (class_3285 provider : field_14227) provider.method_14453(profile -> field_14226.putIfAbsent(profile.method_14463(), profile), field_14228);
        field_14225.clear();
        for (class_3288 profile : field_14226.values()) if (profile.method_14464()) field_14225.add(profile);
    }

    public Collection<String> method_29210() {
        List<String> names = new ArrayList<>();
        for (class_3288 profile : field_14225) names.add(profile.method_14463());
        return names;
    }
}
