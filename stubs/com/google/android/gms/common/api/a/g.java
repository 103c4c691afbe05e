package com.google.android.gms.common.api.a;

/**
 * Stand-in of the Play services per-API component type the api client hands on to its connection.
 */
interface g {
}
