// Stand-in for Minecraft's FireworkRocketEntity: rises for its flight time, then bursts and is gone.
package net.minecraft;

public class class_1671 extends class_1297 {
    private int age;
    private int lifeTime = 30;

    public class_1671(class_1299<? extends class_1671> type, class_1937 world) { super(type, world); }

    public class_1671(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6133, world);
        method_5814(x, y, z);
        class_9284 fireworks = stack.method_57824(class_9334.field_49616);
        // A fixed 5 replaces the game's random 0 to 11 extra ticks: flight 1 gives 25.
        if (fireworks != null) lifeTime = 10 * (fireworks.comp_2391() + 1) + 5;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        method_5814(method_23317(), method_23318() + 0.5, method_23321());
        if (++age > lifeTime) method_31472();
    }
}
