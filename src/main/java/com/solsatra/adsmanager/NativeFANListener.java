/*
 * An empty public class that declares no members.
 */
package com.solsatra.adsmanager;

public class NativeFANListener {
}
