// Stand-in for Minecraft 1.16.5 (intermediary names): InventoryScreen. Only what the mod uses.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    public class_490(class_1657 a) { super((class_1723) null, (class_1661) null, (class_2561) null); }
    @Override protected void method_2389(class_4587 a, float b, int c, int d) {}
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
