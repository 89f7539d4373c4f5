// Stand-in for Minecraft 1.16.5 (intermediary names): Scoreboard. Objectives, display slots and
// scores; the stand-in has no teams, so every score holder is shown undecorated.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final class_266[] field_1432 = new class_266[19];
    private final Map<String, Map<class_266, class_267>> field_1431 = new LinkedHashMap<>();

    /**
     * Always null here; the game's Scoreboard returns the team that a name belongs to.
     */
    public class_268 method_1164(String a) { return null; }

    public class_267 method_1180(String player, class_266 objective) {
        return field_1431.computeIfAbsent(player, p -> new HashMap<>())
            .computeIfAbsent(objective, o -> new class_267(this, o, player));
    }

    public Collection<class_267> method_1184(class_266 objective) {
        List<class_267> scores = new ArrayList<>();
        for (Map<class_266, class_267> byObjective : field_1431.values()) {
            class_267 score = byObjective.get(objective);
            if (score != null) scores.add(score);
        }
        scores.sort(class_267.field_1413);
        return scores;
    }

    public void method_1155(String player, class_266 objective) {
        Map<class_266, class_267> byObjective = field_1431.get(player);
        // A null objective removes nothing here; the game's Scoreboard then clears all of that
        // player's scores.
        if (byObjective != null) byObjective.remove(objective);
    }

    public class_266 method_1189(int slot) { return field_1432[slot]; }

    public void method_1158(int slot, class_266 objective) { field_1432[slot] = objective; }
}
