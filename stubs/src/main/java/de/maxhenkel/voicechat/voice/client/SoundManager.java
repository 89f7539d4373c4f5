// Stand-in for Simple Voice Chat: SoundManager. The stand-in has no audio devices.
package de.maxhenkel.voicechat.voice.client;

import java.util.List;

public class SoundManager {
    public static List<String> getAllSpeakers() { return List.of(); }

    public static String cleanDeviceName(String name) {
        return name.startsWith("OpenAL Soft on ") ? name.substring("OpenAL Soft on ".length()) : name;
    }
}
