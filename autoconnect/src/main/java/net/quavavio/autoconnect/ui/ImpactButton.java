/*
 * Style hooks for buttons: a kind from the STYLE_ constants plus an optional icon and badge, each
 * readable back through its getter.
 */
package net.quavavio.autoconnect.ui;

/** Styling metadata attached to buttons. */
public interface ImpactButton {
    int STYLE_GLASS = 0;
    int STYLE_ACCENT = 1;
    int STYLE_DANGER = 2;
    int STYLE_RESUME = 3;

    void quavavio$style(int kind, UiIcons.Icon icon, String badge);

    int quavavio$styleKind();

    UiIcons.Icon quavavio$styleIcon();

    String quavavio$styleBadge();
}
