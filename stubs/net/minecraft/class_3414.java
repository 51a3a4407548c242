// Stand-in for Minecraft's SoundEvent: a sound, named by its identifier.
package net.minecraft;

public class class_3414 {
    private final class_2960 id;

    class_3414(class_2960 id) {
        this.id = id;
    }

    @Override public String toString() { return id.toString(); }
}
