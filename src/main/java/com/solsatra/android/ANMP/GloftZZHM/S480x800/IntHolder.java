/*
 * Keeps an int only in masked form, never as the plain value. setValue takes a new key from
 * SeedGenerator, stores the complement of the value XORed with that key, and saves the result of
 * g.h for the plain value. getValue undoes the mask and resets the holder to 0 when g.h of the
 * decoded value no longer matches.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class IntHolder
{

    public IntHolder()
    {
        init();
        setValue(0);
    }

    public IntHolder(int i)
    {
        init();
        setValue(i);
    }

    private void init()
    {
        keyCell = new IntCell();
        encodedCell = new IntCell();
    }

    // stores the value masked with a fresh key, plus a checksum to detect tampering
    public final void setValue(int i)
    {
        keyCell.value = SeedGenerator.next();
        encodedCell.value = ~i ^ keyCell.value;
        checksum = android.support.v4.app.g.h(i);
    }

    public final int getValue()
    {
        // Undoes the mask from setValue. For example, with key 5 and value 3, setValue stores ~3 ^
        // 5 = -7, and here ~(-7 ^ 5) gives back 3.
        int j = ~(encodedCell.value ^ keyCell.value);
        if(android.support.v4.app.g.h(j) != checksum)
        {
            setValue(0);
            j = 0;
        }
        return j;
    }

    @Override
    public final Object clone()
    {
        // Goes through getValue and the constructor, so the copy gets its own fresh key rather
        // than sharing cells with this holder.
        int i = getValue();
        return new IntHolder(i);
    }

    private IntCell encodedCell;
    private IntCell keyCell;
    private long checksum;
}
