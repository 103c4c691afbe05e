package android.support.v4.app;

/**
 * Stand-in of the Play services preconditions (Preconditions, merged into h by the shrinker; the
 * pack calls of h are ResourcePack's): each throws when its condition fails, with the message
 * given.
 */
public final class h {
    /**
     * The value is not null.
     */
    public static void k(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }

    public static void b(Object reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
    }

    /**
     * An argument holds.
     */
    public static void b(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /**
     * A state holds.
     */
    public static void a(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static void g(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
