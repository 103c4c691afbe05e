/*
 * Empty final class with only a package-private no-argument constructor and no state.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class Placeholder {
    Placeholder() {
    }
}
