// Stand-in for Minecraft 1.16.5 (intermediary names): CraftingScreenHandler (result, 3x3 grid,
// then the player's 36, laid out as in the game; nothing is crafted).
package net.minecraft;

public class class_1714 extends class_1703 {
    public class_1714(int syncId, class_1661 playerInventory) {
        super(syncId);
        class_1277 grid = new class_1277(10);
        method_7621(new class_1735(grid, 0, 124, 35));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) method_7621(new class_1735(grid, 1 + col + row * 3, 30 + col * 18, 17 + row * 18));
        playerSlots(playerInventory, 84);
    }
}
