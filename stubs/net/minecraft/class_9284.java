// Stand-in for Minecraft's FireworksComponent: flight duration and explosions.
package net.minecraft;

import java.util.List;

public record class_9284(int comp_2391, List<class_9283> comp_2392) {}
