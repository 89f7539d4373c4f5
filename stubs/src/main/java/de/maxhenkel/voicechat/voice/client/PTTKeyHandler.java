// Stand-in for Simple Voice Chat: PTTKeyHandler (mixin target). Push to talk is down while its key
// binding is pressed; the stand-in has no whisper key, so any PTT key down is push to talk.
package de.maxhenkel.voicechat.voice.client;

public class PTTKeyHandler {
    public boolean isPTTDown() { return ClientManager.KEY_PTT.method_1434(); }
    public boolean isAnyDown() { return isPTTDown(); }
}
