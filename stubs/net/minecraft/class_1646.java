// Stand-in for Minecraft's VillagerEntity, with the MobEntity members the mod calls folded in.
package net.minecraft;

public class class_1646 extends class_1309 {
    private boolean aiDisabled, persistent;

    public class_1646(class_1299<? extends class_1646> type, class_1937 world) { super(type, world); }

    public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; }
    public void method_5971() { this.persistent = true; }
}
