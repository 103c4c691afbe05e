/*
 * Writes tagged values into a ByteArrayOutputStream. Each writer emits a one-byte header from a
 * FieldHeader and then its payload: a base-128 varint, a sign-carrying varint, big-endian float or
 * double bytes, or a length-prefixed UTF-8 string. The target stream is static, so constructing
 * any instance redirects writes for every instance and for writeByte. writeVarint, writeFloat and
 * writeDouble take their stream explicitly.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class NetworkByteOrderStream {
    public static ByteArrayOutputStream stream = null;

    public NetworkByteOrderStream(ByteArrayOutputStream inputStream) {
        stream = inputStream;
    }

    public static byte encodeHeader(FieldHeader header) {
        // Header byte is (fieldNumber << 3) | (wireType - 1). For example, field 8 with wire type
        // 4 gives 64 | 3 = 67. The byte cast keeps only the low 8 bits, so field 17 gives 139,
        // stored as -117.
        return (byte) ((header.fieldNumber << 3) | (header.wireType - 1));
    }

    public final void writeHeader(int tag) {
        FieldHeader header = new FieldHeader();
        header.fieldNumber = tag;
        header.wireType = 4;
        stream.write(encodeHeader(header));
    }

    /**
     * Writes 7 bits per byte, lowest first, with the high bit set while more follow. For example,
     * 300 gives 0xAC 0x02. A negative input writes no bytes.
     */
    public static void writeVarint(int input, ByteArrayOutputStream stream) {
        if (input == 0) {
            stream.write(0);
            return;
        }
        while (input > 0) {
            byte temp = (byte) (input & 127);
            input >>= 7;
            if (input > 0) {
                temp = (byte) (temp | 128);
            }
            stream.write(temp);
        }
    }

    public final void writeInt(int input, boolean varint) {
        int i = 1;
        FieldHeader header = new FieldHeader();
        if (varint) {
            // The varint form uses field 8 with a plain varint. The other form uses field 7 with
            // the signed encoding below.
            header.fieldNumber = 8;
        } else {
            header.fieldNumber = 7;
        }
        header.wireType = 4;
        stream.write(encodeHeader(header));
        if (varint) {
            writeVarint(input, stream);
            return;
        }
        ByteArrayOutputStream out = stream;
        if (input == 0) {
            out.write(0);
        } else if (input == -2147483648) {
            out.write((byte) 64);
        } else {
            boolean isNegative = false;
            if (input < 0) {
                isNegative = true;
                // For example, -100 becomes magnitude 100. The first byte is 36 | 64 | 128 = 0xE4
                // and the second is 0x01.
                input = -input;
            }
            // The first chunk holds 6 value bits plus a sign bit; later chunks hold 7 bits
            while (input > 0) {
                byte temp;
                if (i != 0) {
                    temp = (byte) (input & 63);
                    input >>= 6;
                    if (isNegative) {
                        temp = (byte) (temp | 64);
                    }
                    if (input > 0) {
                        temp = (byte) (temp | 128);
                    }
                    out.write(temp);
                } else {
                    temp = (byte) (input & 127);
                    input >>= 7;
                    if (input > 0) {
                        temp = (byte) (temp | 128);
                    }
                    out.write(temp);
                }
                // i marks the first chunk, so it is cleared after one pass.
                i = 0;
            }
        }
    }

    /**
     * Writes one raw byte with no header.
     */
    public static void writeByte(byte input) {
        stream.write(input);
    }

    public static void writeFloat(float input, ByteArrayOutputStream stream) {
        try {
            // ByteBuffer is big-endian by default, so 1.0f writes 3F 80 00 00.
            stream.write(ByteBuffer.allocate(4).putFloat(input).array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeDouble(double input, ByteArrayOutputStream stream) {
        try {
            stream.write(ByteBuffer.allocate(8).putDouble(input).array());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void writeString(String str) {
        FieldHeader header = new FieldHeader();
        header.fieldNumber = 17;
        header.wireType = 4;
        stream.write(encodeHeader(header));
        // The length prefix counts UTF-8 bytes, not characters. For example, "é" is prefixed with
        // 2.
        byte[] bytes = str.getBytes(Charset.forName("UTF-8"));
        writeVarint(bytes.length, stream);
        try {
            stream.write(bytes);
        } catch (IOException ex) {
            Logger.log("NetworkByteOrderStream:ToBinary<string>: Exception when write bytes array!");
            ex.printStackTrace();
        }
    }
}
