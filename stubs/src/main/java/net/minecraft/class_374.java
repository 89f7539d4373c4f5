// Stand-in for Minecraft 1.16.5 (intermediary names): ToastManager. Toasts are added, drawn each
// frame in their slots down the right edge (at most 5, 160 wide, 32 apart) and dropped when they
// answer HIDE, as in the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 extends class_332 {
    private final class_310 field_2245;
    private final List<class_368> field_2242 = new ArrayList<>();

    public class_374(class_310 client) { this.field_2245 = client; }

    public class_310 method_1995() { return field_2245; }

    public void method_1999(class_368 toast) { field_2242.add(toast); }

    public void method_2003(class_4587 matrices) {
        if (field_2245.field_1690.field_1842) return;
        long time = System.currentTimeMillis();
        List<class_368> shown = new ArrayList<>(field_2242.subList(0, Math.min(5, field_2242.size())));
        for (int i = 0; i < shown.size(); i++) {
            matrices.method_22903();
            matrices.method_22904(field_2245.method_22683().method_4486() - 160, i * 32, 800);
            class_368.class_369 visibility = shown.get(i).method_1986(matrices, this, time);
            matrices.method_22909();
            if (visibility == class_368.class_369.field_2209) field_2242.remove(shown.get(i));
        }
    }

    /** The toasts waiting or shown, for the stand-in's readout. */
    public List<class_368> toasts() { return List.copyOf(field_2242); }
}
