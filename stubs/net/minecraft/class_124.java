// Stand-in for Minecraft's text formatting codes (colours and modifiers), for building the mod outside the game.
package net.minecraft;

public enum class_124 {
    field_1063("DARK_GRAY", 0x555555),
    field_1079("DARK_RED", 0xAA0000),
    field_1065("GOLD", 0xFFAA00),
    field_1080("GRAY", 0xAAAAAA),
    field_1060("GREEN", 0x55FF55),
    field_1075("AQUA", 0x55FFFF),
    field_1061("RED", 0xFF5555),
    field_1054("YELLOW", 0xFFFF55),
    field_1068("WHITE", 0xFFFFFF),
    field_1067("BOLD", null);

    private final String name;
    private final Integer colorValue;

    class_124(String name, Integer colorValue) {
        this.name = name;
        this.colorValue = colorValue;
    }

    /** RGB colour, or null for a modifier such as bold. */
    public Integer method_532() { return colorValue; }

    public boolean method_542() { return colorValue == null; }

    @Override public String toString() { return name; }
}
