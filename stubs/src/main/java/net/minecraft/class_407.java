// Stand-in for Minecraft 1.16.5 (intermediary names): ConfirmChatLinkScreen. Only what the mod uses.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_407 extends class_437 {
    public class_407(BooleanConsumer a, String b, boolean c) { super((class_2561) null); }
}
