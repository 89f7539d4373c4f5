/*
 * Maps HUD actions to keys and acts on them every tick. poll() opens the player-list and voice
 * screens on a fresh press, then sends the chat command of each KEYS row that has one, again only
 * on a fresh press. read() lets other code ask for a raw GLFW key and receive the state of the
 * action bound in its place. Binds come from HudConfig under bind.<id>, except voice and the
 * player list, which follow the game's own binds. free() runs once to move three other binds off
 * keys these defaults use.
 */
package net.quavavio.autoconnect.ui;

/** HUD hotkeys: configurable binds, key labels, chat-command shortcuts and the screens
 *  opened by the player-list and voice keys. */
public final class HudKeys {
    private HudKeys() {}

    /** {id, button label, default GLFW key, GLFW key whose reads are redirected to this bind
     *  (0 = none), chat command or null} — command null means: not a hotkey */
    public static final Object[][] KEYS = {
        { "menu",    "Меню",       77,  77, null },                 /** M */
        { "path",    "Задания",    74,  295, null },                /** J */
        { "warps",   "Варпы",      72,  0, "/warps" },              /** H */
        { "cases",   "Кейсы",      75,  0, "/cases" },              /** K */
        { "claim",   "Приват",     71,  0, "/privat" },             /** G */
        { "home",    "Дом",        66,  72, null },                 /** B */
        { "ah",      "Аукцион",    85,  74, null },                 /** U */
        { "voice",   "Войс-чат",   86,  0, null },                  /** V */
    };

    /** the saved key code of an action, 0 when it is not one */
    static int code(String id) {
        // Voice ignores HudConfig and follows the game's key.voice_chat bind.
        if ("voice".equals(id)) return voiceKey();
        for (Object[] key : KEYS)
            if (key[0].equals(id)) return Math.round(HudConfig.number("bind." + id, (int) key[2]));
        return 0;
    }

    static String label(int code) {
        if (code <= 0) return "—";
        // GLFW numbers F1 as 290, so 295 prints as "F6" and 314 as "F25".
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        // Letters and digits share their ASCII codes in GLFW, so the code itself is the label.
        if ((code >= 65 && code <= 90) || (code >= 48 && code <= 57)) return String.valueOf((char) code);
        if (code == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT || code == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT) return "Shift";
        if (code == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL || code == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL) return "Ctrl";
        if (code == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_ALT || code == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_ALT) return "Alt";
        if (code == org.lwjgl.glfw.GLFW.GLFW_KEY_TAB) return "Tab";
        if (code == org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE) return "Пробел";
        String named = org.lwjgl.glfw.GLFW.glfwGetKeyName(code, 0);
        // A key with no printable name, such as an arrow, shows as "#" and its number.
        return named == null ? "#" + code : named.toUpperCase();
    }

