// Stand-in for Minecraft's NamedScreenHandlerFactory: a handler factory with the screen's title.
package net.minecraft;

public interface class_3908 extends class_3915 {
    class_2561 method_5476();
}
