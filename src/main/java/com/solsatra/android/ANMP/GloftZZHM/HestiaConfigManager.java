/*
 * Holds a tracking config given as a JSON string and applies it to static tracker settings:
 * disabled event ids, the network send interval, the per-package event limit and the per-type
 * event limit. A config from the server or from the stored file passes through resyncJsonConfig.
 * That method applies it through parseJsonConfig only when the string differs from the one held in
 * memory. parseJsonConfig then saves an encrypted copy for getConfigFromFile to load later. All
 * state is static, and the updateInProgress flag turns away a second call while one is being
 * applied.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HestiaConfigManager {
	private static String jsonConfig;
	private static boolean updateInProgress;
	/*
	 * a list that contains the ids of the deactivated events
	 */
	private static Vector<Integer> deactivatedEvents = null;
	private static DeviceInfo config = null;

	static {
		jsonConfig = "";
		updateInProgress = false;
	}

	/*
	 * compares the received json config with the previous one
	 */
	public static boolean resyncJsonConfig(String jsonConfig) {
		// Returns true when the string differs from the stored one and was handed to the parser,
		// including when the parse then fails.
		boolean isNewJsonConfig = false;
		// A call that arrives while a parse is running is dropped and returns false. The flag is
		// cleared again either here or in parseJsonConfig's finally block.
		if (updateInProgress) {
			Logger.log("[HestiaConfigManager][ResyncJsonConfig] Update is in progress!");
		} else {
			updateInProgress = true;
			// Taken here because the update helpers below write into the running tracker.
			if (config == null)
				config = DeviceInfo.getInstance();
			// The string is stored before parsing, so one that fails to parse still becomes the
			// current config and an identical resend later returns false.
			if (HestiaConfigManager.jsonConfig.compareTo(jsonConfig) != 0) {
				HestiaConfigManager.jsonConfig = jsonConfig;
				Logger.log("[HestiaConfigManager][ResyncJsonConfig] JsonConfig received: " + jsonConfig);
				parseJsonConfig();
				isNewJsonConfig = true;
			} else {
				Logger.log("[HestiaConfigManager][ResyncJsonConfig] No new update!");
				updateInProgress = false;
			}
		}
		return isNewJsonConfig;
	}

	/*
	 * parses the received json config
	 */
	private static void parseJsonConfig() {
		try {
			JSONObject jsonInfo = new JSONObject(jsonConfig);

			// resets all the flags
			updateDeactivatedEvents(null);
			updateNetworkSendInterval(DeviceInfo.requestTimeout);
			updateNetworkPackagesLimit(EventUploader.maxRetryCount);

			if (jsonInfo.has("disabled_events")) {
				// populate the deactivated events list
				JSONArray disabledEvents = jsonInfo.getJSONArray("disabled_events");
				int numberOfEvents = disabledEvents.length();
				// A set drops duplicate ids, so [3, 3, 7] gives {3, 7}. An empty array leaves the
				// list cleared.
				Set<Integer> jsonEvents = new HashSet<Integer>();
				for (int i = 0; i < numberOfEvents; i++)
					jsonEvents.add(disabledEvents.getInt(i));
				if (!jsonEvents.isEmpty()) {
					updateDeactivatedEvents(jsonEvents);
				}
			} else {
				Logger.log(
						"[HestiaConfigManager][ParseJsonConfig] the Hestia config does not contain disabled_events field!");
			}

			// network send interval update
			if (jsonInfo.has("network_send_interval")) {
				// The value is scaled by 1000 and floored at DeviceInfo.requestTimeout, so 30
				// becomes 30000 unless that is below requestTimeout.
				int networkSendInterval = jsonInfo.getInt("network_send_interval") * 1000;
				if (networkSendInterval < DeviceInfo.requestTimeout)
					networkSendInterval = DeviceInfo.requestTimeout;
				if (networkSendInterval != config.m_ConnectInterval) {
					updateNetworkSendInterval(networkSendInterval);
				}
			}

			// The packages limit is taken as given, with no floor, and written to
			// EventUploader.maxRetryCount.
			if (jsonInfo.has("network_max_events_per_package")) {
				int eventPackagesLimit = jsonInfo.getInt("network_max_events_per_package");
				if (eventPackagesLimit != EventUploader.maxRetryCount) {
					updateNetworkPackagesLimit(eventPackagesLimit);
				}
			}

			// events of one type limit update
			if (jsonInfo.has("max_events_of_one_type")) {
				// This limit is written directly to DeviceInfo.flushInterval with no floor, and it
				// is not reset when the field is absent.
				int maxEventsOfOneType = jsonInfo.getInt("max_events_of_one_type");

				if (maxEventsOfOneType != DeviceInfo.flushInterval) {
					if (DeviceInfo.flushInterval != maxEventsOfOneType) {
						DeviceInfo.flushInterval = maxEventsOfOneType;
						Logger.log(
								"[HestiaConfigManager][UpdateMaxEventsOfOneType] Max events of one type updated: "
										+ maxEventsOfOneType);
					}
				}
			}

			// the config is stored encrypted
			final byte[] data = jsonConfig.getBytes(Charset.forName("UTF-8"));
			if (config == null)
				config = DeviceInfo.getInstance();
			// The whole raw string, not just the fields read above, is encrypted with
			// DeviceInfo.gameId and written to the GLOT_TRACKING internal file that
			// getConfigFromFile reads back.
			final String encodedData = DeviceInfo.encrypt(new String(data, Charset.forName("UTF-8")),
					DeviceInfo.gameId);
			final byte[] encodedBytes = encodedData.getBytes(Charset.forName("UTF-8"));
			final boolean result = Logger.writeInternalFile("GLOT_TRACKING", encodedBytes);
			// A failed write is only logged, and the settings applied above stay in effect.
			if (!result)
				Logger.debugLog("HestiaConfigManager.WriteConfigToFile: cannot save 'GLOT_TRACKING' file!!!");

		} catch (JSONException e) {
			// A parse error keeps the resets and updates that ran before it, and nothing is saved.
			Logger.debugLog(
					"HestiaConfigManager.ParseJsonConfig: cannot parse json config!!!\n" + jsonConfig);
			Logger.log(e.getMessage());
		} finally {
			// Clears the busy flag that resyncJsonConfig set, even when an exception leaves this
			// method.
			updateInProgress = false;
		}
	}

	private static void updateDeactivatedEvents(Set<Integer> deactivatedEventsSet) {
		// A null or empty set means no events are deactivated, and the list is dropped to null
		// rather than kept empty.
		if (deactivatedEventsSet == null || deactivatedEventsSet.isEmpty()) {
			if (deactivatedEvents != null) {
				deactivatedEvents = null;
				Logger.log(
						"[HestiaConfigManager][UpdateDeactivatedEventsList] List is empty for now!");
			}
		} else {
			if (deactivatedEvents == null) {
				deactivatedEvents = new Vector<Integer>();
			}
			// The list is cleared before adding, so it holds exactly the new set and not a union
			// with the old one.
			deactivatedEvents.clear();

			deactivatedEvents.addAll(deactivatedEventsSet);

			Logger.log("[HestiaConfigManager][UpdateDeactivatedEventsList] Deactivated events list updated: "
					+ deactivatedEvents.toString());
		}
	}

	private static void updateNetworkSendInterval(final int networkSendInterval) {
		if (config.m_ConnectInterval != networkSendInterval) {
			config.m_ConnectInterval = networkSendInterval;
			// The countdown is also restarted at the full new interval.
			config.sendCountDown = config.m_ConnectInterval;
			Logger.log(
					"[HestiaConfigManager][UpdateNetworkSendInterval] Network send interval updated: "
							+ networkSendInterval);
		}
	}

	private static void updateNetworkPackagesLimit(int packagesLimit) {
		if (EventUploader.maxRetryCount != packagesLimit) {
			EventUploader.maxRetryCount = packagesLimit;
			Logger.log(
					"[HestiaConfigManager][UpdateNetworkPackagesLimit] Network packages limit updated: "
							+ packagesLimit);
		}
	}

	/**
	 * The int eventId is boxed to Integer, so contains compares by value. With no list, every
	 * event counts as active.
	 */
	public static boolean isEventDeactivated(int eventId) {
		if (deactivatedEvents != null && !deactivatedEvents.isEmpty()) {
			return deactivatedEvents.contains(eventId);
		} else {
			return false;
		}
	}

	public static void getConfigFromFile() {
		final byte[] fileData = Logger.readInternalFile("GLOT_TRACKING");
		if (fileData != null) {
			String decodedString;
			decodedString = Logger.decodeUtf8(fileData, 0);
			if (config == null)
				config = DeviceInfo.getInstance();
			// Only contents starting with the JavaGLOTv3Encrypted marker are decrypted; anything
			// else goes to resyncJsonConfig as it is.
			if (decodedString.startsWith("JavaGLOTv3Encrypted")) {
				// need to decode the string first
				decodedString = DeviceInfo.decrypt(decodedString, DeviceInfo.gameId);
			}
			// The stored copy takes the same path as a server config, so it is applied only when
			// it differs from the one in memory, and it is then written back to the file.
			resyncJsonConfig(decodedString);
		} else {
			Logger.debugLog(
					"HestiaConfigManager.GetConfigFromFile: cannot read config GLOT_TRACKING' file!!!");
		}

	}
}
