// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultedList (a fixed-size list filled
// with its default). Only what the mod uses.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> field_11297;

    protected class_2371(List<E> delegate) {
        this.field_11297 = delegate;
    }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)));
    }

    @Override public E get(int i) { return field_11297.get(i); }
    @Override public E set(int i, E element) { return field_11297.set(i, element); }
    @Override public int size() { return field_11297.size(); }
}
