/*
 * Exposes the killer and weapon that WarHud recorded, but only within 30 seconds of the death;
 * after that killer() returns null and weapon() an empty string.
 */
package net.quavavio.autoconnect.ui;

/** Сведения о последней смерти из WarHud: кем убит и каким оружием, пока они свежие (30 с). */
public final class LifeSummaryBridge {
    private LifeSummaryBridge() {}

    public static String killer() {
        return fresh() && !WarHud.deathBy.isEmpty() ? WarHud.deathBy : null;
    }

    public static String weapon() {
        return fresh() ? WarHud.deathWeapon : "";
    }

    private static boolean fresh() {
        // deathAt of 0 means no death has been recorded.
        return WarHud.deathAt != 0 && System.currentTimeMillis() - WarHud.deathAt < 30_000;
    }
}
