// Stand-in for Simple Voice Chat: ClientManager. Holds the key bindings (added to the options' key
// list as Fabric API's key binding helper does), the push-to-talk handler, the HUD renderer and the
// player state; the stand-in client calls onClientTick at the end of each tick and onRenderHUD in
// the HUD (Fabric API events in the game). The voice connection (ClientVoicechat) lasts while the
// client is in a world; the voice chat key opens the voice chat screen.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.gui.VoiceChatScreen;

import java.util.Arrays;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

public class ClientManager {
    static final class_304 KEY_PTT = new class_304("key.push_to_talk", GLFW.GLFW_KEY_CAPS_LOCK, "key.categories.voicechat");
    static final class_304 KEY_VOICE_CHAT = new class_304("key.voice_chat", GLFW.GLFW_KEY_V, "key.categories.voicechat");
    private static final PTTKeyHandler PTT_KEY_HANDLER = new PTTKeyHandler();
    private static final RenderEvents RENDER_EVENTS = new RenderEvents();
    private static final ClientPlayerStateManager PLAYER_STATE_MANAGER = new ClientPlayerStateManager();
    private static ClientVoicechat client;

    public static ClientVoicechat getClient() { return client; }
    public static ClientPlayerStateManager getPlayerStateManager() { return PLAYER_STATE_MANAGER; }

    public static void registerKeys(class_315 options) {
        class_304[] keys = Arrays.copyOf(options.field_1839, options.field_1839.length + 2);
        keys[keys.length - 2] = KEY_PTT;
        keys[keys.length - 1] = KEY_VOICE_CHAT;
        options.field_1839 = keys;
        class_304.method_1426();
    }

    public static void onClientTick(class_310 mc) {
        if (mc.field_1687 == null) {
            if (client != null) System.out.println("voicechat: disconnected");
            client = null;
            return;
        }
        if (client == null) {
            client = new ClientVoicechat();
            System.out.println("voicechat: connected");
        }
        while (KEY_VOICE_CHAT.method_1436()) mc.method_1507(new VoiceChatScreen());
        client.tick(PTT_KEY_HANDLER);
    }

    public static void onRenderHUD(class_4587 matrices, float delta) {
        if (client != null) RENDER_EVENTS.onRenderHUD(matrices, delta);
    }
}
