/*
 * Plans slot moves over a copy of [item, count, max stack] rows, where item 0 marks an empty slot.
 * First it tops up partial stacks from later slots holding the same item. Then it moves stacks so
 * occupied slots come first, in ascending item order. Each op lists slot indices in order; a third
 * entry, the source again, appears when something is left in the source after the step.
 */
package net.quavavio.autoconnect.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** План сортировки по матрице [предмет, количество, максимальный стек].
 * Матрица копируется, исходная не меняется. */
public final class SortPlan {
    private SortPlan() {}

    public static List<int[]> groups(int[][] source) {
        int n = source.length;
        int[][] cells = new int[n][];
        for (int i = 0; i < n; i++) cells[i] = source[i].clone();
        List<int[]> ops = new ArrayList<>();

        /* Доливаем неполные стопки из дальних слотов того же предмета,
         * пока целевая стопка не заполнится. */
        for (int to = 0; to < n; to++) {
            // Full source stacks are skipped; e.g. a target at 40/64 and a source at 30/64 moves
            // 24 and leaves 6 in the source.
            for (int from = n - 1; from > to && cells[to][0] != 0 && cells[to][1] < cells[to][2]; from--) {
                if (cells[from][0] == cells[to][0] && cells[from][1] < cells[from][2]) {
                    int moved = Math.min(cells[from][1], cells[to][2] - cells[to][1]);
                    cells[to][1] += moved;
                    cells[from][1] -= moved;
                    ops.add(cells[from][1] > 0 ? new int[]{from, to, from} : new int[]{from, to});
                    if (cells[from][1] == 0) {
                        cells[from] = new int[]{0, 0, 0};
                    }
                }
            }
        }

        List<Integer> order = new ArrayList<>();
        // Duplicates are kept, so each stack of an item gets its own target slot.
        for (int[] cell : cells) if (cell[0] != 0) order.add(cell[0]);
        Collections.sort(order);

        for (int target = 0; target < order.size(); target++) {
            int item = order.get(target);
            if (cells[target][0] == item) continue; // слот уже на своём месте

            // The match always lies further on, because earlier targets already hold their items
            // and the target itself was just checked.
            int from = target + 1;
            while (cells[from][0] != item) from++;
            if (cells[target][0] == 0) {
                ops.add(new int[]{from, target});
            } else {
                ops.add(new int[]{from, target, from});
            }
            int[] swap = cells[target];
            cells[target] = cells[from];
            cells[from] = swap;
        }
        return ops;
    }
}
