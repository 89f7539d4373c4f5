// Stand-in for Minecraft 1.16.5 (intermediary names): Scoreboard. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public class class_269 {
    public class_268 method_1164(String a) { return null; }
    public Collection<class_267> method_1184(class_266 a) { return new ArrayList<>(); }
    public class_266 method_1189(int a) { return null; }
}
