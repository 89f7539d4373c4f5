// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultedRegistry. One made with a maker (the
// block registry) makes a plain entry for any id it does not know yet.
package net.minecraft;

import java.util.function.Supplier;

public class class_2348<T> extends class_2378<T> {
    private final Supplier<T> maker;

    public class_2348() { this(null); }

    class_2348(Supplier<T> maker) { this.maker = maker; }

    @Override
    public T method_10223(class_2960 id) {
        T entry = super.method_10223(id);
        return entry != null || maker == null ? entry : method_10230(this, id, maker.get());
    }
}
