/*
 * Lets chat code report the message under a pointer position.
 */
package net.quavavio.autoconnect;

/** The chat message under the given pointer position. */
public interface ChatClipboard {
    String quavavio$messageAt(double mouseX, double mouseY);
}
