// Stand-in for brigadier: Message. Only what the mod uses.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
