/*
 * Draws a speaker icon above each nearby talking player. render filters the players and
 * interpolates each position for the partial tick. It asks the voice chat talk cache through
 * reflection whether the player is talking. For each one it adds a camera-facing quad to a shared
 * buffer, which is drawn once at the end. Any reflection failure sets broken, which stops
 * rendering for the session.
 */
package net.quavavio.autoconnect.ui;

import de.maxhenkel.voicechat.VoicechatClient;
import de.maxhenkel.voicechat.voice.client.ClientManager;
import de.maxhenkel.voicechat.voice.client.ClientVoicechat;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.class_1159;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_761;

/** Иконка динамика над головами говорящих игроков. */
public final class VoiceIcons {
    private VoiceIcons() {}

    private static final class_2960 SPEAKER = new class_2960("voicechat", "textures/icons/speaker.png");
    /**
     * Looked up once on the class of the first talk cache seen, then reused for every later call.
     */
    private static Method talking;
    private static boolean broken;

    private static boolean talks(Object talkCache, UUID id) {
        try {
            if (talking == null) {
                talking = talkCache.getClass().getMethod("isTalking", UUID.class);
            }
            // A null result would throw on unboxing. That exception is caught like a missing
            // method and also sets broken.
            return (Boolean) talking.invoke(talkCache, id);
        } catch (Exception missing) {
            // Версия voicechat без isTalking — иконки больше не рисуем.
            broken = true;
            return false;
        }
    }

    /** Рисуется в мировых координатах; tick — доля тика для интерполяции. */
    public static void render(class_4587 matrices, class_4184 camera, float tick) {
        class_310 client = class_310.method_1551();
        if (broken || client.field_1687 == null || client.field_1724 == null || client.field_1690.field_1842) {
            return;
        }
        ClientVoicechat voice = ClientManager.getClient();
        if (voice == null || VoicechatClient.CLIENT_CONFIG == null
            || VoicechatClient.CLIENT_CONFIG.hideIcons.get()
            || VoiceGuard.streamer()) {
            return;
        }

        Object talkCache = voice.getTalkCache();
        class_243 cam = camera.method_19326();
        class_4597.class_4598 buffers = client.method_22940().method_23000();
        class_1921 layer = class_1921.method_23028(SPEAKER);
        boolean drawn = false;

        for (class_1657 other : client.field_1687.method_18456()) {
            if (other == client.field_1724 || other.method_5767() || other.method_5715() || !other.method_5805()) {
                continue;
            }
            // Позиция между прошлым и текущим тиком.
            double x = other.field_6038 + (other.method_23317() - other.field_6038) * tick;
            double y = other.field_5971 + (other.method_23318() - other.field_5971) * tick;
            double z = other.field_5989 + (other.method_23321() - other.field_5989) * tick;

            // The distance check comes before the reflective talk lookup, so far players cost no
            // reflection call.
            if (cam.method_1028(x, y, z) > 2304) {
                continue;
            }
            if (!talks(talkCache, other.method_5667())) {
                continue;
            }

            matrices.method_22903();
            // Position is made relative to the camera. The icon's centre sits method_17682 + 1.05
            // above the interpolated y.
            matrices.method_22904(x - cam.field_1352, y + other.method_17682() + 1.05 - cam.field_1351, z - cam.field_1350);
            // Собственный поворот камеры, не Y — иначе на взгляд сверху билборд ребром.
            matrices.method_22907(camera.method_23767());

            class_1159 mat = matrices.method_23760().method_23761();
            // Light is sampled at y + 2 in block coordinates, not at the icon's exact position.
            int light = class_761.method_23794(client.field_1687, new class_2338(x, y + 2, z));
            class_4588 buffer = buffers.getBuffer(layer);
            float s = 0.22f;
            // The corners go round a 0.44-unit square. v is 1 on the lower edge and u grows as x
            // falls, which fixes how the texture is oriented on the quad.
            tile(buffer, mat, s, -s, 0, 1, light);
            tile(buffer, mat, -s, -s, 1, 1, light);
            tile(buffer, mat, -s, s, 1, 0, light);
            tile(buffer, mat, s, s, 0, 0, light);

            matrices.method_22909();
            drawn = true;
        }
        // The shared layer buffer is drawn once after the loop, and only if at least one quad was
        // added.
        if (drawn) {
            buffers.method_22994(layer);
        }
    }

    private static void tile(class_4588 buffer, class_1159 mat, float x, float y, float u, float v, int light) {
        // Every vertex gets the same four 255 values, its u/v corner and the sampled light.
        buffer.method_22918(mat, x, y, 0).method_1336(255, 255, 255, 255).method_22913(u, v).method_22916(light)
            .method_1344();
    }
}
