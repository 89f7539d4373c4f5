// Stand-in for Simple Voice Chat: TalkCache. Only what the mod uses (looked up by reflection).
package de.maxhenkel.voicechat.voice.client;

import java.util.UUID;

public class TalkCache {
    public boolean isTalking(UUID player) { return false; }
}
