// Stand-in for Minecraft 1.16.5 (intermediary names): EntityView. Only what the mod uses.
package net.minecraft;

import java.util.List;
import java.util.UUID;

public interface class_1924 {
    List<? extends class_1657> method_18456();
    default class_1657 method_18470(UUID a) {
        for (class_1657 player : method_18456()) if (a.equals(player.method_5667())) return player;
        return null;
    }
}
