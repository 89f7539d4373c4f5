// Stand-in for Simple Voice Chat: VoicechatPlugin. Only what the mod uses.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();
    default void registerEvents(EventRegistration registration) {}
}
