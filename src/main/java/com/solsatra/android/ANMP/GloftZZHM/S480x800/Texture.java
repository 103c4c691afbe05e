/*
 * Wraps an OpenGL ES 2.0 texture name, plus an optional 256-by-1 palette texture, and fills it
 * from one of four sources: an Android Bitmap, 8-bit index data with a palette, an existing GL
 * name with a palette, or ARGB int pixels. The ARGB path pads to power-of-two size when needed. It
 * then converts the pixels to the format Canvas.getTextureFormat returns: dithered 5551, plain
 * 5551, 4444, or 8-bit RGBA with red and blue swapped. Every constructor except the no-argument
 * one makes GL calls, so it needs a current GL context on the calling thread. release or dispose
 * frees the GL names.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public final class Texture {
    /**
     * Size of the GL texture, which the ARGB path may pad to powers of two; -1 when built by the
     * no-argument constructor.
     */
    int width;
    int height;
    /**
     * Size of the source image before any padding.
     */
    int srcWidth;
    int srcHeight;
    private int[] textureHandle; // GL texture name
    public int[] paletteTexture; // 256-entry palette lookup texture
    int target;  // GLES texture target, GL_TEXTURE_2D = 3553
    private static int noTexture;

    /**
     * Builds a temporary Texture from the image's bitmap and adopts its GL name and sizes;
     * paletteTexture stays null, so hasPalette is false.
     */
    public Texture(final javax.microedition.lcdui.Image aj) {
        this.target = 3553; // GLES texture target
        final Texture fromBitmap = fromBitmap(aj.mBitmap);
        this.textureHandle = fromBitmap.textureHandle;
        this.srcWidth = fromBitmap.srcWidth;
        this.srcHeight = fromBitmap.srcHeight;
        this.width = fromBitmap.width;
        this.height = fromBitmap.height;
    }
    /**
     * No GL texture is created: textureHandle stays null and both GL sizes are -1.
     */
    public Texture() {
        this.target = 3553; // GLES texture target
        this.width = -1;
        this.height = -1;
    }
    /**
     * Paletted texture: array holds one byte index per pixel for width by height pixels, with no
     * power-of-two padding, and array2 becomes the palette texture.
     */
    public Texture(final byte[] array, final int[] array2, final int width, final int height) {
        Graphics.log("-----------------------Create image--------------------------", "OPEN_GL", 3);
        this.target = 3553; // GLES texture target
        this.textureHandle = new int[1];
        this.srcWidth = this.width = width;
        this.srcHeight = this.height = height;
        GLES20.glActiveTexture(33984);
        GLES20.glGenTextures(1, this.textureHandle, 0);
        // The new name must be bound before the parameter and image calls, because those GL calls
        // act on the bound texture.
        Canvas.bindTexture(0, this, true);
        GLES20.glTexParameteri(3553, 10242, 33071); // TEXTURE_WRAP_S -> CLAMP_TO_EDGE
        GLES20.glTexParameteri(3553, 10243, 33071); // TEXTURE_WRAP_T -> CLAMP_TO_EDGE
        // Linear filtering would blend neighbouring indices into values that name no palette
        // entry.
        GLES20.glTexParameteri(3553, 10241, 9728); // TEXTURE_MIN_FILTER -> GL_NEAREST
        GLES20.glTexParameteri(3553, 10240, 9728); // TEXTURE_MAG_FILTER -> GL_NEAREST
        // 8-bit luminance indices; colours come from the palette texture
        GLES20.glTexImage2D(3553, 0, 6409, this.width, this.height, 0, 6409, 5121, java.nio.ByteBuffer.wrap(array));
        uploadPalette(array2);
    }

    /**
     * Adopts an existing GL texture name without generating a name or uploading pixel data. Only
     * the palette texture is created here, and release(false) deletes the adopted name as well.
     */
    public Texture(final int textureId, final int[] palette, final int width, final int height) {
        Graphics.log("-----------------------Create image--------------------------", "OPEN_GL", 3);
        this.target = 3553; // GLES texture target
        GLES20.glActiveTexture(33984);
        this.textureHandle = new int[1];
        this.textureHandle[0] = textureId;
        this.srcWidth = this.width = width;
        this.srcHeight = this.height = height;
        uploadPalette(palette);
    }

    public Texture(final int[] array, final int n, final int n2) {
        this(array, n, n2, 10497);
    }
    /**
     * ARGB constructor. It generates and binds a texture with repeat wrapping and pads the pixels
     * to power-of-two size when needed. It then converts and uploads them in the format
     * Canvas.getTextureFormat selects.
     */
    private Texture(int[] array, final int width, final int srcHeight, final int n) {
        this.target = 3553; // GLES texture target
        this.textureHandle = new int[1];
        Graphics.log("-----------------------Create image--------------------------", "OPEN_GL", 3);
        this.srcWidth = width;
        this.srcHeight = srcHeight;
        this.target = 3553; // GLES texture target
        GLES20.glGenTextures(1, this.textureHandle, 0);
        Canvas.bindTexture(0, this, true);
        GLES20.glTexParameterf(3553, 10242, 10497.0f); // TEXTURE_WRAP_S -> GL_REPEAT
        GLES20.glTexParameterf(3553, 10243, 10497.0f); // TEXTURE_WRAP_T -> GL_REPEAT
        final boolean b = Canvas.isLinearFiltering();
        // Linear filtering when Canvas.isLinearFiltering is true, nearest otherwise.
        GLES20.glTexParameterf(3553, 10241, (float)(b ? 9729 : 9728)); // MIN_FILTER
        GLES20.glTexParameterf(3553, 10240, (float)(b ? 9729 : 9728)); // MAG_FILTER
        // pad the pixels to power-of-two dimensions when needed
        if (width == MathUtil.nextPowerOfTwo(width) && srcHeight == MathUtil.nextPowerOfTwo(srcHeight)) {
            this.width = width;
            this.height = srcHeight;
        }
        else {
            // Padding copies into the buffer from SpriteDecoder.getTempIntBuffer; a null array
            // skips the copy, and only the GL size grows.
            final int nextPowerOfTwo = MathUtil.nextPowerOfTwo(width);
            final int nextPowerOfTwo2 = MathUtil.nextPowerOfTwo(srcHeight);
            int[] array3;
            if (array != null) {
                final int[] array2 = SpriteDecoder.getTempIntBuffer(array);
                copyPadded(array, array2, width, srcHeight, nextPowerOfTwo, nextPowerOfTwo2);
                array3 = array2;
            }
            else {
                array3 = array;
            }
            this.width = nextPowerOfTwo;
            this.height = nextPowerOfTwo2;
            array = array3;
        }
        // Pixel count of the GL texture, padding included; the loops for format 1, format 0 and
        // the default run over this many entries.
        final int n2 = this.width * this.height;
        if (array == null) {
            // No pixel data: GL allocates the texture storage without filling it.
            GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, (java.nio.Buffer)null);
        }
        else if (Canvas.getTextureFormat() == 2) {
            // Floyd-Steinberg dithering down to RGBA5551; colour channels are kept with 12-bit
            // precision in a work buffer padded by one pixel on every side
            final int[] work = new int[(this.width + 2) * 4 * (this.height + 2)];
            final short[] pixels = SpriteDecoder.getTempShortBuffer((short[])null);
            // Colour channels are scaled by 16 into 0..4080 and stored four ints per pixel at
            // ((y+1)*(width+2)+x+1)*4, with alpha left unscaled. For width 4, pixel (0,0) lands at
            // index 28, and the padding ring stays zero.
            for (int y = 0; y < this.height; y++) {
                int srcRow = this.width * y;
                int dstRow = (y + 1) * (this.width + 2);
                for (int x = 0; x < this.width; x++) {
                    int p = dstRow + x + 1 << 2;
                    int argb = array[srcRow + x];
                    work[p] = (argb >> 16 & 0xff) << 4;
                    work[p + 1] = (argb >> 8 & 0xff) << 4;
                    work[p + 2] = (argb & 0xff) << 4;
                    work[p + 3] = argb >>> 24;
                }
            }
            // Offsets in ints to the neighbours one row down: below is one full padded row, and
            // minus or plus 4 steps one pixel left or right. The padding ring lets error spill
            // past the left, right and bottom edges without bounds checks.
            int below = this.width + 2 << 2;
            int belowLeft = below - 4;
            int belowRight = below + 4;
            for (int y = 0; y < this.height; y++) {
                int row = (y + 1) * (this.width + 2);
                for (int x = 0; x < this.width; x++) {
                    int p = row + x + 1 << 2;
                    int red = work[p];
                    int green = work[p + 1];
                    int blue = work[p + 2];
                    // Clearing the low 7 bits keeps the top 5 of 12 bits, the precision of a 5-bit
                    // channel. Red 201 becomes 3216 and is cut to 3200; its error of 16 sends 7
                    // right, 3 below-left, 5 below and 1 below-right.
                    work[p] = red & ~0x7f;
                    work[p + 1] = green & ~0x7f;
                    work[p + 2] = blue & ~0x7f;
                    int errRed = red - work[p];
                    int errGreen = green - work[p + 1];
                    int errBlue = blue - work[p + 2];
                    work[p + 4] += errRed * 7 / 16;
                    work[p + 1 + 4] += errGreen * 7 / 16;
                    work[p + 2 + 4] += errBlue * 7 / 16;
                    work[p + belowLeft] += errRed * 3 / 16;
                    work[p + 1 + belowLeft] += errGreen * 3 / 16;
                    work[p + 2 + belowLeft] += errBlue * 3 / 16;
                    work[p + below] += errRed * 5 / 16;
                    work[p + 1 + below] += errGreen * 5 / 16;
                    work[p + 2 + below] += errBlue * 5 / 16;
                    work[p + belowRight] += errRed / 16;
                    work[p + 1 + belowRight] += errGreen / 16;
                    work[p + 2 + belowRight] += errBlue / 16;
                    // Error carried from earlier pixels can push a stored value outside 0..4095;
                    // clamping keeps the later shift by 7 within 0..31.
                    if (work[p] < 0) {
                        work[p] = 0;
                    } else if (work[p] > 4095) {
                        work[p] = 4095;
                    }
                    if (work[p + 1] < 0) {
                        work[p + 1] = 0;
                    } else if (work[p + 1] > 4095) {
                        work[p + 1] = 4095;
                    }
                    if (work[p + 2] < 0) {
                        work[p + 2] = 0;
                    } else if (work[p + 2] > 4095) {
                        work[p + 2] = 4095;
                    }
                }
            }
            for (int y = 0; y < this.height; y++) {
                int dstRow = this.width * y;
                int srcRow = (y + 1) * (this.width + 2);
                for (int x = 0; x < this.width; x++) {
                    int p = srcRow + x + 1 << 2;
                    int red = work[p] >> 7;
                    int green = work[p + 1] >> 7;
                    int blue = work[p + 2] >> 7;
                    // Packs red, green and blue at bits 11, 6 and 1; shifting alpha by 7 sets the
                    // low bit only for alpha 128 and above.
                    pixels[dstRow + x] = (short) (work[p + 3] >> 7 | (red << 11 | green << 6 | blue << 1));
                }
            }
            GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 32820, ShortBuffer.wrap(pixels));
        }
        else if (Canvas.getTextureFormat() == 1) { // GL_UNSIGNED_SHORT_5_5_5_1 upload
            final short[] pixels = SpriteDecoder.getTempShortBuffer((short[])null);
            for (int i = 0; i < n2; i++) {
                int argb = array[i];
                // Keeps only the top 5 bits of each colour channel. Alpha is opaque when its top 3
                // bits are greater than 1, that is, an alpha of 64 or more.
                pixels[i] = (short) ((short) ((argb >> 29 & 7) > 1 ? 1 : 0)
                        | ((short) (argb >> 3 & 0x1f) << 1 | ((short) (argb >> 19 & 0x1f) << 11 | (short) (argb >> 11 & 0x1f) << 6)));
            }
            GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 32820, ShortBuffer.wrap(pixels));
        }
        else if (Canvas.getTextureFormat() == 0) { // GL_UNSIGNED_SHORT_4_4_4_4 upload
            final short[] pixels = SpriteDecoder.getTempShortBuffer((short[])null);
            for (int i = 0; i < n2; i++) {
                int argb = array[i];
                // Keeps the top 4 bits of each channel in R, G, B, A order: 0xFF336699 packs to
                // 0x369F.
                pixels[i] = (short) ((short) (argb >> 4 & 0xf) << 4
                        | ((short) (argb >> 20 & 0xf) << 12 | (short) (argb >> 12 & 0xf) << 8) | (short) (argb >> 28 & 0xf));
            }
            GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 32819, ShortBuffer.wrap(pixels));
        }
        else {
            // swap red and blue in place before the 8-bit RGBA upload
            for (int i = 0; i < n2; i++) {
                int argb = array[i];
                // 0xAABBCCDD becomes 0xAADDCCBB. This rewrites the array being uploaded, which is
                // the caller's own array when no padding was needed.
                array[i] = argb >> 16 & 0xff | (~0xff00ff & argb | (argb & 0xff) << 16);
            }
            GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, IntBuffer.wrap(array));
        }
    }
    /**
     * Reads the bitmap's ARGB pixels row by row, with a stride equal to its width, into the shared
     * temporary int buffer, then builds the texture through the ARGB constructor.
     */
    private static Texture fromBitmap(final android.graphics.Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] array = SpriteDecoder.getTempIntBuffer(null);

        bitmap.getPixels(array, 0, width, 0, 0, width, height);

        return new Texture(array, width, height);
    }
    /**
     * Copies srcW by srcH pixels into a dstW by dstH block, zero-filling the right-hand tail of
     * each row and every row below srcH. With 3 by 2 into 4 by 4, each source row is followed by
     * one zero and rows 2 and 3 are all zero, 16 entries in all. dst must hold at least dstW*dstH
     * entries.
     */
    private static final void copyPadded(int[] src, int[] dst, int srcW, int srcH, int dstW, int dstH) {
        // destination row stride in pixels
        int dstStride = dstW;
        // horizontal padding pixels appended to each row
        int xPad = dstStride - srcW;

        // zero-filled row used for the padding
        int[] rowBuf = new int[dstStride];

        int row = 0;
        int srcOff = 0;
        int dstOff = 0;

        while (row < srcH) {
            // Copy one row from source
            System.arraycopy(src, srcOff, dst, dstOff, srcW);

            // Fill right-hand padding
            System.arraycopy(rowBuf, 0, dst, dstOff + srcW, xPad);

            // Advance offsets
            srcOff += srcW;
            dstOff += dstStride;
            row++;
        }

        // Fill the remaining rows (if any)
        int endOfDst = dstStride * dstH;

        while (dstOff < endOfDst) {
            System.arraycopy(rowBuf, 0, dst, dstOff, dstStride);
            dstOff += dstStride;
        }
    }
    /**
     * Creates the 256-by-1 palette texture and binds it through Canvas.bindTextureId. Entries past
     * array.length stay 0, and more than 256 entries overflow tmp.
     */
    private void uploadPalette(final int[] array) {
        this.paletteTexture = new int[1];

        // Generate a new GL texture handle.
        GLES20.glGenTextures(1, this.paletteTexture, 0);

        // Bind using our wrapper.
        Canvas.bindTextureId(0, this);

        // Set wrap parameters.
        GLES20.glTexParameteri(3553, 10242, 33071); // CLAMP_TO_EDGE
        GLES20.glTexParameteri(3553, 10243, 33071); // CLAMP_TO_EDGE

        // Set filtering (no mipmaps).
        GLES20.glTexParameteri(3553, 10241, 9728);  // NEAREST
        GLES20.glTexParameteri(3553, 10240, 9728);  // NEAREST

        // Allocate and repack palette into an IntBuffer.
        final int[] tmp = new int[256];
        for (int i = 0; i < array.length; i++) {
            int c = array[i];

            // swap the red and blue channels, keeping alpha and green
            tmp[i] = c >> 16 & 0xff | (~0xff00ff & c | (c & 0xff) << 16);
        }

        GLES20.glTexImage2D(3553, 0, 6408, 256, 1, 0, 6408, 5121, IntBuffer.wrap(tmp));

    }

    /**
     * Same as the public ARGB constructor, which uses repeat wrapping.
     */
    public static Texture create(int[] data, int w, int h) {
        return new Texture(data, w, h);
    }
    /**
     * With b true the main GL name is kept and only the palette texture, if there is one, is
     * deleted.
     */
    public final void release(final boolean b) {
        if (!b) {
            GLES20.glDeleteTextures(1, this.textureHandle, 0);
        }
        if (this.hasPalette()) {
            GLES20.glDeleteTextures(1, this.paletteTexture, 0);
        }
    }
    public final boolean hasPalette() {
        return this.paletteTexture != null;
    }
    static {
        Texture.noTexture = -1;
    }

    /**
     * Deletes the main texture and any palette texture.
     */
    public final void dispose() {
        this.release(false);
    }
    public final int getTextureId() {
        return this.textureHandle[0]; // Return OpenGL texture name.
    }
}
