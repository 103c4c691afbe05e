/*
 * Runs on a background thread and exits the game. When delays are enabled it first waits 15
 * seconds, then keeps waiting while the game is paused.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class DelayedExitTask implements Runnable {

    DelayedExitTask(final GameCore gameCore) {
    }

    @Override
    public final void run() {
        try {
            if (GameCore.useDelays) {
                Thread.sleep(15000L);
                // The pause is rechecked every 5 seconds, so the exit can come up to 5 seconds
                // after the game resumes.
                while (GameCore.isPaused) {
                    Thread.sleep(5000L);
                }
            }
            GameCore.performExit();
        } catch (Exception ex) {
        }
    }
}
