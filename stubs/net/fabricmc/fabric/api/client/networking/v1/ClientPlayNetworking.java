// Stand-in for Fabric API's ClientPlayNetworking: the client's side of the mod's payloads.
package net.fabricmc.fabric.api.client.networking.v1;

import java.lang.reflect.RecordComponent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    /** Sends a payload from the client acting now to the server. */
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        ServerPlayNetworking.receive(client.serverPlayer(), ServerPlayNetworking.encodeC2S(payload));
    }

    public static boolean hasReceiver(class_8710.class_9154<?> id) { return RECEIVERS.containsKey(id.comp_2242()); }

    /** A decoded payload reaches a client: it is shown, and a client with the mod hands it to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_8710 payload) {
        client.serverPlayer().method_5682().output("[" + client.serverPlayer().method_7334().getName() + "] <- " + show(payload));
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (client.hasMod && handler != null) client.act(() -> handler.receive(payload, () -> client));
    }

    /** A payload as its record prints, with array components spelled out. */
    private static String show(class_8710 payload) {
        if (!(payload instanceof Record)) return String.valueOf(payload);
        StringBuilder s = new StringBuilder(payload.getClass().getSimpleName()).append('[');
        for (RecordComponent c : payload.getClass().getRecordComponents()) {
            try {
                String v = Arrays.deepToString(new Object[] {c.getAccessor().invoke(payload)});
                s.append(s.charAt(s.length() - 1) == '[' ? "" : ", ").append(c.getName()).append('=').append(v, 1, v.length() - 1);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return s.append(']').toString();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
