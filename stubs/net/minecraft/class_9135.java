// Stand-in for Minecraft's PacketCodecs: codecs for var-ints, var-longs, strings and lists.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_9135 {
    class_9139<class_2540, Integer> field_48550 = class_9139.method_56437(class_2540::method_10804, class_2540::method_10816);
    class_9139<class_2540, Long> field_48551 = class_9139.method_56437(class_2540::method_10791, class_2540::method_10792);
    class_9139<class_2540, String> field_48554 = class_9139.method_56437(class_2540::method_10814, class_2540::method_19772);

    /** Lists of the element codec's values: a var-int count, then each element. */
    static <B extends class_2540, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return element -> class_9139.method_56437((buf, list) -> {
            buf.method_10804(list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int size = buf.method_10816();
            if (size < 0) throw new IllegalStateException("negative list size " + size);
            List<V> list = new ArrayList<>();
            for (int i = 0; i < size; i++) list.add(element.decode(buf));
            return list;
        });
    }
}
