/*
 * Field number and wire type that NetworkByteOrderStream.encodeHeader packs into one byte.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class FieldHeader {
    public int fieldNumber = 0;
    public int wireType = 0;
}
