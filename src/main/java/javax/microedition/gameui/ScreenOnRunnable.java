/*
 * Sets the window's keep-screen-on flag (128 as both value and mask) and records it in the shared
 * static keepScreenOn.
 */
package javax.microedition.gameui;

final class ScreenOnRunnable
    implements Runnable
{

    private GameMainActivity game;

    ScreenOnRunnable(GameMainActivity gamemainactivity)
    {
        game = gamemainactivity;
    }

    public final void run()
    {
        // When the flag is already true, the run does nothing, so extra calls leave the window
        // unchanged.
        if (!GameMainActivity.keepScreenOn)
        {
            game.getWindow().setFlags(128, 128);
            GameMainActivity.keepScreenOn = true;
        }
    }
}
