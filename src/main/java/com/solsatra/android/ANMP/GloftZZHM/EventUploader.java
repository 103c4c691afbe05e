/*
 * Runs a background thread that uploads stored event payloads over HTTP and applies the server's
 * reply to the stored slots. The run loop is a three-state machine. In state 0 it waits for the
 * server config and builds a ConnectionTask. In state 1 it picks the next stored slot to send.
 * State 2 starts right after a send and lasts until onResponse resets the state. Slots 1 and 0 are
 * trimmed, given header fields and posted by prepareAndSend, while slot 2 holds batch events that
 * are merged, promoted or re-queued through the connector and then deleted. prepareAndSend records
 * pendingIndex and validEventCount, and onResponse uses them to trim or delete the sent slot, keep
 * refused payloads, suspend sending or count a retry.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.os.SystemClock;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.android.wrapper.ConfigFlags;

public final class EventUploader extends Config implements Runnable {
	/**
	 * The loop moves from 0 to 1 once configFetcher exists. A send in slots 1 or 0 moves it from 1
	 * to 2. onResponse sets it back to 1, or to 0 after too many failures or a dropped payload.
	 */
	private static final int STATE_OFFLINE = 0;
	private static final int STATE_ONLINE = 1;
	private static final int STATE_FAILED = 2;

	/**
	 * Written both by run and by onResponse; no lock guards it.
	 */
	private int state;
	private DeviceInfo config;
	private MessageStore messageStore;
	/**
	 * Built in state 0 before the state becomes 1, so prepareAndSend, which only runs in state 1,
	 * always finds it set.
	 */
	private ConnectionTask configFetcher;
	/**
	 * Set by stop; run checks it after every wait, so the thread ends within one poll interval.
	 */
	private boolean finished;
	Thread thread = null;

	EventUploader(DeviceInfo appInfo) {
		this.config = appInfo;
		this.messageStore = MessageStore.getInstance(this.config);
		this.finished = false;
		this.state = STATE_OFFLINE;
	}

	/**
	 * Any previous worker is joined before a new one starts, so threads started here never
	 * overlap; the join blocks until that earlier run returns.
	 */
	public final void start() {
		if (this.thread != null) {
			try {
				this.thread.join();
			} catch (Exception ie) {
			}
		}
		this.thread = new Thread(this);
		this.thread.start();
	}

	public final void run() {
		while (!this.finished) {
			try {
				synchronized (this) {
					// Poll interval in milliseconds; wait must hold this object's monitor, and a
					// notify on this object ends the sleep early.
					long badPost = 50L;
					wait(badPost);
				}
			} catch (Exception e) {
			}

			// Checked again after the wait so a stop during the sleep ends the loop before another
			// step runs.
			if (this.finished) {
				return;
			}

			switch (this.state) {
			case STATE_OFFLINE:
				// Until the server config is loaded and differs from "0", the loop just keeps
				// polling in state 0.
				if (this.config.serverConfigLoaded) {

					if (DeviceInfo.serverConfig.compareTo("0") != 0) {
						this.configFetcher = new ConnectionTask(DeviceInfo.serverConfig);

						/* set listener to this uploader. */
						this.configFetcher.listener = this;
						this.configFetcher.callback = this.config;
						this.state = STATE_ONLINE;
					}
				}
				continue;
			// Each tick in this state calls complete() on the task, until onResponse moves the
			// state back to 1 or 0.
			case STATE_FAILED:
				if (this.configFetcher != null) {
					this.configFetcher.complete();
				}
				continue;
				
			case STATE_ONLINE:
				// With the network disabled or shouldSend false, nothing is sent and the loop
				// polls again.
				if ((this.config.networkEnabled) && (this.config.shouldSend())) {
					boolean pauseGatherEvents = false;

					// Example: backoffSeconds 30, lastRetryTime 100000 ms, now 125000 ms gives 25
					// s, which is not past 30, so sending pauses; at 131000 ms it is 31 s, the
					// pause ends and backoffSeconds resets to 0.
					if (this.backoffSeconds > 0) {
						pauseGatherEvents = (SystemClock
								.elapsedRealtime() - this.lastRetryTime) / 1000 <= this.backoffSeconds ? true
								: false;

						if (!pauseGatherEvents) {
							this.backoffSeconds = 0;
						}
					}

					if (!pauseGatherEvents) {
						// Slots are tried in the order 1, 0, 2, and at most one slot is handled
						// per tick; a slot with no events is deleted inside createMessage and the
						// next slot is tried.
						if (messageStore.hasReadableAsync(1)) {
							this.currentMessage = createMessage(1);
							if (this.currentMessage != null) {
								prepareAndSend(this.currentMessage, 1);
								this.config.saveMarker();
								// No further send starts until onResponse moves the state out of
								// 2.
								this.state = STATE_FAILED;
								continue;
							}
						}
						if (messageStore.hasReadableAsync(0)) {
							this.currentMessage = createMessage(0);
							if (this.currentMessage != null) {
								prepareAndSend(this.currentMessage, 0);
								this.config.saveMarker();
								this.state = STATE_FAILED;
								continue;
							}
						}
						// Slot 2 is never posted directly; its events are merged, promoted to
						// normal events or handed back to the connector.
						if (messageStore.hasReadableAsync(2)) {
							this.currentMessage = createMessage(2);
							if (this.currentMessage != null) {
								boolean hasSC_EVENT = false;
								try {
									JSONArray eventsArray = this.currentMessage.json.getJSONArray("events");
									if (eventsArray.length() > 0) {
										for (int i = 0; i < eventsArray.length(); i++) {
											JSONObject triggerEvent = (JSONObject) eventsArray.get(i);
											int eventID = triggerEvent.getInt("type");

											// The event's description is looked up by its type as
											// a string key; an unknown type throws, which ends the
											// whole pass through the outer catch.
											JSONObject eventGroup = this.config.m_EventsDescripArray.getJSONObject(""+ eventID);

											// With neither key present batchsize stays 0, so a
											// non-negative count never passes the merge test and
											// the event is promoted at once.
											int batchsize = 0;
											if (eventGroup.has("batch_size")) {
												batchsize = eventGroup.getInt("batch_size");
											} else if (eventGroup.has("pointcut_batch_size")) {
												batchsize = eventGroup.getInt("pointcut_batch_size");
											}

											JSONArray memberArray = eventGroup.getJSONArray("params");
											int memberCount = memberArray.length();

											// Params marked batching are summed on merge and left
											// out of the equality test.
											boolean containsSBParam = false;
											for (int j = 0; j < memberCount; j++) {
												JSONObject memberObj = memberArray.getJSONObject(j);
												if (memberObj.has("batching")) {
													containsSBParam = true;
													break;
												}
											}

											boolean mergeFinished = false;

											// Merge loop for one trigger event. While its count is
											// below batchsize and instant mode is off, later
											// events of the same type whose non-batching params
											// are all equal are folded into it. Once it reaches
											// batchsize, or flushing is forced, it is promoted to
											// a normal event and removed from the batch.
											while (!mergeFinished) {
												JSONObject triggerEventData = (JSONObject) eventsArray.get(i);
												triggerEventData = triggerEventData.getJSONObject("data");
												// Example: batchsize 5, trigger count 2, a later
												// matching event with count 3: counts sum to 5, that
												// event is removed and the loop runs again; 5 is not
												// below 5, so the trigger is promoted. If no later
												// event matches, mergeFinished stays true and the
												// event stays in the batch.
												if (!this.config.m_InstantMode && triggerEventData.getInt("count") < batchsize) {
													mergeFinished = true;

													// Only the first matching later event is consumed
													// per pass; the break after the removal ends the
													// scan, and the while loop starts a new one from i +
													// 1 with the new count.
													for (int e = i + 1; e < eventsArray.length(); e++) {
														JSONObject evBatch = (JSONObject) eventsArray.get(e);
														int evID = evBatch.getInt("type");

														if (evID == eventID) {
															JSONObject consumeEventData = (JSONObject) eventsArray.get(e);
															consumeEventData = consumeEventData.getJSONObject("data");
															
															boolean isSameEvent = true;
															for (int k = 0; k < memberCount; k++) {
																JSONObject memberObj = memberArray.getJSONObject(k);
																String pararmName = memberObj.getString("p");
																if (memberObj.has("batching")) {
																	continue;
																}																															
																// Every non-batching param must be equal; a param
																// missing from the consumed event makes get throw,
																// which aborts the whole pass.
																if (!consumeEventData.get(pararmName).equals(triggerEventData.get(pararmName))) {
																	isSameEvent = false;
																	break;
																}
															}
															
															if (isSameEvent) {
																/*
																 * Add the count of the consumed event to the trigger event, and remove the consumed event.
																 **/
																int countA = triggerEventData.getInt("count");
																int countB = consumeEventData.getInt("count");
																triggerEventData.put("count", countA + countB);
																mergeFinished = false;
																if (containsSBParam) {
																	/** Sum the batching params of both events */
																	for (int k = 0; k < memberCount; k++) {
																		JSONObject memberObj = memberArray.getJSONObject(k);
																		String pararmName = memberObj.getString("p");
																		if (memberObj.has("batching")) {
																			int tSBC = triggerEventData.getInt(pararmName);
																			int cSBC = consumeEventData.getInt(pararmName);
																			triggerEventData.put(pararmName, tSBC + cSBC);
																		}
																		else continue;
																	}
																}
																// The array returned here replaces eventsArray, so
																// later indexes refer to the reduced array.
																eventsArray = Logger.removeJsonElement(eventsArray, e);
																break;
															}
														}
													} // for
													continue;
												}

												// Example for a merged count of 5: with batching
												// params the event ends with count_sb 5 and count 1;
												// without them it keeps count 5 and gets count_sb 1.
												if (containsSBParam) {
													triggerEventData.put("count_sb",
															triggerEventData.getInt("count"));
													triggerEventData.put("count", 1);
												} else {
													triggerEventData.put("count_sb", 1);
												}

												// The promoted event gets a fresh token, both
												// timestamps and the current connectivity, and is
												// enqueued as type 0 with false as the second
												// argument.
												JsonPayload normalMessage = new JsonPayload();
												normalMessage.type = 0;
												normalMessage.id = eventID;
												normalMessage.json = (JSONObject) eventsArray.get(i);

												normalMessage.json.put("token", ""
														+ this.config.nextToken());

												long ts = DeviceInfo.getUnixTime();
												long ts_local = DeviceInfo.getLocalUnixTime();
												normalMessage.json.put("ts", ts);
												normalMessage.json.put("ts_local", ts_local);
												normalMessage.json.getJSONObject("data").put("connectivity",
																DeviceInfo.getConnectivityType());

												this.config.m_connector.enqueue(normalMessage,false);
												this.config.saveMarker();
												Logger.logLeveled("Promoted batch event " + eventID+ " to normal events:" + normalMessage.toString(), 1);
												// Removing index i and stepping i back makes the
												// outer for revisit the element that moved into
												// position i.
												eventsArray = Logger.removeJsonElement(eventsArray, i);
												i--;
												hasSC_EVENT = true;
												mergeFinished = true;
											}
										}

										// Events left after merging are handled here: while
										// firstBatchSent is false they are promoted the same way
										// as above; after that they go back to the connector as
										// type 2 with true as the second argument.
										for (int i = 0; i < eventsArray.length(); i++) {
											JSONObject triggerEvent = (JSONObject) eventsArray.get(i);
											int eventID = triggerEvent.getInt("type");
											JsonPayload generatedMessage = new JsonPayload();
											generatedMessage.type = 2;
											generatedMessage.id = eventID;

											if (!this.firstBatchSent) {
												JSONObject eventGroup = this.config.m_EventsDescripArray.getJSONObject(""+ eventID);
												JSONArray memberArray = eventGroup.getJSONArray("params");
												int memberCount = memberArray.length();
												boolean containsSBParam = false;

												for (int j = 0; j < memberCount; j++) {
													JSONObject memberObj = memberArray.getJSONObject(j);
													if (memberObj.has("batching")) {
														containsSBParam = true;
														break;
													}
												}

												// Unlike in the merge loop, promoted events stay in
												// eventsArray here, as the array is not read again
												// after this loop.
												triggerEvent = (JSONObject) eventsArray.get(i);
												triggerEvent = triggerEvent.getJSONObject("data");
												
												if (containsSBParam) {
													triggerEvent.put("count_sb",
															triggerEvent.getInt("count"));
													triggerEvent.put("count", 1);
												} else {
													triggerEvent.put("count_sb", 1);
												}
												
												generatedMessage.type = 0;
												generatedMessage.json = (JSONObject) eventsArray.get(i);
												generatedMessage.json.put("token", ""+ this.config.nextToken());
												
												long ts = DeviceInfo.getUnixTime();
												long ts_local = DeviceInfo.getLocalUnixTime();
												generatedMessage.json.put("ts", ts);
												generatedMessage.json.put("ts_local", ts_local);
												generatedMessage.json.getJSONObject("data").put("connectivity",DeviceInfo.getConnectivityType());
												this.config.m_connector.enqueue(generatedMessage, false);
												hasSC_EVENT = true;
												this.config.saveMarker();
												Logger.logLeveled("Promoted [first time] batch event "
														+ eventID
														+ " to normal events:"
														+ generatedMessage.toString(),
														1);
											} else {
												generatedMessage.json = (JSONObject) eventsArray.get(i);
												this.config.m_connector.enqueue(generatedMessage,true);
												Logger.logLeveled("Appended back batch event "
														+ eventID
														+ ":"
														+ generatedMessage.toString(),
														1);
											}
										}
										// Set only after a non-empty pass, so from the next pass
										// on, leftover events are re-queued rather than promoted.
										this.firstBatchSent = true;

										// If any event was promoted, queue a type 3 control message
										if (hasSC_EVENT) {
											JsonPayload resortMessage = new JsonPayload(0, 3);
											this.config.m_connector.enqueue(resortMessage, false);
										}
									}
								} catch (Exception e) {
									Logger.printException(e);
								}
								// Slot 2 is deleted after every pass, including one cut short by
								// an exception.
								messageStore.deleteAsync(2);
								this.config.saveMarker();
								continue;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Turns the network flag off, tells the loop to end and blocks until the worker returns.
	 * Calling it from the worker thread itself would make join wait on its own thread and never
	 * return.
	 */
	final void stop() {
		Logger.logLeveled("[Network] FinishNetwork called", 1);
		this.finished = true;
		this.config.networkEnabled = false;

		if (this.thread != null) {
			try {
				this.thread.join();
			} catch (Exception e) {
			}
		}
		this.thread = null;
	}

	/**
	 * Loads slot index for sending. It returns null and deletes the slot when the load yields
	 * nothing or the payload has no events. Otherwise install referral events are filtered before
	 * the payload is returned.
	 */
	private EventPayload createMessage(int index) {

		EventPayload payloadFromSaveFile = null;

		// With no positive game id, null is returned and the store is left untouched.
		if (0 >= DeviceInfo.gameId) {
			Logger.log("AttempToCreateMessageFromSaveFile NULLLLLLLLLLLLLLLLLL");
		} else {
			payloadFromSaveFile = messageStore.loadAsync(index);
			if (payloadFromSaveFile == null) {
				messageStore.deleteAsync(index);
			} else if (payloadFromSaveFile.getEventCount() <= 0) {
				messageStore.deleteAsync(index);
				payloadFromSaveFile = null;
			} else {
				if ((payloadFromSaveFile == null) || (0 == DeviceInfo.gameId)) {
					Logger.logLeveled("MSG Created \n" + payloadFromSaveFile, 1);
					return payloadFromSaveFile;
				}
				try {
					/* get events array. remove the install referral events (51936) whose referral data fails verification. */
					JSONArray eventsArray = payloadFromSaveFile.json.getJSONArray("events");
					int eventCount = eventsArray.length();

					if (eventCount > 0) {
						// Walks backwards so removing element i leaves the indexes still to visit
						// unchanged.
						for (int i = eventCount - 1; i >= 0; i--) {
							if (((JSONObject) eventsArray.get(i)).getInt("type") == 51936) {
								JSONObject referralData = ((JSONObject) eventsArray
										.get(i)).getJSONObject("data");
								boolean verify = true;
								// Only events flagged reverify are checked again, and the flag is
								// removed so the check happens once; events without the flag are
								// kept as they are.
								if (referralData.has("reverify")) {
									verify = DeviceInfo.addReferralInfo(referralData);
									referralData.remove("reverify");
								}
								if (verify) {
									continue;
								}
								Logger.logLeveled("Referral data is not exist, remove install referral event",3);
								eventsArray = Logger.removeJsonElement(eventsArray, i);
								// Written back into the payload so the removal reaches the JSON
								// that is later sent.
								payloadFromSaveFile.json.put("events", eventsArray);
							}
						}
					}
				} catch (Exception e) {
					Logger.printException(e);
				}
				Logger.logLeveled("MSG Created \n" + payloadFromSaveFile, 1);
				return payloadFromSaveFile;
			}
		}

		return payloadFromSaveFile;
	}

	/**
	 * Payload taken from the store for the current send; cleared in onResponse.
	 */
	private EventPayload currentMessage;
	/**
	 * Decides whether leftover batch events in slot 2 are promoted (false) or re-queued as batch
	 * events (true).
	 */
	protected boolean firstBatchSent = false;
	/**
	 * Together with backoffSeconds, pauses sending in run until backoffSeconds of elapsedRealtime
	 * have passed since this time.
	 */
	long lastRetryTime;
	int backoffSeconds = 0;
	/**
	 * Failed responses in a row; reset on success and when it reaches maxAttempts or a payload is
	 * dropped.
	 */
	int retryCount = 0;
	/**
	 * Store slot of the message in flight, or -1 when none; removeSentEvents and saveRefusedEvents
	 * do nothing while it is -1.
	 */
	private int pendingIndex = -1;
	/**
	 * UUID of the last sent packet, used to tag the log and error events for its response.
	 */
	String lastUuid = "N/A";

	/**
	 * Cuts the message down to what one request carries, fills in device and session fields,
	 * validates each event and posts the JSON through configFetcher. It records index so
	 * onResponse can update that slot.
	 */
	private void prepareAndSend(EventPayload message, int index) {
		if (message == null) {
			Logger.debugLog("!!!!!!!!!!! ERROR !!!!!!!! message NULL");
		} else {
			try {
				/* get events array. */
				JSONArray eventsArray = message.json.getJSONArray("events");
				try {
					/** check if events are for the same version of the game,**/
					/**   or just send the valid events.     **/ 
					String sentVer = eventsArray.getJSONObject(0).getJSONObject("data").getString("ver");
					// Example: versions v1, v1, v2 give 2, so only the first two events are sent;
					// with all versions equal the result is -1 and the array is left whole. The
					// value is kept for removeSentEvents.
					validEventCount = findVersionMismatch(eventsArray,sentVer);
					if (validEventCount > 0) {
						JSONArray newArray = new JSONArray();	
						for(int i = 0;i < validEventCount; i++){
							newArray.put( (JSONObject) eventsArray.get(i) );
						}
						message.json.remove("events");
						message.json.put("events", newArray);
					}
				} catch (JSONException e) {
					Logger.log("[Network]: (!) Exception catched when getting game version");
					Logger.printException(e);
				}
				eventsArray = message.json.getJSONArray("events");
				/** If there are more than maxRetryCount events, send just the first maxRetryCount events **/
				if (eventsArray.length() > EventUploader.maxRetryCount) {
					   JSONArray newArray = new JSONArray();				   
					   int index2;
					   for(index2 = 0; index2 < EventUploader.maxRetryCount; index2++){
						   newArray.put( eventsArray.get(index2) );
					   }
					   message.json.remove("events");
					   message.json.put("events", newArray);
				}
				
			} catch (Exception e) {
				Logger.printException(e);
			}
			
			JSONObject packet = message.json;

			// Wall-clock seconds of the device, while ts_local comes from DeviceInfo.
			long ts = currentTimeSeconds();
			long ts_local = DeviceInfo.getLocalUnixTime();

			try {
				/* check and update missing message params. */
				packet.put("ts", ts);
				packet.put("ts_local", ts_local);

				String deviceId = this.config.m_IMEI;
				String os_id = this.config.m_MACAddress;
				String dev_id = this.config.m_VendorIdentifier;
				String ggi = this.config.gdid;
				String protoNum = this.config.m_GameVersion;
				String anonId = this.config.getAnonId();
				String fAuthToken = this.config.getFedAccessToken();
				String aid = this.config.m_AndroidId;
				String sn =  DeviceInfo.getDeviceSerial();
				String cId = this.config.m_GameKey;
				if (os_id != null && os_id != "") {
					packet.put("mac", os_id);
				}
				if (deviceId != null && deviceId != "") {
					packet.put("imei", deviceId);
				}
				if (aid != null && aid != "") {
					packet.put("aid", aid);
				}
				if (sn != null && sn != "") {
					packet.put("sn", sn);
				}

				/* check if auth param contains ggid keyword. */
				if (packet.has("ggid")) {
					packet.put("ggid", DeviceInfo.getGameId());
				}

				packet.put("proto_ver", protoNum);
				packet.put("platform", "android");
				packet.put("client_id", cId);

				packet.put("install_ts",DeviceInfo.getInstance().installTime);
				packet.put("install_id",DeviceInfo.getInstance().installRandomId);

				String dataCenterId = DeviceInfo.dataCenterId;
				if (dataCenterId != null && dataCenterId != "") {
					packet.put("data_center_id", dataCenterId);
				}

				// A new UUID for each send, stored in lastUuid so errors reported in onResponse
				// name this packet.
				String uuid = UUID.randomUUID().toString();
				packet.put("uuid", uuid);
				this.lastUuid = uuid;

				// Coordinates are added only when the status is 0; any other status is logged with
				// the packet UUID instead.
				int lastError = ConfigFlags.getLocationStatus();
				if (lastError == 0) {
					packet.put("latitude", ConfigFlags.getLocationLatitude());
					packet.put("longitude", ConfigFlags.getLocationLongitude());
					packet.put("accuracy", ConfigFlags.getLocationAccuracy());
				} else {
					Logger.debugLog("[Message][GeoLocation]: (!) Failed for package UUID: "
									+ this.lastUuid
									+ " with status code: "
									+ lastError);
				}

				packet.put("glot_rev", "327");
				String ver = DeviceInfo.getGameVersion();
				packet.put("ver", ver);

				if (dev_id != null) {
					packet.put("hdidfv", dev_id);
				}

				if ((ggi != null) && (ggi != "")) {
					packet.put("gdid", ggi);
				}

				// anon_id is always put in the packet, with "0" when none is known; the fed token
				// warning below tests for that value.
				if ((anonId == null) || (anonId.equals(""))) {
					anonId = "0";
				}
				packet.put("anon_id", anonId);

				if ((fAuthToken != null) && (!fAuthToken.equals(""))
						&& (DeviceInfo.isFedAccessTokenRequired())) {
					if (anonId.equals("0"))
						Logger.debugLog("Warning!!! ... Try to include fed_access_token but the anon_id has wrong value");
					packet.put("fed_access_token", fAuthToken);
				}

				// udid is stripped from every outgoing packet.
				if (packet.has("udid")) {
					packet.remove("udid");
				}
			} catch (JSONException e) {
				Logger.log("[Network]: Exception when checking missing message params: "
								+ e.getMessage());
			}

			/* check and update missing event params. */
			try {
				JSONArray eventsArray = message.json.getJSONArray("events");
				// Runs after trimming, so only the events that are actually sent go through
				// validateEvent.
				for (int i = 0; i < eventsArray.length(); i++) {
					JSONObject eventObj = eventsArray.getJSONObject(i);
					this.config.validateEvent(eventObj);
				}
			} catch (Exception e) {
				Logger.printException(e);
			}

			// Recorded before the request so onResponse knows which slot to trim or delete.
			this.pendingIndex = index;

			ConnectionTask sender = this.configFetcher;
			
			String requestBody = message.json.toString();				
			/* create http connection. */
			sender.connection = new HttpConnection(sender);
			
			// Without a URL only a log line is written and the new connection is not used.
			if (sender.url == null) {
				Logger.log("SERVERCONFIG HAS NOT BEEN LOADED YET !!!!!");
			} else {
				String url = sender.url;
				sender.pendingMessage = requestBody;
				sender.connection.connectPost(url, sender.pendingMessage);
				sender.done = false;
			}
		}
	}

	/**
	 * A zero or negative clock gives 0; otherwise milliseconds are truncated to whole seconds,
	 * e.g. 5999 ms gives 5.
	 */
	private static long currentTimeSeconds() {
		long ts = System.currentTimeMillis();
		if (ts <= 0L)
			ts = 0;
		return ts / 1000;
	}

	static long elapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Returns the index of the first event whose ver differs from verSent or cannot be read, or -1
	 * when all match. It never returns 0, since event 0 is the reference the others are compared
	 * with.
	 */
	private static int findVersionMismatch(JSONArray array, String verSent) {
		int count = array.length();
		for (int i = 1 /* start at second object */; i < count; i++) {
			try {
				String verCurrent = array.getJSONObject(i).getJSONObject("data").getString("ver");
				if (verCurrent.compareTo(verSent) != 0) {
					return i;
				}
			} catch (JSONException e) {
				Logger.log("[Network]: (!) CheckGameVersion: Exception catched");
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * On success the sent events are removed from their slot and the state returns to 1. On
	 * failure the status code picks what happens to the slot and the suspend flags, and the retry
	 * count decides between state 1 and state 0.
	 */
	protected final void onResponse(String responseText, boolean connectOK) {
		boolean payloadDropped = false;

		if (connectOK) {

			// update current state, success.
			this.retryCount = 0;
			removeSentEvents();
			this.currentMessage = null;
			this.config.saveMarker();
			this.state = STATE_ONLINE;

			Logger.log("Reponse: " + responseText + " for package UUID: " + lastUuid);

			this.lastUuid = "";
		} else {
			
			int result = 0;
			if (responseText != null) {
				
				result = parseStatusCode(responseText);
				// Example: "997 Rejected" does not parse as a whole, so its first three characters
				// are parsed instead, giving 997.
				if ((result == 0) && (responseText != "0") && (responseText.length() > 3)) {
					result = parseStatusCode(responseText.substring(0, 3));
				}

				// A code of 0 also reaches the default case below, so an unreadable status
				// suspends sending and drops the payload.
				if (result == 0) {
					this.config.addErrorEvent(1407, "[Network]: (!) Received non-numeric HTTP status code! Code was: "
									+ responseText, this.lastUuid);
				}

				
				// Codes 989, 992, 993, 996, 997 and 998 keep a copy of the refused events and drop
				// the sent ones. Code 991 suspends without dropping. Codes 990, 994, 995 and 999
				// only record an error and leave the slot for a retry.
				switch (result) {
				
				case 989:
					this.config.addErrorEvent(989, "[Network]: (!) ETS - Invalid protocol!",
							this.lastUuid);

					// Must run before removeSentEvents, which trims the slot and clears
					// pendingIndex.
					saveRefusedEvents(result);
					removeSentEvents();
					payloadDropped = true;
					break;

				case 993:
					this.config.addErrorEvent(993,
							"[Network]: (!) ETS - GGI/Version blocked by admin! Disable tracking, stop, erase!",
							this.lastUuid);
					saveRefusedEvents(result);
					removeSentEvents();
					this.config.suspended = true;
					// 993 is the only code that sets blockedByServer to true.
					this.config.blockedByServer = true;
					payloadDropped = true;
					break;

				case 992:
					this.config.addErrorEvent(992,
							"[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending, erase from device!",
							this.lastUuid);
					saveRefusedEvents(result);
					removeSentEvents();
					this.config.suspended = true;
					this.config.blockedByServer = false;
					payloadDropped = true;
					break;

				case 991:
					this.config.addErrorEvent(991,
							"[Network]: (!) ETS - GGI/Version blocked by admin! Stop sending!",
							this.lastUuid);
					this.config.suspended = true;
					this.config.blockedByServer = false;
					break;

				case 990:
					this.config.addErrorEvent(990,
							"[Network]: (!) ETS - GGI/Version rejected by admin!",
							this.lastUuid);
					break;

				case 999:
					this.config.addErrorEvent(999,
							"[Network]: (!) ETS - Time has expired!",
							this.lastUuid);
					break;

				case 998:
					this.config.addErrorEvent(998,
							"[Network]: (!) ETS - Rejected the headers!",
							this.lastUuid);
					saveRefusedEvents(result);
					removeSentEvents();
					payloadDropped = true;
					break;

				case 997:
					this.config.addErrorEvent(997,
							"[Network]: (!) ETS - Rejected the package!",
							this.lastUuid);
					saveRefusedEvents(result);
					removeSentEvents();
					payloadDropped = true;
					break;

				case 996:
					this.config.addErrorEvent(996,
							"[Network]: (!) ETS - Rejected the events!",
							this.lastUuid);
					saveRefusedEvents(result);
					removeSentEvents();
					payloadDropped = true;
					break;

				case 995:
					this.config.addErrorEvent(995,
							"[Network]: (!) ETS - Batch storage refused, retrying sending",
							this.lastUuid);
					break;

				case 994:
					this.config.addErrorEvent(994,
							"[Network]: (!) ETS - Server is shutting down, retrying sending",
							this.lastUuid);
					break;

				// Unknown codes drop the sent events without keeping a refused copy, and suspend
				// sending.
				default:
					this.config.addErrorEvent(1500,
							"[Network]: (!) Received unknown status code! Code was: "
									+ result, this.lastUuid);
					this.config.suspended = true;
					this.config.blockedByServer = false;
					payloadDropped = true;

					removeSentEvents();
					break;
				}
			}

			// update current state, error or try again
			this.currentMessage = null;
			this.config.saveMarker();
			this.state = STATE_ONLINE;

			// Example: with maxAttempts of 3, two failures keep state 1 and the slot is retried.
			// The third resets retryCount and returns to state 0, where a later tick builds a new
			// configFetcher.
			this.retryCount += 1;

			if ((this.retryCount >= EventUploader.maxAttempts)|| (payloadDropped)) 
			{
				Logger.debugLog("SEND MESSAGE FAILD");
				this.retryCount = 0;
				this.state = STATE_OFFLINE;
				this.config.saveMarker();
			} 
			else 
			{
				this.state = STATE_ONLINE;
			}
		}
	}

	/**
	 * Returns 0 for text that is not an integer, and the caller treats 0 as no code.
	 */
	private static int parseStatusCode(String responseText) {
		int code;
		try {
			code = Integer.parseInt(responseText);
		} catch (Exception e) {
			code = 0;
			Logger.debugLog("" + e.getMessage());
		}
		return code;
	}

	  /**
	   * Number of leading events sent when a version change cut the message short, or -1; set in
	   * prepareAndSend and reset in removeSentEvents.
	   */
	  private int validEventCount = -1;
	/**
	 * Reloads the sent slot and drops the events that went out. These are the first
	 * validEventCount events when that count is set and within maxRetryCount, else the first
	 * maxRetryCount events, else the whole slot.
	 */
	private void removeSentEvents() {
		/* check pending queue index. */
		if (this.pendingIndex != -1) {
			/* get delivered message. */
			
			EventPayload deliveredMsg = this.messageStore.loadAsync(this.pendingIndex);

			if (deliveredMsg == null)
				this.messageStore.deleteAsync(this.pendingIndex);
			else {
				try {
					/* get events array. */
					JSONArray eventsArray = deliveredMsg.json.getJSONArray("events");
					int count = eventsArray.length();
					// Example: if 7 events were stored and the third had a new ver,
					// validEventCount is 2, so events 2 to 6 are saved back and checked again.
					if ((this.validEventCount > 0) && (this.validEventCount<=EventUploader.maxRetryCount)) {
						JSONArray remainEvents = new JSONArray();
						
						int index2;
						for (index2 = this.validEventCount; index2 < count; index2++) {
							remainEvents.put(eventsArray.get(index2));
						}
						deliveredMsg.json.remove("events");
						deliveredMsg.json.put("events", remainEvents);

						try {
							JSONArray newEvents = deliveredMsg.json.getJSONArray("events");
							for (index2 = 0; index2 < newEvents.length(); index2++) {
								JSONObject eventObj = newEvents.getJSONObject(index2);
								this.config.validateEvent(eventObj);
							}
						} catch (Exception e2) {
							Logger.printException(e2);
						}

						this.messageStore.saveAsync(deliveredMsg, this.pendingIndex);
					} else if (count > EventUploader.maxRetryCount) {
						JSONArray remainEvents = new JSONArray();
						int index2;
						for (index2 = EventUploader.maxRetryCount; index2 < count; index2++) {
							remainEvents.put(eventsArray.get(index2));
						}
						
						deliveredMsg.json.remove("events");
						deliveredMsg.json.put("events", remainEvents);

						this.messageStore.saveAsync(deliveredMsg, this.pendingIndex);
					} else {
						this.messageStore.deleteAsync(this.pendingIndex);
					}
				} catch (Exception e) {
					Logger.printException(e);
				}
			}

			/* reset pending index. */
			this.pendingIndex = -1;
			validEventCount = -1;
		}
	}

	/**
	 * Writes the refused part of the pending slot, capped at maxRetryCount events, to a debug file
	 * named from the reason code and the current second; the store itself is not changed.
	 */
	private void saveRefusedEvents(int reason) {
		if (this.pendingIndex != -1) {
			EventPayload refusedMsg = this.messageStore.loadAsync(this.pendingIndex);

			if (refusedMsg != null)
				try {
					JSONArray eventsArray = refusedMsg.json.getJSONArray("events");
					int count = eventsArray.length();
					if (count > EventUploader.maxRetryCount) {
						JSONArray remainEvents = new JSONArray();
						for (int index2 = 0; index2 < EventUploader.maxRetryCount; index2++) {
							remainEvents.put(eventsArray.get(index2));
						}
						

						refusedMsg.json.remove("events");
						refusedMsg.json.put("events", remainEvents);
					}

					Logger.appendDebugFile("Refused_" + reason+ "_" + String.valueOf(currentTimeSeconds())+ ".bin", refusedMsg.toString());
				} catch (Exception e) {
					Logger.printException(e);
				}
		}
	}

}
