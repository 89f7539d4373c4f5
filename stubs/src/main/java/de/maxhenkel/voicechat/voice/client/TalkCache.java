// Stand-in for Simple Voice Chat: TalkCache (looked up by reflection). A player counts as talking
// for 250 ms after audio from them arrived.
package de.maxhenkel.voicechat.voice.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TalkCache {
    private final Map<UUID, Long> lastHeard = new ConcurrentHashMap<>();

    void update(UUID player) { lastHeard.put(player, System.currentTimeMillis()); }

    public boolean isTalking(UUID player) {
        Long at = lastHeard.get(player);
        return at != null && System.currentTimeMillis() - at < 250;
    }
}
