/*
 * Runs a background worker that moves tracking events from an in-memory queue into per-type
 * messages held by MessageStore. Callers hand events to enqueue, which either queues them or saves
 * them at once. start launches run on a new thread, which first replays counters, messages and
 * batched events left in older records, then polls the queue every 50 ms until stopRequested is
 * set. A type 3 event is not saved; the first one merges async messages back into sync ones, and
 * with the network up it leads to store.take calls. saveEvent and pushBackEvents synchronize on
 * this object so their store updates do not interleave.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventSynchronizer extends Config
    implements Runnable
{

    /**
     * Gets the shared MessageStore for this device and passes it the current game id through
     * resetIfMismatch before any worker runs.
     */
    EventSynchronizer(DeviceInfo deviceinfo)
    {
        pendingEvents = new Vector();
        thread = null;
        recoveryEnabled = true;
        connectivityHandled = false;
        manager = deviceinfo;
        store = MessageStore.getInstance(manager);
        store.resetIfMismatch(DeviceInfo.getGameId());
        stopRequested = false;
    }

    /**
     * Joins a previous worker thread before starting a new one, so a second run loop is not
     * started while the first is still working; join blocks until that run returns, which happens
     * only after stopRequested is set.
     */
    public final void start()
    {
        if(thread != null)
            try
            {
                thread.join();
            }
            catch(Exception exception) { }
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public final void run()
    {
        // The old counter record's first entry holds two big-endian ints, the first and last
        // message index, and each index in that range is replayed into the store by
        // pushBackMessage.
        javax.microedition.errors.a_2 record = Logger.loadRecord("GLOT_synchronizerCounter", false);
        if(record == null)
            Logger.log("No GLOTv2 counter record found!");
        else
            counterLoad:
            {
                int first;
                int last;
                try
                {
                    byte data[] = record.getRecord(1);
                    first = Logger.readInt(data, 0);
                    last = Logger.readInt(data, 4);
                    Logger.log("Counter from GLOTv2 found: " + first + " : " + last);
                    javax.microedition.errors.a_2.closeRecordStore();
                }
                catch(Exception exception)
                {
                    Logger.log(exception.getMessage());
                    // A read failure skips the replay, but the finally block still deletes the
                    // counter record, so this replay is attempted only once.
                    break counterLoad;
                }
                finally
                {
                    Logger.deleteRecord("GLOT_synchronizerCounter");
                }
                // Example: first 3 and last 5 replay records GLOT_3, GLOT_4 and GLOT_5; if first
                // is greater than last, nothing is replayed.
                for(; first <= last; first++)
                    pushBackMessage(first);
            }

        loadBatchEvents();
        // Each pass waits up to 50 ms, then drains the queue from its head until it is empty or
        // the head event fails to save.
        while(!stopRequested)
        {
            try
            {
                synchronized(this)
                {
                    wait(50L);
                }
            }
            catch(Exception exception) { }
            // After a stop request the loop ends at once if nothing is queued; otherwise the queue
            // gets one more drain before the loop condition ends it.
            if(stopRequested && pendingEvents.size() == 0)
                break;
            while(pendingEvents.size() > 0)
            {
                JsonPayload event = (JsonPayload)pendingEvents.elementAt(0);
                // Type 3 marks a connectivity change
                if(event.type == 3)
                {
                    // The marker is removed before any other work, so it is handled once and is
                    // not saved into a message here.
                    pendingEvents.removeElement(event);
                    if(!connectivityHandled)
                    {
                        // The pushback of async messages into sync messages runs only on the first
                        // marker this synchronizer sees, in type order 1, 0, 2.
                        connectivityHandled = true;
                        pushBackEvents(1);
                        pushBackEvents(0);
                        pushBackEvents(2);
                    }
                    Logger.log("m_manager.HasConnectivity() : " + DeviceInfo.isNetworkUp());
                    if(DeviceInfo.isNetworkUp())
                    {
                        // With recoveryEnabled, store.take is called only for a type that has no
                        // async message left; types whose async message survived the pushback are
                        // skipped.
                        if(recoveryEnabled && !store.hasAsync(1))
                            store.take(1);
                        if(recoveryEnabled && !store.hasAsync(0))
                            store.take(0);
                        if(recoveryEnabled && !store.hasAsync(2))
                            store.take(2);
                        manager.networkEnabled = true;
                    }
                    continue;
                }
                DeviceInfo.isNetworkUp();
                // dispatch removes the event from the queue only when saveEvent succeeds.
                dispatch(event, false);
                // An event that could not be saved stays at the head and waits for the next pass.
                if(pendingEvents.size() > 0 && pendingEvents.elementAt(0) == event)
                    break;
            }
        }
    }

    /**
     * Returns true whenever a non-null, active event is accepted, even if the immediate save then
     * fails; a null or deactivated event gives false. An immediate event is saved on the caller's
     * thread and never enters the queue.
     */
    public final boolean enqueue(JsonPayload event, boolean immediate)
    {
        boolean queued = false;
        if(event != null)
            if(HestiaConfigManager.isEventDeactivated(event.id))
            {
                Logger.log((new StringBuilder("(!) Deactivated event added! Event type: ")).append(event.id).toString());
            } else
            {
                if(immediate)
                {
                    DeviceInfo.isNetworkUp();
                    dispatch(event, immediate);
                    return true;
                }
                pendingEvents.addElement(event);
                return true;
            }
        return queued;
    }

    /**
     * With immediate set, the event was never queued, so there is nothing to remove.
     */
    private void dispatch(JsonPayload event, boolean immediate)
    {
        if(saveEvent(event) && !immediate)
            pendingEvents.removeElement(event);
    }

    /**
     * Appends the event to the stored sync message of its type when that message accepts it.
     * Otherwise, or when there is none, it saves a new message for the current game id that holds
     * only this event. Returns the store's save result, or false on any exception.
     */
    private boolean saveEvent(JsonPayload event)
    {
        synchronized(this)
        {
            boolean saved;
            try
            {
                EventPayload message = store.loadSync(event.type);
                if(message != null)
                {
                    if(message.addEvent(event))
                    {
                        Logger.log("Saving event " + event.id + " to old message");
                        return store.save(message, event.type);
                    }
                    Logger.log("Can not saving event " + event.id + " to old message");
                }
                EventPayload newMessage = new EventPayload(DeviceInfo.getGameId());
                newMessage.addEvent(event);
                Logger.log("Saving event " + event.id + " to new message");
                saved = store.save(newMessage, event.type);
            }
            catch(Exception exception)
            {
                Logger.log("ERROR when saving message");
                Logger.printException(exception);
                saved = false;
            }
            return saved;
        }
    }

    // Moves the events of the async message back into the sync message of the same type.
    private void pushBackEvents(int type)
    {
        // Locking on this keeps saveEvent from writing the same sync message while the merge is
        // running.
        synchronized(this)
        {
            if(store.hasAsync(type))
            {
                try
                {
                    EventPayload asyncMessage = store.loadAsync(type);
                    EventPayload syncMessage = store.loadSync(type);
                    // With no sync message, the async message is saved unchanged as the sync one.
                    if(syncMessage == null)
                        syncMessage = asyncMessage;
                    else
                    {
                        JSONArray asyncEvents = asyncMessage.json.getJSONArray("events");
                        JSONArray syncEvents = syncMessage.json.getJSONArray("events");
                        // Async events are appended to the sync array in reverse order: sync [x]
                        // and async [a, b, c] give [x, c, b, a].
                        for(int i = asyncEvents.length() - 1; i >= 0; i--)
                        {
                            int eventType = ((JSONObject)asyncEvents.get(i)).getInt("type");
                            syncEvents.put(asyncEvents.get(i));
                            Logger.logLeveled("[Recover]: Pushing back event " + eventType + ":" + ((JSONObject)asyncEvents.get(i)).toString(), 1);
                        }
                    }
                    store.save(syncMessage, type);
                }
                catch(Exception exception)
                {
                    Logger.log("ERROR when pushback event: " + type);
                }
                // The async message is deleted whether or not the merge succeeded, so a later call
                // finds nothing to push back for this type.
                store.deleteAsync(type);
            }
        }
    }

    /**
     * Replays one old message record named GLOT_ plus the index: the JSON text in its first entry
     * is parsed, and each element of its events array is saved as a new event of its own type.
     * Once the record has opened, the finally block deletes it even if parsing fails, so a bad
     * record is not retried.
     */
    private void pushBackMessage(int index)
    {
        String recordName = (new StringBuilder("GLOT_")).append(index).toString();
        javax.microedition.errors.a_2 record = Logger.loadRecord(recordName, false);
        if(record == null)
        {
            Logger.log((new StringBuilder("No GLOTv2 message record ")).append(index).append(" found!").toString());
            return;
        }
        try
        {
            if(record.getNumRecords() > 0)
            {
                // Skips the 4 leading bytes and decodes the rest of the entry as UTF-8.
                String text = Logger.decodeUtf8(record.getRecord(1), 4);
                JSONArray events = (new JSONObject(text)).getJSONArray("events");
                for(int i = 0; i < events.length(); i++)
                {
                    JSONObject jsonobject = events.getJSONObject(i);
                    JsonPayload event = new JsonPayload(jsonobject.getInt("type"), 0);
                    event.json = jsonobject;
                    saveEvent(event);
                }
                Logger.log("Push back from GLOTv2 message record " + index + " : " + text);
            }
            javax.microedition.errors.a_2.closeRecordStore();
        }
        catch(Exception exception)
        {
            Logger.log(exception.getMessage());
        }
        finally
        {
            Logger.deleteRecord(recordName);
        }
    }

    /**
     * Reads the old batch record, rebuilds a table that maps event JSON keys to counter JSON, and
     * hands it to flushBatchEvents. The record is deleted afterwards whether parsing succeeded or
     * not.
     */
    private void loadBatchEvents()
    {
        javax.microedition.errors.a_2 record = Logger.loadRecord("SAGFdfajkshSF2345sMHL", false);
        if(record == null)
            Logger.log("No GLOTv2 batch events record found!");
        else
            try
            {
                Hashtable hashtable = new Hashtable();
                // Layout: entry count, then length-prefixed key and value strings
                byte data[] = record.getRecord(1);
                int count = Logger.readInt(data, 0);
                int offset = 4;
                for(int i = 0; i < count; i++)
                {
                    // Each length is a big-endian byte count: a 2-byte key at offset 4 has its
                    // length at 4, its text at 8 and 9, the value length at 10 and the value from
                    // 14.
                    int keyLength = Logger.readInt(data, offset);
                    int keyOffset = offset + 4;
                    String key = Logger.decodeString(data, keyOffset, keyLength);
                    int valueLengthOffset = keyOffset + keyLength;
                    int valueLength = Logger.readInt(data, valueLengthOffset);
                    int valueOffset = valueLengthOffset + 4;
                    String value = Logger.decodeString(data, valueOffset, valueLength);
                    offset = valueOffset + valueLength;
                    Logger.logLeveled("LOAD SAVED GLOTv2 BATCH EV  " + key + "/" + value, 1);
                    // A key that appears twice keeps only its later value, since Hashtable holds
                    // one entry per key.
                    hashtable.put(key, new JSONObject(value));
                }

                javax.microedition.errors.a_2.closeRecordStore();
                if(hashtable.size() > 0)
                    flushBatchEvents(hashtable);
            }
            catch(Exception exception)
            {
                Logger.log("ERROR when load batch " + exception.getMessage());
            }
            finally
            {
                Logger.deleteRecord("SAGFdfajkshSF2345sMHL");
            }
    }

    /**
     * Rebuilds one event per entry: the key is the event JSON, and every counter in the value
     * except automaticevent is copied as an int into its data object. The event then gets the
     * automatic params and is saved. An entry whose JSON fails to parse is logged and skipped, and
     * it stays in the table.
     */
    private void flushBatchEvents(Hashtable hashtable)
    {
        Enumeration enumeration = hashtable.keys();
        while(enumeration.hasMoreElements())
        {
            try
            {
                Object key = enumeration.nextElement();
                String keyText = key.toString();
                JSONObject eventJson = new JSONObject(keyText);
                int type = eventJson.getInt("type");
                JsonPayload event = new JsonPayload(type, 2);
                JSONObject data = eventJson.getJSONObject("data");
                JSONObject counters = new JSONObject(hashtable.get(keyText).toString());
                JSONArray names = counters.names();
                int length = names.length();
                for(int i = 0; i < length; i++)
                {
                    String name = names.getString(i);
                    if(name.compareTo("automaticevent") != 0)
                        data.put(name, counters.getInt(name));
                }

                // With more than two counter names, the copied count moves to count_sb and count
                // is reset to 1; for {count: 4, x: 1, y: 2}, data ends with count_sb 4 and count
                // 1. With two or fewer names, count_sb is set to 1.
                if(length > 2)
                {
                    data.put("count_sb", data.getInt("count"));
                    data.put("count", 1);
                } else
                {
                    data.put("count_sb", 1);
                }
                event.json = eventJson;
                manager.addAutomaticParams(event);
                Logger.log("FLUSH Batched event to message" + eventJson.toString());
                saveEvent(event);
                hashtable.remove(key);
            }
            catch(JSONException exception)
            {
                Logger.log(exception.getMessage());
            }
        }
    }

    /**
     * Ends the run loop once set; the loop checks it after each 50 ms wait.
     */
    boolean stopRequested;
    Thread thread;
    private DeviceInfo manager;
    private MessageStore store;
    /**
     * Queue drained from the head by run while enqueue appends to it; Vector locks each single
     * call.
     */
    private Vector pendingEvents;
    /**
     * Gates the store.take calls made when a connectivity marker finds the network up.
     */
    private boolean recoveryEnabled;
    /**
     * Becomes true on the first type 3 marker, so the async pushback happens at most once per
     * synchronizer.
     */
    private boolean connectivityHandled;
}
