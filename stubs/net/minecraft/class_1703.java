// Stand-in for Minecraft's ScreenHandler: the server (or client) side of an open screen.
package net.minecraft;

public abstract class class_1703 {
    private final class_3917<?> type;
    public final int field_7763;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        if (type == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return type;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    /**
     * Closing and content sync do nothing here, unlike the game's handler.
     */
    public void method_7595(class_1657 player) {}

    public void method_34252() {}
}
