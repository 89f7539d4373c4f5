// Stand-in for Minecraft 1.16.5 (intermediary names): Team. Only what the mod uses.
package net.minecraft;

public class class_268 extends class_270 {
    public static class_5250 method_1142(class_270 team, class_2561 name) {
        return team == null ? name.method_27661() : team.method_1198(name);
    }

    public class_2561 method_1144() { return null; }
}
