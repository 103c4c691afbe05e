/*
 * Holds a single untyped Vector, empty when created, that code in this package fills.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Vector;

public final class ItemList {
    Vector items = new Vector();
}
