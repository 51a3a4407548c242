// Stand-in for Fabric API's ServerPlayNetworking: payloads between the server and each player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    /** Encodes the payload and hands the bytes to the player's client. */
    public static void send(class_3222 player, class_8710 payload) {
        byte[] packet = PayloadTypeRegistry.playS2C().encode(payload);
        if (player.client != null) ClientPlayNetworking.receive(player.client, PayloadTypeRegistry.playS2C().decode(packet));
    }

    /** True when the player's client has the mod, and so a receiver for the id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return player.client != null && player.client.hasMod && ClientPlayNetworking.hasReceiver(id);
    }

    /** A packet from a client reaches the server: decoded and handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, byte[] packet) {
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(packet);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, () -> player);
    }

    /** Encodes a client's payload for the server. */
    public static byte[] encodeC2S(class_8710 payload) { return PayloadTypeRegistry.playC2S().encode(payload); }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
