// Stand-in for Simple Voice Chat: SoundManager. Only what the mod uses.
package de.maxhenkel.voicechat.voice.client;

import java.util.List;

public class SoundManager {
    public static List<String> getAllSpeakers() { return null; }
    public static String cleanDeviceName(String name) { return null; }
}
