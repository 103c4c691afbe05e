/*
 * Seven uppercase device model names held in one shared array.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

interface DeviceModels {
    String[] deviceModelNames = new String[]{"DESIRE HD", "DESIRE", "R800I", "XT605", "HTC GLACIER", "EVO 4G", "GT-I9152"};
}
