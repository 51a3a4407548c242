// Stand-in for Minecraft's AbstractTexture: a loaded image and its filtering mode.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_1044 {
    final BufferedImage image;
    boolean bilinear;

    class_1044(BufferedImage image) {
        this.image = image;
    }

    public void method_4527(boolean bilinear, boolean mipmap) { this.bilinear = bilinear; }
}
