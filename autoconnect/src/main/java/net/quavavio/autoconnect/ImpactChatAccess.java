/*
 * Lets server commands reach the chat HUD: quavavio$delete removes the line that was sent with the
 * given /chatmenu key (a UUID), if it is still shown.
 */
package net.quavavio.autoconnect;

/** Removes a chat line by its /chatmenu key. */
public interface ImpactChatAccess {
    void quavavio$delete(String messageKey);
}
