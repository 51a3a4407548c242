// Stand-in for Minecraft's Items: the vanilla items the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8077 = of("barrier");
    public static final class_1792 field_8197 = of("red_concrete");
    public static final class_1792 field_8397 = of("gold_nugget");
    public static final class_1792 field_8407 = of("paper");
    public static final class_1792 field_8448 = of("name_tag");
    public static final class_1792 field_8639 = of("firework_rocket");
    public static final class_1792 field_8687 = of("emerald");
    public static final class_1792 field_8695 = of("gold_ingot");
    public static final class_1792 field_8839 = of("lime_concrete");
    public static final class_1792 field_8871 = of("gray_stained_glass_pane");
    public static final class_1792 field_19044 = of("white_wool");
    public static final class_1792 field_19045 = of("orange_wool");
    public static final class_1792 field_19047 = of("light_blue_wool");
    public static final class_1792 field_19048 = of("yellow_wool");
    public static final class_1792 field_19050 = of("pink_wool");
    public static final class_1792 field_19052 = of("light_gray_wool");
    public static final class_1792 field_19053 = of("cyan_wool");
    public static final class_1792 field_19058 = of("red_wool");
    public static final class_1792 field_19059 = of("black_wool");

    private class_1802() {}

    /**
     * Every item here is a plain item with default settings, though in the game the concrete, wool
     * and glass panes are block items.
     */
    private static class_1792 of(String name) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", name),
                new class_1792(new class_1792.class_1793()));
    }
}
