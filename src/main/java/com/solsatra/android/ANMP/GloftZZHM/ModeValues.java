/*
 * Constants 1, 2 and 3. getValues returns a fresh clone on each call, so callers cannot alter the
 * shared array.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class ModeValues {
    public static final int MODE_ONE = 1;
    public static final int MODE_THREE = 3;
    public static final int MODE_TWO = 2;
    private static final int[] VALUES = new int[]{1, 2, 3};

    public static int[] getValues() {
        return (int[]) VALUES.clone();
    }

    protected ModeValues() {
    }
}
