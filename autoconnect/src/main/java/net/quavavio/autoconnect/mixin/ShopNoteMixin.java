/*
 * Watches clicks in container screens (class_465) on items whose lore holds an "impact:buy:"
 * marker. A qualifying click records the currency, the price, the click time and a balance read
 * from another slot's "impact:balance:" lore into Notes, then calls Notes.snapshot.
 * ServerNoteMixin later compares against Notes.buyClicked to read the server's reply. After each
 * render, the screen draws Notes' receipt at the position given by field_2776/field_2800, followed
 * by Notes.draw.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.Notes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = net.minecraft.class_465.class, remap = false)
public abstract class ShopNoteMixin {
    /**
     * Shadowed screen fields, passed to Notes.receipt as its position.
     */
    @Shadow(remap = false)
    protected int field_2776;
    @Shadow(remap = false)
    protected int field_2800;

    /**
     * Never cancels, so the click still reaches its normal handling.
     */
    @Inject(method = "method_2383(Lnet/minecraft/class_1735;IILnet/minecraft/class_1713;)V", at = @At("HEAD"),
            remap = false)
    private void quavavio$buy(net.minecraft.class_1735 slot, int index, int button,
                                 net.minecraft.class_1713 format, CallbackInfo ci) {
        // Ignores empty slots, slots belonging to a class_1661, buttons above 1 and any action
        // type other than field_7790.
        if (slot == null || slot.field_7871 instanceof net.minecraft.class_1661
                || button > 1 || format != net.minecraft.class_1713.field_7790) {
            return;
        }
        net.minecraft.class_2487 tag = slot.method_7677().method_7969();
        if (tag == null) {
            return;
        }
        // 8 — NBT-тип строки
        net.minecraft.class_2499 lore = tag.method_10562("display").method_10554("Lore", 8);
        // Every marker line is processed, so when there are several markers the last one's values
        // win.
        for (int i = 0; i < lore.size(); i++) {
            String line = lore.method_10608(i);
            int at = line.indexOf("impact:buy:");
            if (at < 0) {
                continue;
            }
            String rest = line.substring(at + "impact:buy:".length());
            long amount = 0;
            // The price is the run of digits after the first colon in the rest; "coins:1500" gives
            // 1500. Without a colon, j starts at 0 and the loop does not run, so the price is 0.
            // Digits stop being added once the amount reaches 10^12, so it cannot overflow.
            for (int j = rest.indexOf(':') + 1;
                 j > 0 && j < rest.length() && Character.isDigit(rest.charAt(j))
                         && amount < 1_000_000_000_000L; j++) {
                amount = amount * 10 + (rest.charAt(j) - '0');
            }
            // Any marker that does not start with "coins:" is treated as the impacts currency.
            Notes.coins = rest.startsWith("coins:");
            Notes.price = amount;
            Notes.buyClicked = System.currentTimeMillis();
            Notes.balance = this.quavavio$balance(Notes.coins
                    ? "impact:balance:coins:" : "impact:balance:impacts:");
            Notes.snapshot();
        }
    }

    @Unique
    private long quavavio$balance(String marker) {
        // Scans every slot of the open screen handler in order and returns at the first lore line
        // that contains the marker.
        for (net.minecraft.class_1735 slot : ((net.minecraft.class_465) (Object) this)
                .method_17577().field_7761) {
            net.minecraft.class_2487 tag = slot.method_7677().method_7969();
            if (tag == null) {
                continue;
            }
            net.minecraft.class_2499 lore = tag.method_10562("display").method_10554("Lore", 8);
            for (int i = 0; i < lore.size(); i++) {
                String line = lore.method_10608(i);
                int at = line.indexOf(marker);
                if (at < 0) {
                    continue;
                }
                long amount = 0;
                // Accumulates digits and skips spaces and commas, so "1 250,000" reads as 1250000;
                // any other character ends the number. Adding stops at 10^14, far below overflow.
                for (int j = at + marker.length(); j < line.length() && amount < 100_000_000_000_000L; j++) {
                    char c = line.charAt(j);
                    if (c >= '0' && c <= '9') {
                        amount = amount * 10 + (c - '0');
                    } else if (c != ' ' && c != ',') {
                        // пробелы и запятые — разделители разрядов
                        return amount;
                    }
                }
                return amount;
            }
        }
        // -1 means that no slot carries a balance marker.
        return -1;
    }

    /**
     * Runs at the end of render, so the receipt and notes are drawn over the screen's contents.
     */
    @Inject(method = "method_25394(Lnet/minecraft/class_4587;IIF)V", at = @At("TAIL"), remap = false)
    private void quavavio$draw(net.minecraft.class_4587 matrices, int mouseX, int mouseY,
                                  float tickDelta, CallbackInfo ci) {
        Notes.receipt(matrices, this.field_2776, this.field_2800);
        Notes.draw(matrices);
    }
}
