// Stand-in for Minecraft's BlockState.
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    public class_2680(class_2248 block) { super(block); }

    /**
     * Only plain air counts here, unlike Minecraft.
     */
    public boolean method_26215() { return block == class_2246.field_10124; }

    @Override public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return id != null ? id.toString() : "block";
    }
}
