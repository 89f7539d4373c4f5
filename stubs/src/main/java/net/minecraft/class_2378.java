// Stand-in for Minecraft 1.16.5 (intermediary names): Registry (entries by id in a map; the item
// registry is filled by the scenario's item verb; the block registry makes a plain block for an id it
// does not know; the particle type and sound event registries hold the ids the mod looks up, and
// SoundEvents' constants register theirs). Only what the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_2378<T> {
    public static final class_2378<class_2396<?>> field_11141 = new class_2348<>();
    public static final class_2348<class_1792> field_11142 = new class_2348<>();
    public static final class_2348<class_2248> field_11146 = new class_2348<>(class_2248::new);
    public static final class_2378<class_3414> field_11156 = new class_2348<>();
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    static {
        method_10230(field_11146, new class_2960("minecraft", "air"), class_2246.field_10124);
        method_10230(field_11146, new class_2960("minecraft", "stone"), class_2246.field_10340);
        for (String id : new String[] {"note", "flame", "heart", "end_rod", "totem_of_undying"}) method_10230(field_11141, new class_2960(id), new class_2400());
        for (String id : new String[] {"entity.experience_orb.pickup", "block.note_block.pling", "block.bell.use", "ui.toast.in", "ui.toast.out"}) class_3417.method_14838(id);
    }

    public class_2960 method_10221(T entry) { return ids.get(entry); }
    public T method_10223(class_2960 id) { return byId.get(id); }

    public static <T> T method_10230(class_2378<? super T> registry, class_2960 id, T entry) {
        @SuppressWarnings("unchecked") class_2378<T> r = (class_2378<T>) registry;
        r.byId.put(id, entry);
        r.ids.put(entry, id);
        return entry;
    }
}
