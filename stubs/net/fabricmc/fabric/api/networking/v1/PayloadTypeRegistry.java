// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_9129> {
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_8710.class_9155<? super B, ?>> types = new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry<class_9129> playC2S() { return C2S; }

    public static PayloadTypeRegistry<class_9129> playS2C() { return S2C; }

    public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        class_8710.class_9155<? super B, T> type = new class_8710.class_9155<>(id, codec);
        if (types.putIfAbsent(id.comp_2242(), type) != null) throw new IllegalArgumentException("Payload " + id + " is already registered");
        return type;
    }

    /** The packet's bytes: the payload's id, then the payload through its registered codec. */
    @SuppressWarnings("unchecked")
    byte[] encode(class_8710 payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_8710.class_9155<? super B, ?> type = types.get(id);
        if (type == null) throw new IllegalArgumentException("Payload " + id + " is not registered");
        // Fabric API has no encode or decode on this class; here payloads round-trip through bytes
        // in memory instead of going over a connection.
        class_9129 buf = new class_9129();
        buf.method_10814(id.toString());
        ((class_9139<class_9129, class_8710>) type.comp_2244()).encode(buf, payload);
        return buf.toByteArray();
    }

    /** Reads a packet back into its payload; all its bytes must be read. */
    @SuppressWarnings("unchecked")
    class_8710 decode(byte[] bytes) {
        class_9129 buf = new class_9129(bytes);
        class_2960 id = class_2960.method_60654(buf.method_19772());
        class_8710.class_9155<? super B, ?> type = types.get(id);
        if (type == null) throw new IllegalArgumentException("Payload " + id + " is not registered");
        class_8710 payload = ((class_9139<class_9129, class_8710>) type.comp_2244()).decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        return payload;
    }
}
