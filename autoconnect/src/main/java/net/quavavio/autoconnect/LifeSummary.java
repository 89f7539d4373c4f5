/*
 * The summary of the life that just ended, as the server sends it on quavavio:life: seconds
 * lived, blocks mined and players killed. latest holds the last one received (cleared on joining
 * a world); the death screens draw it while it is set.
 */
package net.quavavio.autoconnect;

public final class LifeSummary {
    /** Written on the client thread, read by the death screens. */
    public static volatile LifeSummary latest;

    public final int seconds, blocks, kills;

    public LifeSummary(int seconds, int blocks, int kills) {
        this.seconds = seconds;
        this.blocks = blocks;
        this.kills = kills;
    }
}
