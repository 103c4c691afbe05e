/*
 * Describes one packed resource; toString joins the name and the path as "name:path".
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class PackEntry2 {
    public String path;
    public int offset;
    public int length;
    public String name;
    public int size;

    @Override
    public final String toString() {
        return this.name + ":" + this.path;
    }
}
