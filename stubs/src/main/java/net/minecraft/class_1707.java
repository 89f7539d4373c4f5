// Stand-in for Minecraft 1.16.5 (intermediary names): GenericContainerScreenHandler (rows of 9
// container slots, then the player's 36, laid out as in the game).
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 field_7806;
    private final int field_18664;

    public class_1707(int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(syncId);
        this.field_7806 = inventory;
        this.field_18664 = rows;
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < 9; col++) method_7621(new class_1735(inventory, col + row * 9, 8 + col * 18, 18 + row * 18));
        playerSlots(playerInventory, 103 + (rows - 4) * 18);
    }

    public int method_17388() { return field_18664; }
}
