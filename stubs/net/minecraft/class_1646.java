// Stand-in for Minecraft's VillagerEntity, with the MobEntity members the mod calls folded in.
package net.minecraft;

public class class_1646 extends class_1309 {
    public class_1646(class_1299<? extends class_1646> type, class_1937 world) { super(type, world); }

    // The stand-in world runs no AI and despawns nothing, so these change nothing here.
    public void method_5977(boolean aiDisabled) {}
    public void method_5971() {}
}
