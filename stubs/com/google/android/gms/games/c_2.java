package com.google.android.gms.games;

import android.os.Bundle;

import com.google.android.gms.common.api.g;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

/**
 * Stand-in of Games (Google Play Games): bhM is its requests api, whose k() reads the game
 * requests a connection hint carries ("requests"); f() signs the player out, which needs the api
 * client connected.
 */
public final class c_2 {
    public static final Requests bhM = new Requests();

    public static final class Requests {
        public ArrayList<GameRequest> k(Bundle connectionHint) {
            ArrayList<GameRequest> requests = connectionHint.getParcelableArrayList("requests");
            return requests == null ? new ArrayList<GameRequest>() : requests;
        }
    }

    public static void f(g apiClient) {
        // Only checks the connection; the real call also signs the player out.
        if (!apiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
