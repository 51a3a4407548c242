// Stand-in for Minecraft's ScreenHandlerFactory: builds the server-side handler of a screen.
package net.minecraft;

@FunctionalInterface
public interface class_3915 {
    class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player);
}
