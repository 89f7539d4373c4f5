// Stand-in for Minecraft 1.16.5 (intermediary names): HoverEvent, kept as its action name and its
// JSON contents.
package net.minecraft;

import com.google.gson.JsonElement;

public class class_2568 {
    final String action;
    final JsonElement contents;

    public class_2568(String action, JsonElement contents) {
        this.action = action;
        this.contents = contents;
    }
}
