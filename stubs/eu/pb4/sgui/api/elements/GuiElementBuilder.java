// Stand-in for sgui's GuiElementBuilder.
package eu.pb4.sgui.api.elements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_2561;

public class GuiElementBuilder {
    private final class_1792 item;
    private class_2561 name;
    private final List<class_2561> lore = new ArrayList<>();
    private boolean glow;
    private GuiElement.ClickCallback callback = (index, type, action, gui) -> {};

    public GuiElementBuilder(class_1792 item) { this.item = item; }

    public GuiElementBuilder setName(class_2561 name) { this.name = name; return this; }

    public GuiElementBuilder addLoreLine(class_2561 line) { lore.add(line); return this; }

    public GuiElementBuilder glow() { glow = true; return this; }

    public GuiElementBuilder setCallback(GuiElement.ClickCallback callback) { this.callback = callback; return this; }

    /**
     * Keeps the item, name, lore and glow flag as separate record values, where sgui puts them on
     * an item stack.
     */
    public GuiElement build() { return new GuiElement(item, name, List.copyOf(lore), glow, callback); }
}
