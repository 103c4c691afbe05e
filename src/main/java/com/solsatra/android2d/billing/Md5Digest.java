/*
 * Computes an MD5 digest of strings and returns it as 32 lowercase hex characters, with the
 * running digest kept in static fields so there is only one digest in progress at a time. Callers
 * call init first, then updateWith any number of times, then digestHex. updateDigest collects
 * input into a 64-byte buffer and hands each full block to processBlock, which mixes it into the
 * four-word state. digestHex pads working copies of the buffer and state, appends the bit length,
 * and turns the final state into hex.
 */
package com.solsatra.android2d.billing;

import java.io.UnsupportedEncodingException;

public final class Md5Digest
{
    /**
     * Holds the bytes of the block still being filled; together with count and state it is the
     * running digest that init creates and updateWith advances.
     */
    private static byte buffer[];
    private static byte workBuffer[];
    /**
     * count[0] is the total number of bytes fed so far, and its low 6 bits give the fill position
     * in buffer; it is a one-element array so updateDigest can change it through a parameter.
     */
    private static long count[];
    private static long workCount[];
    private static int state[];
    private static int workState[];
    /**
     * First byte has only its top bit set (0x80), the rest are zero; its 64-byte length covers the
     * longest padding digestHex asks for, which is 64 bytes when 56 bytes are pending.
     */
    private static byte padding[] = { 
        Byte.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0
    };

