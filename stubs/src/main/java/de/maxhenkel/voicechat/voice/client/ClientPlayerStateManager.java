// Stand-in for Simple Voice Chat: ClientPlayerStateManager. Only what the mod uses.
package de.maxhenkel.voicechat.voice.client;

public class ClientPlayerStateManager {
    public void setDisabled(boolean disabled) {}
    public void setMuted(boolean muted) {}
}
