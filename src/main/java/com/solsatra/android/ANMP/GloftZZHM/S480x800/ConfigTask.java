/*
 * Runs one configuration job on its own thread for a HestiaConfigManager: event type 0 performs
 * the initial load through initGameConfig, and event type 1 re-downloads the cached chain of
 * configs. A refresh first loads and purges the local index, then requests each config in turn,
 * using the previous entry's expiry to ask for the next one and sending the cached etag so the
 * server can answer 304. Results go into the manager's static lastResult and its error, errorLog
 * and refreshed fields. The thread ends by clearing running and setting taskFinished, which
 * takeTaskType polls.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Vector;

final class ConfigTask extends Thread {
    /**
     * Manager that started this task; its eventType picks the job and its running and taskFinished
     * flags are updated when the job ends.
     */
    private HestiaConfigManager owner;
    /**
     * Array built by startTask: element 0 is the event type, and the elements after it are
     * arguments for that job.
     */
    private Object[] params;


    ConfigTask(HestiaConfigManager owner, Object[] params) {
        super();
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void run() {
        // eventType is assigned by startTask before the thread starts, so it already holds the job
        // type when run reads it.
        switch (this.owner.eventType) {
            case 0: {
                // For event type 0, startInit puts the default config resource name at index 1 and
                // the app version at index 2.
                String defaultConfigName = (String) this.params[1];
                String appVersion = (String) this.params[2];
                HestiaConfigManager.lastResult = HestiaConfigManager.getInstance().initGameConfig(defaultConfigName, appVersion);
                break;
            }
            case 1: {
                // Number of configs to fetch; refreshConfigs always passes 2.
                int count = (Integer) this.params[1];
                HestiaConfigManager manager = HestiaConfigManager.getInstance();
                manager.error = false;
                manager.errorLog = "";
                manager.refreshed = false;
                // Stays false until the first response is handled, so countCached reports -11 to
                // other callers while the refresh is running.
                HestiaConfigManager.configEnabled = false;
                // The index must be loaded and expired entries dropped before the loop, because
                // the loop reads etags and expiries from cachedEntries by position.
                manager.loadFilesConfig();
                manager.purgeExpired();
                int result = 0;

                for (int i = 0; i < count; ++i) {
                    String etag;
                    if (HestiaConfigManager.cachedEntries.size() > i) {
                        Vector entry = (Vector) HestiaConfigManager.cachedEntries.elementAt(i);
                        etag = (String) entry.elementAt(2);
                        // A missing etag is kept in the index as the text "null", so it is turned
                        // back into a real null before the request.
                        if (etag.equals("null")) {
                            etag = null;
                        }
                    } else {
                        etag = null;
                    }

                    manager.clearResponse();
                    if (i == 0) {
                        // The first request asks for the default config of "myprofile" with no
                        // expiry filter.
                        ChannelManager.requestConfig(null, "myprofile", "default", null, etag, "hestiaRefreshConfig");
                        manager.waitForRequest(IndexConstants.HESTIA_REFRESH_CONFIG, "hestiaRefreshConfig");
                    } else if (HestiaConfigManager.cachedEntries.size() < i) {
                        --i;
                        --count;
                        ChannelManager.requestConfig(null, "myprofile", "default", null, etag, "hestiaRefreshConfig");
                        manager.waitForRequest(IndexConstants.HESTIA_REFRESH_CONFIG, "hestiaRefreshConfig");
                    } else {
                        // Later requests start from the expiry of the previous cached entry,
                        // stored in element 0 as seconds.
                        long previousExpiry = Long.parseLong((String) ((Vector) HestiaConfigManager.cachedEntries.elementAt(i - 1)).elementAt(0));
                        // 2145938400 is the value storeConfig writes when a config has no expiry,
                        // so the chain stops here.
                        if (previousExpiry == 2145938400L) {
                            break;
                        }

                        // The request asks for the config that is valid 150 seconds after the
                        // previous one expires; for example, a stored expiry of 1000 is sent as
                        // formatExpiry("1150").
                        ChannelManager.requestConfig(null, null, null, HestiaConfigManager.formatExpiry(String.valueOf(previousExpiry + 150L)), etag, "hestiaRefreshConfig");
                        manager.waitForRequest(IndexConstants.HESTIA_REFRESH_CONFIG, "hestiaRefreshConfig");
                    }

                    // waitForRequest leaves 0 for success, the HTTP code for any code above 200,
                    // or -1 when the request threw.
                    int status = HestiaConfigManager.getResult();
                    // 304 means the cached copy is current; config use is re-enabled only for the
                    // first entry, and refreshed is cleared at any position.
                    if (status == 304) {
                        if (i == 0) {
                            HestiaConfigManager.configEnabled = true;
                        }

                        manager.refreshed = false;
                    } else if (status != 0) {
                        if (i == 0) {
                            manager.error = true;
                            manager.errorLog = manager.errorLog + "Failed to download config, error: " + status;
                            manager.refreshed = false;
                            HestiaConfigManager.configEnabled = true;
                        }
                    } else {
                        // New content replaces the cached entry at i, so that entry and every
                        // entry after it are deleted before storing.
                        if (etag != null && !etag.equals("null")) {
                            manager.removeEntriesFrom(i);
                        }

                        String responseEtag = (String) ChannelManager.getResponseHeaders().get("Etag");
                        if (responseEtag == null) {
                            responseEtag = "null";
                        }

                        // result keeps the storeConfig code of the last stored config and becomes
                        // lastResult at the end.
                        result = manager.storeConfig(manager.responseBody, responseEtag);
                        if (result != 0) {
                            manager.error = true;
                            manager.errorLog = manager.errorLog + "Config not stored";
                            manager.refreshed = false;
                        } else if (i == 0) {
                            HestiaConfigManager.configEnabled = true;
                            manager.refreshed = true;
                        }
                    }
                }

                if (!manager.error) {
                    Graphics.log("Configs Succesfully Refreshed");
                } else {
                    Graphics.log("Config Refresh Failed");
                }

                // refreshed is true only if the first config was stored and no later 304 or store
                // failure cleared it; only then is the new cached config applied.
                if (manager.refreshed) {
                    HestiaConfigManager cached = HestiaConfigManager.getInstance();
                    int cachedCount = cached.countCached();
                    // -11 means configEnabled is false, which happens when the first response was
                    // neither 304, an error, nor a successful store.
                    if (cachedCount != -11) {
                        if (cachedCount == 0) {
                            cached.error = true;
                            cached.errorLog = cached.errorLog + "No cached config available";
                        } else {
                            String configStr = cached.loadCachedConfig();
                            if (configStr != null) {
                                cached.parseGameConfig(configStr);
                                cached.parseNewsfeeds(configStr);
                                int err = OfflineStore.getInstance().loadFromBuffer(configStr);
                                if (err != 0) {
                                    cached.error = true;
                                    cached.errorLog = cached.errorLog + "Failed to refresh offline items with cached config, error: " + err;
                                }

                                CrmPopupManager.getInstance().reset();
                                err = CrmPopupManager.getInstance().applyConfig(configStr, true);
                                if (err != 0) {
                                    cached.errorLog = cached.errorLog + "Failed to refresh crm manager with cached config, error: " + err;
                                }
                            }
                        }
                    }
                }

                HestiaConfigManager.lastResult = result;
                break;
            }
            default:
                break;
        }

        // running is cleared before taskFinished, so a new task can start as soon as takeTaskType
        // sees the finished one.
        this.owner.running = false;
        this.owner.taskFinished = true;
        Graphics.log("thread ended");
    }
}
