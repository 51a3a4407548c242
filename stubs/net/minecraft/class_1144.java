// Stand-in for Minecraft's SoundManager: silent; it only counts the sounds it is asked to play.
package net.minecraft;

public class class_1144 {
    private int played;

    public class_1144() {
    }

    public void method_4873(class_1113 sound) { played++; }

    /** How many sounds were asked for so far. */
    public int playedCount() { return played; }
}
