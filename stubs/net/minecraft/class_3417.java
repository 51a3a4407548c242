// Stand-in for Minecraft's SoundEvents: the sound events the screens play (named by their field names here).
package net.minecraft;

public final class class_3417 {
    public static final class_6880.class_6883<class_3414> field_14622 = entry("field_14622");
    public static final class_6880.class_6883<class_3414> field_14624 = entry("field_14624");
    public static final class_3414 field_14627 = event("field_14627");
    public static final class_3414 field_14709 = event("field_14709");
    public static final class_6880.class_6883<class_3414> field_14725 = entry("field_14725");
    public static final class_6880.class_6883<class_3414> field_14793 = entry("field_14793");
    public static final class_3414 field_15008 = event("field_15008");
    public static final class_6880.class_6883<class_3414> field_15015 = entry("field_15015");
    public static final class_6880.class_6883<class_3414> field_15152 = entry("field_15152");
    public static final class_3414 field_15197 = event("field_15197");
    public static final class_6880.class_6883<class_3414> field_15204 = entry("field_15204");

    private class_3417() {
    }

    /**
     * Builds the event without registering it, where Minecraft registers each sound event in the
     * sound registry.
     */
    private static class_3414 event(String name) {
        return new class_3414(class_2960.method_60655("minecraft", name));
    }

    private static class_6880.class_6883<class_3414> entry(String name) {
        return new class_6880.class_6883<>(event(name));
    }
}
