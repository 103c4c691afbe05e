/*
 * Static facade over a single DeviceInfo backend. init creates the EngineBridge singleton and the
 * backend once. The other methods forward lifecycle calls, status polling, event submission and
 * store-name access to the backend. init must run before dispose, OnResume, OnPause, getStatus,
 * the send methods, getStoreName and setStoreName, since those dereference backend. logInfo,
 * logError, isSupported and getBillingVersion call static DeviceInfo methods and need no init.
 */
package com.solsatra.android2d.engine;

import com.solsatra.android.ANMP.GloftZZHM.DeviceInfo;
import com.solsatra.android.ANMP.GloftZZHM.Logger;

public final class EngineBridge extends EngineBridgeBase {
	private static EngineBridge instance = null;
	private static DeviceInfo backend = null;

	protected EngineBridge() {
	}

	
	public static void logInfo(String s) {
		DeviceInfo.logMessage(s);
	}

	/**
	 * Later calls return the existing instance and ignore their arguments, so only the first
	 * caller's five strings reach DeviceInfo.initialize.
	 */
	public static EngineBridge init(String first, String second, String third, String fourth, String fifth) {
		if (instance == null) {
			instance = new EngineBridge();
			backend = DeviceInfo.initialize(first, second, third, fourth, fifth);
		}

		return instance;
	}

	public static EngineBridge getInstance() {
		return instance;
	}

	public static void dispose() {
		backend.onDestroy();
	}

	public static void OnResume() {
		backend.OnResume();
	}

	public static void OnPause() {
		backend.OnPause();
	}

	public static int getStatus() {
		return backend.tick();
	}

	public static void logError(String message) {
		DeviceInfo.setFedAccessToken(message);
	}

	public static void sendStrings(int id, String[] values) {
		backend.addEvent(id, values);
	}

	public static void sendObjects(int id, Object[] values) {
		backend.addEventObjects(id, values);
	}

	public static void sendString(int id, String value) {
		backend.addEventJson(id, value);
	}

	public static boolean isSupported(int feature) {
		return DeviceInfo.isValidEventId(feature);
	}

	public static int getBillingVersion() {
		return DeviceInfo.getGameId();
	}

	public static String getStoreName() {
		return backend.storeName;
	}

	/**
	 * A null or empty name is ignored. Otherwise it is written to fedStoreName, a field separate
	 * from the storeName that getStoreName returns, and then logged.
	 */
	public static void setStoreName(String name) {
		DeviceInfo info = backend;
		if (name != null && !name.isEmpty()) {
			info.fedStoreName = name;
			StringBuilder sb = new StringBuilder("Fed billing store name updated: ");
			sb.append(info.fedStoreName);
			Logger.log(sb.toString());
		}
	}
}
