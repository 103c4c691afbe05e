/*
 * Serves as the lifecycle entry point. The first startApp creates and initialises the shared
 * GameCore, and every startApp resumes it, while pauseApp pauses it. The constructor publishes the
 * instance in a static field.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public class GloftZZHM extends javax.microedition.gameui.GameMainActivity {
    public static GameCore engine = null;
    public static GloftZZHM instance = null;

    @Override
    public final void startApp() {
        if (engine == null) {
            engine = new GameCore(this, javax.microedition.lcdui.DisplayManager.getInstance(this));
            engine.Init();
        }
        engine.resumeGame();
    }

    @Override
    public final void pauseApp() {
        // Relies on startApp having run first, because engine stays null until then.
        engine.pauseGame();
    }

    public GloftZZHM() {
        instance = this;
    }

    /**
     * A command the game sends its MIDlet: "stopAllSound" fades every sound out.
     */
    public final void invokeCommand(String command) {
        if (command.equals("stopAllSound")) {
            SoundEngine.stopAll();
        }
    }
}
