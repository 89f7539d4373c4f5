/*
 * Receives the text of every quavavio:path payload through begin and routes it by its first
 * field: "K" opens the key shop, "C" closes it, and "M", "H" and "N" go to QuestToast (waypoint,
 * F6 hint, notice). The key shop sends its purchase back on the same channel. Any other tag is
 * dropped.
 */
package net.quavavio.autoconnect.ui;

/**
 * Канал quavavio:path: по первому полю строка уходит в окно покупки ключей или в QuestToast.
 */
public final class PathScreen {
    private PathScreen() {
    }

    /** Routes one payload by the field before the first ';'. */
    public static void begin(String data) {
        String tag = data.split(";", 2)[0].trim();
        switch (tag) {
            // KeyShopScreen ignores field 0: "K;id;name;price;balance;limit".
            case "K" -> KeyShopScreen.open(data);
            case "C" -> KeyShopScreen.closeIfOpen();
            // QuestToast reads "M;x;y;z;label", "H;1" or "H;0", and "N;title;first;second".
            case "M", "H", "N" -> QuestToast.add(data);
            default -> { }
        }
    }
}
