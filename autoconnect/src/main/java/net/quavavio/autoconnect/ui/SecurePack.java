/*
 * The mod's embedded resource pack, kept in the jar as META-INF/quavavio/res.dat. get() looks that
 * resource up through the mod's class loader and gives null while it is absent, the only case this
 * build meets, so no pack profile is added and server packs download as usual. The data is not
 * readable in this build (no decoder is written): a present res.dat makes get() fail with an
 * IllegalStateException, which its callers swallow.
 */
package net.quavavio.autoconnect.ui;

import net.minecraft.class_3262;

public abstract class SecurePack implements class_3262 {
    private static final String DATA = "META-INF/quavavio/res.dat";

    private SecurePack() {}

    public static SecurePack get() {
        if (SecurePack.class.getClassLoader().getResource(DATA) == null) return null;
        throw new IllegalStateException(DATA + " is not readable in this build");
    }
}