    private static boolean down(long window, int code) {
        if (code <= 0) return false;
        /** J does not count while Alt is held */
        if (code == 74 && (org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_ALT) == 1
                || org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_ALT) == 1)) return false;
        // glfwGetKey returns 1 for a pressed key.
        return org.lwjgl.glfw.GLFW.glfwGetKey(window, code) == 1;
    }

    /** reads a key through the binds: a key listed as redirected reports its action's bind
     *  instead; F6 itself still counts for its own slot */
    public static int read(long window, int element) {
        for (Object[] key : KEYS) {
            // Rows whose redirect column differs from the asked key are skipped; the first row
            // that matches decides the answer.
            if ((int) key[3] != element) continue;
            // F6 is redirected to the "path" bind but still reports pressed when F6 itself is
            // down, so both keys work.
            if (element == 295 && org.lwjgl.glfw.GLFW.glfwGetKey(window, 295) == 1) return 1;
            // Example: read(window, 77) checks the "menu" bind, so after rebinding menu to N,
            // holding M reports 0 and holding N reports 1.
            return down(window, code((String) key[0])) ? 1 : 0;
        }
        // Keys no row redirects pass straight through to GLFW.
        return org.lwjgl.glfw.GLFW.glfwGetKey(window, element);
    }

    /** last held state per key, so a command fires on press only */
    private static final boolean[] WAS = new boolean[KEYS.length];
    /**
     * Shared by all command keys, so two commands can never be sent within 600 ms of each other.
     */
    private static long sentAt;

    static void poll(net.minecraft.class_310 mc) {
        if (mc.field_1724 == null) return;
        long window = mc.method_22683().method_4490();
        // The screen keys are handled before the command loop; both need no screen open, so a
        // screen opened here also blocks commands on this tick.
        tab(mc, window);
        voice(mc, window);
        for (int i = 0; i < KEYS.length; i++) {
            // Rows without a command (menu, path, home, ah, voice) are not sent from here.
            if (KEYS[i][4] == null) continue;
            boolean held = down(window, code((String) KEYS[i][0]));
            /** only while no screen is open */
            if (held && !WAS[i] && mc.field_1755 == null && System.currentTimeMillis() - sentAt > 600) {
                sentAt = System.currentTimeMillis();
                mc.field_1724.method_3142((String) KEYS[i][4]);
            }
            // Updated even when the send was blocked, so a press that lands inside the cooldown or
            // over a screen is dropped, not sent later.
            WAS[i] = held;
        }
    }

    /** GLFW code of the key.voice_chat bind from the options; V when it is not a bound keyboard key */
    static int voiceKey() {
        try {
            for (net.minecraft.class_304 bind : net.minecraft.class_310.method_1551().field_1690.field_1839) {
                if (!"key.voice_chat".equals(bind.method_1431())) continue;
                String code = bind.method_1428();
                // Only keyboard binds count; an unbound or mouse bind falls through to V (86).
                if (code.startsWith("key.keyboard.") && !code.endsWith("unknown"))
                    return net.minecraft.class_3675.method_15981(code).method_1444();
            }
        } catch (Throwable ignored) { }
        return 86;
    }

    private static boolean voiceWas;

    /** opens the voice menu when the voice key goes down with no screen open */
    private static void voice(net.minecraft.class_310 mc, long window) {
        boolean down = org.lwjgl.glfw.GLFW.glfwGetKey(window, voiceKey()) == 1;
        if (down && !voiceWas && mc.field_1755 == null) mc.method_1507(new VoiceMenu());
        voiceWas = down;
    }

    /** GLFW code of the player-list key, Tab when it is not a keyboard key */
    public static int tabKey() {
        try {
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            String code = mc.field_1690.field_1907.method_1428();
            // The bind is cached by its key name and converted again only when it changes.
            if (!code.equals(tabBound)) {
                tabBound = code;
                int glfw = code.startsWith("key.keyboard.")
                        ? net.minecraft.class_3675.method_15981(code).method_1444()
                        : -1;
                // 258 is GLFW's Tab; a mouse bind gives -1 and lands here.
                tabCode = glfw > 0 ? glfw : 258; /** not a keyboard key: Tab */
            }
        } catch (Throwable ignored) { tabCode = 258; }
        return tabCode;
    }

    private static int tabCode = 258;
    private static String tabBound;

    private static boolean tabWas;

    private static void tab(net.minecraft.class_310 mc, long window) {
        boolean down = org.lwjgl.glfw.GLFW.glfwGetKey(window, tabKey()) == 1;
        // Also requires HudTab.on(), so the player-list screen can be turned off while the key
        // keeps its other uses.
        if (down && !tabWas && mc.field_1755 == null && HudTab.on()) mc.method_1507(new TabScreen());
        tabWas = down;
    }

    private static boolean freed;

    /** once, while keys.free is set: moves a few other binds off the keys they share with the hotkeys */
    static void free(net.minecraft.class_310 mc) {
        // Set before the config check, so this runs at most once per game run even when keys.free
        // is off or the moves fail.
        if (freed) return; freed = true;
        if (!HudConfig.on("keys.free")) return;
        try {
            /** {bind name, key it is moved off, key it is moved to} */
            String[][] moves = {
                { "key.hide_icons",             "key.keyboard.h", "key.keyboard.i" },
                { "key.voice_chat_group",       "key.keyboard.g", "key.keyboard.y" },
                { "iris.keybind.toggleShaders", "key.keyboard.k", "key.keyboard.n" },
            };
            boolean changed = false;
            for (net.minecraft.class_304 option : mc.field_1690.field_1839)
                for (String[] move : moves)
                    if (option.method_1431().equals(move[0]) && option.method_1428().equals(move[1])) {
                        option.method_1422(net.minecraft.class_3675.method_15981(move[2]));
                        changed = true;
                    }
            if (changed) {
                // Runs only after at least one move, so unchanged options are not rewritten.
                net.minecraft.class_304.method_1426();
                mc.field_1690.method_1640();
            }
            // Cleared afterwards so later runs skip the moves, even when nothing was changed.
            HudConfig.set("keys.free", false);
        } catch (Throwable drop) { drop.printStackTrace(); }
    }
}
