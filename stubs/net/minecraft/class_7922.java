// Stand-in for Minecraft's DefaultedRegistry.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {}
