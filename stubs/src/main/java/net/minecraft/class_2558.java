// Stand-in for Minecraft 1.16.5 (intermediary names): ClickEvent. Only what the mod uses.
package net.minecraft;

/**
 * Holds an action and its string value; looking an action up by name scans the constants and gives
 * null for an unknown name.
 */
public class class_2558 {
    private final class_2558.class_2559 field_11741;
    private final String field_11740;

    public class_2558(class_2558.class_2559 action, String value) {
        this.field_11741 = action;
        this.field_11740 = value;
    }

    public String method_10844() {
        return field_11740;
    }

    public class_2558.class_2559 method_10845() {
        return field_11741;
    }

    public enum class_2559 {
        field_11749("open_url"), field_11746("open_file"), field_11750("run_command"), field_11745("suggest_command"),
        field_11748("change_page"), field_21462("copy_to_clipboard");

        private final String field_11743;

        class_2559(String name) {
            this.field_11743 = name;
        }

        public String method_10846() {
            return field_11743;
        }

        public static class_2558.class_2559 method_10848(String name) {
            for (class_2559 action : values()) if (action.field_11743.equals(name)) return action;
            return null;
        }
    }
}
