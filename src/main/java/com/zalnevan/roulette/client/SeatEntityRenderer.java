package com.zalnevan.roulette.client;

import com.zalnevan.roulette.entity.SeatEntity;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/** Renders the invisible seat — nothing: no model, no name tag, no shadow. */
public class SeatEntityRenderer extends class_897<SeatEntity> {

    // Kept only as a dummy so the texture getter is satisfied; the render
    // method is a no-op so nothing is drawn either way.
    private static final class_2960 TEX =
            class_2960.method_60655("zalnevan", "textures/gui/card_back.png");

    public SeatEntityRenderer(class_5617.class_5618 context) { super(context); }

    @Override public class_2960 method_3931(SeatEntity entity) { return TEX; }

    @Override
    public void method_3936(SeatEntity entity, float yaw, float tickDelta, class_4587 matrices,
                       class_4597 vertexConsumers, int light) {
        // Intentionally draws nothing (invisible seat marker).
    }
}
