// Stand-in for Minecraft's DataTracker: an entity's synced values (none are used here).
package net.minecraft;

public class class_2945 {
    /** Collects the values an entity tracks while it is built. */
    public static class class_9222 {
        public class_9222(class_1297 entity) {}
    }
}
