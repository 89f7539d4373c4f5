// Stand-in for Simple Voice Chat: MicrophoneManager. Only what the mod uses.
package de.maxhenkel.voicechat.voice.client.microphone;

import java.util.List;

public class MicrophoneManager {
    public static List<String> deviceNames() { return null; }
}
