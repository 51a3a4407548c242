// Stand-in for sgui's GuiElement: an item shown in a chest slot, with its name, lore and click callback.
package eu.pb4.sgui.api.elements;

import java.util.List;

import eu.pb4.sgui.api.ClickType;
import eu.pb4.sgui.api.gui.SimpleGui;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_2561;

public record GuiElement(class_1792 item, class_2561 name, List<class_2561> lore, boolean glowing, ClickCallback callback) {

    @FunctionalInterface
    public interface ClickCallback {
        void click(int index, ClickType type, class_1713 action, SimpleGui gui);
    }
}
