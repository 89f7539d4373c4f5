// Stand-in for Minecraft 1.16.5 (intermediary names): HandledScreen. Render order, slot hit tests,
// clicks (pick up / put down, shift-click quick move) and the hovered slot's tooltip as in the
// game; slots draw their items through the item renderer.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    public static final class_2960 field_2801 = new class_2960("textures/gui/container/inventory.png");
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_25267 = 8, field_25268 = 6, field_25269 = 8, field_25270;
    protected final class_2561 field_29347;
    protected int field_2776;
    protected int field_2800;
    protected class_1735 field_2787;
    protected final T field_2797;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
        this.field_29347 = new class_2588("container.inventory");
        this.field_25270 = field_2779 - 94;
    }

    public T method_17577() { return this.field_2797; }

    @Override
    protected void method_25426() {
        this.field_2776 = (field_22789 - field_2792) / 2;
        this.field_2800 = (field_22790 - field_2779) / 2;
    }

    /**
     * Draws neither the stack held on the cursor nor stack counts over slots, unlike the game.
     */
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_2389(matrices, delta, mouseX, mouseY);
        super.method_25394(matrices, mouseX, mouseY, delta);
        matrices.method_22903();
        matrices.method_22904(field_2776, field_2800, 0);
        this.field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            if (!slot.method_7682()) continue;
            class_1799 stack = slot.method_7677();
            if (!stack.method_7960()) field_22787.method_1480().method_4023(stack, slot.field_7873, slot.field_7872);
            if (method_2387(slot, mouseX, mouseY)) {
                this.field_2787 = slot;
                method_25296(matrices, slot.field_7873, slot.field_7872, slot.field_7873 + 16, slot.field_7872 + 16, -2130706433, -2130706433);
            }
        }
        this.method_2388(matrices, mouseX, mouseY);
        matrices.method_22909();
    }

    protected void method_2388(class_4587 matrices, int mouseX, int mouseY) {
        field_22793.method_30883(matrices, field_22785, field_25267, field_25268, 4210752);
        field_22793.method_30883(matrices, field_29347, field_25269, field_25270, 4210752);
    }

    protected abstract void method_2389(class_4587 matrices, float delta, int mouseX, int mouseY);

    protected void method_2380(class_4587 matrices, int x, int y) {
        if (field_22787.field_1724.field_7514.method_7399().method_7960() && field_2787 != null && field_2787.method_7681())
            this.method_25409(matrices, field_2787.method_7677(), x, y);
    }

    private boolean method_2387(class_1735 slot, double x, double y) {
        double px = x - field_2776, py = y - field_2800;
        return px >= slot.field_7873 - 1 && px < slot.field_7873 + 17 && py >= slot.field_7872 - 1 && py < slot.field_7872 + 17;
    }

    protected class_1735 method_2386(double x, double y) {
        for (class_1735 slot : field_2797.field_7761) if (slot.method_7682() && method_2387(slot, x, y)) return slot;
        return null;
    }

    /**
     * Clicks outside every slot do nothing here, where the game drops the held stack; double-click
     * collecting, drag distribution and middle-click cloning are also absent.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        class_1735 slot = method_2386(mouseX, mouseY);
        if (slot == null) return false;
        method_2383(slot, slot.field_7874, button, method_25442() ? class_1713.field_7794 : class_1713.field_7790);
        return true;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return super.method_25406(mouseX, mouseY, button);
    }

    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 action) {
        if (slot != null) slotId = slot.field_7874;
        field_22787.field_1761.method_2906(field_2797.field_7763, slotId, button, action, field_22787.field_1724);
    }

    /**
     * Only Escape reaches this: with no key handling overridden, the inventory key does not close
     * the screen and number keys do not swap with the hotbar, unlike the game.
     */
    @Override
    public void method_25419() {
        field_22787.field_1724.method_7346();
        super.method_25419();
    }

    @Override
    public boolean method_25421() { return false; }
}
