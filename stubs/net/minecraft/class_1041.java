// Stand-in for Minecraft's Window: the framebuffer size and the GUI scale.
package net.minecraft;

public class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final double scaleFactor;

    /**
     * Size and scale are fixed at construction, while the game's window changes them on resize and
     * rescale.
     */
    public class_1041(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
    }

    public int method_4486() { return (int) Math.ceil(framebufferWidth / scaleFactor); }

    public int method_4502() { return (int) Math.ceil(framebufferHeight / scaleFactor); }

    public double method_4495() { return scaleFactor; }
}
