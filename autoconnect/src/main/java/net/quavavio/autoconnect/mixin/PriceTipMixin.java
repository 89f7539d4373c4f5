/*
 * Adds one line to the list that method_7950 returns. The item's registry path, upper-cased, and
 * the stack count go to SellPrices.line, and a null result adds nothing. Any exception is
 * swallowed, leaving the tooltip as built.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.SellPrices;

/**
 * Тултип предмета: в конец добавляется строка цены из {@link SellPrices},
 * если для этого предмета и количества она есть.
 */
@org.spongepowered.asm.mixin.Mixin(value = net.minecraft.class_1799.class, remap = false)
public abstract class PriceTipMixin {

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_7950(Lnet/minecraft/class_1657;Lnet/minecraft/class_1836;)Ljava/util/List;",
            at = @org.spongepowered.asm.mixin.injection.At("RETURN"), remap = false, require = 0)
    private void quavavio$price(net.minecraft.class_1657 player, net.minecraft.class_1836 context,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<java.util.List<net.minecraft.class_2561>> cir) {
        try {
            net.minecraft.class_1799 self = (net.minecraft.class_1799) (Object) this;
            // Stacks for which method_7938 or method_7942 is true get no price line.
            if (self.method_7938() || self.method_7942()) return;
            // Only the path part of the registry id is used, upper-cased, so a path diamond
            // becomes DIAMOND whatever its namespace.
            String line = SellPrices.line(net.minecraft.class_2378.field_11142
                    .method_10221(self.method_7909()).method_12832().toUpperCase(java.util.Locale.ROOT),
                    self.method_7947());
            // The returned list is changed in place; if it cannot be changed, the exception is
            // caught and the tooltip stays as it was.
            if (line != null) cir.getReturnValue().add(new net.minecraft.class_2585(line));
        } catch (Throwable ignored) {}
    }
}
