// Stand-in for Minecraft's TextureManager: loads and caches textures from the classpath's assets folder.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1060() {
    }

    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, class_1060::load);
    }

    private static class_1044 load(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        try (InputStream in = class_1060.class.getClassLoader().getResourceAsStream(path)) {
            // A missing or unreadable image throws here, where the game's texture manager falls
            // back to its missing-texture placeholder.
            if (in == null) throw new IllegalStateException("missing texture resource " + path);
            BufferedImage image = ImageIO.read(in);
            if (image == null) throw new IllegalStateException("unreadable texture resource " + path);
            return new class_1044(image);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read texture resource " + path, e);
        }
    }
}
