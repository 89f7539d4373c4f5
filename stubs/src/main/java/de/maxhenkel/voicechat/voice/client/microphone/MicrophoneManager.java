// Stand-in for Simple Voice Chat: MicrophoneManager. The stand-in has no audio devices.
package de.maxhenkel.voicechat.voice.client.microphone;

import java.util.List;

public class MicrophoneManager {
    public static List<String> deviceNames() { return List.of(); }
}
