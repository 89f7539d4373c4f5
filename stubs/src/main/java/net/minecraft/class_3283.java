// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackManager. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public class class_3283 {
    public Collection<String> method_29210() { return new ArrayList<>(); }
}
