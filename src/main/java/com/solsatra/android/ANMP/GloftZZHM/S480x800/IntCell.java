/*
 * Plain mutable box for one int that IntHolder keeps its key and masked value in.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class IntCell
{

    IntCell()
    {
    }

    int value;
}
