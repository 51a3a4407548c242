// Stand-in for Minecraft's CustomPayload: a mod packet, with its id and its id-plus-codec pairing.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** A payload type's id. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
        @Override public String toString() { return comp_2242.toString(); }
    }

    /** A payload type's id together with its codec. */
    record class_9155<B, T extends class_8710>(class_9154<T> comp_2243, class_9139<B, T> comp_2244) {}
}
