/*
 * Exposes AutoUpdater under the core package without adding members.
 */
package com.solsatra.android2d.core;

import com.solsatra.android.ANMP.GloftZZHM.AutoUpdater;

public final class CoreBridge extends AutoUpdater {
}
