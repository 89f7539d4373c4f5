// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayNetworkHandler. class_2535 applies
// its packets on the client thread (onDisconnect on netty's thread, as in the game).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class class_634 implements class_2602 {
    private static final Logger field_3695 = LogManager.getLogger();
    private final class_310 field_3690;
    private final class_437 field_3701;
    private final class_2535 field_3689;
    private final GameProfile field_3697;
    private class_638 field_3699;
    private final Map<UUID, class_640> field_3693 = new LinkedHashMap<>();

    public class_634(class_310 client, class_437 loginScreen, class_2535 connection, GameProfile profile) {
        this.field_3690 = client;
        this.field_3701 = loginScreen;
        this.field_3689 = connection;
        this.field_3697 = profile;
    }

    @Override
    public class_2535 method_2872() {
        return field_3689;
    }

    @Override
    public void method_10839(class_2561 reason) {
        field_3690.method_18099();
        // With no login screen the game goes back via a multiplayer screen; here straight to
        // class_442.
        class_437 parent = field_3701 != null ? field_3701 : new class_442();
        field_3690.method_1507(new class_419(parent, new class_2588("disconnect.lost"), reason));
    }

    public void method_2883(class_2596<?> packet) {
        field_3689.method_10743(packet);
    }

    @Override
    public void method_11120(class_2678 packet) {
        // The packet's game mode is not applied here; the game sets it on the new manager.
        field_3690.field_1761 = new class_636(field_3690, this);
        field_3699 = new class_638();
        field_3690.method_1481(field_3699);
        // The game makes a new player on each join; here an existing one is kept.
        if (field_3690.field_1724 == null) field_3690.field_1724 = new class_746(field_3690, field_3699, this);
        field_3699.method_18107(packet.method_11564(), field_3690.field_1724);
        field_3690.method_1507(null);
        field_3689.method_10743(new class_2817(class_2817.field_12831, new class_2540(Unpooled.buffer()).method_10814("fabric")));
    }

    @Override
    public void method_11121(class_2635 packet) {
        field_3690.field_1705.method_1755(packet.method_11389(), packet.method_11388(), packet.method_29175());
    }

    @Override
    public void method_11152(class_2658 packet) {
        class_2540 data = null;
        try {
            data = packet.method_11458();
            // Every channel is logged as unknown; the game first handles its own, such as the
            // brand.
            field_3695.warn("Unknown custom packed identifier: {}", packet.method_11456());
        } finally {
            if (data != null) data.release();
        }
    }

    @Override
    public void method_11083(class_2661 packet) {
        field_3689.method_10747(packet.method_11468());
    }

    @Override
    public void method_11103(class_2762 packet) {
        class_2762.class_2763 action = packet.method_11878();
        class_2561 text = packet.method_11877() != null ? packet.method_11877() : new class_2585("");
        switch (action) {
            case field_12627 -> field_3690.field_1705.method_1758(text, false);
            // The game also restores the default title fade times here.
            case field_12628 -> field_3690.field_1705.method_1763(null, null, -1, -1, -1);
            default -> field_3690.field_1705.method_1763(action == class_2762.class_2763.field_12630 ? text : null,
                action == class_2762.class_2763.field_12632 ? text : null, packet.method_11874(), packet.method_11876(), packet.method_11875());
        }
    }

    /** The game asks first when the policy is PROMPT; the stand-in has no confirm screen and declines. */
    @Override
    public void method_11141(class_2720 packet) {
        class_642 entry = field_3690.method_1558();
        if (entry != null && entry.method_2990() == class_642.class_643.field_3768) {
            method_2873(class_2856.class_2857.field_13016);
            method_2885(field_3690.method_1516().method_4640(packet.method_11772(), packet.method_11773()));
        } else {
            method_2873(class_2856.class_2857.field_13018);
        }
    }

    /** The game plays the status on its entity (the totem's particles and sound ...); the stand-in has no effects. */
    @Override
    public void method_11148(class_2663 packet) {}

    /** The stand-in's player list packet only adds entries. */
    @Override
    public void method_11113(class_2703 packet) {
        for (class_2703.class_2705 entry : packet.method_11722()) field_3693.put(entry.method_11726().getId(), new class_640(entry));
    }

    @Override
    public void method_11097(class_2613 packet) {
        class_640 entry = method_2871(packet.method_11230());
        if (entry == null) {
            field_3695.warn("Server attempted to add player prior to sending player info (Player id {})", packet.method_11230());
            return;
        }
        class_745 player = new class_745(field_3699, entry.method_2966());
        // Yaw and pitch stay 0; the game reads them from the packet's angle bytes (64 gives 90
        // degrees).
        player.method_5808(packet.method_11231(), packet.method_11232(), packet.method_11233(), 0, 0);
        field_3699.method_18107(packet.method_11227(), player);
    }

    public GameProfile method_2879() { return field_3697; }
    public class_640 method_2871(UUID id) { return field_3693.get(id); }
    public void method_2873(class_2856.class_2857 status) {
        field_3689.method_10743(new class_2856(status));
    }

    public class_640 method_2874(String name) {
        for (class_640 e : field_3693.values()) if (e.method_2966().getName().equals(name)) return e;
        return null;
    }
    public Collection<class_640> method_2880() { return field_3693.values(); }

    public void method_2885(CompletableFuture<?> download) {
        download.thenRun(() -> method_2873(class_2856.class_2857.field_13017)).exceptionally(t -> {
            method_2873(class_2856.class_2857.field_13015);
            return null;
        });
    }
}
