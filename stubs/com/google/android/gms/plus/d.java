package com.google.android.gms.plus;

import com.google.android.gms.common.api.g;

/**
 * Stand-in of Plus (Google+): bOL is its account api, whose j() clears the default account of a
 * connected api client; no account is kept here.
 */
public final class d {
    public static final Account bOL = new Account();

    public static final class Account {
        public void j(g apiClient) {
        }
    }
}
