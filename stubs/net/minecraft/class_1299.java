// Stand-in for Minecraft's EntityType: how to build an entity of a kind, and its size.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1646> field_6077 = vanilla("villager",
            class_1300.<class_1646>method_5903(class_1646::new, class_1311.field_17715).method_17687(0.6f, 1.95f));
    public static final class_1299<class_1531> field_6131 = vanilla("armor_stand",
            class_1300.<class_1531>method_5903(class_1531::new, class_1311.field_17715).method_17687(0.5f, 1.975f));
    public static final class_1299<class_1671> field_6133 = vanilla("firework_rocket",
            class_1300.<class_1671>method_5903(class_1671::new, class_1311.field_17715).method_17687(0.25f, 0.25f));
    public static final class_1299<class_1657> field_6097 = vanilla("player",
            class_1300.<class_1657>method_5903((type, world) -> null, class_1311.field_17715).method_17687(0.6f, 1.8f));

    final float width, height;
    private final String name;

    /** Entities are built by their own constructors here, so the type keeps only its size and name. */
    private class_1299(float width, float height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String name, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", name), builder.method_5905(name));
    }

    @Override public String toString() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id != null ? id.toString() : name;
    }

    /** Builds an entity of this type in a world. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    /** Builder of entity types. */
    public static class class_1300<T extends class_1297> {
        private float width = 0.6f, height = 1.8f;

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            // The factory and spawn group are dropped, so nothing builds entities from the type as
            // the game's create does.
            return new class_1300<>();
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The tracking range and the two settings below are ignored; only size and name reach the
         * type.
         */
        public class_1300<T> method_27299(int range) { return this; }

        public class_1300<T> method_5904() { return this; }

        public class_1300<T> method_5901() { return this; }

        public class_1299<T> method_5905(String name) { return new class_1299<>(width, height, name); }
    }
}
