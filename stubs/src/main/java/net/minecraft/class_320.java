// Stand-in for Minecraft 1.16.5 (intermediary names): Session. Only what the mod uses.
package net.minecraft;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class class_320 {
    private final String field_1982;
    private final String field_1985;

    public class_320(String username, String uuid) {
        this.field_1982 = username;
        this.field_1985 = uuid;
    }

    public String method_1676() { return field_1982; }

    public GameProfile method_1677() { return new GameProfile(UUID.fromString(field_1985), field_1982); }
}
