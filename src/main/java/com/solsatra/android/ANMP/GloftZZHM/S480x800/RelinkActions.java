package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Three command strings: relink_all, relink and error.
 */
interface RelinkActions {
    String[] relinkCommands = new String[]{"relink_all", "relink", "error"};
}
