// Stand-in for Minecraft's AbstractBlock: a block's behaviour, overridden by each block.
package net.minecraft;

public abstract class class_4970 {
    protected class_4970(class_2251 settings) {}

    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {}

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** Block settings: strength, sounds and opacity matter to mining and drawing, which the stand-in has not. */
    public static class class_2251 {
        public static class_2251 method_9637() { return new class_2251(); }

        public class_2251 method_9632(float strength) { return this; }

        public class_2251 method_9626(class_2498 sounds) { return this; }

        public class_2251 method_22488() { return this; }
    }

    /** A block state: here each block has the one state. */
    public abstract static class class_4971 {
        protected final class_2248 block;

        protected class_4971(class_2248 block) { this.block = block; }

        public class_2248 method_26204() { return block; }

        public boolean method_27852(class_2248 other) { return block == other; }

        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return block.method_9549((class_2680) this, world, pos, class_3726.method_16194());
        }

        /** Right-click on this state, as the game routes a use to the block. */
        public class_1269 method_55780(class_1937 world, class_1657 player, class_3965 hit) {
            return block.method_55766((class_2680) this, world, hit.method_17777(), player, hit);
        }
    }
}
