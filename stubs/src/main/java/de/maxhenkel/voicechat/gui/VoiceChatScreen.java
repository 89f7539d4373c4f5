// Stand-in for Simple Voice Chat: VoiceChatScreen, opened by the voice chat key.
package de.maxhenkel.voicechat.gui;

import net.minecraft.class_2588;
import net.minecraft.class_437;

public class VoiceChatScreen extends class_437 {
    public VoiceChatScreen() {
        super(new class_2588("gui.voicechat.voice_chat.title"));
    }
}
