// Stand-in for Minecraft's PlayerEntity: profile, inventory and the screen handler it has open.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    /**
     * The player's own handler has no slots here, and shift-clicking always yields the empty
     * stack, unlike the game's inventory handler.
     */
    public final class_1703 field_7498 = new class_1703(null, 0) {
        @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
        @Override public boolean method_7597(class_1657 player) { return true; }
    };
    public class_1703 field_7512 = field_7498;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
    }

    public GameProfile method_7334() { return profile; }

    /** A player's UUID is its profile's. */
    @Override public UUID method_5667() { return profile.getId(); }
    @Override public String method_5845() { return profile.getId().toString(); }

    public class_1661 method_31548() { return inventory; }

    public void method_7353(class_2561 message, boolean overlay) {}

    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }

    public void method_7346() { field_7512 = field_7498; }
}
