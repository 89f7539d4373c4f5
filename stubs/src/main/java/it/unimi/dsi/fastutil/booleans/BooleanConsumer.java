// Stand-in for fastutil: BooleanConsumer. Only what the mod uses.
package it.unimi.dsi.fastutil.booleans;

import java.util.function.Consumer;

@FunctionalInterface
public interface BooleanConsumer extends Consumer<Boolean> {
    void accept(boolean t);
    @Deprecated
    @Override
    default void accept(Boolean t) { this.accept(t.booleanValue()); }
}
