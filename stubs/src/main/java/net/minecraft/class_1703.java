// Stand-in for Minecraft 1.16.5 (intermediary names): ScreenHandler. Slot clicks as in the game,
// for the two kinds the stand-in needs: pick up / put down (with the cursor) and quick move (from
// the container to the player's slots and back).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;

    protected class_1703(int syncId) { this.field_7763 = syncId; }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** Adds the player's 27 main slots at y and the hotbar 58 below, as the game's screens do. */
    protected void playerSlots(class_1661 inventory, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col + row * 9 + 9, 8 + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col, 8 + col * 18, y + 58));
    }

    /**
     * button is ignored here, so a pick-up moves the whole stack; in the game the right button
     * takes half or places one.
     */
    public class_1799 method_7593(int slotId, int button, class_1713 action, class_1657 player) {
        // The game's click outside the window (-999) drops the cursor stack; here it does nothing.
        if (slotId < 0 || slotId >= field_7761.size()) return class_1799.field_8037;
        class_1735 slot = field_7761.get(slotId);
        class_1661 inventory = player.field_7514;
        // Quick move here spreads the stack over the other side's slots for every handler; in the
        // game each handler's transferSlot decides.
        if (action == class_1713.field_7794) {
            class_1799 moving = slot.method_7677();
            if (moving.method_7960()) return class_1799.field_8037;
            boolean fromPlayer = slot.field_7871 == inventory;
            for (class_1735 target : field_7761) {
                if ((target.field_7871 == inventory) == fromPlayer || moving.method_7960()) continue;
                class_1799 there = target.method_7677();
                if (!there.method_7960() && there.method_7909() == moving.method_7909() && class_1799.method_7975(there, moving)) {
                    int put = Math.min(moving.method_7947(), there.method_7914() - there.method_7947());
                    there.method_7939(there.method_7947() + put);
                    moving.method_7939(moving.method_7947() - put);
                }
            }
            for (class_1735 target : field_7761) {
                if ((target.field_7871 == inventory) == fromPlayer || moving.method_7960()) continue;
                if (target.method_7677().method_7960()) {
                    target.method_7673(moving.method_7972());
                    moving.method_7939(0);
                }
            }
            if (moving.method_7960()) slot.method_7673(class_1799.field_8037);
            return moving;
        }
        if (action == class_1713.field_7790) {
            class_1799 cursor = inventory.method_7399();
            class_1799 there = slot.method_7677();
            if (!cursor.method_7960() && !there.method_7960() && there.method_7909() == cursor.method_7909()
                    && class_1799.method_7975(there, cursor)) {
                int put = Math.min(cursor.method_7947(), there.method_7914() - there.method_7947());
                there.method_7939(there.method_7947() + put);
                cursor.method_7939(cursor.method_7947() - put);
                if (cursor.method_7960()) inventory.method_7396(class_1799.field_8037);
            } else {
                slot.method_7673(cursor);
                inventory.method_7396(there);
            }
            return there;
        }
        // Swap, clone, throw, drag and pick-all do nothing here, unlike the game.
        return class_1799.field_8037;
    }
}
