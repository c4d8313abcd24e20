/*
 * Reads a slice of bytes as an unsigned big-endian number. Each byte is masked to 0–255 and
 * shifted by eight bits for every byte that follows it. For example, 0x01 0x02 gives 258. The
 * BigInteger variant works the same way but returns a BigInteger.
 */
package com.evnetor.Cliiink.utils;

import java.math.BigInteger;
import java.util.Arrays;

public class IntegerParser {
    public static int fromByteArray(byte[] bytes, int offset, int length) throws NumberFormatException {
        int value = 0;
        // copyOfRange pads with zero bytes when offset+length runs past the array, which shifts
        // the real bytes up as if trailing zeros had been read. An offset beyond the array throws.
        byte[] intBytes = Arrays.copyOfRange(bytes, offset, (offset + length));

        for (int i = 0; i < intBytes.length; i++) {
            int shift = (intBytes.length - 1 - i) * 8;
            // The mask stops sign extension: byte 0xFF adds 255 rather than -1.
            value += (intBytes[i] & 0x000000FF) << shift;
        }
        return value;
    }

    public static BigInteger fromByteArrayToBigInteger(byte[] bytes, int offset, int length) throws NumberFormatException {
        BigInteger value = new BigInteger("0");
        byte[] intBytes = Arrays.copyOfRange(bytes, offset, (offset + length));

        for (int i = 0; i < intBytes.length; i++) {
            int shift = (intBytes.length - 1 - i) * 8;
            // shift as BigInteger so values wider than an int don't overflow
            value = value.add(BigInteger.valueOf(intBytes[i] & 0x000000FF).shiftLeft(shift));
        }
        return value;
    }
}