    /**
     * Lowercase digits, so digestHex output never contains uppercase letters.
     */
    private static final char[] hexDigits = {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Must run before updateWith or digestHex, since those read buffer, count and state without
     * null checks; calling it again discards all earlier input.
     */
    public static void init()
    {
        buffer = new byte[64];
        count = new long[1];
        count[0] = 0;
        state = new int[4];
        // Fixed starting chaining values that every digest begins from, before processBlock mixes
        // any block into them.
        state[0] = 1732584193;
        state[1] = -271733879;
        state[2] = -1732584194;
        state[3] = 271733878;
    }

    // MD5 transform of one 64-byte block starting at offset
    private static void processBlock(int state[], byte buffer[], int offset, int input[])
    {
        // The work is done on local copies; state is changed only by the additions at the end,
        // after all 64 steps.
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        // Each word is four bytes in little-endian order, for example bytes 01 02 03 04 give
        // 0x04030201; the & 255 stops negative bytes from sign-extending over the higher bits.
        input[0] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[1] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[2] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[3] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[4] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[5] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[6] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[7] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[8] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[9] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[10] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[11] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[12] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[13] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[14] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        input[15] = (buffer[offset++] & 255 | (buffer[offset++] & 255) << 8 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 24);
        // Round one: each step adds a bit-select of the other three words, one input word in order
        // 0 to 15 and a constant, rotates left by 7, 12, 17 or 22 and adds the next word.
        a += ((b & c | ~b & d) + input[0] + -680876936);
        a = (a << 7 | a >>> 25) + b;
        d += ((a & b | ~a & c) + input[1] + -389564586);
        d = (d << 12 | d >>> 20) + a;
        c += ((d & a | ~d & b) + input[2] + 606105819);
        c = (c << 17 | c >>> 15) + d;
        b += ((c & d | ~c & a) + input[3] + -1044525330);
        b = (b << 22 | b >>> 10) + c;
        a += ((b & c | ~b & d) + input[4] + -176418897);
        a = (a << 7 | a >>> 25) + b;
        d += ((a & b | ~a & c) + input[5] + 1200080426);
        d = (d << 12 | d >>> 20) + a;
        c += ((d & a | ~d & b) + input[6] + -1473231341);
        c = (c << 17 | c >>> 15) + d;
        b += ((c & d | ~c & a) + input[7] + -45705983);
        b = (b << 22 | b >>> 10) + c;
        a += ((b & c | ~b & d) + input[8] + 1770035416);
        a = (a << 7 | a >>> 25) + b;
        d += ((a & b | ~a & c) + input[9] + -1958414417);
        d = (d << 12 | d >>> 20) + a;
        c += ((d & a | ~d & b) + input[10] + -42063);
        c = (c << 17 | c >>> 15) + d;
        b += ((c & d | ~c & a) + input[11] + -1990404162);
        b = (b << 22 | b >>> 10) + c;
        a += ((b & c | ~b & d) + input[12] + 1804603682);
        a = (a << 7 | a >>> 25) + b;
        d += ((a & b | ~a & c) + input[13] + -40341101);
        d = (d << 12 | d >>> 20) + a;
        c += ((d & a | ~d & b) + input[14] + -1502002290);
        c = (c << 17 | c >>> 15) + d;
        b += ((c & d | ~c & a) + input[15] + 1236535329);
        b = (b << 22 | b >>> 10) + c;
        // Round two uses a different select function, rotations of 5, 9, 14 and 20, and takes the
        // input words in a shuffled order starting at 1 and stepping by 5.
        a += ((b & d | c & ~d) + input[1] + -165796510);
        a = (a << 5 | a >>> 27) + b;
        d += ((a & c | b & ~c) + input[6] + -1069501632);
        d = (d << 9 | d >>> 23) + a;
        c += ((d & b | a & ~b) + input[11] + 643717713);
        c = (c << 14 | c >>> 18) + d;
        b += ((c & a | d & ~a) + input[0] + -373897302);
        b = (b << 20 | b >>> 12) + c;
        a += ((b & d | c & ~d) + input[5] + -701558691);
        a = (a << 5 | a >>> 27) + b;
        d += ((a & c | b & ~c) + input[10] + 38016083);
        d = (d << 9 | d >>> 23) + a;
        c += ((d & b | a & ~b) + input[15] + -660478335);
        c = (c << 14 | c >>> 18) + d;
        b += ((c & a | d & ~a) + input[4] + -405537848);
        b = (b << 20 | b >>> 12) + c;
        a += ((b & d | c & ~d) + input[9] + 568446438);
        a = (a << 5 | a >>> 27) + b;
        d += ((a & c | b & ~c) + input[14] + -1019803690);
        d = (d << 9 | d >>> 23) + a;
        c += ((d & b | a & ~b) + input[3] + -187363961);
        c = (c << 14 | c >>> 18) + d;
        b += ((c & a | d & ~a) + input[8] + 1163531501);
        b = (b << 20 | b >>> 12) + c;
        a += ((b & d | c & ~d) + input[13] + -1444681467);
        a = (a << 5 | a >>> 27) + b;
        d += ((a & c | b & ~c) + input[2] + -51403784);
        d = (d << 9 | d >>> 23) + a;
        c += ((d & b | a & ~b) + input[7] + 1735328473);
        c = (c << 14 | c >>> 18) + d;
        b += ((c & a | d & ~a) + input[12] + -1926607734);
        b = (b << 20 | b >>> 12) + c;
        // Round three mixes with a plain XOR of the three other words, with rotations of 4, 11, 16
        // and 23.
        a += ((b ^ c ^ d) + input[5] + -378558);
        a = (a << 4 | a >>> 28) + b;
        d += ((a ^ b ^ c) + input[8] + -2022574463);
        d = (d << 11 | d >>> 21) + a;
        c += ((d ^ a ^ b) + input[11] + 1839030562);
        c = (c << 16 | c >>> 16) + d;
        b += ((c ^ d ^ a) + input[14] + -35309556);
        b = (b << 23 | b >>> 9) + c;
        a += ((b ^ c ^ d) + input[1] + -1530992060);
        a = (a << 4 | a >>> 28) + b;
        d += ((a ^ b ^ c) + input[4] + 1272893353);
        d = (d << 11 | d >>> 21) + a;
        c += ((d ^ a ^ b) + input[7] + -155497632);
        c = (c << 16 | c >>> 16) + d;
        b += ((c ^ d ^ a) + input[10] + -1094730640);
        b = (b << 23 | b >>> 9) + c;
        a += ((b ^ c ^ d) + input[13] + 681279174);
        a = (a << 4 | a >>> 28) + b;
        d += ((a ^ b ^ c) + input[0] + -358537222);
        d = (d << 11 | d >>> 21) + a;
        c += ((d ^ a ^ b) + input[3] + -722521979);
        c = (c << 16 | c >>> 16) + d;
        b += ((c ^ d ^ a) + input[6] + 76029189);
        b = (b << 23 | b >>> 9) + c;
        a += ((b ^ c ^ d) + input[9] + -640364487);
        a = (a << 4 | a >>> 28) + b;
        d += ((a ^ b ^ c) + input[12] + -421815835);
        d = (d << 11 | d >>> 21) + a;
        c += ((d ^ a ^ b) + input[15] + 530742520);
        c = (c << 16 | c >>> 16) + d;
        b += ((c ^ d ^ a) + input[2] + -995338651);
        b = (b << 23 | b >>> 9) + c;
        // Round four uses the XOR-with-OR-NOT mix and rotations of 6, 10, 15 and 21.
        a += ((c ^ (b | ~d)) + input[0] + -198630844);
        a = (a << 6 | a >>> 26) + b;
        d += ((b ^ (a | ~c)) + input[7] + 1126891415);
        d = (d << 10 | d >>> 22) + a;
        c += ((a ^ (d | ~b)) + input[14] + -1416354905);
        c = (c << 15 | c >>> 17) + d;
        b += ((d ^ (c | ~a)) + input[5] + -57434055);
        b = (b << 21 | b >>> 11) + c;
        a += ((c ^ (b | ~d)) + input[12] + 1700485571);
        a = (a << 6 | a >>> 26) + b;
        d += ((b ^ (a | ~c)) + input[3] + -1894986606);
        d = (d << 10 | d >>> 22) + a;
        c += ((a ^ (d | ~b)) + input[10] + -1051523);
        c = (c << 15 | c >>> 17) + d;
        b += ((d ^ (c | ~a)) + input[1] + -2054922799);
        b = (b << 21 | b >>> 11) + c;
        a += ((c ^ (b | ~d)) + input[8] + 1873313359);
        a = (a << 6 | a >>> 26) + b;
        d += ((b ^ (a | ~c)) + input[15] + -30611744);
        d = (d << 10 | d >>> 22) + a;
        c += ((a ^ (d | ~b)) + input[6] + -1560198380);
        c = (c << 15 | c >>> 17) + d;
        b += ((d ^ (c | ~a)) + input[13] + 1309151649);
        b = (b << 21 | b >>> 11) + c;
        a += ((c ^ (b | ~d)) + input[4] + -145523070);
        a = (a << 6 | a >>> 26) + b;
        d += ((b ^ (a | ~c)) + input[11] + -1120210379);
        d = (d << 10 | d >>> 22) + a;
        c += ((a ^ (d | ~b)) + input[2] + 718787259);
        c = (c << 15 | c >>> 17) + d;
        b += ((d ^ (c | ~a)) + input[9] + -343485551);
        b = (b << 21 | b >>> 11) + c;
        // Adding the results back, not replacing the state, chains this block onto all earlier
        // ones; the sums wrap in 32 bits.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /**
     * Appends length bytes of dataBuffer to the digest given by digestBuffer, digestState and
     * digestCount, reading the data from index 0.
     */
    private static void updateDigest(byte digestBuffer[], int digestState[], long digestCount[], 
		byte dataBuffer[], int dataOffset, int length)
    {
        int i = 0;

        // Input longer than the array is cut to the array length.
        if (length > dataBuffer.length)
            length = dataBuffer.length;
        // Number of bytes already pending in digestBuffer, from 0 to 63.
        int index = (int)(digestCount[0] & 63L);
        digestCount[0] += length;
        // Bytes still needed to finish the pending block; if the new data cannot fill it,
        // everything goes into digestBuffer and no block is processed.
        int partlen = 64 - index;
        if (length >= partlen) {
            int input[] = new int[16];
            // An empty buffer needs no completion, so full blocks are taken straight from the data
            // starting at index 0.
            if (partlen == 64)
                partlen = 0;
            else {
                for (i = 0; i < partlen; i++)
                    digestBuffer[(i + index)] = dataBuffer[i];
                processBlock(digestState, digestBuffer, 0, input);
            }
            // Processes every remaining whole 64-byte block in place, without copying it into
            // digestBuffer.
            for (i = partlen; i + 63 < length; i += 64) {
                processBlock(digestState, dataBuffer, i, input);
            }
            // The buffer was consumed, so leftover bytes go to its start.
            index = 0;
        }
        // Example: with 60 bytes pending and 10 new, 4 bytes finish and process a block, no whole
        // block follows, and bytes 4 to 9 land at buffer positions 0 to 5, with the count going
        // from 60 to 70.
        if (i < length)
            for (int j = i; j < length; j++)
                digestBuffer[(index + j - i)] = dataBuffer[j];
    }

    /**
     * The string is encoded with the named charset; an unknown charset throws before the digest is
     * touched.
     */
    public static void updateWith(String input, String charSet) throws UnsupportedEncodingException
    {
        byte data[] = input.getBytes(charSet);
        updateDigest(buffer, state, count, data, 0, data.length);
    }

    // Little-endian conversion of the ints to bytes
    private static byte[] toBytes(int state[], int length)
    {
        // Writes four bytes per int until length is reached, so length must be a multiple of 4 and
        // state must hold at least length / 4 ints.
        byte bytes[] = new byte[length];
        int i = 0;
        int j = 0;
        while (j < length) {
            bytes[j] = (byte)(state[i] >>> 0);
            bytes[(j + 1)] = (byte)(state[i] >>> 8);
            bytes[(j + 2)] = (byte)(state[i] >>> 16);
            bytes[(j + 3)] = (byte)(state[i] >>> 24);
            j += 4;
            i++;
        }
        return bytes;
    }

    /**
     * Finishes the digest on copies of the buffer and state, so state and buffer keep the values
     * updateWith left.
     */
    public static String digestHex()
    {
        workBuffer = new byte[64];
        workCount = new long[1];
        workCount[0] = 0;
        workState = new int[4];
        System.arraycopy(buffer, 0, workBuffer, 0, workBuffer.length);
        System.arraycopy(state, 0, workState, 0, workState.length);
        workCount = count;

        // Message length in bits split into low and high 32-bit words; for 3 bytes this is {24,
        // 0}.
        int[] cnt = { (int)(workCount[0] << 3), (int)(workCount[0] >> 29) };
        byte[] lengthBytes = toBytes(cnt, 8);
        int index = (int)(workCount[0] & 63L);
        // Pads until 56 bytes are pending in the last block, leaving room for the 8 length bytes:
        // 3 pending bytes take 53 padding bytes, while 60 pending bytes take 60, reaching 56 in
        // the next block.
        int padLen = index < 56 ? 56 - index : 120 - index;
        updateDigest(workBuffer, workState, workCount, padding, 0, padLen);
        // These 8 bytes complete the last 64-byte block, so processBlock runs on it and nothing
        // stays pending.
        updateDigest(workBuffer, workState, workCount, lengthBytes, 0, 8);
        // The 16-byte result is the four state words, each laid out little-endian.
        byte sgn[] = toBytes(workState, 16);
        char str[] = new char[sgn.length << 1];
        int k = 0;
        // Each byte becomes two characters, high nibble first; byte 0xAB gives "ab", and the & 0xF
        // keeps the nibble correct for negative bytes.
        for (int i = 0; i < sgn.length; i++) {
            str[(k++)] = hexDigits[(sgn[i] >>> 4 & 0xF)];
            str[(k++)] = hexDigits[(sgn[i] & 0xF)];
        }
        return new String(str);
    }
}
