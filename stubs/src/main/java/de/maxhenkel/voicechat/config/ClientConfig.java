// Stand-in for Simple Voice Chat: ClientConfig. The entries the mod uses, kept in a properties
// file (missing or unreadable: defaults); saving an entry writes them all.
package de.maxhenkel.voicechat.config;

import de.maxhenkel.voicechat.configbuilder.entry.ConfigEntry;
import de.maxhenkel.voicechat.voice.client.MicrophoneActivationType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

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

    private final Path file;
    private final Properties stored = new Properties();
    private final List<Entry<?>> entries = new ArrayList<>();

    public ClientConfig(Path file) {
        this.file = file;
        try (InputStream in = Files.newInputStream(file)) {
            stored.load(in);
        } catch (IOException missing) {
        }
        voiceChatVolume = entry("voice_chat_volume", 1D, Double::valueOf);
        voiceActivationThreshold = entry("voice_activation_threshold", -50D, Double::valueOf);
        microphoneGain = entry("microphone_gain", 0D, Double::valueOf);
        microphoneActivationType = entry("microphone_activation_type", MicrophoneActivationType.PTT, MicrophoneActivationType::valueOf);
        microphone = entry("microphone", "", s -> s);
        speaker = entry("speaker", "", s -> s);
        muted = entry("muted", false, Boolean::valueOf);
        disabled = entry("disabled", false, Boolean::valueOf);
        hideIcons = entry("hide_icons", false, Boolean::valueOf);
        denoiser = entry("denoiser", false, Boolean::valueOf);
        vad = entry("vad", false, Boolean::valueOf);
        onboardingFinished = entry("onboarding_finished", false, Boolean::valueOf);
    }

    private <T> Entry<T> entry(String key, T value, Function<String, T> parse) {
        Entry<T> entry = new Entry<>(key, value);
        try {
            if (stored.containsKey(key)) entry.value = parse.apply(stored.getProperty(key));
        } catch (RuntimeException invalid) {
        }
        entries.add(entry);
        return entry;
    }

    private synchronized void save() {
        Properties out = new Properties();
        for (Entry<?> entry : entries) out.setProperty(entry.key, String.valueOf(entry.value));
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream stream = Files.newOutputStream(file)) {
                out.store(stream, "Simple Voice Chat client config");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final class Entry<T> implements ConfigEntry<T> {
        private final String key;
        private volatile T value;

        Entry(String key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T get() {
            return value;
        }

        @Override
        public ConfigEntry<T> set(T value) {
            this.value = value;
            return this;
        }

        @Override
        public ConfigEntry<T> save() {
            ClientConfig.this.save();
            return this;
        }
    }
}
