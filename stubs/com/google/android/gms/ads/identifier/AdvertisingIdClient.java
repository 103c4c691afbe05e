package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.c_2;
import com.google.android.gms.common.d;

import java.io.IOException;

/**
 * Stand-in of AdvertisingIdClient (Google Play services): Google Play services are not had here,
 * so no advertising id can be fetched.
 */
public final class AdvertisingIdClient {
    public interface Info {
        String getId();
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException, c_2, d {
        // Always throws, even where Play services are installed.
        throw new c_2();
    }
}
