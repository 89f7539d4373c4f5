// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerEntity: its profile gives its UUID, as in
// the game; hunger and cooldowns. Only what the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    public class_1656 field_7503 = new class_1656();
    private final GameProfile field_7507;
    public float field_7510;
    public class_1661 field_7514;
    public int field_7520;
    private final class_1702 field_7493 = new class_1702();
    private final class_1796 field_7484 = new class_1796();
    public void method_17356(class_3414 a, class_3419 b, float c, float d) {}
    /**
     * Always 1 here, so no attack is ever cooling down; the game works it out from the ticks since
     * the last swing.
     */
    public float method_7261(float a) { return 1.0F; }
    public static UUID method_7271(GameProfile profile) {
        UUID id = profile.getId();
        return id != null ? id : UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
    protected class_1657(class_1937 world, GameProfile profile) {
        this.field_6002 = world;
        this.field_7507 = profile;
        this.field_7514 = new class_1661(this);
        method_5826(method_7271(profile));
    }

    public int method_7272() { return 0; }

    @Override
    public float method_5751() { return 1.62F; }
    public GameProfile method_7334() { return field_7507; }

    @Override
    public class_2561 method_5477() { return new class_2585(field_7507.getName()); }

    @Override
    public class_2561 method_5476() {
        // Only the team decoration; the game also adds click and hover events to the name.
        return class_268.method_1142(field_6002 == null ? null : field_6002.method_8428().method_1164(field_7507.getName()), method_5477());
    }
    public boolean method_7337() { return false; }
    public class_1702 method_7344() { return field_7493; }
    public void method_7346() {}
    public void method_7353(class_2561 a, boolean b) {}
    public class_1796 method_7357() { return field_7484; }
    @Override public class_1799 method_6047() { return field_7514.method_7391(); }
    @Override public class_1799 method_6079() { return field_7514.field_7544.get(0); }
}
