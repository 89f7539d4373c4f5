// Stand-in for Simple Voice Chat: ClientPlayerStateManager. Disabling and muting are kept in the
// client config.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.VoicechatClient;

public class ClientPlayerStateManager {
    public void setDisabled(boolean disabled) { VoicechatClient.CLIENT_CONFIG.disabled.set(disabled).save(); }
    public void setMuted(boolean muted) { VoicechatClient.CLIENT_CONFIG.muted.set(muted).save(); }
}
