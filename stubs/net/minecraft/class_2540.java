// Stand-in for Minecraft's PacketByteBuf: a growable byte buffer with var-int, var-long, string and boolean codecs.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public class_2540() {
        this.data = new byte[32];
    }

    /** A buffer to read {@code data} from. */
    public class_2540(byte[] data) {
        this.data = data.clone();
        this.writerIndex = data.length;
    }

    private void writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2 + 1);
        data[writerIndex++] = (byte) b;
    }

    private byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("read past end of buffer (" + writerIndex + " bytes)");
        return data[readerIndex++];
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public class_2540 method_10791(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    public long method_10792() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarLong too big");
    }

    /** Var-int byte length, then the UTF-8 bytes. */
    public class_2540 method_10814(String value) {
        // No length limit is checked here, unlike Minecraft, which refuses strings over 32767
        // characters.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public String method_19772() {
        // Any length the buffer holds is read, with no maximum, unlike Minecraft's default limit
        // of 32767 characters.
        int length = method_10816();
        if (length < 0) throw new IllegalStateException("negative string length " + length);
        if (length > readableBytes()) throw new IndexOutOfBoundsException("string of " + length + " bytes, " + readableBytes() + " readable");
        String value = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return value;
    }

    public class_2540 method_52964(boolean value) {
        writeByte(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }
}
