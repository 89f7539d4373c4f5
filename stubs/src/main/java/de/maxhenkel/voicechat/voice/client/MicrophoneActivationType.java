// Stand-in for Simple Voice Chat: MicrophoneActivationType. Only what the mod uses.
package de.maxhenkel.voicechat.voice.client;

public enum MicrophoneActivationType {
    PTT, VOICE
}
