// Stand-in for Minecraft's HandledScreen: a screen backed by a screen handler.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // No slots, item stacks or tooltips are drawn, unlike the game's handled screen.
        method_2389(context, delta, mouseX, mouseY);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0);
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Draws only the title, whereas the game's also draws the player inventory's title.
        context.method_51439(field_22793, field_22785, 8, 6, 0x404040, false);
    }

    @Override
    public void method_25419() {
        field_22787.field_1724.method_7346();
        super.method_25419();
    }
}
