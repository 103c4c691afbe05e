/*
 * Wraps a byte array; the array constructor keeps its own copy, the default leaves data null.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class ByteBlob {

	public byte[] data;

	public ByteBlob() {
		this.data = null;
	}

	public ByteBlob(byte[] bytes) {
		this.data = new byte[bytes.length];
		System.arraycopy(bytes, 0, this.data, 0,
				bytes.length);
	}
}
