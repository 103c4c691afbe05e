/*
 * Wraps Graphics.exit in a Runnable so it can be handed to anything that runs tasks.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class ExitTask implements Runnable {
    @Override
    public final void run() {
        Graphics.exit();
    }
}
