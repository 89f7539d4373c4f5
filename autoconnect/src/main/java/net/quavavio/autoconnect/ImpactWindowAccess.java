/*
 * Implemented on the game window by mixin/WindowMixin; WindowPreferences calls it every 100 ticks
 * to store the window's state.
 */
package net.quavavio.autoconnect;

public interface ImpactWindowAccess {
    void quavavio$saveWindow();
}
