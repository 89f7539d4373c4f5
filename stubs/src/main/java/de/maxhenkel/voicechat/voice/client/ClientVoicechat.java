// Stand-in for Simple Voice Chat: ClientVoicechat, the client's voice connection. Each tick the
// microphone sends in push-to-talk mode while a PTT key is down (the stand-in has no microphone
// level for voice activation); a change prints "voicechat: talking" or "voicechat: not talking".
// receive plays what the voice server would deliver: the sound event goes to the plugins, the
// speaker is marked as talking, and the peak before and after the plugins is printed.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.VoicechatClient;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.config.ClientConfig;

import java.util.UUID;

public class ClientVoicechat {
    private final TalkCache talkCache = new TalkCache();
    private boolean talking;

    public TalkCache getTalkCache() { return talkCache; }

    public void reloadAudio() {
        ClientConfig config = VoicechatClient.CLIENT_CONFIG;
        System.out.println("voicechat: audio reloaded (microphone \"" + config.microphone.get() + "\", speaker \"" + config.speaker.get() + "\")");
    }

    boolean isTalking() { return talking; }

    void tick(PTTKeyHandler ptt) {
        ClientConfig config = VoicechatClient.CLIENT_CONFIG;
        boolean now = !config.disabled.get() && config.microphoneActivationType.get() == MicrophoneActivationType.PTT && ptt.isAnyDown();
        if (now != talking) System.out.println(now ? "voicechat: talking" : "voicechat: not talking");
        talking = now;
    }

    /** kind: entity, locational or static. */
    public void receive(UUID sender, String kind, short[] audio) {
        Sound event = kind.equals("entity") ? new EntitySound(sender, audio)
            : kind.equals("locational") ? new LocationalSound(sender, audio) : new StaticSound(sender, audio);
        VoicechatClient.fire(event);
        talkCache.update(sender);
        System.out.println("voicechat: " + kind + " sound from " + sender + ": peak " + peak(audio) + " -> " + peak(event.getRawAudio()));
    }

    private static int peak(short[] audio) {
        int peak = 0;
        for (short s : audio) peak = Math.max(peak, Math.abs((int) s));
        return peak;
    }

    private abstract static class Sound implements ClientReceiveSoundEvent {
        private final UUID id;
        private short[] audio;

        Sound(UUID id, short[] audio) {
            this.id = id;
            this.audio = audio;
        }

        @Override public UUID getId() { return id; }
        @Override public short[] getRawAudio() { return audio; }
        @Override public void setRawAudio(short[] rawAudio) { this.audio = rawAudio; }
    }

    private static final class EntitySound extends Sound implements ClientReceiveSoundEvent.EntitySound {
        EntitySound(UUID id, short[] audio) { super(id, audio); }
    }

    private static final class LocationalSound extends Sound implements ClientReceiveSoundEvent.LocationalSound {
        LocationalSound(UUID id, short[] audio) { super(id, audio); }
    }

    private static final class StaticSound extends Sound implements ClientReceiveSoundEvent.StaticSound {
        StaticSound(UUID id, short[] audio) { super(id, audio); }
    }
}
