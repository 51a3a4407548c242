// Stand-in for Minecraft's Screen: a GUI screen sized in scaled GUI units.
package net.minecraft;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    public class_2561 method_25440() { return field_22785; }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

    /** The dimmed world behind a screen. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
    }

    /**
     * Ignores every click, whereas the game's screen passes a click on to the widget under the
     * mouse.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }
}
