// Stand-in for Simple Voice Chat: ClientVoicechat. Only what the mod uses.
package de.maxhenkel.voicechat.voice.client;

public class ClientVoicechat {
    public TalkCache getTalkCache() { return null; }
    public void reloadAudio() {}
}
