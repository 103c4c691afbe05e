package com.ironsource.c.e;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton holding a JSONObject of key/value properties.
 * Entries can be added via {@link f#m}.
 */
public final class f {

    /**
     * Created lazily by PU(), so there is one instance per class loader.
     */
    private static f bWn;

    private JSONObject bWo;

    private f() {
        this.bWo = new JSONObject();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized f PU() {
        if (bWn == null) {
            bWn = new f();
        }

        return bWn;
    }

    /**
     * A null map is ignored, and each entry goes through m() so bad values are skipped one by one.
     */
    public synchronized void n(Map<String, Object> params) {
        if (params != null) {
            for (String key : params.keySet()) {
                m(key, params.get(key));
            }
        }
    }

    /**
     * A later put with an existing key replaces the earlier value.
     */
    public synchronized void m(String key, Object value) {
        try {
            bWo.put(key, value);
        } catch (Exception e) {
            // entries that cannot be stored are ignored
        }
    }

    /**
     * Returns the live object rather than a copy, so callers see later additions.
     */
    public synchronized JSONObject PV() {
        return bWo;
    }

}
