// Stand-in for sgui's SimpleGui: a server-side chest screen whose slots run callbacks when clicked,
// shown to any client (vanilla ones included) as a plain chest.
package eu.pb4.sgui.api.gui;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.elements.GuiElement;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;

public class SimpleGui {
    private final class_3917<?> type;
    private final class_3222 player;
    /**
     * This stub always has 54 slots whatever the type, while sgui sizes the gui from its type, for
     * example 27 for a 9x3 chest.
     */
    private final GuiElement[] slots = new GuiElement[54];
    private class_2561 title = class_2561.method_43470("");
    private boolean open;

    /**
     * This stub ignores manipulatePlayerSlots; in sgui it lets the gui also use the player's
     * inventory slots.
     */
    public SimpleGui(class_3917<?> type, class_3222 player, boolean manipulatePlayerSlots) {
        this.type = type;
        this.player = player;
    }

    public void setSlot(int index, GuiElement element) { slots[index] = element; }

    public GuiElement getSlot(int index) { return slots[index]; }

    public int getSize() { return slots.length; }

    public void setTitle(class_2561 title) { this.title = title; }

    public boolean open() {
        player.method_17355(new class_747((syncId, inventory, p) -> new Handler(syncId), title));
        open = player.field_7512 instanceof Handler;
        return open;
    }

    public void close(boolean screenHandlerIsClosed) {
        if (open && !screenHandlerIsClosed) player.method_7346();
        open = false;
    }

    public void close() { close(false); }

    /** The chest handler on the server: a click on a slot runs that slot's callback. */
    public class Handler extends class_1703 {
        Handler(int syncId) { super(type, syncId); }

        public SimpleGui gui() { return SimpleGui.this; }

        public void click(int index, boolean right) {
            GuiElement element = index >= 0 && index < slots.length ? slots[index] : null;
            if (element != null) {
                element.callback().click(index, right ? ClickType.MOUSE_RIGHT : ClickType.MOUSE_LEFT, class_1713.field_7790, SimpleGui.this);
            }
        }

        @Override public class_1799 method_7601(class_1657 p, int slot) { return class_1799.field_8037; }

        @Override public boolean method_7597(class_1657 p) { return true; }

        @Override public void method_7595(class_1657 p) { open = false; }
    }
}
