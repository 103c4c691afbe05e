package com.google.android.gms.common.api.a;

/**
 * Stand-in of the Play services sign-in listener type of the api client (its bcO).
 */
interface au {
}
