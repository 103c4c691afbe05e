/*
 * Provides static helpers: an index sort over an int array, min/max and clamping, a shared seeded
 * random source, fixed-point division and power-of-two rounding. sortIndices keeps the keys and
 * the index buffer in static fields that quickSort reads. Calls therefore must not overlap, and
 * the returned array is reused by the next call.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Random;

public final class MathUtil {
    /**
     * Shared generator, null until seedRandom runs.
     */
    private static Random random;
    /**
     * The key for index k is sortKeys[k * stride + offset]; sortIndices sets stride to 1 and
     * offset to 0.
     */
    private static int stride;
    private static int offset;
    /**
     * Reused while the length stays the same; a new length drops it and allocates a fresh buffer.
     */
    private static int[] sortedIndices;
    private static int[] sortKeys;

    public static final int TABLE_SIZE = 256;
    private static int sizeLimit = 256;

    public static float PI_APPROX = 3.1415927f;

    private static int scaleFactor = 804;

    /**
     * Returns positions ordered by ascending key without reordering arr. Example: {30, 10, 20}
     * gives {1, 2, 0}.
     */
    public static final int[] sortIndices(int[] arr) {
        int stride = 1;
        int offset = 0;
        MathUtil.stride = stride;
        MathUtil.offset = offset;
        sortKeys = arr;
        int length = arr.length / stride;
        if (sortedIndices != null && sortedIndices.length != length) {
            sortedIndices = null;
            System.gc();
        }
        if (sortedIndices == null) {
            sortedIndices = new int[length];
        }
        for (int i = 0; i < length; i++) {
            sortedIndices[i] = i;
        }
        quickSort(0, length - 1);
        return sortedIndices;
    }

    /**
     * Returns max limited to 0..255, so 300 gives 255 and -5 gives 0.
     */
    public static final int clamp255(int value, int min, int max) {
        return maxInt(minInt(max, 255), 0);
    }

    /**
     * True when left and top are non-negative and x and y do not exceed width and height.
     */
    public static final boolean isInsideRect(int x, int y, int left, int top, int right, int bottom, int width, int height) {
        Graphics.debugTrace();
        Graphics.debugTrace();
        Graphics.debugTrace();
        Graphics.debugTrace();
        return left >= 0 && x <= width && top >= 0 && y <= height;
    }

    /**
     * Picks from min up to but excluding max, so min 5 and max 8 give 5, 6 or 7; equal bounds
     * return min. seedRandom must run first, since only it creates random.
     */
    public static int randomInRange(int min, int max) {
        Graphics.debugTrace();
        Graphics.debugTrace();
        if (max != min) {
            int index = random.nextInt();
            if (index < 0) {
                index = -index;
            }
            max = min + (index % (max - min));
        }
        return max;
    }

    /**
     * Partitions around the element at left by moving a hole between i and j. It recurses on the
     * left part and loops on the right part, so only the left side adds stack depth.
     */
    private static void quickSort(int left, int right) {
        while (true) {
            int pivot = sortedIndices[left];
            int pivotKey = sortKeys[(pivot * stride) + offset];
            int i = left;
            int j = right;
            while (i < j) {
                while (sortKeys[(sortedIndices[j] * stride) + offset] >= pivotKey && i < j) {
                    j--;
                }
                if (i != j) {
                    sortedIndices[i] = sortedIndices[j];
                    i++;
                }
                while (sortKeys[(sortedIndices[i] * stride) + offset] <= pivotKey && i < j) {
                    i++;
                }
                if (i != j) {
                    sortedIndices[j] = sortedIndices[i];
                    j--;
                }
            }
            sortedIndices[i] = pivot;
            if (left < i) {
                quickSort(left, i - 1);
            }
            if (right > i) {
                left = i + 1;
            } else {
                return;
            }
        }
    }

    /**
     * Computes value * 256 / divisor rounded half up, working at twice the scale and halving.
     * Example: value 3, divisor 2 gives 1536 / 2 = 768, +1 = 769, and >> 1 = 384.
     */
    public static final int scaleDiv(int value, int divisor) {
        Graphics.debugTrace();
        return ((int) ((((((long) value) << 8) << 1) / ((long) divisor)) + 1)) >> 1;
    }

    /**
     * Returns 10 raised to exponent, for example exponent 3 gives 1000. Exponent 0 or less gives
     * 1, and int overflows beyond exponent 9.
     */
    public static final int pow10(int base, int exponent) {
        Graphics.debugTrace();
        int product = 1;
        for (int i = 0; i < exponent; i++) {
            product *= 10;
        }
        return product;
    }

    public static final int maxInt(int a, int b) {
        return !(a > b) ? b : a;
    }

    public static final int minInt(int a, int b) {
        return !(a < b) ? b : a;
    }

    public static float sqrtFloat(float value) {
        return (float) Math.sqrt(value);
    }

    /**
     * Returns max held within 6 to 30, so 40 gives 30 and 2 gives 6.
     */
    public static final float clampSpeed(float value, float min, float max) {
        return maxFloat(minFloat(max, 30.0f), 6.0f);
    }

    public static final float maxFloat(float a, float b) {
        return !(a > b) ? b : a;
    }

    public static final float minFloat(float a, float b) {
        return !(a < b) ? b : a;
    }

    public static final int absInt(int value) {
        return Math.abs(value);
    }

    /**
     * Smallest power of two at or above value, so 5 gives 8 and 8 gives 8; values of 1 or less
     * give 1.
     */
    public static int nextPowerOfTwo(int value) {
        int power = 0;
        while (1 << power < value) {
            power++;
        }
        return 1 << power;
    }

    /**
     * Opens the pack, reads entries 0 and 1 as objects, then releases the stream and the pack's
     * offset tables.
     */
    public static void openPack(String pack, int type, int mode) {
        Graphics.debugTrace();
        ResourcePack.open(pack);
        ResourcePack.readObject(0);
        ResourcePack.readObject(1);
        ResourcePack.release();
    }

    /**
     * Creates the generator on first use and reseeds it afterwards, so the same seed replays the
     * same sequence.
     */
    public static final void seedRandom(long seed) {
        if (random == null) {
            random = new Random(seed);
        } else {
            random.setSeed(seed);
        }
    }

    public static final long absLong(long value) {
        return Math.abs(value);
    }

    static {
        new Vector4();
        new Vector4();
        scaleDiv(46080, 804);
        scaleDiv(256, 360);
    }
}
