/*
 * Keeps each HUD block's offset as a fraction of screen size in HudConfig, and records the screen
 * area each block draws so notifications can be placed clear of them. frame() must run at the
 * start of every frame, before blocks call took(), because took() and room() compare stored frame
 * stamps with the counter. dx/dy turn stored fractions into pixels using the size from the latest
 * frame() call, and move() does the reverse. clearToastY() reads the recorded areas to push a
 * notification down below them.
 */
package net.quavavio.autoconnect.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_310;

/** Свободно расставляемые HUD-блоки: их смещения и занятые ими области экрана. */
public final class HudPlace {
    private HudPlace() {}

    /** {ключ, название}. */
    public static final String[][] BLOCKS = {
        {"wallet", "Монеты и импакты"},
        {"place", "Координаты и пинг"},
        {"quest", "Задание дня"},
        {"compass", "Компас"},
        {"profile", "Профиль"},
        {"claim", "Статус привата"},
        {"events", "Ивенты и рейды"},
        {"center", "Режим боя"},
        {"kills", "Лента убийств"},
        {"toasts", "Уведомления"},
        {"keys", "Подсказки клавиш"},
        {"bar", "Хотбар и здоровье"},
        {"effects", "Эффекты"},
        {"voice", "Войс-чат"},
        {"clan", "Панель клана"},
        {"fight", "Итог боя"},
        {"debug", "Экран F3"}};

    /** Последняя размеченная область блока: {minX, minY, maxX, maxY, кадр}. */
    private static final Map<String, float[]> ROOM = new LinkedHashMap<>();
    /**
     * Starting at 1 keeps the divisions in move() finite before the first frame() call.
     */
    private static int screenW = 1, screenH = 1, frame;

    /** Запоминает размер экрана и начинает новый кадр. */
    static void frame(int width, int height) {
        screenW = Math.max(1, width);
        screenH = Math.max(1, height);
        frame++;
    }

    /** Смещение блока в пикселях; относительное хранение переживает смену разрешения. */
    static float dx(String block) {
        // For example, a stored 0.25 on a 1920-wide screen gives 480 px.
        return HudConfig.number("pos." + block + ".x", 0f) * screenW;
    }

    static float dy(String block) {
        return HudConfig.number("pos." + block + ".y", 0f) * screenH;
    }

    static void move(String block, float deltaX, float deltaY) {
        HudConfig.put("pos." + block + ".x",
            Float.toString(HudConfig.number("pos." + block + ".x", 0f) + deltaX / screenW));
        HudConfig.put("pos." + block + ".y",
            Float.toString(HudConfig.number("pos." + block + ".y", 0f) + deltaY / screenH));
    }

    static void reset() {
        for (String[] block : BLOCKS) {
            HudConfig.put("pos." + block[0] + ".x", "0");
            HudConfig.put("pos." + block[0] + ".y", "0");
        }
        HudConfig.save();
    }

    /** Блок зовёт это, нарисовав свою область; копится объединение за кадр. */
    static void took(String key, float x, float y, float width, float height) {
        float[] box = ROOM.get(key);
        // A box stamped with an older frame is replaced rather than extended, so the union only
        // covers the current frame.
        if (box == null || box[4] != frame) {
            ROOM.put(key, new float[] {x, y, x + width, y + height, frame});
        } else {
            box[0] = Math.min(box[0], x); box[1] = Math.min(box[1], y);
            box[2] = Math.max(box[2], x + width); box[3] = Math.max(box[3], y + height);
        }
    }

    /** Область блока за последние два кадра или null, если блок давно не рисовался. */
    static float[] room(String key) {
        float[] box = ROOM.get(key);
        // A box stamped two frames ago is still returned; one stamped three frames ago gives null.
        return box == null || frame - box[4] > 2 ? null : box;
    }

    /**
     * Левый край уведомления шириной width, правый край которого у anchorX;
     * не левее нуля и не правее края экрана.
     */
    static float toastLeft(float anchorX, float width) {
        // If width exceeds screenW, the inner min goes negative and the outer max clamps the
        // result to 0.
        return Math.max(0, Math.min(screenW - width, anchorX - width));
    }

    /**
     * Свободная высота для уведомления: начиная с y, сдвигается ниже каждой занятой
     * области блока (кроме самих уведомлений) с отступом margin. NaN — если до низа
     * экрана места не осталось.
     */
    static float clearToastY(float x, float y, float width, float height, float margin) {
        float bottom = Math.max(margin, y);
        boolean again;
        do {
            again = false;
            // Any move repeats the scan, because the new bottom may now overlap a box that was
            // checked earlier; the loop also stops once bottom passes the lower limit.
            for (String key : ROOM.keySet()) {
                if (key.equals("toasts")) continue;
                float[] box = room(key);
                if (box == null) continue;
                // Rectangle overlap test, with the margin added on both axes.
                if (x < box[2] + margin && x + width + margin > box[0]
                        && bottom < box[3] + margin && bottom + height + margin > box[1]) {
                    bottom = box[3] + margin;
                    again = true;
                }
            }
        } while (again && bottom + height <= screenH - margin);
        return bottom + height <= screenH - margin ? bottom : Float.NaN;
    }

    static boolean editing() {
        // True only while the open screen is a HudScreen.
        return class_310.method_1551().field_1755 instanceof HudScreen;
    }
}
