// Stand-in for Minecraft's PacketCodec: writes values of V into a buffer B and reads them back.
package net.minecraft;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Builds codecs from an encoder and decoder pair, and tuple codecs that write each field in
 * argument order and read them back in that same order. Minecraft's PacketCodec also has xmap,
 * dispatch and other helpers, which this stub lacks.
 */
public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {

    /** Turns a codec of S into a codec of T (e.g. a codec of lists of S). */
    @FunctionalInterface
    interface class_9140<B, S, T> {
        class_9139<B, T> apply(class_9139<B, S> codec);
    }

    static <B, V> class_9139<B, V> method_56437(class_9142<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override public V decode(B buf) { return decoder.decode(buf); }

            @Override public void encode(B buf, V value) { encoder.encode(buf, value); }
        };
    }

    /** Writes nothing and always reads {@code instance}. */
    static <B, V> class_9139<B, V> method_56431(V instance) {
        return method_56437((buf, value) -> {
            if (!instance.equals(value)) throw new IllegalStateException("expected " + instance + ", got " + value);
        }, buf -> instance);
    }

    default <O> class_9139<B, O> method_56433(class_9140<B, V, O> function) {
        return function.apply(this);
    }

    static <B, C, T1> class_9139<B, C> method_56434(
            class_9139<? super B, T1> codec1, Function<C, T1> from1, Function<T1, C> to) {
        return method_56437((buf, c) -> codec1.encode(buf, from1.apply(c)), buf -> to.apply(codec1.decode(buf)));
    }

    static <B, C, T1, T2> class_9139<B, C> method_56435(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2, BiFunction<T1, T2, C> to) {
        return method_56437((buf, c) -> {
            codec1.encode(buf, from1.apply(c));
            codec2.encode(buf, from2.apply(c));
        }, buf -> {
            T1 t1 = codec1.decode(buf);
            T2 t2 = codec2.decode(buf);
            return to.apply(t1, t2);
        });
    }

    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            class_9139<? super B, T3> codec3, Function<C, T3> from3, Function3<T1, T2, T3, C> to) {
        return method_56437((buf, c) -> {
            codec1.encode(buf, from1.apply(c));
            codec2.encode(buf, from2.apply(c));
            codec3.encode(buf, from3.apply(c));
        }, buf -> {
            T1 t1 = codec1.decode(buf);
            T2 t2 = codec2.decode(buf);
            T3 t3 = codec3.decode(buf);
            return to.apply(t1, t2, t3);
        });
    }

    static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            class_9139<? super B, T3> codec3, Function<C, T3> from3,
            class_9139<? super B, T4> codec4, Function<C, T4> from4, Function4<T1, T2, T3, T4, C> to) {
        return method_56437((buf, c) -> {
            codec1.encode(buf, from1.apply(c));
            codec2.encode(buf, from2.apply(c));
            codec3.encode(buf, from3.apply(c));
            codec4.encode(buf, from4.apply(c));
        }, buf -> {
            T1 t1 = codec1.decode(buf);
            T2 t2 = codec2.decode(buf);
            T3 t3 = codec3.decode(buf);
            T4 t4 = codec4.decode(buf);
            return to.apply(t1, t2, t3, t4);
        });
    }

    static <B, C, T1, T2, T3, T4, T5> class_9139<B, C> method_56906(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            class_9139<? super B, T3> codec3, Function<C, T3> from3,
            class_9139<? super B, T4> codec4, Function<C, T4> from4,
            class_9139<? super B, T5> codec5, Function<C, T5> from5, Function5<T1, T2, T3, T4, T5, C> to) {
        return method_56437((buf, c) -> {
            codec1.encode(buf, from1.apply(c));
            codec2.encode(buf, from2.apply(c));
            codec3.encode(buf, from3.apply(c));
            codec4.encode(buf, from4.apply(c));
            codec5.encode(buf, from5.apply(c));
        }, buf -> {
            T1 t1 = codec1.decode(buf);
            T2 t2 = codec2.decode(buf);
            T3 t3 = codec3.decode(buf);
            T4 t4 = codec4.decode(buf);
            T5 t5 = codec5.decode(buf);
            return to.apply(t1, t2, t3, t4, t5);
        });
    }
}
