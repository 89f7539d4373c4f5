// Stand-in for Simple Voice Chat: PTTKeyHandler. Only what the mod uses (mixin target).
package de.maxhenkel.voicechat.voice.client;

public class PTTKeyHandler {
    public boolean isPTTDown() { return false; }
    public boolean isAnyDown() { return false; }
}
