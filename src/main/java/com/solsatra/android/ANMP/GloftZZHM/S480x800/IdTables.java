/*
 * Interface fields whose values are computed when the interface initializes: the first read of any
 * field here runs the initializers in textual order, calling into DisplayInfo before the id
 * sequences are built.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

interface IdTables {
    /**
     * Not a compile-time constant, so it is computed at initialization, before loadInitialIds
     * calls getBaseId again and then initialize.
     */
    int idOffset = DisplayInfo.getBaseId() + 50;
    int[] initialIds = loadInitialIds();

    static int[] loadInitialIds() {
        // Both calls run only for their side effects; their results are not used.
        DisplayInfo.getBaseId();
        DisplayInfo.initialize();
        return new int[]{0, 1};
    }

    int[] idSeqA = new int[]{0, 3, 4, 5, 6, 10, 11, 7, 37, 15, 31, 13, 8, 12, 9, 2, 31, 14, 19, 20, 18, 32, 16, 32, 33, 34, 41};
    int[] idSeqB = new int[]{31, 6, 10, 11, 12, 32, 9, 13, 31, 14, 19, 15, 20, 16, 32};
    int[] idSeqC = new int[]{38, 17, 39, 40, 22, 23, 24, 25, 31, 26, 29, 30, 27, 28, 32};
    int[] idSeqD = new int[]{38, 36, 9, 13, 19, 31, 15, 32, 20, 16, 32};
}
