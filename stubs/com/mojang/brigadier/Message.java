// Stand-in for Brigadier's Message: anything that reads as a string in a command reply.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
