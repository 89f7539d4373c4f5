// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerScreenHandler (crafting result and 2x2
// grid, the armor, the player's 36 and the offhand, laid out as in the game; nothing is crafted).
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723(class_1661 inventory) {
        super(0);
        class_1277 grid = new class_1277(5);
        method_7621(new class_1735(grid, 0, 154, 28));
        for (int row = 0; row < 2; row++)
            for (int col = 0; col < 2; col++) method_7621(new class_1735(grid, 1 + col + row * 2, 98 + col * 18, 18 + row * 18));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        playerSlots(inventory, 84);
        method_7621(new class_1735(inventory, 40, 77, 62));
    }
}
