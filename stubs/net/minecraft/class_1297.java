// Stand-in for Minecraft's Entity: position, facing, tags, name, flags and riding, ticked by its world.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private final class_1299<?> type;
    private final class_1937 world;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch, headYaw, bodyYaw;
    private boolean removed, sneaking;
    public boolean field_5960;
    private final Set<String> commandTags = new HashSet<>();
    private class_2561 customName;
    private final List<class_1297> passengers = new ArrayList<>();
    private class_1297 vehicle;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        method_5693(new class_2945.class_9222(this));
    }

    protected void method_5693(class_2945.class_9222 builder) {}
    protected void method_5749(class_2487 nbt) {}
    protected void method_5652(class_2487 nbt) {}

    public class_1299<?> method_5864() { return type; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world.method_8503(); }
    public UUID method_5667() { return uuid; }
    public String method_5845() { return uuid.toString(); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    /**
     * Eye height is always 0.85 of the type's height here: a player gets 1.8 × 0.85 = 1.53, where
     * the game gives a player 1.62.
     */
    public double method_23320() { return y + type.height * 0.85; }
    public float method_36454() { return yaw; }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public void method_5847(float headYaw) { this.headYaw = headYaw; }
    public void method_5636(float bodyYaw) { this.bodyYaw = bodyYaw; }
    public class_2350 method_5735() { return class_2350.method_10150(yaw); }

    public boolean method_5715() { return sneaking; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    // Flags that only change how the game shows or moves an entity; nothing here reads them.
    public void method_5648(boolean invisible) {}
    public void method_5684(boolean invulnerable) {}
    public void method_5803(boolean silent) {}
    public void method_5875(boolean noGravity) {}

    public void method_5665(class_2561 name) { this.customName = name; }
    public class_2561 method_5797() { return customName; }
    public void method_5880(boolean visible) {}

    public Set<String> method_5752() { return commandTags; }
    public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }

    public void method_5773() {
        // Passengers are put at the vehicle's own position, with no riding offset as the game
        // adds.
        for (class_1297 passenger : passengers) passenger.method_5814(x, y, z);
    }

    public void method_31472() {
        method_5848();
        for (class_1297 passenger : new ArrayList<>(passengers)) passenger.method_5848();
        removed = true;
    }

    public boolean method_31481() { return removed; }

    public boolean method_31746() { return true; }

    // Riding.
    public boolean method_5873(class_1297 entity, boolean force) {
        // Unlike the game, nothing here stops a ride that would loop, such as an entity mounting
        // its own passenger.
        if (entity == this || vehicle == entity) return false;
        if (!force && !entity.method_5818(this)) return false;
        method_5848();
        vehicle = entity;
        entity.passengers.add(this);
        method_5814(entity.x, entity.y, entity.z);
        return true;
    }

    public void method_5848() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    protected boolean method_5818(class_1297 passenger) { return passengers.isEmpty(); }
    public List<class_1297> method_5685() { return List.copyOf(passengers); }
    public boolean method_5782() { return !passengers.isEmpty(); }
    public boolean method_5765() { return vehicle != null; }

    /** Whether this entity's box (its type's size around its feet) meets the box. */
    boolean intersects(class_238 box) {
        double hw = type.width / 2.0;
        return x + hw > box.field_1323 && x - hw < box.field_1320 && y + type.height > box.field_1322
                && y < box.field_1325 && z + hw > box.field_1321 && z - hw < box.field_1324;
    }
}
