/*
 * FacebookManager subclass whose constructor and static prepare, load, hide and restart hooks do
 * nothing.
 */
package javax.microedition.gameui;

import com.solsatra.android2d.social.FacebookManager;

public final class GameLifecycle extends FacebookManager {
    
    public GameLifecycle() {
        
    }

    public static void prepareGame() {
    }

    public static void loadGame() {
    }

    public static void hideGame() {
    }
    
    public static void onRestart() {
    }
}
