/*
 * Extends Emotes.tick in two ways. The 15 000 ms constant becomes 300 000 ms while the local
 * player's dance id is 20 or more. At the head of each tick, damage is reported through
 * RunDance.fight and the dance settings are pushed through Emotes.send. The three @Unique statics
 * record the connection already told, when the next push is due and the DanceSettings.version last
 * sent.
 */
package net.quavavio.autoconnect.mixin;

import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.DanceSettings;
import net.quavavio.autoconnect.ui.Dances;
import net.quavavio.autoconnect.ui.Emotes;
import net.quavavio.autoconnect.ui.RunDance;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Emotes.class, remap = false)
public abstract class DanceLoopMixin {

    @Shadow(remap = false) private static Map<UUID, long[]> ACTIVE;
    @Shadow(remap = false) private static void send(class_310 client, int id) { throw new AssertionError(); }

    // Our dances with id 20 and above last five minutes instead of fifteen seconds.
    @ModifyConstant(method = "tick", constant = @Constant(longValue = 15_000L), remap = false)
    private static long quavavio$endless(long stopAfter) {
        // The replacement applies to every 15_000L constant in tick and depends only on the local
        // player's entry. For example, id 22 gives 300 000 ms and id 5 keeps 15 000 ms.
        class_310 client = class_310.method_1551();
        long[] dance = client.field_1724 == null ? null
                : ACTIVE.get(client.field_1724.method_5667());
        return dance != null && dance[0] >= Dances.FIRST ? Dances.LONGEST : stopAfter;
    }

    /**
     * Compared by identity, so any new connection object schedules a fresh delayed push.
     */
    @Unique private static Object quavavio$told;
    /**
     * Epoch millis at which the next push is due; 0 means no push is pending.
     */
    @Unique private static long quavavio$tellAt;
    /**
     * DanceSettings.version at the last push; a mismatch requests an immediate push.
     */
    @Unique private static int quavavio$version;

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private static void quavavio$hello(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Both a player and a connection are required, because send is called further down.
        if (client.field_1724 == null || client.method_1562() == null) return;

        // Taking damage is reported as a fight.
        if (client.field_1724.field_6235 > 0) RunDance.fight(8);

        // Push the user's preferences once per connection, a short while after joining.
        DanceSettings.load();
        Object connection = client.method_1562();
        if (quavavio$told != connection) {
            quavavio$told = connection;
            quavavio$tellAt = System.currentTimeMillis() + 4_500L;
        }
        // Changed settings are pushed right away.
        if (quavavio$version != DanceSettings.version && quavavio$tellAt == 0L) {
            quavavio$tellAt = System.currentTimeMillis();
        }
        // Example: joining at time t sets tellAt to t+4500. The first tick at or after that time
        // sends 207 and then 200 plus the effect, so effect 3 sends 203. Resetting tellAt and
        // recording the version limit this to one push per due time.
        if (quavavio$tellAt != 0L && System.currentTimeMillis() >= quavavio$tellAt) {
            quavavio$tellAt = 0L;
            quavavio$version = DanceSettings.version;
            send(client, 207);
            send(client, 200 + DanceSettings.effect);
        }
    }
}
