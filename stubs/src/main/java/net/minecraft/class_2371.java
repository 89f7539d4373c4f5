// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultedList. Only what the mod uses.
package net.minecraft;

import java.util.AbstractList;

public class class_2371<E> extends AbstractList<E> {
    public E get(int a) { return null; }
    public E set(int a, E b) { return null; }
    public int size() { return 0; }
}
