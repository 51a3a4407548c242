// Stand-in for Minecraft's Text: chat and screen text made of styled parts.
package net.minecraft;

import java.util.List;

public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {

    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** The text's parts in reading order, each with the formatting it is drawn with. */
    List<class_5250.Part> parts();
}
