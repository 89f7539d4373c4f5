package net.quavavio.autoconnect.ui;

/** Style state shared by buttons drawn with the QuavaVio skin. */
public interface ImpactButton {

    int STYLE_GLASS = 0;
    int STYLE_ACCENT = 1;
    int STYLE_DANGER = 2;

    /**
     * kind is expected to be one of the STYLE_ constants; leadIcon and badge are stored alongside
     * it and returned by the getters below.
     */
    void quavavio$style(int kind, UiIcons.Icon leadIcon, String badge);

    int quavavio$styleKind();

    UiIcons.Icon quavavio$styleIcon();

    String quavavio$styleBadge();
}
