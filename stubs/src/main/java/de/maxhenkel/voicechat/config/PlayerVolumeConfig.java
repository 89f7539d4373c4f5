// Stand-in for Simple Voice Chat: PlayerVolumeConfig. Only what the mod uses.
package de.maxhenkel.voicechat.config;

import java.util.UUID;

public class PlayerVolumeConfig {
    public double getVolume(UUID playerId, double defaultVolume) { return 0; }
    public void setVolume(UUID playerId, double volume) {}
    public void save() {}
}
