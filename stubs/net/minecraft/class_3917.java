// Stand-in for Minecraft's ScreenHandlerType: builds a screen's handler on the client from a sync id.
package net.minecraft;

public class class_3917<T extends class_1703> {
    public static final class_3917<class_1703> field_17327 = class_2378.method_10230(class_7923.field_41187,
            class_2960.method_60655("minecraft", "generic_9x6"),
            new class_3917<>((syncId, inventory) -> new class_1703(class_3917.field_17327, syncId) {
                @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
                @Override public boolean method_7597(class_1657 player) { return true; }
            }, class_7701.field_40182));

    private final class_3918<T> factory;

    public class_3917(class_3918<T> factory, class_7699 features) { this.factory = factory; }

    public T create(int syncId, class_1661 inventory) { return factory.create(syncId, inventory); }

    /** Builds a handler from a sync id and the player's inventory. */
    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 inventory);
    }
}
