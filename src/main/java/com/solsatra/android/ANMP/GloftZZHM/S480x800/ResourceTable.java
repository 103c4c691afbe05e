/*
 * Indexes pack entries by position and tracks which names have been loaded. allocate has to come
 * first: it fills the list with null slots for setResource to replace and creates the list that
 * addLoadedName appends to.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.ArrayList;

public final class ResourceTable {
    public ArrayList<PackEntry2> resources;
    public int resourceCount;
    private ArrayList<String> loadedNames;

    public PackEntry2 getResource(int index) {
        // Returns null for a slot that has not been set; an index outside the allocated count
        // throws.
        return (PackEntry2) ((ArrayList) this.resources).get(index);
    }

    public final String getName(int index) {
        return getResource(index).name;
    }

    public final int getSize(int index) {
        return getResource(index).size;
    }

    public final String getPath(int index) {
        return getResource(index).path;
    }

    public final void setResource(int index, PackEntry2 resource) {
        ((ArrayList) this.resources).set(index, resource);
    }

    public final void addLoadedName(String name) {
        this.loadedNames.add(name);
    }

    public final boolean isLoaded(String name) {
        // Before allocate this returns false instead of failing; the lookup is a linear scan.
        return this.loadedNames != null && this.loadedNames.indexOf(name) != -1;
    }

    public final void allocate(int count) {
        this.resources = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            this.resources.add(null);
        }
        loadedNames = new ArrayList<String>();
    }

    public final int getResourceCount() {
        // Counts every slot, including unset ones, so allocate(5) gives 5 at once.
        return this.resources == null ? 0 : this.resources.size();
    }
}
