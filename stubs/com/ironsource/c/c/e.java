package com.ironsource.c.c;

/**
 * Stand-in of IronSource's logger manager (IronSource SDK): the SDK's messages, with their tag and
 * level, go to the log listener the publisher set (android.support.v4.app.ab.a(f)).
 */
public final class e {
    private static final e instance = new e();
    private f listener;

    public static e PQ() {
        return instance;
    }

    public void a(f listener) {
        this.listener = listener;
    }

    public void b(d tag, String message, int level) {
        if (listener != null) {
            listener.a(tag, message, level);
        }
    }
}
