// Stand-in for Minecraft's ItemGroup: a creative tab and the entries it lists.
package net.minecraft;

public class class_1761 {
    /** The entries of a tab, filled when the tab is built. */
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
