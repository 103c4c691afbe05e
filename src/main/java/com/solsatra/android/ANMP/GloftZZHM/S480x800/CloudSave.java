/*
 * Saves game state as gzip-compressed, encrypted chunks in a local record store, and copies saves
 * to and from a cloud store through callback-driven requests. A save runs beginSave, then
 * saveBuffer once per chunk, then finishSave; a load runs openLoad, then readNextBuffer once per
 * chunk, then closeLoad. These steps share static state (rs2, rd32, the open flags, the load
 * pointer and bufferCount), so only one save and one load can be in progress at a time. Each cloud
 * step sends a request through ChannelManager and then blocks in waitForCloudResult until
 * recordCloudResult stores the matching callback. Long operations run on a CommandThread, and
 * callers collect the result through consumePendingOp, lastResult and lastErrorMessage. Restores
 * download a save, stage it in "tempSaveFile" and re-save each chunk under the target name with
 * the current gluid as key.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.microedition.errors.a_2;
import javax.microedition.errors.BaseDataException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudSave {
	/**
	 * Payload of the latest cloud callback; the upload, list and restore methods read it right
	 * after waitForCloudResult reports success.
	 */
	static String lastCloudData;
	private static String lastCloudOp;
	private static int lastCloudErrorCode;
	/**
	 * 0 on success, otherwise a negative code or a server error code above 200; most cloud methods
	 * report only through this field.
	 */
	static int lastResult;
	/**
	 * Set to 1, 3 or 4 by the methods that start the background thread, and handed out by
	 * consumePendingOp once opReady is true.
	 */
	static int pendingOp = -1;
	static boolean opReady;
	/**
	 * When non-null, this is the credential for every cloud request in place of "me".
	 */
	static String dedicatedSlot;
	/**
	 * Set after a successful restoreFromCloudData; while it is true beginSave refuses with -125,
	 * until clearCloudRestored or deleteSaveSlot clears it.
	 */
	static boolean restoredFromCloud;
	
	static a_2 rs2;
	private static a_2 rsLoad;
	/**
	 * Record built by the current save; finishSave completes it and the upload methods later read
	 * its bytes and metadata.
	 */
	static FileRecord rd32;
	/**
	 * Chunks appended since beginSave; openLoad overwrites it with the count stored in the record
	 * trailer, and closeLoad compares it with bufferNumber.
	 */
	public static int bufferCount;
	private static int bufferNumber;
	private static byte[] bufferToRead;
	private static boolean isSaveOpen;
	private static boolean isLoadOpen;
	/**
	 * Byte offset of the next chunk header inside bufferToRead.
	 */
	private static int loadFilePointer;
	static String lastErrorMessage;
	/**
	 * Request type of the stored callback, or -1 once waitForCloudResult has consumed it.
	 */
	private static int cbType = -1;
	private static Exception cbEx = null;
	static Vector cloudSaveList;
	static JSONObject dedicatedSaveHeader;
	static boolean threadRunning = false;

	/**
	 * The first call after an operation ends returns its pendingOp and clears opReady, so later
	 * calls return -1 until another operation finishes. Example: after startSaveOp and
	 * onThreadEnded, the first call returns 3 and the next returns -1.
	 */
	public static int consumePendingOp() {
		int i = -1;
		if (opReady) {
			opReady = false;
			i = pendingOp;
		}
		return i;
	}

	/**
	 * Callbacks whose op does not start with "cloud" are ignored. Only the latest callback is
	 * kept, so a newer one replaces one that has not been waited for yet.
	 */
	public static void recordCloudResult(int type, String data, String op,
			int errorCode, Exception ex) {
		if (op.startsWith("cloud")) {
			cbType = type;
			lastCloudData = data;
			lastCloudOp = op;
			lastCloudErrorCode = errorCode;
			cbEx = ex;
		}
	}

	// Polls until the callback for the given request type and operation has arrived, which may be
	// before the wait starts; once taken, the slot is cleared, so no later wait takes it again.
	static void waitForCloudResult(int type, String op) {
		boolean waiting = true;
		while (waiting) {
			// Both the type and the op name must match. Until they do, the loop sleeps in 100 ms
			// steps and keeps waiting for the matching callback.
			if ((cbType != type) || (!lastCloudOp.equals(op))) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
				}
			} else if (lastCloudErrorCode > 200) {
				cbType = -1;
				lastResult = lastCloudErrorCode;
				lastErrorMessage = (op + " errorcode:" + lastCloudErrorCode);
				return;
			} else if (cbEx != null) {
				cbType = -1;
				if (("java.io.IOException".equals(cbEx.getClass().getName()))
						|| ("java.net.ConnectException".equals(cbEx.getClass()
								.getName()))) {
					Graphics.log("No Internet connection");
				}
				lastResult = -1;
				return;
			} else if (cbEx != null) {
				if (("java.io.IOException".equals(cbEx.getClass().getName()))
						|| ("java.net.ConnectException".equals(cbEx.getClass()
								.getName()))) {
					Graphics.log("No Internet connection");
				}
				lastResult = -1;
				return;
			} else {
				cbType = -1;
				waiting = false;
			}
		}
		lastResult = 0;
	}

	public static int getLastResult() {
		return lastResult;
	}
	
	/**
	 * Opens the named store, creating it when needed, and starts an empty record. Returns 0 on
	 * success, -125 while a cloud restore is marked, or -16 when no store could be opened.
	 */
	public static int beginSave(String saveName) {
        final int ERR_SAVE_INVALID_NAME = -16;
        
		if (restoredFromCloud) {
			return -125;
		}
		Graphics.log("Begin saving game.");
		try {
		    rs2 = a_2.openRecordStore(saveName, true);
		} 
		catch (BaseDataException rse) {
		    Graphics.logError();
		}
		if (rs2 == null) return ERR_SAVE_INVALID_NAME;
		// A fresh record discards any chunks left by an earlier save that was never finished.
		rd32 = new FileRecord();
		isSaveOpen = true;
		bufferCount = 0;
		return 0;
	}

	/**
	 * Encrypts with the current gluid, so readNextBuffer must use the same key to read the chunk
	 * back. Restores rely on this to re-encrypt downloaded chunks for this device.
	 */
	public static int saveBuffer(byte[] gameData, int confSize) {
		return appendCompressedBuffer(gameData, confSize, ChannelManager
				.getGluid());
	}

	/**
	 * Each call appends two chunks to rd32: a header of three ints (element count, hash of the
	 * uncompressed data, encrypted length), then the encrypted gzip bytes. readNextBuffer reads
	 * them back as 12 header bytes followed by that many data bytes. Returns 0, -16 when no save
	 * is open, or -9 when compression fails.
	 */
	private static int appendCompressedBuffer(byte[] buffer, int elemCount,
			String saveEncryptPw) {
		final int ERR_SAVE_NOT_OPEN = -16;
		final int ERR_COMPRESSION = -9;
		int error = 0;
		if (!isSaveOpen) return ERR_SAVE_NOT_OPEN;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		boolean compressOk = true;
		try {
			GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(
					byteStream);
			gZIPOutputStream.write(buffer);
			gZIPOutputStream.close();
		} catch (Exception e) {
		    compressOk = false;
		}
		// After a compression failure the store is closed and the save is marked not open, so
		// finishSave returns -16 and the caller must start again with beginSave.
		if (!compressOk) {
		    Graphics.log("Error while compressing buffer. Aborting Save\n");
			try {
				a_2.closeRecordStore();
			} catch (BaseDataException rse) {
			    Graphics.logError();
			}
			isSaveOpen = false;
			error = ERR_COMPRESSION;
		} else {
			byte[] tmp = byteStream.toByteArray();
			// The hash covers the uncompressed input, so readNextBuffer can verify the data only
			// after it decrypts and decompresses it.
			int hash = (int) Graphics.computeHash(buffer);
			byte[] encryptedCompressedBuffer = Graphics.encrypt(tmp,
					saveEncryptPw, true);
			byte[] metaData = Graphics
					.intsToBytes(new int[] { elemCount, hash,
							encryptedCompressedBuffer.length });
			ByteBlob bufferEntry1 = new ByteBlob(metaData);
			rd32.appendChunk(bufferEntry1);
			ByteBlob bufferEntry2 = new ByteBlob(encryptedCompressedBuffer);
			rd32.appendChunk(bufferEntry2);
			bufferCount += 1;
		}
		return error;
	}

	/**
	 * Delegates with isAutosave false and rating 1, so the record is written locally and no upload
	 * thread starts.
	 */
	static synchronized int commitSave(String saveName, boolean publish) {
        return finishSave(saveName, false, (byte) 1);
    }

	/**
	 * Appends the chunk count as the final 4 bytes, which openLoad reads, and writes the whole
	 * record. Returns 0, -16 when no save is open, or -1 when the record cannot be written. For
	 * autosaves it stores rating as the record type and starts the upload thread with pendingOp 1;
	 * if a thread is already running it returns -1 even though the local record was written.
	 */
	public static synchronized int finishSave(String saveName,
			boolean isAutosave, byte rating) {
		final int ERR_SAVE_NOT_OPEN = -16;
		int error = -1;
		if (!isSaveOpen) {
			error = ERR_SAVE_NOT_OPEN;
		} else {
			byte[] bufferCount2 = Graphics.intsToBytes(new int[] { bufferCount });
			ByteBlob bufferEntry1 = new ByteBlob(bufferCount2);
			rd32.appendChunk(bufferEntry1);
			try {
    			// Record 1 is replaced when it already exists, so the store keeps a single record,
    			// and openLoad reads record 1.
    			if (rs2.getNumRecords() > 0) {
    				rs2.setRecord(1, rd32.getBuffer().data, 0, rd32.getBuffer().data.length);
    			} else {
    				rs2.addRecord(rd32.getBuffer().data, 0, rd32.getBuffer().data.length);
    			}
			} 
			catch (BaseDataException rse) {
				Graphics.logError();
				lastResult = -1;
				lastErrorMessage = "Can not save local record";
				return lastResult;
			}
			// Description and gluid are set only after the bytes are written; the upload methods
			// read them from rd32 for the cloud metadata.
			rd32.setDescription(saveName);
			rd32.setGluid(ChannelManager.getGluid());
			try {
				a_2.closeRecordStore();
			} catch (BaseDataException rse) {
			    Graphics.logError();
			}
			isSaveOpen = false;
			// The rating chooses the upload path in uploadSave: 1 updates the contents list and a
			// key, 2 writes the dedicated slot file.
			if (isAutosave) {
				rd32.setType(rating);
				pendingOp = 1;
				opReady = false;
				if (!startCloudThread(null)) {
					return error;
				}
			}
			error = 0;
		}
		return error;
	}
	
	/**
	 * Returns false without starting anything when a thread is already running. threadRunning is
	 * cleared again by onThreadEnded or resetOpReady.
	 */
	static boolean startCloudThread(Object[] args) {
		boolean ok = true;
		if (threadRunning) {
			ok = false;
		} else {
			threadRunning = true;
			new CommandThread(args).start();
		}
		return ok;
	}

	/**
	 * Uploads the whole record with a JSON header to "game_dedicated_slot.dat" in the single slot
	 * credential. lastResult holds the outcome of that one upload.
	 */
	static void uploadToGameCloud() {
		Graphics.log("Attempting to upload save to GAME cloud");
		lastResult = 0;
		String buffer = Graphics.encodeBytes(rd32.getBuffer().data);
		JSONObject saveDetails = new JSONObject();
		try {
			saveDetails.put("Version", rd32.getVersion());
			saveDetails.put("Date",
					new Long(rd32.getTimestamp()));
			saveDetails.put("Description",
					rd32.getDescription());
			saveDetails.put("GLUID", rd32.getGluid());
		} catch (JSONException je) {
		    Graphics.logError();
		}
		String saveDetailsText = saveDetails.toString();
		// layout: <header length><header json><encoded save>
		buffer = saveDetailsText.length() + saveDetailsText + buffer;
		Vector slots = new Vector();
		slots.removeAllElements();

		if (dedicatedSlot != null)
			slots.addElement(dedicatedSlot);
		else {
			slots.addElement("me");
		}
		for (int i = 0; i < slots.size(); i++) {
			ChannelManager.putCloudData((String) slots.elementAt(i),
					"game_dedicated_slot.dat", buffer, "private",
					"cloudUploadGame");
			waitForCloudResult(IndexConstants.slot064, "cloudUploadGame");
			if (lastResult == 0)
				Graphics.log("Savegame upload to GAME cloud successful.");
			else
				Graphics.log("Savegame upload to GAME cloud failed.");
		}
	}

	/**
	 * Stamps the record and uploads it by its type. Type 1 fetches the contents list, checks the
	 * profile quota, picks a key, uploads the save, then uploads the updated list. Type 2 uses the
	 * dedicated slot file, and any other type does nothing. Each break inside the loop leaves it
	 * with lastResult and lastErrorMessage set.
	 */
	static void uploadSave() {
		long now = ChannelManager.getCurrentTime();
		// Time is stored in whole seconds, for example 123456 ms becomes 123.
		rd32.setTimestamp(now / 1000L);
		switch (rd32.getType()) {
		case 1: {
			Graphics.log("Attempting to upload save to GL cloud");
			lastResult = 0;
			Vector slots = new Vector();
			slots.removeAllElements();
			if (dedicatedSlot != null)
				slots.addElement(dedicatedSlot);
			else {
				slots.addElement("me");
			}
			for (int i = 0; i < slots.size(); i++) {
				String cred = (String) slots.elementAt(i);
				JSONObject toc = new JSONObject();
				ChannelManager.getCloudData(cred, "$savegamelib.objects.TOC",
						"cloudUploadGetToc");
				waitForCloudResult(IndexConstants.slot063, "cloudUploadGetToc");
				// 404 means no contents list is stored yet, so an empty one is built. Any other
				// nonzero result leaves toc without a "TOC" key; the lookup below then fails and
				// keeps the server's code in lastResult.
				if (lastResult == 404) {
					Graphics.log("Table of Contents does not exist. Creating it");
					toc = new JSONObject();
					try {
						toc.put("TOC", new JSONObject());
					} catch (JSONException e) {
						Graphics.logError();
					}
				} else if (lastResult == 0) {
					String tocText = lastCloudData;
					try {
						toc = new JSONObject(android.support.v4.app.g.j(tocText));
						if (!toc.has("TOC")) {
							lastErrorMessage = "Retrieved Invalid Table Of Contents";
							lastResult = -13;
							Graphics.log(lastErrorMessage);
							break;
						}
					} catch (JSONException e) {
						Graphics.logError();
					}
				}
				JSONObject tocEntries;
				try {
					tocEntries = toc.getJSONObject("TOC");
				} catch (JSONException e) {
					tocEntries = null;
					Graphics.logError();
					if (lastResult == 0)
						lastResult = -13;
					lastErrorMessage = "Retrieved Invalid Table Of Contents";
					Graphics.log(lastErrorMessage);
					break;
				}
				ChannelManager.requestGetProfile(cred, null, null, "cloudUploadGetProfile");
				waitForCloudResult(IndexConstants.slotGetProfile, "cloudUploadGetProfile");
				// A missing profile (404) is created empty and fetched again; lastResult then
				// reflects the second fetch.
				if (lastResult == 404) {
					ChannelManager.requestUpdateProfile(cred, null, "{}", null, "set",
							"cloudUploadSetProfile");
					waitForCloudResult(IndexConstants.slotSetProfile, "cloudUploadSetProfile");
					ChannelManager.requestGetProfile(cred, null, null, "cloudUploadGetProfile2");
					waitForCloudResult(IndexConstants.slotGetProfile, "cloudUploadGetProfile2");
				}
				if (lastResult != 0) {
					lastResult = -1;
					lastErrorMessage = "Can not get user standard profile";
					Graphics.log("Can not get user standard profile");
					break;
				}
				String profileText = lastCloudData;
				int remaining;
				try {
					JSONObject profile = new JSONObject(profileText);
					// Without a quota entry, remaining is -1, which passes the remaining != 0
					// tests below.
					if (profile.has("@quota")) {
						JSONObject quota = profile.getJSONObject("@quota");
						if (quota.has("@savegamelib")) {
							JSONObject saveQuota = quota.getJSONObject("@savegamelib");
							try {
								remaining = saveQuota.getInt("remaining");
							} catch (Exception e) {
								lastResult = -1;
								lastErrorMessage = "profile quotas error";
								Graphics.log("profile quotas error");
								break;
							}
						} else {
							remaining = -1;
						}
					} else {
						remaining = -1;
					}
				} catch (JSONException e) {
					lastResult = -1;
					lastErrorMessage = "Profile invalid format";
					Graphics.log("Profile invalid format");
					break;
				}
				int count = tocEntries.length();
				// With no saves yet there is nothing to overwrite, so a zero quota ends the upload
				// with -126.
				if (count == 0 && remaining == 0) {
					lastResult = -126;
					lastErrorMessage = "server quotas exceed";
					Graphics.log("server quotas exceed");
					break;
				}
				// Below five entries the new key is numbered count + 1, so two entries give
				// "$savegamelib.objects.key3". The five possible keys are the ones resetCloudSaves
				// deletes.
				if (count < 5 && remaining != 0) {
					String index = Long.toString(count + 1);
					String fileKey = "$savegamelib.objects.key" + index;
					JSONObject entry = new JSONObject();
					try {
						entry.put("Description", rd32.getDescription());
						entry.put("SeshatFileKey", fileKey);
						rd32.setPath(fileKey);
						entry.put("Date", Long.toString(rd32.getTimestamp()));
						entry.put("GLUID", Graphics.encodeBytes(rd32.getGluid().getBytes()));
						entry.put("Version", rd32.getVersion());
						tocEntries.put(fileKey, entry);
					} catch (JSONException e) {
						Graphics.logError();
					}
				} else {
					Graphics.log("Maximum number of saves reached. Overwriting oldest save.");
					Object[] entries = null;
					try {
						entries = android.support.v4.app.g.f(tocEntries);
					} catch (JSONException e) {
					}
					JSONObject firstEntry = (JSONObject) entries[0];
					long oldestDate;
					try {
						// parseLongDigits reads the leading digits of the stored seconds; if the
						// first date cannot be read it counts as 0, the oldest possible.
						oldestDate = parseLongDigits(firstEntry.getString("Date"));
					} catch (Exception e) {
						Graphics.log("TIMESTAMP is INVALID. Save 1 Invalid. Replacing it");
						oldestDate = 0L;
					}
					// find the entry with the oldest date
					int oldestIndex = 0;
					int j = 1;
					// This keeps the smallest date seen so far; an equal date moves the choice to
					// the later entry. Example: dates 50, 30, 30 select index 2; unreadable dates
					// count as 0.
					while (j < count) {
						JSONObject otherEntry = (JSONObject) entries[j];
						long date = 0L;
						try {
							date = parseLongDigits(otherEntry.getString("Date"));
						} catch (Exception e) {
						}
						if (oldestDate >= date) {
							oldestIndex = j;
						} else {
							date = oldestDate;
						}
						j++;
						oldestDate = date;
					}
					// The reused entry keeps its existing file key, so the upload below overwrites
					// that entry's cloud object.
					String dateText = Long.toString(rd32.getTimestamp());
					JSONObject oldestEntry = (JSONObject) entries[oldestIndex];
					try {
						oldestEntry.put("Date", dateText);
						oldestEntry.put("Description", rd32.getDescription());
						oldestEntry.put("Version", rd32.getVersion());
						oldestEntry.put("GLUID", Graphics.encodeBytes(rd32.getGluid().getBytes()));
					} catch (JSONException e) {
						Graphics.logError();
					}
					try {
						rd32.setPath(oldestEntry.getString("SeshatFileKey"));
					} catch (Exception e) {
						lastResult = -1;
						lastErrorMessage = "error get field seshatFileKey";
						break;
					}
				}
				// The contents list is uploaded only after the save upload succeeds, so a failed
				// save upload leaves the stored list unchanged.
				String encodedSave = Graphics.encodeBytes(rd32.getBuffer().data);
				ChannelManager.putCloudData(cred, rd32.getPath(), encodedSave, "private",
						"cloudUploadPutKey");
				waitForCloudResult(IndexConstants.slot064, "cloudUploadPutKey");
				if (lastResult == 0) {
					Graphics.log("Savegame upload to cloud was successful.");
					String updatedToc = toc.toString();
					Graphics.log("Updated Table Of Contents.");
					ChannelManager.putCloudData(cred, "$savegamelib.objects.TOC", updatedToc,
							"private", "cloudUploadPutToc");
					waitForCloudResult(IndexConstants.slot064, "cloudUploadPutToc");
					if (lastResult == 0) {
						Graphics.log("Table Of Contents upload to cloud was successful.");
					} else {
						lastErrorMessage = "Table Of Contents upload to cloud failed.";
						Graphics.log("Table Of Contents upload to cloud failed.");
					}
				} else {
					lastErrorMessage = "Savegame upload to cloud failed.";
				}
			}
			break;
		}
		case 2:
			uploadToGameCloud();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds cloudSaveList from the stored contents list, one FileRecord per entry that has a
	 * non-empty GLUID. A fetch failure or malformed contents sets lastResult (-13 for bad content)
	 * and can leave the list partly filled.
	 */
	static void retrieveCloudList() {
		cloudSaveList = new Vector();
		Graphics.log("Retrieving saves from cloud");
		lastResult = 0;
		Vector slots = new Vector();
		slots.removeAllElements();
		if (dedicatedSlot != null)
			slots.addElement(dedicatedSlot);
		else {
			slots.addElement("me");
		}
		for (int i = 0; i < slots.size(); i++) {
			String cred = (String) slots.elementAt(i);
			new JSONObject();
			ChannelManager.getCloudData(cred, "$savegamelib.objects.TOC", "cloudGetCloudList");
			waitForCloudResult(IndexConstants.slot063, "cloudGetCloudList");
			if (lastResult != 0) {
				Graphics.log("Fail retrieve cloud list (TOC)");
				break;
			}
			String tocText = lastCloudData;
			JSONObject tocEntries;
			try {
				JSONObject toc = new JSONObject(android.support.v4.app.g.j(tocText));
				if (!toc.has("TOC")) {
					lastResult = -13;
					Graphics.log("field TOC not exist");
					return;
				}
				tocEntries = toc.getJSONObject("TOC");
			} catch (JSONException e) {
				Graphics.log("Retrieved Invalid Table Of Contents\n");
				lastResult = -13;
				return;
			}
			int count = tocEntries.length();
			if (count != 0) {
				try {
					Object[] entries = android.support.v4.app.g.f(tocEntries);
					for (int j = 0; j < count; j++) {
						JSONObject entry = (JSONObject) entries[j];
						FileRecord record = new FileRecord();
						record.setOwner(cred);
						record.setPath(entry.getString("SeshatFileKey"));
						record.setDescription(entry.getString("Description"));
						record.setTimestamp(parseLongDigits(entry.getString("Date")));
						String gluid = entry.getString("GLUID");
						if (gluid.length() > 0) {
							// The GLUID was encoded by uploadSave with encodeBytes, so it is
							// decoded back here; restoreCloudSave later uses it as the decryption
							// key.
							record.setGluid(new String(Graphics.decodeBytes(gluid)));
							cloudSaveList.addElement(record);
						} else {
							Graphics.log("Savegame does not have ID.\n");
						}
					}
				} catch (Exception e) {
					lastResult = -13;
					lastErrorMessage = "Invalid TOC content";
					Graphics.log("Invalid TOC content");
					return;
				}
			}
		}
	}

	/**
	 * Starts the thread with the game data and pendingOp 3. Returns false when a thread is already
	 * running.
	 */
	public static boolean startSaveOp(String gameData) {
		pendingOp = 3;
		opReady = false;
		return startCloudThread(new Object[] { gameData });
	}

	/**
	 * Returns 0, or -16 when the store cannot be opened. isLoadOpen is set even if reading record
	 * 1 fails; bufferToRead may then be null, which readNextBuffer reports as -7.
	 */
	public static int openLoad(String saveName) {
        final int ERR_LOAD_SAVE_INVALID_NAME = -16;
        int error = 0;
		Graphics.log("Begin loading game");
		try {
			rsLoad = null;
			rsLoad = a_2.openRecordStore(saveName, false);
		} catch (BaseDataException rse) {
		    Graphics.logError();
		}
		if (rsLoad != null) {
			bufferNumber = 0;
			try {
				// Record 1 is the single record that finishSave writes.
				bufferToRead = rsLoad.getRecord(1);
				loadFilePointer = 0;

				// the buffer count is stored in the last 4 bytes
				bufferCount = Graphics.readInt(bufferToRead,
						bufferToRead.length - 4);
			} catch (Exception ex) {
			    Graphics.logError();
			}
			isLoadOpen = true;
		} else {
		    Graphics.log("Could not load save file");
			error = ERR_LOAD_SAVE_INVALID_NAME;
		}
		return error;
	}

	public static byte[] readNextBufferDefault() {
		return readNextBuffer(ChannelManager.getGluid());
	}

	/**
	 * Returns the next decrypted, decompressed chunk, or null with lastResult set: -16 if no load
	 * is open, -7 for a bad header, size or gzip data, and -10 for a hash mismatch. Chunks must be
	 * read in the order saveBuffer wrote them.
	 */
	static byte[] readNextBuffer(String saveDecryptPw) {
	    final int ERR_SAVE_NOT_OPEN = -16;
	    final int ERR_HASH = -10;
	    final int ERR_UNCOMPRESSION = -7;
		byte[] readBuffer = null;
		if (!isLoadOpen) 
			lastResult = ERR_SAVE_NOT_OPEN;
		else if (bufferToRead == null || loadFilePointer < 0
				|| bufferToRead.length - loadFilePointer < 12) {
			Graphics.log("Invalid buffer header.\n");
			lastResult = ERR_UNCOMPRESSION;
		} else {
			// header: element count, hash, buffer length
			Graphics.readInt(bufferToRead, loadFilePointer);
			loadFilePointer += 4;
			int hash = Graphics.readInt(bufferToRead, loadFilePointer);
			loadFilePointer += 4;
			int bufferSize = Graphics.readInt(bufferToRead, loadFilePointer);
			loadFilePointer += 4;

			// Rejects lengths that are negative or run past the record. Example: a 100-byte record
			// with the pointer at 12 allows at most 88 bytes, so a length of 200 gives -7.
			if (bufferSize < 0 || bufferSize > bufferToRead.length - loadFilePointer) {
				Graphics.log("Invalid buffer size.\n");
				lastResult = ERR_UNCOMPRESSION;
				return null;
			}
			byte[] buffer = new byte[bufferSize];
			// readBytes returns the offset just after the copied bytes, which becomes the next
			// header position.
			loadFilePointer = Graphics.readBytes(bufferToRead, loadFilePointer,
					buffer);
			byte[] bufferDecrypted = Graphics.decrypt(buffer, saveDecryptPw,
					true);
			byte[] tmpBuffer = new byte[1024];
			int bytesReaded = 0;
			ByteArrayInputStream byteStream = new ByteArrayInputStream(
					bufferDecrypted);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			boolean uncompressOk = true;
			try {
				GZIPInputStream gZIPInputStream = new GZIPInputStream(
						byteStream);
				while ((bytesReaded = gZIPInputStream.read(tmpBuffer)) != -1) {
					outStream.write(tmpBuffer, 0, bytesReaded);
				}
				gZIPInputStream.close();
			} 
			catch (Exception e) {
				uncompressOk = false;
			}
			if (!uncompressOk) {
				Graphics.log("Error while uncompressing buffer.\n");
				lastResult = ERR_UNCOMPRESSION;
			} else {
				byte[] uncompressed = outStream.toByteArray();
	
				int calculatedHash = (int) Graphics.computeHash(uncompressed);
				// A rejected chunk does not advance bufferNumber, so closeLoad will then report a
				// mismatch.
				if (calculatedHash != hash) {
					lastErrorMessage = "Hash verify error.\n";
					Graphics.log(lastErrorMessage);
					lastResult = ERR_HASH;
				} else {
					bufferNumber += 1;
					lastResult = 0;
					readBuffer = uncompressed;
				}
			}
		}
		return readBuffer;
	}

	/**
	 * Always closes and clears the load state. Returns -18 when the number of chunks read differs
	 * from bufferCount.
	 */
	public static int closeLoad() {
        int error = 0;
		try {
			a_2.closeRecordStore();
		} catch (Exception rse) {
		    Graphics.logError();
		}
		rsLoad = null;
		isLoadOpen = false;
		if (bufferNumber != bufferCount) {
			lastErrorMessage = "Savegame parsing mismatch! You did not load all the data";
			Graphics.log(lastErrorMessage);
			error = -18;
		}
		return error;
	}

	/**
	 * Downloads a save by key (with ownerGLUID as a token when given), stages it in
	 * "tempSaveFile", decrypts each chunk with saveDecryptPw and saves it under gameDataType.
	 * Returns lastResult: 0, the first failing step's code, or -1 on an exception.
	 */
	static int restoreFromCloudKey(String gameDataType, String ownerGLUID,
			String saveDecryptPw, String key) {
		lastResult = 0;
		if (ownerGLUID == null)
			ChannelManager.getCloudData("me", key, "cloudRestoreGetKey");
		else {
			ChannelManager.getCloudDataWithToken("me", key, ownerGLUID,
					"cloudRestoreGetKey");
		}
		waitForCloudResult(IndexConstants.slot063, "cloudRestoreGetKey");
		if (lastResult != 0) {
			Graphics.log("Could not retrieve savegame");
			return lastResult;
		}
		try {
			String savegameTxt = lastCloudData;
			byte[] enc_save = Graphics.decodeBytes(savegameTxt);
			// The old temporary store is deleted first so that record 1 holds only the downloaded
			// bytes.
			if (saveExists("tempSaveFile")) {
				a_2.deleteRecordStore("tempSaveFile");
			}
			rs2 = a_2.openRecordStore("tempSaveFile", true);
			if (rs2 == null) {
				return -16;
			}

			rs2.addRecord(enc_save, 0, enc_save.length);
			a_2.closeRecordStore();

			lastResult = openLoad("tempSaveFile");
			if (lastResult != 0) {
				return lastResult;
			}
			// The count is copied because beginSave resets bufferCount to 0. Each saveBuffer then
			// raises it, so with 3 chunks it is back at 3 when closeLoad compares it with
			// bufferNumber.
			int buffercount = bufferCount;
			lastResult = beginSave(gameDataType);
			if (lastResult != 0) {
				return lastResult;
			}
			for (int i = 0; i < buffercount; i++) {
				byte[] d = readNextBuffer(saveDecryptPw);
				if (lastResult != 0) {
					return lastResult;
				}

				lastResult = saveBuffer(d, d.length);
				if (lastResult != 0) {
					return lastResult;
				}
			}
			lastResult = commitSave("", false);
			if (lastResult != 0) {
				return lastResult;
			}
			lastResult = closeLoad();
			try {
				a_2.deleteRecordStore("tempSaveFile");
			} 
			catch (BaseDataException rse) {
			    Graphics.logError();
				lastResult = -1;
			}
		} 
		catch (Exception e) {
			Graphics.log(e.getMessage());
			lastResult = -1;
		}
		return lastResult;
	}

	/**
	 * Parses the restore JSON, which is either a single object or a "json" array, then restores
	 * through restoreFromCloudKey. Version 1 is required (-123 otherwise), and -1 is set on a
	 * parse error. On success restoredFromCloud blocks later saves.
	 */
	static void restoreFromCloudData(String restoreJson, String gameDataType) {
		int i = 0;
		Graphics.log("Restoring save from cloud...");
		lastResult = 0;
		try {
			JSONObject restoreInfo = new JSONObject(android.support.v4.app.g.j(restoreJson));
			if (restoreInfo.length() > 0 && restoreInfo.names().getString(0).equals("json")) {
				try {
					JSONArray entries = restoreInfo.getJSONArray("json");
					// The last array element without "seshatSaveKey" replaces restoreInfo.
					for (; i < entries.length(); i++) {
						if (!entries.getJSONObject(i).has("seshatSaveKey")) {
							restoreInfo = entries.getJSONObject(i);
						}
					}
				} catch (Exception e) {
				}
			}
			try {
				if (restoreInfo.getInt("version") == 1) {
					String token = restoreInfo.optString("token");
					if (token == null) {
						lastResult = -122;
					} else {
						// When a refresh token is present the token is dropped, so the save is
						// fetched without it.
						if (restoreInfo.opt("refresh_token") != null) {
							token = null;
						}
						String saveKey = restoreInfo.optString("seshatSaveKey");
						if (saveKey == null) {
							lastResult = -122;
						} else {
							String encodedPw = restoreInfo.optString("key");
							if (encodedPw == null) {
								lastResult = -122;
							} else if ((lastResult = restoreFromCloudKey(gameDataType, token,
									new String(Graphics.decodeBytes(encodedPw)), saveKey)) == 0) {
								restoredFromCloud = true;
							}
						}
					}
				} else {
					lastResult = -123;
				}
			} catch (Exception e) {
				lastErrorMessage = e.getMessage();
				lastResult = -1;
			}
		} catch (JSONException e) {
			Graphics.logError();
			lastResult = -1;
		}
	}

	/**
	 * Restores one entry from cloudSaveList: it downloads from the record's owner and path and
	 * decrypts with the record's gluid. Each failing step returns at once with lastResult set.
	 */
	static void restoreCloudSave(String gameDataType, FileRecord record) {
		int i = 0;
		Graphics.log("Restoring save from cloud...");
		lastResult = 0;
		ChannelManager.getCloudData(record.getOwner(), record.getPath(), "cloudGetCloudSave");
		waitForCloudResult(IndexConstants.slot063, "cloudGetCloudSave");
		if (lastResult != 0) {
			Graphics.log("Could not retrieve savegame");
		} else {
			try {
				byte[] encSave = Graphics.decodeBytes(lastCloudData);
				if (saveExists("tempSaveFile")) {
					a_2.deleteRecordStore("tempSaveFile");
				}
				rs2 = a_2.openRecordStore("tempSaveFile", true);
				if (rs2 == null) {
					lastResult = -16;
					Graphics.log("can't use tempSaveFile");
				} else {
					rs2.addRecord(encSave, 0, encSave.length);
					a_2.closeRecordStore();
					lastResult = openLoad("tempSaveFile");
					if (lastResult != 0) {
						Graphics.log("can't load tempSaveFile");
					} else {
						int buffercount = bufferCount;
						lastResult = beginSave(gameDataType);
						if (lastResult == 0) {
							for (; i < buffercount; i++) {
								byte[] d = readNextBuffer(record.getGluid());
								if (lastResult != 0) {
									Graphics.log("load buffer " + i + " fail");
									return;
								}
								lastResult = saveBuffer(d, d.length);
								if (lastResult != 0) {
									Graphics.log("save buffer " + i + " fail");
									return;
								}
							}
							lastResult = commitSave("", false);
							if (lastResult == 0) {
								lastResult = closeLoad();
								try {
									a_2.deleteRecordStore("tempSaveFile");
									return;
								} catch (BaseDataException rse) {
									Graphics.logError();
									lastResult = -1;
									return;
								}
							}
							return;
						}
						Graphics.log("can't save " + gameDataType);
					}
				}
			} catch (Exception e) {
				Graphics.log(e.getMessage());
				lastResult = -1;
			}
		}
	}

	/**
	 * Downloads "game_dedicated_slot.dat", splits off the JSON header and restores the save. The
	 * header's GLUID is the decryption key, and -6 is set when it is missing.
	 */
	static void restoreDedicatedSave(String gameDataType) {
		Graphics.log("Retrieving saves from dedicated game saves");
		lastResult = 0;
		Vector slots = new Vector();
		slots.removeAllElements();
		if (dedicatedSlot != null)
			slots.addElement(dedicatedSlot);
		else {
			slots.addElement("me");
		}
		for (int i = 0; i < slots.size(); i++) {
			String cred = (String) slots.elementAt(i);
			ChannelManager.getCloudData(cred, "game_dedicated_slot.dat", "cloudDownloadFile");
			waitForCloudResult(IndexConstants.slot063, "cloudDownloadFile");
			if (lastResult != 0) {
				Graphics.log("DownloadFileFromSeshat GetData failed");
				break;
			}
			String data = lastCloudData;
			if (data != null) {
				try {
					// layout: <header length><header json><encoded save>
					int headerStart = data.indexOf("{");
					int headerLength = Integer.parseInt(data.substring(0, headerStart));
					String headerText = data.substring(headerStart, headerStart + headerLength);
					String saveText = data.substring(headerStart + headerLength);
					dedicatedSaveHeader = new JSONObject(headerText);
					if (!dedicatedSaveHeader.has("GLUID")) {
						Graphics.log("Dedicated game save missing gluid");
						lastResult = -6;
						return;
					}
					String gluid = dedicatedSaveHeader.getString("GLUID");
					byte[] encSave = Graphics.decodeBytes(saveText);
					if (saveExists("tempSaveFile")) {
						a_2.deleteRecordStore("tempSaveFile");
					}
					rs2 = a_2.openRecordStore("tempSaveFile", true);
					if (rs2 == null) {
						lastResult = -16;
						Graphics.log("can't use tempSaveFile");
						return;
					}
					rs2.addRecord(encSave, 0, encSave.length);
					a_2.closeRecordStore();
					lastResult = openLoad("tempSaveFile");
					if (lastResult != 0) {
						Graphics.log("can't load tempSaveFile");
						return;
					}
					int buffercount = bufferCount;
					lastResult = beginSave(gameDataType);
					if (lastResult != 0) {
						Graphics.log("can't save " + gameDataType);
						return;
					}
					for (int j = 0; j < buffercount; j++) {
						byte[] d = readNextBuffer(gluid);
						if (lastResult != 0) {
							Graphics.log("load buffer " + j + " fail");
							return;
						}
						lastResult = saveBuffer(d, d.length);
						if (lastResult != 0) {
							Graphics.log("save buffer " + j + " fail");
							return;
						}
					}
					lastResult = commitSave("", false);
					if (lastResult != 0) {
						return;
					}
					lastResult = closeLoad();
					try {
						a_2.deleteRecordStore("tempSaveFile");
					} catch (BaseDataException rse) {
						lastResult = -1;
					}
				} catch (Exception e) {
					Graphics.log("Decode game cloud save fail");
					lastResult = -1;
				}
			}
			if (lastResult != 0) {
				Graphics.log("GetDedicatedGameSave: DownloadFileFromSeshat - failed for cred "
						+ cred);
				break;
			}
		}
	}

	/**
	 * Deletes the contents list and all five key objects in order. Each wait overwrites
	 * lastResult, so afterwards it reflects only the last delete.
	 */
	static void resetCloudSaves() {
		Graphics.log("Attempting to reset the clouds");
		lastResult = 0;
		ChannelManager.deleteCloudData("$savegamelib.objects.TOC", "cloudDeleteToc");
		waitForCloudResult(IndexConstants.slotDelete, "cloudDeleteToc");
		ChannelManager.deleteCloudData("$savegamelib.objects.key1", "cloudDeleteKey1");
		waitForCloudResult(IndexConstants.slotDelete, "cloudDeleteKey1");
		ChannelManager.deleteCloudData("$savegamelib.objects.key2", "cloudDeleteKey2");
		waitForCloudResult(IndexConstants.slotDelete, "cloudDeleteKey2");
		ChannelManager.deleteCloudData("$savegamelib.objects.key3", "cloudDeleteKey3");
		waitForCloudResult(IndexConstants.slotDelete, "cloudDeleteKey3");
		ChannelManager.deleteCloudData("$savegamelib.objects.key4", "cloudDeleteKey4");
		waitForCloudResult(IndexConstants.slotDelete, "cloudDeleteKey4");
		ChannelManager.deleteCloudData("$savegamelib.objects.key5", "cloudDeleteKey5");
		waitForCloudResult(IndexConstants.slotDelete, "cloudDeleteKey5");
	}

	/**
	 * Setting opReady lets consumePendingOp hand out pendingOp once.
	 */
	static void onThreadEnded() {
		threadRunning = false;
		opReady = true;
		Graphics.log("oss: thread ended");
	}

	public static boolean startLoadOp(String gameDataType,
			String saveEncryptPw) {
		pendingOp = 4;
		opReady = false;
		return startCloudThread(new Object[] { gameDataType, saveEncryptPw });
	}

	public static int clearCloudRestored() {
		restoredFromCloud = false;
		return 0;
	}
	
	/**
	 * Returns 0 even when the delete fails; the failure is only logged. It also clears
	 * restoredFromCloud, so saving is allowed again.
	 */
	public static int deleteSaveSlot(String saveName) {
		try {
			a_2.deleteRecordStore(saveName);
		} 
		catch (BaseDataException rse) {
		    Graphics.logError();
		}
		restoredFromCloud = false;
		return 0;
	}

	/**
	 * Passing null makes the cloud requests use "me" again.
	 */
	public static int setDedicatedSlot(String glUID) {
		dedicatedSlot = glUID;
		return 0;
	}

	public static String getDedicatedSlot() {
		return dedicatedSlot;
	}

	public static void resetOpReady() {
		threadRunning = false;
		opReady = true;
	}
	
	/**
	 * True when the store opens without being created; the finally block closes the store in both
	 * cases.
	 */
	static boolean saveExists(String saveName) {
		try {
			a_2.openRecordStore(saveName, false);
			return true;
		}
		catch (Exception e) {
			return false;
		}
		finally {
			try { a_2.closeRecordStore(); } 
			catch (Exception rse) {}
		}
	}

	/**
	 * Reads leading decimal digits and stops at the first other character: "123abc" gives 123,
	 * while "" and "-5" give 0.
	 */
	static long parseLongDigits(String s) {
		long result = 0L;
		char[] vect = s.toCharArray();
		for (int i = 0; (i < vect.length) && (vect[i] >= '0')
				&& (vect[i] <= '9'); i++) {
			result = result * 10L + (vect[i] - '0');
		}
		return result;
	}
}
