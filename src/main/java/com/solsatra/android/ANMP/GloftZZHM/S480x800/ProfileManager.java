/*
 * Keeps one player profile in step with a remote profile service reached through ChannelManager,
 * holding a type template and the latest server copy only in encrypted, encoded text. Login and
 * the async methods queue an operation code through startOperation, which refuses while busy and
 * starts a ProfileOperationThread that calls the matching blocking method and stores its code in
 * resultCode. Each blocking step sends a request tagged with an operation name, then
 * waitForOperation polls the shared static slot that recordOperationResult fills. Writes are
 * filtered against the template and, on success, followed by refreshProfile so the local copy
 * matches the server. Until createProfile succeeds and sets loggedIn, the delete, update, merge,
 * field and age methods return -28.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileManager {
	/**
	 * These three fields and the two below form one result slot, written by recordOperationResult
	 * and read by waitForOperation; this one holds the body of the last recorded response.
	 */
	private static String lastResponse;
	private static String lastOperation;
	private static int lastHttpStatus;
	/**
	 * Code of the latest finished step: waitForOperation writes 0, -1 or an HTTP status here, and
	 * ProfileOperationThread later overwrites it with the whole operation's result.
	 */
	static int resultCode;
	/**
	 * Read by ProfileOperationThread.run to pick the method: 0 create, 1 refresh, 2 delete keeping
	 * public fields, 3 delete, 4 update, 5 merge, 6 set one field.
	 */
	static int pendingOperation;
	private static ProfileManager instance = null;
	/**
	 * busy is set by startOperation and cleared by the worker; operationDone is raised by the
	 * worker and cleared by consumePendingOperation.
	 */
	static boolean busy = false;
	static boolean operationDone = false;
	/**
	 * -1 marks the slot as empty or already taken; waitForOperation resets it to -1 after a match.
	 */
	private static int lastOperationId = -1;
	private static Exception lastError = null;

	/**
	 * Template profile, encrypted and encoded; its keys and value types decide which fields the
	 * sanitize methods keep.
	 */
	private String encryptedProfile;
	/**
	 * Latest server profile in the same encrypted, encoded form, or empty when the last fetch
	 * returned no body.
	 */
	private String profileJson;
	private String userId;
	boolean loggedIn = false;
	/**
	 * Key used by encryptProfile and decryptProfile; set by login before the create operation
	 * starts.
	 */
	String encryptionKey = null;

	// Polls until the result of the given request has been recorded.
	private void waitForOperation(int operationId,
			String operation) {
		int waiting = 1;
		// No timeout: this only returns once a result with both this id and this operation name is
		// recorded, checking every 100 ms. A result may come in before the wait starts; once taken,
		// the slot is cleared, so no later wait takes it again.
		do {
			if ((lastOperationId == operationId)
					&& (lastOperation.equals(operation))) {
				lastOperationId = -1;
				// Any status above 200 becomes the result, so a 404 reaches refreshProfile as 404;
				// a status of 200 or below with no error counts as success.
				if (lastHttpStatus > 200) {
					resultCode = lastHttpStatus;
					return;
				}
				// Class names are compared exactly, so an IOException subclass is not logged as a
				// lost connection but still yields -1.
				if (lastError != null) {
					if (("java.io.IOException".equals(lastError.getClass()
							.getName()))
							|| ("java.net.ConnectException".equals(lastError
									.getClass().getName()))) {
						Graphics.log("No Internet connection");
					}
					resultCode = -1;
					return;
				}
				if (lastError != null) {
					if (("java.io.IOException".equals(lastError.getClass()
							.getName()))
							|| ("java.net.ConnectException".equals(lastError
									.getClass().getName()))) {
						Graphics.log("No Internet connection");
					}
					resultCode = -1;
					return;
				}
				waiting = 0;
			} else {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
				}
			}
		} while (waiting != 0);
		// Reached only on success; lastResponse still holds the body for the caller to read.
		resultCode = 0;
	}

	/**
	 * Starts operation 0, which runs createProfile with userId on the worker; the parameter key is
	 * used only when HestiaConfigManager has no cryptoKey. The key is replaced even when
	 * startOperation refuses because another operation is running.
	 */
	public final boolean login(String userId, String encryptionKey) {
		Object[] opParams = { new Integer(0), userId };
		String heysticksKey =
			HestiaConfigManager.getInstance().cryptoKey;
		if (heysticksKey == null) {
			this.encryptionKey = encryptionKey;
		} else {
			this.encryptionKey = heysticksKey;
		}
		return startOperation(opParams);
	}

	/**
	 * A 404 counts as no profile: it writes a profile holding only total_playtime 0 with a set
	 * request and fetches again, while any other non-zero code returns at once. Get requests wait
	 * on slot067 and update requests on slot066.
	 */
	final int refreshProfile() {
		int resultCode = 0;

		ChannelManager.requestGetProfile(this.userId,
				null, null, "stdRefreshGetProfile");
		
		waitForOperation(IndexConstants.slot067,
				"stdRefreshGetProfile");

		resultCode = ProfileManager.resultCode;
		if (resultCode != 0) {
			if (resultCode != 404) {
				return resultCode;
			}

			JSONObject defaultProfileValues = new JSONObject();
			try {
				defaultProfileValues.put("total_playtime", 0);
			} catch (JSONException e) {
				Graphics.logException();
				
			}
			ChannelManager.requestUpdateProfile(this.userId,
					null,
					defaultProfileValues.toString(), null, "set",
					"stdRefreshSetProfile");

			waitForOperation(IndexConstants.slot066,
					"stdRefreshSetProfile");

			resultCode = ProfileManager.resultCode;
			if (resultCode != 0) {
				return resultCode;
			}

			ChannelManager.requestGetProfile(this.userId,
					null, null, "stdRefreshGetProfile");

			waitForOperation(IndexConstants.slot067,
					"stdRefreshGetProfile");

			resultCode = ProfileManager.resultCode;
			if (resultCode != 0) {
				return resultCode;
			}
		}

		// A body that does not parse is logged and leaves profileJson unchanged with result 0; a
		// missing or empty body clears profileJson and returns -30.
		String data = ProfileManager.lastResponse;
		if ((data != null) && (data.length() > 0)) {
			try {
				JSONObject jsonData = new JSONObject(
						android.support.v4.app.g.j(data));

				this.profileJson = encryptProfile(jsonData);
			} catch (JSONException e) {
				Graphics.logException();
			}

			String logMessage2 = System.getProperty("DebugMode");

			if (logMessage2 == null) {
				return resultCode;
			}

			logMessage2.equals("true");
		} else {
			this.profileJson = "";
			resultCode = -30;
		}
		return resultCode;
	}

	/**
	 * Deletes the server profile but keeps its public fields: they are read from the local copy,
	 * written back with a set request after the delete, then refreshed. Keys starting with an
	 * underscore are the ones lost; the first non-zero step code is returned.
	 */
	final int deleteCtProfile() {
		int resultCode = 0;
		if (!this.loggedIn) {
			resultCode = -28;
		} else {

			// Captured before any request so the copy reflects the profile as it stood before
			// deletion.
			String profileDataBckup = getPublicProfile().toString();

			ChannelManager.requestDeleteProfile(
					"stdDelCTDelProfile");
			waitForOperation(IndexConstants.slot069,
					"stdDelCTDelProfile");
			resultCode = ProfileManager.resultCode;
			if (resultCode != 0) {
				return resultCode;
			}

			ChannelManager.requestUpdateProfile(this.userId,
					null, profileDataBckup, null, "set",
					"stdDelCTSetProfile");
			waitForOperation(IndexConstants.slot066,
					"stdDelCTSetProfile");
			resultCode = ProfileManager.resultCode;
			if (resultCode != 0) {
				return resultCode;
			}
			resultCode = refreshProfile();
		}
		return resultCode;
	}

	/**
	 * Deletes the server profile, then refreshes; if that fetch returns 404, refreshProfile
	 * recreates a profile holding only total_playtime 0.
	 */
	final int deleteProfile() {
		int resultCode = 0;
		if (!this.loggedIn) {
			resultCode = -28;
		} else {

			ChannelManager.requestDeleteProfile("stdDeleteProfile");
			waitForOperation(IndexConstants.slot069,
					"stdDeleteProfile");
			resultCode = ProfileManager.resultCode;
			if (resultCode != 0) {
				return resultCode;
			}
			resultCode = refreshProfile();
		}
		return resultCode;
	}

	/**
	 * sanitizeForLocal first filters the argument against the template, then its string form is
	 * sent with a set request; a refresh follows only on success and its code becomes the result.
	 */
	final int updateProfile(JSONObject profile, String extra) {
		int resultCode = 0;
		if (!this.loggedIn) {

			resultCode = -28;
		} else {

			sanitizeForLocal(profile);

			ChannelManager.requestUpdateProfile(this.userId,
					null, profile.toString(), extra, "set",
					"stdUpdateProfile");

			waitForOperation(IndexConstants.slot066,
					"stdUpdateProfile");

			resultCode = ProfileManager.resultCode;
			if (resultCode == 0) {
				resultCode = refreshProfile();
			}
		}
		return resultCode;
	}

	/**
	 * Starts operation 5 with no extra value; returns false if another operation is running.
	 */
	public final boolean mergeProfileAsync(JSONObject profile) {

		Object[] opParams = { new Integer(5), profile, null };
		return startOperation(opParams);
	}

	/**
	 * Same flow as updateProfile, but filtered by sanitizeForServer and sent with the merge mode
	 * string instead of set.
	 */
	final int mergeProfile(JSONObject profile, String extra) {
		int resultCode = 0;
		if (!this.loggedIn) {

			resultCode = -28;
		} else {

			sanitizeForServer(profile);

			ChannelManager.requestUpdateProfile(this.userId,
					null, profile.toString(), extra,
					"merge", "stdMergeProfile");

			waitForOperation(IndexConstants.slot066,
					"stdMergeProfile");

			resultCode = ProfileManager.resultCode;
			if (resultCode == 0) {
				resultCode = refreshProfile();
			}
		}
		return resultCode;
	}

	/**
	 * Only the first key, at names index 0, is sent; other keys in the argument are ignored. An
	 * empty object returns -29.
	 */
	final int setProfileField(JSONObject profile, String extra) {
		int resultCode = 0;

		if (!this.loggedIn) {

			resultCode = -28;
		} else if (profile.length() <= 0) {

			resultCode = -29;
		} else {

			JSONArray names = profile.names();
			String key = null;
			try {
				key = names.getString(0);
			} catch (JSONException e) {
				Graphics.logException();
			}

			JSONObject profileBackup = new JSONObject();
			try {
				profileBackup.put(key, profile.get(key));
				// Compares the value before and after filtering by their toString; only an
				// unchanged value is sent, with the key as field name. Anything else gives -31, as
				// does a JSON error such as the key missing after filtering.
				sanitizeForServer(profileBackup);

				Object oldProfileElement = profileBackup.get(key);
				Object newProfileElement = profile.get(key);
				if (oldProfileElement.toString().toString()
						.compareTo(newProfileElement.toString().toString()) == 0) {
					ChannelManager.requestUpdateProfile(
							this.userId,
							key,
							profileBackup.get(key).toString(),
							extra, "set",
							"stdSetProfileField");
					waitForOperation(
							IndexConstants.slot066,
							"stdSetProfileField");
					resultCode = ProfileManager.resultCode;
					if (resultCode == 0) {
						resultCode = refreshProfile();
					}
				} else {

					resultCode = -31;
				}
			} catch (JSONException e) {
				Graphics.logException();
				resultCode = -31;
			}
		}
		return resultCode;
	}

	/**
	 * The given time goes straight to Calendar.setTimeInMillis. The birthdate must parse as
	 * yyyy-MM-dd HH:mm:ss once every Z is removed; a missing, empty or unparsable value, or a
	 * birth year after the current one, yields -27.
	 */
	public final int getAge(long timeInSec) {
		int resultCode = 0;
		if (!this.loggedIn) {

			resultCode = -28;
		} else {

			JSONObject profile = new JSONObject();

			if (getProfileField("birthdate", profile) == 0) {
				try {
					String birthdateString = profile.getString("birthdate");
					if ((birthdateString == null)
							|| (birthdateString.equals(""))) {
						throw new Exception("Can not convert empty birthday");
					}

					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(timeInSec);

					// Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH.
					int currentYear = calendar.get(1);
					int currentMonth = calendar.get(2);
					int currentDay = calendar.get(5);

					calendar.setTime(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").parse(birthdateString
							.replaceAll("Z", "")));

					int birthYear = calendar.get(1);
					int birthMonth = calendar.get(2);
					int birthDay = calendar.get(5);
					if (currentYear < birthYear) {
						throw new Exception(
								"Birth year is older server year");
					}
					// Year difference, less one if the birthday has not yet come this year.
					// Example: 30 years apart with birth month 8 and current month 3 gives 29;
					// same month with birth day 20 and current day 10 also gives 29; equal days
					// give 30.
					resultCode = currentYear - birthYear;

					if (currentMonth < birthMonth) {
						resultCode--;
					} else if (currentMonth == birthMonth
							&& birthDay > currentDay) {
						resultCode--;
					}

				} catch (Exception e) {

					resultCode = -27;
				}
			} else {

				resultCode = -27;
			}
		}
		return resultCode;

	}

	/**
	 * A key starting with an underscore is always kept; any other key is kept only when the
	 * template has it and the argument's value class is assignable from the template value's
	 * class. Example: template level is the Integer 3, so level 7 is kept and level "7" is not.
	 */
	private int sanitizeForServer(JSONObject profile) {
		JSONObject localProfile = new JSONObject();
		int resultCode = 0;

		resultCode = decryptProfile(this.encryptedProfile, localProfile);
		// A template that cannot be decoded returns its code and leaves the argument untouched.
		if (resultCode != 0) {
			return resultCode;
		}
		JSONObject sanitizedProfile = new JSONObject();

		int length = profile.length();
		JSONArray names = profile.names();
		String key = null;
		int i = 0;

		for (; i < length; i++) {
			try {
				key = names.getString(i);
			} catch (JSONException e) {
				Graphics.logException();
			}

			try {
				if (key == null) {
					continue;
				}
				if (key.indexOf("_") != 0) {
					// JSONObject.get throws for a key it lacks, so a key missing from the template
					// goes to the catch below and is left out.
					if (localProfile.get(key) == null) {
						continue;
					}
					if (!profile.get(key).getClass()
							.isAssignableFrom(localProfile.get(key)
									.getClass())) {
						continue;
					}
				}
				sanitizedProfile.put(key, profile.get(key));
			} catch (JSONException e) {
				Graphics.logException();
			}

		}

		android.support.v4.app.g.a(profile, sanitizedProfile);

		return 0;
	}

	/**
	 * Same filter as sanitizeForServer, except the kept copy starts from the decrypted local
	 * profile, so accepted fields overwrite local values there; returns the first decrypt failure
	 * code.
	 */
	private int sanitizeForLocal(JSONObject profile) {
		JSONObject serverSideProfile = new JSONObject();
		JSONObject sanitizedProfile = new JSONObject();
		int resultCode = decryptProfile(this.profileJson,
				sanitizedProfile);
		if (resultCode == 0) {
			resultCode = decryptProfile(this.encryptedProfile,
					serverSideProfile);

			if (resultCode == 0) {

				int length = profile.length();
				JSONArray names = profile.names();
				String key = null;
				int i = 0;
				for (; i < length; i++) {
					try {
						key = names.getString(i);
					} catch (JSONException e) {
						Graphics.logException();
					}
					try {
						if (key == null) {
							continue;
						}
						if (key.indexOf("_") != 0) {
							if (serverSideProfile.get(key) == null) {
								continue;
							}
							if (!profile
									.get(key)
									.getClass()
									.isAssignableFrom(
											serverSideProfile.get(key)
													.getClass())) {
								continue;
							}
						}
						sanitizedProfile.put(key, profile.get(key));
					} catch (JSONException e) {
						Graphics.logException();
					}

				}

				android.support.v4.app.g.a(profile,
						sanitizedProfile);

				return 0;
			}
		}
		return resultCode;
	}

	/**
	 * Serializes with the platform default charset, encrypts with encryptionKey and encodes the
	 * bytes as text; decryptProfile reverses these steps.
	 */
	private String encryptProfile(JSONObject data) {
		return Graphics.encodeBytes(Graphics
				.encrypt(data.toString().getBytes(),
						this.encryptionKey, true));

	}

	/**
	 * The next getInstance builds a fresh instance with loggedIn false and no key; the static
	 * operation fields keep their values.
	 */
	public static void Release() {
		instance = null;
	}

	/**
	 * Moves the year of the given time back by age, keeping month, day and time, and appends Z,
	 * the form getAge strips before parsing. Ages outside 0 to 150 throw.
	 */
	public static String birthdateFromAge(int age, long timeInSec)
			throws Exception {
		if ((age < 0) || (age > 150)) {
			throw new Exception("Invalid age value ");
		}
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(timeInSec);

		int i = calendar.get(1);
		calendar.set(1, i - age);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(calendar.getTime()) + "Z";
	}

	/**
	 * Only operation names starting with std are recorded. The slot holds one result, so a later
	 * result replaces one that waitForOperation has not yet taken.
	 */
	public static void recordOperationResult(int operationId, String response,
			String operation, int httpStatus, Exception error) {
		if (operation.startsWith("std")) {
			lastOperationId = operationId;
			lastResponse = response;
			lastOperation = operation;
			lastHttpStatus = httpStatus;
			lastError = error;
		}
	}

	/**
	 * One operation at a time: busy stays true until the worker finishes. pendingOperation is set
	 * before the thread starts because run reads the code from there, not from the parameters.
	 */
	private boolean startOperation(Object[] opParams) {
		boolean res = false;

		if (!busy) {
			busy = true;
			pendingOperation = ((Integer) opParams[0]).intValue();

			new ProfileOperationThread(this, opParams).start();

			res = true;
		}
		return res;
	}

	/**
	 * Returns 0 without work if already logged in, and -21 when ChannelManager reports no sign-in.
	 * Otherwise it stores the user id and template, then refreshes; only a zero result sets
	 * loggedIn and calls HestiaConfigManager.requestStop.
	 */
	final int createProfile(String userId) {
		int resultCode = 0;
		if (!this.loggedIn) {

			if (!ChannelManager.isSignedIn()) {
				resultCode = -21;
			} else {
				this.profileJson = "";
				this.userId = userId;

				// Template whose fields decide which keys may be sent to the server.
				JSONObject defaultProfile = new JSONObject();
				try {
					defaultProfile.put("credential", "gllive:myuser");

					defaultProfile.put("created", "2012-01-10 13:37:17Z");

					defaultProfile.put("modified", "2012-01-10 13:37:17Z");

					defaultProfile.put("last_session", "2012-01-10 13:37:17Z");

					defaultProfile.put("total_spent", 123);

					defaultProfile.put("total_spent_currency", "eur");

					defaultProfile.put("last_purchase", "2012-01-10 13:37:17Z");

					defaultProfile.put("adid", "fsdfsfd");

					defaultProfile.put("operation", "fasdfsdf");
					JSONObject device = new JSONObject();
					JSONObject[] devices = { device };
					devices[0].put("id", "id");

					devices[0].put("model",
							"Samsung_GT-I9000");

					devices[0].put("carrier",
							"WIFI Country Operation");
					JSONObject[] stores = new JSONObject[2];

					JSONObject firstStore = new JSONObject();

					stores[0] = firstStore;

					stores[0].put("name", "ios");
					stores[0].put("currency", "usd");

					JSONObject secondStore = new JSONObject();

					stores[1] = secondStore;

					stores[1].put("name", "creditcard");
					stores[1].put("currency", "pes");

					devices[0].put("valid_stores",
							stores);

					devices[0].put("download_code",
							"12312313");
					defaultProfile.put("devices", devices);

					defaultProfile.put("level", 3);

					defaultProfile.put("xp", 1000);

					defaultProfile.put("total_playtime", 144);

					defaultProfile.put("country", "ca");

					defaultProfile.put("language", "fr");

					defaultProfile.put("birthdate", "unspecified");

					defaultProfile.put("gender", "unspecified");
					JSONObject inventory = new JSONObject();
					inventory.put("cash", 123);
					inventory.put("coins", 123);
					defaultProfile.put("inventory", inventory);
				} catch (JSONException e) {
					Graphics.logException();
				}

				// Stored before the refresh so later sanitize calls can decrypt it with the key
				// set by login.
				this.encryptedProfile = encryptProfile(defaultProfile);
				resultCode = refreshProfile();
				if (resultCode == 0) {
					this.loggedIn = true;
					HestiaConfigManager.requestStop();
				}
			}
		}
		return resultCode;
	}

	/**
	 * Returns -24 only when the text cannot be decoded; a decrypted body that does not parse is
	 * logged and still returns 0 with the target unchanged.
	 */
	private int decryptProfile(String encryptedProfile,
			JSONObject decryptedProfile) {
		byte[] encryptedProfileBytes = null;
		try {
			encryptedProfileBytes = Graphics
					.decodeBytes(encryptedProfile);
		} catch (IOException e) {
			return -24;
		}

		byte[] decryptedProfileBytes = Graphics.decrypt(
				encryptedProfileBytes, this.encryptionKey, true);
		try {
			JSONObject auxJSObj = new JSONObject(
					android.support.v4.app.g.j(new String(
							decryptedProfileBytes)));

			android.support.v4.app.g.a(decryptedProfile,
					auxJSObj);
		} catch (JSONException e) {
			Graphics.logException();
		}
		return 0;
	}

	public static int getResultCode() {
		return resultCode;
	}

	/**
	 * Returns the finished operation's code once and clears the flag, so further calls return -1
	 * until another operation completes.
	 */
	public static int consumePendingOperation() {
		int res = -1;
		if (operationDone) {
			operationDone = false;
			res = pendingOperation;
		}
		return res;
	}

	public static ProfileManager getInstance() {
		if (instance == null) {
			instance = new ProfileManager();
		}
		return instance;
	}

	/**
	 * Decrypted local profile without keys that start with an underscore; if decoding fails, the
	 * empty object is returned.
	 */
	private JSONObject getPublicProfile() {
		JSONObject localProfile = new JSONObject();
		JSONObject publicProfile = new JSONObject();
		int resultCode = decryptProfile(this.profileJson, localProfile);
		if (resultCode == 0) {
			int length = localProfile.length();
			String key = null;
			JSONArray names = localProfile.names();
			for (int i = 0; i < length; i++) {
				try {
					key = names.getString(i);
				} catch (JSONException e) {
					Graphics.logException();
				}
				if ((key != null) && (key.indexOf("_") != 0)) {
					try {
						publicProfile.put(key, localProfile.get(key));
					} catch (JSONException e) {
						Graphics.logException();
					}
				}
			}
			localProfile = publicProfile;
		}
		return localProfile;
	}

	public final int copyLocalProfile(JSONObject profile) {
		int resultCode = 0;

		if (!this.loggedIn) {
			resultCode = -28;
		} else {
			resultCode = decryptProfile(this.profileJson, profile);
		}
		return resultCode;
	}

	public final boolean isLoggedIn() {
		return this.loggedIn;
	}

	/**
	 * A missing field makes get throw; the exception is logged and 0 is returned with nothing
	 * copied, which getAge then meets as a failing getString and turns into -27.
	 */
	public final int getProfileField(String profileFieldName,
			JSONObject profileFieldValue) {
		int resultCode = 0;
		if (!this.loggedIn) {
			resultCode = -28;
		} else {
			JSONObject profile = new JSONObject();
			resultCode = decryptProfile(this.profileJson, profile);
			if (resultCode == 0) {
				try {
					if (profile.get(profileFieldName) != null) {
						try {
							profileFieldValue.put(profileFieldName,
									profile.get(profileFieldName));
						} catch (JSONException e) {
							Graphics.logException();
						}
					} else {
						resultCode = -27;
					}
				} catch (JSONException e) {
					Graphics.logException();
				}
			}
		}
		return resultCode;
	}

	/**
	 * Starts operation 1; returns false if another operation is running.
	 */
	public final boolean refreshProfileAsync() {
		Object[] opParams = { new Integer(1) };
		return startOperation(opParams);
	}

	/**
	 * Starts operation 6, which sends only the first key of the profile.
	 */
	public final boolean setProfileFieldAsync(JSONObject profile,
			String extra) {
		Object[] opParams = { new Integer(6), profile, extra };

		return startOperation(opParams);
	}
}
