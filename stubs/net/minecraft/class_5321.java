// Stand-in for Minecraft's RegistryKey: a typed id.
package net.minecraft;

public final class class_5321<T> {
    private final class_2960 id;

    private class_5321(class_2960 id) { this.id = id; }

    public static <T> class_5321<T> of(class_2960 id) { return new class_5321<>(id); }

    /**
     * Equal by id alone, whereas the game's keys also differ by registry.
     */
    @Override public boolean equals(Object o) { return o instanceof class_5321<?> k && k.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
}
