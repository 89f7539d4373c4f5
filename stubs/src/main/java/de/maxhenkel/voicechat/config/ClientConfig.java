// Stand-in for Simple Voice Chat: ClientConfig. Only what the mod uses.
package de.maxhenkel.voicechat.config;

import de.maxhenkel.voicechat.configbuilder.entry.ConfigEntry;
import de.maxhenkel.voicechat.voice.client.MicrophoneActivationType;

public class ClientConfig {
    public ConfigEntry<Double> voiceChatVolume;
    public ConfigEntry<Double> voiceActivationThreshold;
    public ConfigEntry<Double> microphoneGain;
    public ConfigEntry<MicrophoneActivationType> microphoneActivationType;
    public ConfigEntry<String> microphone;
    public ConfigEntry<String> speaker;
    public ConfigEntry<Boolean> muted;
    public ConfigEntry<Boolean> disabled;
    public ConfigEntry<Boolean> hideIcons;
    public ConfigEntry<Boolean> denoiser;
    public ConfigEntry<Boolean> vad;
    public ConfigEntry<Boolean> onboardingFinished;
}
