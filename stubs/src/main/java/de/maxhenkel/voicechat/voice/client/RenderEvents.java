// Stand-in for Simple Voice Chat: RenderEvents. The HUD icon (renderIcon is a mixin target): speaker
// off while the voice chat is disabled, microphone off while muted in voice activation, microphone
// while talking; none while icons are hidden.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.VoicechatClient;
import de.maxhenkel.voicechat.config.ClientConfig;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public class RenderEvents {
    private static final class_2960 MICROPHONE = new class_2960("voicechat", "textures/icons/microphone.png");
    private static final class_2960 MICROPHONE_OFF = new class_2960("voicechat", "textures/icons/microphone_off.png");
    private static final class_2960 SPEAKER_OFF = new class_2960("voicechat", "textures/icons/speaker_off.png");

    void onRenderHUD(class_4587 matrixStack, float delta) {
        ClientConfig config = VoicechatClient.CLIENT_CONFIG;
        if (config.hideIcons.get()) return;
        if (config.disabled.get()) renderIcon(matrixStack, SPEAKER_OFF);
        else if (config.muted.get() && config.microphoneActivationType.get() == MicrophoneActivationType.VOICE) renderIcon(matrixStack, MICROPHONE_OFF);
        else if (ClientManager.getClient().isTalking()) renderIcon(matrixStack, MICROPHONE);
    }

    private void renderIcon(class_4587 matrixStack, class_2960 texture) {
        class_310 client = class_310.method_1551();
        client.method_1531().method_22813(texture);
        class_332.method_25290(matrixStack, 16, client.method_22683().method_4502() - 32, 0, 0, 16, 16, 16, 16);
    }
}
