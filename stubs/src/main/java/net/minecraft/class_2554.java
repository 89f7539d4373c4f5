// Stand-in for Minecraft 1.16.5 (intermediary names): BaseText, the shared part of literal and
// translatable texts (siblings and style).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Siblings are kept in a list and appended in order; the style starts as the empty style.
 */
public abstract class class_2554 implements class_5250 {
    protected final List<class_2561> field_11729 = new ArrayList<>();
    private class_2583 field_11730 = class_2583.field_24360;

    @Override
    public class_5250 method_10852(class_2561 text) {
        field_11729.add(text);
        return this;
    }

    @Override
    public String method_10851() {
        return "";
    }

    @Override
    public List<class_2561> method_10855() {
        return field_11729;
    }

    @Override
    public class_5250 method_10862(class_2583 style) {
        field_11730 = style;
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return field_11730;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{'" + getString() + "'}";
    }
}
