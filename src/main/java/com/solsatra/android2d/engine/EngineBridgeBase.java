/*
 * Empty base class that EngineBridge extends; it contributes no members.
 */
package com.solsatra.android2d.engine;

public class EngineBridgeBase {
}
