// Stand-in for Simple Voice Chat: ClientReceiveSoundEvent. Only what the mod uses.
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

public interface ClientReceiveSoundEvent extends ClientEvent {
    UUID getId();
    short[] getRawAudio();
    void setRawAudio(short[] rawAudio);
    interface EntitySound extends ClientReceiveSoundEvent {
    }
    interface LocationalSound extends ClientReceiveSoundEvent {
    }
    interface StaticSound extends ClientReceiveSoundEvent {
    }
}
