// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultedList. Only what the mod uses.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> field_11115;

    private class_2371(List<E> delegate) { this.field_11115 = delegate; }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)));
    }

    public E get(int a) { return field_11115.get(a); }
    public E set(int a, E b) { return field_11115.set(a, b); }
    public int size() { return field_11115.size(); }
}
