/*
 * Reads the channel and payload of a login query from the server (class_2899), which keeps both
 * private; ClientLoginNetworkHandlerMixin uses them to answer quavavio:handshake.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_2540;
import net.minecraft.class_2899;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2899.class)
public interface LoginQueryAccessor {
    @Accessor("field_13187")
    class_2960 quavavio$getChannel();

    @Accessor("field_13189")
    class_2540 quavavio$getPayload();
}
