// Stand-in for Minecraft's BlockSoundGroup: the sounds a block makes (silent here).
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11547 = new class_2498();
}
