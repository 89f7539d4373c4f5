// Stand-in for Minecraft 1.16.5 (intermediary names): ScoreboardObjective. The stand-in's
// constructor takes no criterion or render type.
package net.minecraft;

public class class_266 {
    private final class_269 field_1404;
    private final String field_1405;
    private class_2561 field_1402;

    public class_266(class_269 scoreboard, String name, class_2561 displayName) {
        this.field_1404 = scoreboard;
        this.field_1405 = name;
        this.field_1402 = displayName;
    }

    public class_269 method_1117() { return field_1404; }
    public String method_1113() { return field_1405; }
    public class_2561 method_1114() { return field_1402; }
    public void method_1121(class_2561 name) { this.field_1402 = name; }
}
