// Stand-in for Minecraft 1.16.5 (intermediary names): InventoryScreen (the player's inventory,
// opened with the inventory key; its background texture). Only what the mod uses.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    public class_490(class_1657 a) { super(new class_1723(a.field_7514), a.field_7514, new class_2588("container.crafting")); }

    @Override
    protected void method_2389(class_4587 matrices, float delta, int mouseX, int mouseY) {
        field_22787.method_1531().method_22813(field_2801);
        method_25302(matrices, field_2776, field_2800, 0, 0, field_2792, field_2779);
    }
    /** drawEntity: the entity rendered at (x, y) in the GUI through the EntityRenderDispatcher. */
    public static void method_2486(int x, int y, int size, float mouseX, float mouseY, class_1309 entity) {
        class_310 client = class_310.method_1551();
        class_4587 matrices = new class_4587();
        matrices.method_22904(x, y, 1050.0);
        matrices.method_22905(size, size, size);
        class_4597.class_4598 immediate = client.method_22940().method_23000();
        client.method_1561().method_3954(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, matrices, immediate, 15728880);
        immediate.method_22993();
    }
}
