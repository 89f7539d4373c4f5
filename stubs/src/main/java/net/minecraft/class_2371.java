// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultedList (fixed size, empty slots hold
// the default). Only what the mod uses.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> field_11307;

    private class_2371(List<E> list) { this.field_11307 = list; }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)));
    }

    public E get(int i) { return field_11307.get(i); }
    public E set(int i, E value) { return field_11307.set(i, value); }
    public int size() { return field_11307.size(); }
}
