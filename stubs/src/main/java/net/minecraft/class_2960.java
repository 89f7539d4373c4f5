// Stand-in for Minecraft 1.16.5 (intermediary names): Identifier. Only what the mod uses.
package net.minecraft;

public class class_2960 implements Comparable<class_2960> {
    protected final String field_13353;
    protected final String field_13355;

    /**
     * Unlike the game, neither constructor here rejects invalid characters; only method_12829
     * checks them.
     */
    public class_2960(String id) {
        int colon = id.indexOf(':');
        this.field_13353 = colon >= 0 && colon > 0 ? id.substring(0, colon) : "minecraft";
        this.field_13355 = colon >= 0 ? id.substring(colon + 1) : id;
    }

    public class_2960(String namespace, String path) {
        this.field_13353 = namespace.isEmpty() ? "minecraft" : namespace;
        this.field_13355 = path;
    }

    public static class_2960 method_12829(String id) {
        try {
            class_2960 identifier = new class_2960(id);
            return identifier.field_13353.matches("[a-z0-9_.-]+") && identifier.field_13355.matches("[a-z0-9/._-]+") ? identifier : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String method_12832() { return field_13355; }

    public String method_12836() { return field_13353; }

    @Override
    public String toString() { return field_13353 + ":" + field_13355; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 && toString().equals(o.toString());
    }

    @Override
    public int hashCode() { return toString().hashCode(); }

    /**
     * Sorts namespace first; the game sorts by path, then by namespace.
     */
    @Override
    public int compareTo(class_2960 other) { return toString().compareTo(other.toString()); }
}
