package com.google.android.gms.games;

/**
 * Stand-in of Games.GamesOptions (Google Play Games): the Games api's options; Gz() gives their
 * builder, whose GA() builds them.
 */
public final class j {
    public static a Gz() {
        return new a();
    }

    public static final class a {
        public j GA() {
            return new j();
        }
    }
}
