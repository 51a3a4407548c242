package com.zalnevan.roulette.entity;

import com.zalnevan.roulette.ZalneVanRoulette;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2945;

/**
 * Invisible mount entity that seats a player on a chair; the player rides it as its only passenger.
 * Spawn one per chair.
 */
public class SeatEntity extends class_1297 {

    public SeatEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;          // noClip
        this.method_5875(true);          // invisible
        this.method_5803(true);          // invulnerable
    }

    /** Spawns a seat at {@code pos} offset by {@code heightY} above the chair block. */
    public static SeatEntity create(class_1937 world, class_2338 pos, double heightY) {
        SeatEntity seat = new SeatEntity(ZalneVanRoulette.SEAT_ENTITY, world);
        seat.method_5814(pos.method_10263() + 0.5, pos.method_10264() + heightY, pos.method_10260() + 0.5);
        return seat;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!this.method_37908().field_9236) {
            // Discard if unmounted or its chair was broken.
            if (!this.method_5782() || this.method_37908().method_22347(this.method_24515())) {
                this.method_31472();
            }
        }
    }

    @Override
    protected boolean method_5818(class_1297 passenger) {
        return this.method_5685().isEmpty(); // single occupant: the seated player
    }

    @Override
    public boolean method_31746() {
        return false;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}
    @Override
    protected void method_5749(class_2487 nbt) {}
    @Override
    protected void method_5652(class_2487 nbt) {}
}
