/*
 * Filters the player list that the list-rendering method fetches from the connection, leaving out
 * every entry whose profile NpcNames.isNpc accepts. require = 0 lets the mixin load even when the
 * targeted call is absent.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.NpcNames;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Скрывает NPC в таб-листе: записи, профиль которых {@link NpcNames} считает
 * NPC, не попадают в список для отрисовки.
 */
@Mixin(net.minecraft.class_355.class)
public abstract class NpcTabFilterMixin {

    @org.spongepowered.asm.mixin.injection.Redirect(method = "render",
            at = @org.spongepowered.asm.mixin.injection.At(value = "INVOKE",
                    target = "Lnet/minecraft/client/network/ClientPlayNetworkHandler;getPlayerList()Ljava/util/Collection;"),
            require = 0)
    private java.util.Collection<net.minecraft.class_640> quavavio$hideNpcs(net.minecraft.class_634 connection) {
        java.util.Collection<net.minecraft.class_640> all = connection.method_2880();
        // A fresh list is returned, so the connection's own collection is never modified. Null
        // entries are kept as they were.
        java.util.List<net.minecraft.class_640> keep = new java.util.ArrayList<>(all.size());
        for (net.minecraft.class_640 e : all)
            if (e == null || !NpcNames.isNpc(e.method_2966())) keep.add(e);
        return keep;
    }
}
