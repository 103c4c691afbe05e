/*
 * Singleton that turns a JSON configuration into event trackers, fatigue groups, asset downloads
 * and ad settings, and then turns trackers that fire into messages for the game. applyConfig does
 * the parsing once per initialization: user tags, fatigue groups, triggers through parseActions,
 * settings through parseSettings, then the ads section; only then is the static initialized flag
 * set. trigger hands game events to every tracker through fireEvent, and update collects the
 * trackers whose consumeEvent reports a result and routes each one through handleAction to
 * sendMessage. sendMessage sends code 15 to glotCallback and every other code to
 * Graphics.crmObserver. Tracker timestamps and fatigue-group impressions persist through save and
 * loadActionData, the asset list through saveActionCache and loadActionCache, and reset saves
 * before clearing so applyConfig can run again.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.support.v4.app.g;
import android.util.Pair;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.ads.AdsService;
import com.solsatra.android2d.adsmanager.AdsManager;
import com.solsatra.android2d.engine.EngineBridge;
import com.solsatra.android2d.popup.PopupManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrmPopupManager {
   /**
    * Created lazily by getInstance on its first call.
    */
   private static CrmPopupManager instance = null;
   /**
    * Gates all asset bookkeeping: addNewAsset, touchAssets, downloadAssetList, saveActionCache and
    * loadActionCache do nothing while it is false. No method in this class assigns it.
    */
   private boolean enabled = true;
   /**
    * Static, so it is shared by every instance. It becomes true only at the end of an applyConfig
    * run with no JSONException and no early error return. update, trigger, save, syncAndLoad and
    * reset check it, and reset sets it back to false.
    */
   private static boolean initialized = false;
   /**
    * Static list of trackers kept in ascending sectionLevel order by parseActions. A new tracker
    * goes before the first one with a strictly greater level, so trackers with equal levels keep
    * their insertion order.
    */
   private static Vector<EventTracker> actions = new Vector();
   /**
    * Gift data waiting on a secure-gift request, keyed by the same request key handed to
    * ChannelManager in handleAction.
    */
   Hashtable pendingGifts = new Hashtable();
   /**
    * Taken from the services killswitch "enabled" value in parseSettings, which first resets it to
    * false, so a config without that key turns suppression off.
    */
   private boolean suppressPopups = false;
   /**
    * Set only by parseSettings from the ads-tracking "enabled" value and passed to
    * AdsService.EnableTracking once parsing ends.
    */
   private boolean trackingEnabled = false;
   /**
    * True when the last parsed trigger list held an action with code 20; parseActions resets it at
    * its start.
    */
   private boolean bannerCachingEnabled = false;
   /**
    * True when the last parsed trigger list held an action with code 21 or 22; parseActions resets
    * it at its start.
    */
   private boolean fullscreenCachingEnabled = false;
   /**
    * Per-pass list of (action code, data) pairs gathered by update before any handler runs.
    */
   private Vector<Pair<Integer, JSONObject>> pendingEvents = new Vector();
   /**
    * Reused output holder: update clears its enabled flag and consumeEvent sets it when a tracker
    * produces an action.
    */
   private FlagHolder evalResult = new FlagHolder();
   /**
    * Reused output holder whose count is read as the action code after consumeEvent returns.
    */
   private CounterHolder actionContext = new CounterHolder();
   private static int popupNotifyIdA = 182344;
   private static int popupNotifyIdB = 182346;
   private static int popupNotifyIdC = 182345;
   /**
    * Segmentation array from the ads section. applyConfig recreates it for every config and sends
    * it to AdsService.SetUserTags, so a config without that array sends an empty one.
    */
   private JSONArray userTagArray;
   /**
    * The ads section's rewards of a rewarded ad watched to its end, by location.
    */
   private JSONObject adRewards = new JSONObject();
   /**
    * Deduplicated assets referenced by the current trigger list, filled by addNewAsset while
    * parseActions runs.
    */
   private Vector newAssets = new Vector();
   /**
    * Assets from the previous config, read back from the cache file by loadActionCache. After
    * parseActions assigns newAssets to it, both fields refer to the same Vector, so clearing one
    * clears the other.
    */
   private Vector pendingAssets = new Vector();
   /**
    * Name of the file that holds the pending asset list written by saveActionCache.
    */
   private static String popupCacheFile = "CRMPopup";
   /**
    * Static, so it keeps its value across reset; applyConfig compares the joined tag string with
    * it to send a tag message only when the tags change.
    */
   private static String lastTags = "";
   /**
    * Fatigue groups by groupName. loadFatigueGroups adds to it without clearing it, so a later
    * group replaces an earlier one with the same name. Only reset clears it.
    */
   private Map<String, ImpressionGroup> fatigueGroups = new HashMap();
   /**
    * Name of the file holding tracker timestamps and fatigue-group state, written by save and read
    * by loadActionData.
    */
   private static String actionDataFile = "CRMActionData";
   /**
    * Integer ids parsed from the tracking section's pointcuts array, cleared each time that key is
    * present.
    */
   private Vector pointcutIds = new Vector();
   /**
    * Chooses which gift key, single or multi, the secure gift requests in handleAction use.
    */
   private int mode = DeliveryMode.MODE_MULTI;
   private boolean ready = false;
   /**
    * Tags sorted case-insensitively and joined with ", ". For input ["b","A","c"] it is "A, b, c".
    * It stays unchanged when the config has an empty tag array.
    */
   private String userTags;

   /**
    * Returns -34 for a null list, a null entry or a group whose loaded flag stays false, and 0
    * otherwise. Groups before the failing entry stay in fatigueGroups.
    */
   private int loadFatigueGroups(JSONObject[] groupsList) {
      if(groupsList != null) {
         for(JSONObject groupData : groupsList) {
            if(groupData == null) {
               return -34;
            }

            ImpressionGroup imp = new ImpressionGroup(groupData);
            if(!imp.loaded) {
               return -34;
            }

            ((Map)this.fatigueGroups).put(imp.groupName, imp);
         }

         return 0;
      } else {
         return -34;
      }
   }

   /**
    * Builds one EventTracker per non-null entry and inserts it into actions by section level. It
    * then records the assets the actions name and reconciles them with the cached list. It returns
    * the first non-zero parseEvent result, and trackers already added stay in actions. Otherwise
    * it returns the result of downloadAssetList. Fatigue groups must already be loaded, since each
    * tracker picks up its rate limiter from fatigueGroups.
    */
   private int parseActions(JSONObject[] actionList) {
      int res;
      if(actionList == null) {
         res = -34;
      } else {
         this.bannerCachingEnabled = false;
         this.fullscreenCachingEnabled = false;

         for(int index = 0; index < actionList.length; ++index) {
            if(actionList[index] != null) {
               EventTracker act = new EventTracker();
               res = act.parseEvent(actionList[index]);
               // A tracker whose section names a loaded fatigue group shares that ImpressionGroup
               // object as its limiter, so impressions count across every tracker of the section.
               if(!act.sectionName.isEmpty() && this.fatigueGroups.containsKey(act.sectionName)) {
                  ImpressionGroup imp = (ImpressionGroup)this.fatigueGroups.get(act.sectionName);
                  if(imp.groupName.equals(act.sectionName)) {
                     act.rateLimiter = imp;
                  }
               }

               // This check comes after the limiter is attached but before insertion, so a tracker
               // that fails to parse is never added to actions.
               if(res != 0) {
                  return res;
               }

               // keep the actions ordered by section level
               int pos;
               // Example with levels [1, 3, 3]: a new level-2 tracker stops at index 1 and is
               // inserted there. A new level-3 tracker finds no greater level, so the loop ends at
               // size and the tracker is appended.
               for(pos = 0; pos < actions.size(); ++pos) {
                  EventTracker existing = (EventTracker)actions.elementAt(pos);
                  if(existing.sectionLevel > act.sectionLevel) {
                     ((Vector)actions).add(pos, act);
                     break;
                  }
               }

               if(pos == actions.size()) {
                  ((Vector)actions).addElement(act);
               }

               // Code 19 adds its asset only when the template type matches the downloadable type,
               // ignoring case. A missing key leaves the type empty, so no asset is added.
               if(act.eventCode == 19 && act.eventData != null) {
                  String creativeType = "";
                  String url = "";

                  try {
                     creativeType = act.eventData.getString(AdConfigKeys.TEMPLATE_TYPE);
                     url = act.eventData.getString(AdConfigKeys.TEMPLATE_ASSET);
                  } catch (JSONException ex) {
                     ;
                  }

                  if(creativeType.equalsIgnoreCase(AdConfigKeys.DOWNLOADABLE_TEMPLATE)) {
                     this.addNewAsset(url);
                  }
               }

               // Code 6 records the popup id as an asset to download.
               if(act.eventCode == 6) {
                  String popupAsset = "";

                  try {
                     popupAsset = act.eventData.getString(AdConfigKeys.popupId);
                  } catch (JSONException ex) {
                     ;
                  }

                  this.addNewAsset(popupAsset);
               }

               // Only the actions in this list count, because both caching flags were reset before
               // the loop.
               if(act.eventCode == 20) {
                  this.bannerCachingEnabled = true;
               }

               if(act.eventCode == 21 || act.eventCode == 22) {
                  this.fullscreenCachingEnabled = true;
               }

               // Code 7 records its segmentation value as an asset.
               if(act.eventCode == 7) {
                  String imp1 = "";

                  try {
                     imp1 = act.eventData.getString(AdConfigKeys.USER_SEGMENTATION);
                  } catch (JSONException ex) {
                     ;
                  }

                  this.addNewAsset(imp1);
               }
            }
         }

         // Pending assets that the new config no longer names are gathered here. Example: pending
         // [a, b] and new [b, c] leave newPending [a].
         Vector newPending = new Vector();
         // Appends the cached list to pendingAssets, which applyConfig cleared before this call,
         // so the comparison runs against the last saved list.
         this.loadActionCache();

         int j;
         boolean found;
         String oldAsset;
         for(int i = 0; i < this.pendingAssets.size(); ++i) {
            oldAsset = (String)this.pendingAssets.elementAt(i);
            found = false;

            for(j = 0; j < this.newAssets.size(); ++j) {
               if(oldAsset.equals((String)this.newAssets.elementAt(j))) {
                  found = true;
               }
            }

            if(!found) {
               newPending.addElement(oldAsset);
            }
         }

         this.touchAssets(newPending);
         // From here on the current asset list is what saveActionCache writes and what the next
         // run compares against.
         this.pendingAssets = this.newAssets;
         this.saveActionCache();
         res = this.downloadAssetList(this.newAssets);
      }

      return res;
   }

   /**
    * Does nothing unless initialized. Otherwise it saves tracker and group state first so restored
    * timestamps survive, then clears the trackers, both asset lists and the fatigue groups so the
    * next applyConfig starts empty.
    */
   public final void reset() {
      if(initialized) {
         this.save();
         actions.clear();
         this.newAssets.clear();
         this.pendingAssets.clear();
         this.fatigueGroups.clear();
         initialized = false;
      }
   }

   /**
    * Does nothing and returns 0 while already initialized; call reset first to apply a new config.
    * It returns -34 when the tag list cannot be read, a non-zero parseActions result, or -44 on
    * any JSONException, and in each of these cases initialized stays false. triggerUpdate decides
    * whether a change of tags sends a tag message.
    */
   public final int applyConfig(String jsonStr, boolean triggerUpdate) {
      JSONObject[] actionList = null;
      int returnValue = 0;
      if(!initialized) {
         this.newAssets.clear();
         this.pendingAssets.clear();

         try {
            JSONObject config = new JSONObject(g.j(jsonStr));
            if(config.has(AdConfigKeys.tracking) && EngineBridge.getInstance() != null) {
               EngineBridge.logInfo(config.getString(AdConfigKeys.tracking));
            }

            if(config.has(AdConfigKeys.USER_SEGMENTATION)) {
               String[] tags;
               try {
                  tags = g.m(config, AdConfigKeys.USER_SEGMENTATION);
               } catch (Exception ex) {
                  return -34;
               }

               if(tags.length > 0) {
                  int i;
                  String swap;

                  // sort the tags case-insensitively
                  for(i = 0; i < tags.length - 1; ++i) {
                     for(int next = i + 1; next < tags.length; ++next) {
                        if(tags[i].compareToIgnoreCase(tags[next]) > 0) {
                           swap = tags[i];
                           tags[i] = tags[next];
                           tags[next] = swap;
                        }
                     }
                  }

                  this.userTags = "";

                  for(i = 0; i < tags.length; ++i) {
                     if(i != 0) {
                        this.userTags = this.userTags + ", ";
                     }

                     this.userTags = this.userTags + tags[i];
                  }

                  // The message goes out only when the joined string differs from the last one
                  // sent. Example: "A, b" after "A, b" sends nothing, while "A, c" sends one
                  // message and stores it in lastTags. It uses code 15, so glotCallback forwards
                  // it as type 51852.
                  if(triggerUpdate) {
                     boolean tagsChanged = true;
                     String currentTags = this.userTags;
                     if(lastTags.equals(currentTags)) {
                        tagsChanged = false;
                     } else {
                        lastTags = currentTags;
                     }

                     if(tagsChanged) {
                        JSONObject result1 = new JSONObject();
                        result1.put(AdConfigKeys.type, 51852);
                        JSONObject data2 = new JSONObject();
                        data2.put(AdConfigKeys.USER_TAGS, this.userTags);
                        result1.put(AdConfigKeys.PAYLOAD, data2);
                        this.sendMessage(15, true, result1);
                     }
                  }
               }
            }

            // Clears trackers before the groups load, since trackers hold references to group
            // objects. If the group list cannot be read, loadFatigueGroups gets null and its -34
            // result is ignored.
            if(config.has(AdConfigKeys.fatigueGroups)) {
               actions.clear();
               JSONObject[] groupList = null;

               try {
                  groupList = g.o(config, AdConfigKeys.fatigueGroups);
               } catch (Exception ex) {
                  ;
               }

               this.loadFatigueGroups(groupList);
            }

            if(config.has(AdConfigKeys.TRIGGERS)) {
               // the built-in pointcut definitions are only checked for validity
               try {
                  new JSONObject(g.j("{\"pointcut_definitions\":{ \"launch\":[{\"p\":\"first_time\"}, {\"p\":\"resumed\"}],\"pause\":[],\"enter_section\":[{\"p\":\"section\"}],\"purchase\":[{\"p\":\"item\"}, {\"p\":\"quantity\"}, {\"p\":\"store\"}],\"level_up\":[{\"p\":\"level\"}],\"start_mission\":[{\"p\":\"mission\"}],\"abort_mission\":[{\"p\":\"mission\"}],\"finish_mission\":[{\"p\":\"mission\"},{\"p\":\"success\"}],\"unlock_achievement\":[{\"p\":\"trophy\"},{\"p\":\"first_time\"}],\"resource_empty\":[{\"p\":\"item\"}]}}"));
               } catch (JSONException ex) {
                  // A parse failure here is only logged, and the triggers are still processed.
                  Graphics.logError();
               }

               // Clears the trackers again so that only trackers from this config's trigger list
               // remain.
               actions.clear();

               try {
                  actionList = g.o(config, AdConfigKeys.TRIGGERS);
               } catch (Exception ex) {
                  ;
               }

               // A non-zero result returns before the settings and the ads section are applied, so
               // initialized stays false.
               int parseResult = this.parseActions(actionList);
               if(parseResult != 0) {
                  return parseResult;
               }

               // Timestamps are restored only after the trackers exist, because loadActionData
               // applies saved state to the trackers in actions. Its result, including -33 for a
               // missing file, is ignored.
               this.loadActionData();
            }

            // parseSettings must run before these calls because it sets trackingEnabled. The two
            // caching flags change only in parseActions, so a config without triggers keeps the
            // values from an earlier one.
            this.parseSettings(config);
            AdsService.EnableTracking(this.trackingEnabled);
            AdsService.EnableBannerCaching(this.bannerCachingEnabled);
            AdsService.EnableFullscreenCaching(this.fullscreenCachingEnabled);
            // Both fields are replaced for every config, so a config without an ads section clears
            // the segmentation array and the reward map.
            this.userTagArray = new JSONArray();
            this.adRewards = new JSONObject();
            if(config.has(AdConfigKeys.ads)) {
               JSONObject res = config.getJSONObject(AdConfigKeys.ads);
               if(res.has(AdConfigKeys.USER_SEGMENTATION)) {
                  this.userTagArray = res.getJSONArray(AdConfigKeys.USER_SEGMENTATION);
               }

               if(res.has(AdConfigKeys.REWARDS_MAP)) {
                  this.adRewards = res.getJSONObject(AdConfigKeys.REWARDS_MAP);
               }

               // Both maps go to AdsManager as JSON text, or as empty strings when missing.
               // AdsManager is initialized on the first config and updated on later ones, each
               // time with the user age that UserAgeProvider derives from ChannelManager's user
               // info.
               String placementIdsMapStr = "";
               String priorityOrderMapStr = "";
               if(res.has(AdConfigKeys.PLACEMENT_IDS_MAP)) {
                  placementIdsMapStr = res.getJSONObject(AdConfigKeys.PLACEMENT_IDS_MAP).toString();
               }

               if(res.has(AdConfigKeys.PRIORITY_ORDER_MAP)) {
                  priorityOrderMapStr = res.getJSONObject(AdConfigKeys.PRIORITY_ORDER_MAP).toString();
               }

               UserAgeProvider ageProvider = UserAgeProvider.getInstance();
               int userAge = ageProvider.getUserAge(ChannelManager.getUserInfo());
               if(AdsManager.IsAdsManagerInitialized()) {
                  AdsManager.UpdateSettings(placementIdsMapStr, priorityOrderMapStr, userAge);
                  Graphics.log("AdsManager.UpdateSettings: ");
                  Graphics.log("AdsManager.UpdateSettings: placementIdsMapStr: " + placementIdsMapStr);
                  Graphics.log("AdsManager.UpdateSettings: priorityOrderMapStr: " + priorityOrderMapStr);
                  Graphics.log("AdsManager.UpdateSettings: userAge: " + userAge);
               } else {
                  AdsManager.InitializeAdsManager(placementIdsMapStr, priorityOrderMapStr, userAge);
                  Graphics.log("AdsManager.InitializeAdsManager: ");
                  Graphics.log("AdsManager.InitializeAdsManager: placementIdsMapStr: " + placementIdsMapStr);
                  Graphics.log("AdsManager.InitializeAdsManager: priorityOrderMapStr: " + priorityOrderMapStr);
                  Graphics.log("AdsManager.InitializeAdsManager: userAge: " + userAge);
               }
            }

            AdsService.SetUserTags(this.userTagArray.toString());
            // Set last, so every early return or exception above leaves the manager uninitialized.
            initialized = true;
         } catch (JSONException ex) {
            Graphics.logError();
            returnValue = -44;
         }
      }

      return returnValue;
   }

   /**
    * Runs only while initialized. It clears the fired flags, asks each tracker in section-level
    * order for a pending action, then runs the collected actions. The loop stops early if a
    * handler resets the manager. Collecting first means every tracker is evaluated before any
    * handler runs.
    */
   public final void update(long time1) {
      if(initialized) {
         this.pendingEvents.clear();
         EventTracker.resetFiredFlags();

         int i;
         for(i = 0; i < actions.size() && initialized; ++i) {
            // Cleared before each tracker so a result flag from the previous tracker cannot carry
            // over.
            this.evalResult.enabled = false;
            JSONObject data = ((EventTracker)actions.get(i)).consumeEvent(this.actionContext, this.evalResult);
            if(this.evalResult.enabled) {
               this.pendingEvents.add(new Pair(Integer.valueOf(this.actionContext.count), data));
            }
         }

         for(i = 0; i < this.pendingEvents.size(); ++i) {
            this.handleAction(((Integer)((Pair)this.pendingEvents.get(i)).first).intValue(), (JSONObject)((Pair)this.pendingEvents.get(i)).second);
         }
      }

   }

   /**
    * Returns 0 without writing anything while uninitialized, otherwise the result of save: 0, or
    * -32 on a write failure.
    */
   public final int saveIfReady() {
      return initialized?this.save():0;
   }

   /**
    * Queues downloads for the current asset list again, then reapplies the saved timestamps and
    * group state. It returns the loadActionData result: 0, or -33 when the file is missing or
    * unreadable.
    */
   public final int syncAndLoad() {
      int returnValue;
      if(initialized) {
         this.downloadAssetList(this.newAssets);
         returnValue = this.loadActionData();
      } else {
         returnValue = 0;
      }

      return returnValue;
   }

   /**
    * Splits the comma-joined list from downloadAssetList and queues each piece with the
    * PopupManager downloader. "a,b" gives two queueAsset calls. An asset string that itself
    * contains a comma is queued as separate pieces. It returns 0 in every case.
    */
   private static int downloadAssets(String assetUrls) {
      String[] assetUrlArray = assetUrls.split(",");

      for(int i = 0; i < assetUrlArray.length; ++i) {
         JSONObject param = new JSONObject();

         try {
            param.put(AdConfigKeys.ASSET_URL, assetUrlArray[i]);
         } catch (JSONException ex) {
            ;
         }

         PopupManager popupsManager = PopupManager.getInstance();
         String assetUrl = assetUrlArray[i];
         boolean started = popupsManager.downloader.queueAsset(assetUrl);
         new StringBuilder("DownloadPopUpsAsset called for asset, download starting ").append(assetUrl).append(":").append(started);
      }

      return 0;
   }

   /**
    * Returns -34 when popup_id is absent or fails the g.r check, and -39 when the popup is not
    * available offline or the matching ad type is on screen. Otherwise it returns the launchPopup
    * result. The isBanner flag decides whether the banner or the interstitial state is checked.
    */
   public final int tryShowPopup(JSONObject popup) {
      if(popup.has("popup_id") && g.r(popup, "popup_id")) {
         // the popup is only shown while the matching ad type is not on screen
         return isOfflineAvailable(popup.optString("popup_id")) && (popup.optBoolean(AdConfigKeys.isBanner)?!AdsService.isBannerOnScreen():!AdsService.isInterstitialOnScreen())?launchPopup(popup):-39;
      } else {
         return -34;
      }
   }

   /**
    * Routes an action code produced by update to its handler. Codes missing from the switch are
    * dropped.
    */
   private void handleAction(int code, JSONObject data) {
      switch(code) {
         case 6:
            this.queueSixAction(data);
            break;
         case 7:
            this.handleSevenAction(data);
            break;
         case 9:
            this.handleReward(data);
            break;
         case 10:
            // Secure gift flow: a status 221909 message is sent first. With no network, the same
            // data object is updated with error fields and status 221911, sent as a tracking
            // message and then to observers with code 10, and the request is not made. Otherwise
            // the data waits in pendingGifts under the request key. A missing rewardName,
            // rewardAmount or campaignId throws, and the request is only logged.
            try {
               JSONObject wrapper = new JSONObject();
               wrapper.put(AdConfigKeys.actionType, 10);
               wrapper.put(AdConfigKeys.PAYLOAD, data);
               JSONObject res = new JSONObject();
               res.put(AdConfigKeys.type, 221908);
               data.put(AdConfigKeys.GIFT_STATUS, 221909);
               data.put(AdConfigKeys.GIFT_ERROR, 0);
               res.put(AdConfigKeys.PAYLOAD, data);
               this.sendMessage(15, true, res);
               String ch = data.getString(AdConfigKeys.rewardName);
               String amount = String.valueOf(data.getInt(AdConfigKeys.rewardAmount));
               String campaign = data.getString(AdConfigKeys.campaignId);
               String key = this.mode == DeliveryMode.MODE_SINGLE?AdConfigKeys.GIFT_KEY_SINGLE:AdConfigKeys.GIFT_KEY_MULTI;
               String key1 = "getSecureGift";
               if(!ConfigFlags.isNetworkAvailable()) {
                  data.put("error_code", 408);
                  data.put("error_message", "N/A");
                  res.put(AdConfigKeys.type, 221908);
                  data.put(AdConfigKeys.GIFT_STATUS, 221911);
                  data.put(AdConfigKeys.GIFT_ERROR, "N/A");
                  res.put(AdConfigKeys.PAYLOAD, data);
                  this.sendMessage(15, true, res);
                  this.sendMessage(10, false, data);
                  return;
               }

               // The key suffix is the absolute hashCode of the reward name. A hash of -5 gives
               // "getSecureGift5", so two names whose hashes differ only in sign share a key.
               if(ch != null) {
                  key1 = "getSecureGift" + String.valueOf(Math.abs(ch.hashCode()));
               }

               this.pendingGifts.put(key1, data);
               ChannelManager.requestSecureGift(campaign, ch, amount, key, key1);
            } catch (Exception ex) {
               Graphics.log("Request secure gift exception with data:" + data.toString());
            }
            break;
         case 11:
            this.handleBundleReward(data);
            break;
         case 12:
            // Same flow as code 10 for a bundle. The reward name is fixed to "bundle" and the
            // amount to 1, and fields are read with optString, so missing values become empty
            // strings instead of throwing. With no network, the data goes to observers with code
            // 12.
            try {
               JSONObject wrapper = new JSONObject();
               wrapper.put(AdConfigKeys.actionType, 12);
               wrapper.put(AdConfigKeys.PAYLOAD, data);
               JSONObject res2 = new JSONObject();
               res2.put(AdConfigKeys.type, 221908);
               data.put(AdConfigKeys.GIFT_STATUS, 221909);
               data.put(AdConfigKeys.GIFT_ERROR, 0);
               data.put(AdConfigKeys.rewardName, "bundle");
               data.put(AdConfigKeys.rewardAmount, 1);
               res2.put(AdConfigKeys.PAYLOAD, data);
               this.sendMessage(15, true, res2);
               String campaign = data.optString(AdConfigKeys.campaignId);
               String bundle = data.optString(AdConfigKeys.BUNDLE_ID);
               String key = this.mode == DeliveryMode.MODE_SINGLE?AdConfigKeys.GIFT_KEY_SINGLE:AdConfigKeys.GIFT_KEY_MULTI;
               String key1 = "getSecureBundleGift";
               if(!ConfigFlags.isNetworkAvailable()) {
                  try {
                     data.put("error_code", 408);
                     data.put("error_message", "N/A");
                     res2.put(AdConfigKeys.type, 221908);
                     data.put(AdConfigKeys.GIFT_STATUS, 221911);
                     data.put(AdConfigKeys.GIFT_ERROR, "N/A");
                     res2.put(AdConfigKeys.PAYLOAD, data);
                     this.sendMessage(15, true, res2);
                     this.sendMessage(12, false, data);
                     return;
                  } catch (Exception inner) {
                     ;
                  }
               }

               // The bundle id's absolute hashCode makes the key, so a later request for the same
               // bundle replaces the earlier waiting entry.
               if(bundle != null) {
                  key1 = "getSecureBundleGift" + String.valueOf(Math.abs(bundle.hashCode()));
               }

               this.pendingGifts.put(key1, data);
               ChannelManager.requestSecureBundleGift(campaign, bundle, key, key1);
            } catch (Exception ex) {
               Graphics.log("Request secure bundle gift exception with data:" + data.toString());
            }
            break;
         case 13:
            this.handleThirteenAction(data);
            break;
         case 14:
            this.sendMessage(14, true, data);
            break;
         case 15:
            this.handleFifteenAction(data);
            break;
         case 19:
            JSONObject actionData = new JSONObject();

            try {
               actionData.put(AdConfigKeys.actionType, 19);
               actionData.put(AdConfigKeys.PAYLOAD, data);
            } catch (JSONException ex) {
               ;
            }

            this.sendMessage(19, true, data);
            break;
         case 20:
            // Codes 20 to 22 are logged before being forwarded to observers.
            logEvent(data);
            this.sendMessage(20, true, data);
            break;
         case 21:
            logEvent(data);
            this.sendMessage(21, true, data);
            break;
         case 22:
            logEvent(data);
            this.sendMessage(22, true, data);
            break;
         // Code 23 is forwarded only while initialized, because a handler earlier in the same
         // update pass may have reset the manager.
         case 23:
            if(initialized) {
               this.sendMessage(23, true, data);
            }
      }

   }

   /**
    * Passes the event code and data to every tracker's fireEvent, with a time of 0, in
    * section-level order. It returns -47 when uninitialized and 0 otherwise, whatever each tracker
    * returns.
    */
   private int dispatchEvent(String evcode, JSONObject eventData, long time) {
      int returnCode = 0;
      if(time == 0L) {
         EventTracker.currentTimeSeconds();
      }

      JSONObject actionData = new JSONObject();
      boolean observerPosted = false;

      try {
         actionData.put(AdConfigKeys.EVENT_CODE, evcode);
         actionData.put(AdConfigKeys.PAYLOAD, eventData);
      } catch (JSONException ex) {
         ;
      }

      if(!initialized) {
         returnCode = -47;
      } else {
         for(int i = 0; i < actions.size(); ++i) {
            EventTracker trk = (EventTracker)actions.elementAt(i);
            int retCode = trk.fireEvent(evcode, eventData, 0L);
            if(retCode == 0) {
               observerPosted = true;
            }
         }
      }

      return returnCode;
   }

   /**
    * Returns false without sending anything while uninitialized; otherwise forwards the data to
    * observers with code 6.
    */
   private boolean queueSixAction(JSONObject data) {
      boolean rv = true;
      if(!initialized) {
         rv = false;
      } else {
         JSONObject actionData = new JSONObject();

         try {
            actionData.put(AdConfigKeys.actionType, 6);
            actionData.put(AdConfigKeys.PAYLOAD, data);
         } catch (JSONException ex) {
            ;
         }

         this.sendMessage(6, true, data);
      }

      return rv;
   }

   /**
    * While initialized, it first sends a tracking message of type 51855 built from the reward
    * fields, then forwards the data with code 9. Every field is read with optString, so a missing
    * one becomes an empty string. A failure while building the tracking message is swallowed, so
    * the reward is still forwarded. It returns false only when uninitialized.
    */
   private boolean handleReward(JSONObject data) {
      boolean rv = true;
      if(!initialized) {
         rv = false;
      } else {
         JSONObject actionData = new JSONObject();

         try {
            actionData.put(AdConfigKeys.actionType, 9);
            actionData.put(AdConfigKeys.PAYLOAD, data);
         } catch (JSONException ex) {
            ;
         }

         try {
            JSONObject statsAppData = new JSONObject();
            statsAppData.put(AdConfigKeys.type, 51855);
            JSONObject rewardData = new JSONObject();
            rewardData.put(AdConfigKeys.OFFER_ID, data.optString(AdConfigKeys.OFFER_ID));
            rewardData.put(AdConfigKeys.campaignId, data.optString(AdConfigKeys.campaignId));
            rewardData.put(AdConfigKeys.TRACKED_REWARD_ITEM, data.optString(AdConfigKeys.rewardName));
            // The amount goes in as text, and glotCallback later reads it with optInt, so "5"
            // arrives as 5 and a non-numeric value as 0.
            rewardData.put(AdConfigKeys.TRACKED_REWARD_AMOUNT, data.optString(AdConfigKeys.rewardAmount));
            rewardData.put(AdConfigKeys.EXTERNAL_UID, data.optString(AdConfigKeys.EXTERNAL_UID));
            rewardData.put(AdConfigKeys.REWARD_TYPE, data.optString(AdConfigKeys.REWARD_TYPE));
            rewardData.put(AdConfigKeys.BUNDLE_ID, data.optString(AdConfigKeys.BUNDLE_ID));
            statsAppData.put(AdConfigKeys.PAYLOAD, rewardData);
            this.sendMessage(15, true, statsAppData);
         } catch (Exception ex) {
            ;
         }

         this.sendMessage(9, true, data);
      }

      return rv;
   }

   /**
    * Same as handleReward for bundles: the tracked item is fixed to "bundle" with amount 1, and
    * the data is forwarded with code 11.
    */
   private boolean handleBundleReward(JSONObject data) {
      boolean rv = true;
      if(!initialized) {
         rv = false;
      } else {
         JSONObject actionData = new JSONObject();

         try {
            actionData.put(AdConfigKeys.actionType, 11);
            actionData.put(AdConfigKeys.PAYLOAD, data);
         } catch (JSONException ex) {
            ;
         }

         try {
            JSONObject statsAppData = new JSONObject();
            statsAppData.put(AdConfigKeys.type, 51855);
            JSONObject rewardData = new JSONObject();
            rewardData.put(AdConfigKeys.OFFER_ID, data.optString(AdConfigKeys.OFFER_ID));
            rewardData.put(AdConfigKeys.campaignId, data.optString(AdConfigKeys.campaignId));
            rewardData.put(AdConfigKeys.TRACKED_REWARD_ITEM, "bundle");
            rewardData.put(AdConfigKeys.TRACKED_REWARD_AMOUNT, 1);
            rewardData.put(AdConfigKeys.EXTERNAL_UID, data.optString(AdConfigKeys.EXTERNAL_UID));
            rewardData.put(AdConfigKeys.BUNDLE_ID, data.optString(AdConfigKeys.BUNDLE_ID));
            rewardData.put(AdConfigKeys.REWARD_TYPE, data.optString(AdConfigKeys.REWARD_TYPE));
            statsAppData.put(AdConfigKeys.PAYLOAD, rewardData);
            this.sendMessage(15, true, statsAppData);
         } catch (Exception ex) {
            ;
         }

         this.sendMessage(11, true, data);
      }

      return rv;
   }

   /**
    * Returns false while uninitialized; otherwise forwards the data to observers with code 7.
    */
   private boolean handleSevenAction(JSONObject data) {
      boolean rv = true;
      if(!initialized) {
         rv = false;
      } else {
         JSONObject actionData = new JSONObject();

         try {
            actionData.put(AdConfigKeys.actionType, 7);
            actionData.put(AdConfigKeys.PAYLOAD, data);
         } catch (JSONException ex) {
            ;
         }

         this.sendMessage(7, true, data);
      }

      return rv;
   }

   /**
    * Returns 0 in every case.
    */
   private int touchAssets(Vector newPending) {
      if(this.enabled) {
         for(int i = 0; i < newPending.size(); ++i) {
            newPending.elementAt(i);
         }
      }

      return 0;
   }

   /**
    * Joins the list with commas, so [a, b] becomes "a,b", and hands it to downloadAssets. It
    * returns 0 when disabled or when the list is empty.
    */
   private int downloadAssetList(Vector newList) {
      int returnValue = 0;
      if(this.enabled && newList.size() > 0) {
         String list = "";

         for(int i = 0; i < newList.size(); ++i) {
            String item = (String)newList.elementAt(i);
            if(list == "") {
               list = list + item;
            } else {
               list = list + ",";
               list = list + item;
            }
         }

         if(list.length() > 0) {
            returnValue = downloadAssets(list);
         }
      }

      return returnValue;
   }

   /**
    * The answer comes from the static PopupManager.isAvailable check for the given id. The call is
    * logged first.
    */
   private static boolean isOfflineAvailable(String url) {
      Graphics.log("Call function: IsOfflineWSAvailable. Param: " + url);
      JSONObject param = new JSONObject();

      try {
         param.put(AdConfigKeys.OFFLINE_WS_ID, url);
      } catch (JSONException ex) {
         ;
      }

      PopupManager.getInstance();
      return PopupManager.isAvailable(url);
   }

   /**
    * Linear duplicate check, so each asset appears once: adding "x" to [x, y] leaves the list
    * unchanged.
    */
   private void addNewAsset(String item) {
      if(this.enabled) {
         boolean found = false;

         for(int i = 0; i < this.newAssets.size(); ++i) {
            if(((String)this.newAssets.elementAt(i)).equals(item)) {
               found = true;
            }
         }

         if(!found) {
            this.newAssets.addElement(item);
         }
      }

   }

   /**
    * Only logs the data and returns 0.
    */
   private static int logEvent(JSONObject data) {
      Graphics.log("Call function: LogEventViaGLOT. Param: " + data.toString());
      return 0;
   }

   /**
    * Forwards tracking messages to the engine bridge, choosing the fields by the message type. It
    * returns false when the bridge is absent or its class cannot load, or when the data lacks the
    * type or payload keys. Otherwise it returns true, even when a JSONException was logged or the
    * type matched no case.
    */
   private static boolean glotCallback(JSONObject data) {
      boolean success = false;
      Graphics.log("Call function: GlotWrapperCallback. Param: " + data.toString());

      try {
         if(EngineBridge.getInstance() == null) {
            Graphics.log("TrackingManager.GetManager(): null");
            return success;
         }
      } catch (NoClassDefFoundError err) {
         Graphics.log(err.toString());
         Graphics.log("Call function: GlotWrapperCallback: Please enable GLOTv3 feature in Java-Android Wrapper(SET USE_GLOT3=1).");
         return success;
      }

      if(!data.has(AdConfigKeys.type)) {
         return success;
      } else {
         try {
            // The event type is the "type" key checked above; a value that is not a number
            // throws and goes to the catch.
            int type = data.getInt("type");
            if(!data.has(AdConfigKeys.PAYLOAD)) {
               return success;
            }

            JSONObject dataobject = data.getJSONObject(AdConfigKeys.PAYLOAD);
            switch(type) {
               // Tag messages carry only the joined tag string; a payload without it returns
               // false.
               case 51852:
                  if(dataobject.has(AdConfigKeys.USER_TAGS)) {
                     if(EngineBridge.getInstance() != null) {
                        EngineBridge.sendStrings(type, new String[]{dataobject.getString(AdConfigKeys.USER_TAGS)});
                     }
                  } else {
                     return success;
                  }
                  break;
               // Reward tracking sends seven values in fixed positions: campaign, reward type,
               // bundle id, external uid, offer id, amount, item. The receiver reads them by
               // position, so the order must not change. An empty bundle id is sent as "N/A".
               case 51855:
                  if(EngineBridge.getInstance() != null) {
                     Object[] objects = new Object[7];
                     objects[0] = dataobject.optString(AdConfigKeys.campaignId);
                     objects[1] = dataobject.optString(AdConfigKeys.REWARD_TYPE);
                     String bundleId = dataobject.optString(AdConfigKeys.BUNDLE_ID);
                     if(bundleId == null || bundleId.isEmpty()) {
                        bundleId = "N/A";
                     }

                     objects[2] = bundleId;
                     objects[3] = dataobject.optString(AdConfigKeys.EXTERNAL_UID);
                     objects[4] = dataobject.optString(AdConfigKeys.OFFER_ID);
                     objects[5] = Integer.valueOf(dataobject.optInt(AdConfigKeys.TRACKED_REWARD_AMOUNT));
                     objects[6] = dataobject.optString(AdConfigKeys.TRACKED_REWARD_ITEM);
                     EngineBridge.sendObjects(type, objects);
                  }
                  break;
               // Gift status sends nine values in fixed positions: campaign, reward type, bundle
               // id, status code, error, external uid, offer id, amount, reward name. The error
               // field holds 0 or "N/A" from handleAction, read here as text.
               case 221908:
                  if(EngineBridge.getInstance() != null) {
                     Object[] giftObjects = new Object[9];
                     giftObjects[0] = dataobject.optString(AdConfigKeys.campaignId);
                     giftObjects[1] = dataobject.optString(AdConfigKeys.REWARD_TYPE);
                     String giftBundleId = dataobject.optString(AdConfigKeys.BUNDLE_ID);
                     if(giftBundleId == null || giftBundleId.isEmpty()) {
                        giftBundleId = "N/A";
                     }

                     giftObjects[2] = giftBundleId;
                     giftObjects[3] = Integer.valueOf(dataobject.optInt(AdConfigKeys.GIFT_STATUS));
                     giftObjects[4] = dataobject.optString(AdConfigKeys.GIFT_ERROR);
                     giftObjects[5] = dataobject.optString(AdConfigKeys.EXTERNAL_UID);
                     giftObjects[6] = dataobject.optString(AdConfigKeys.OFFER_ID);
                     giftObjects[7] = Integer.valueOf(dataobject.optInt(AdConfigKeys.rewardAmount));
                     giftObjects[8] = dataobject.optString(AdConfigKeys.rewardName);
                     EngineBridge.sendObjects(type, giftObjects);
                  }
            }
         } catch (JSONException ex) {
            Graphics.logError();
         }

         success = true;
         return success;
      }
   }

   /**
    * Resets both flags to false so keys missing from this config turn them off. A tracking or
    * service section that is not a JSON object throws JSONException, which applyConfig turns into
    * -44. It returns 0 otherwise.
    */
   private int parseSettings(JSONObject jsonObj) throws JSONException {
      this.suppressPopups = false;
      this.trackingEnabled = false;
      if(jsonObj.has(AdConfigKeys.tracking)) {
         JSONObject data3 = jsonObj.getJSONObject(AdConfigKeys.tracking);
         JSONObject data4;
         if(data3.has(AdConfigKeys.browserHistory)) {
            data4 = data3.getJSONObject(AdConfigKeys.browserHistory);
            if(data4.has(AdConfigKeys.enabled)) {
               data4.getBoolean(AdConfigKeys.enabled);
            }
         }

         if(data3.has(AdConfigKeys.installedApps)) {
            data4 = data3.getJSONObject(AdConfigKeys.installedApps);
            if(data4.has(AdConfigKeys.enabled)) {
               data4.getBoolean(AdConfigKeys.enabled);
            }
         }

         if(data3.has(AdConfigKeys.ADS_TRACKING)) {
            data4 = data3.getJSONObject(AdConfigKeys.ADS_TRACKING);
            if(data4.has(AdConfigKeys.enabled)) {
               this.trackingEnabled = data4.getBoolean(AdConfigKeys.enabled);
            }
         }

         // Each pointcut entry is read as a string and converted with new Integer. A JSON error
         // stops the loop and keeps the ids read so far.
         if(data3.has(AdConfigKeys.pointcuts)) {
            this.pointcutIds.clear();
            if(data3.has(AdConfigKeys.pointcuts) && g.s(data3, AdConfigKeys.pointcuts)) {
               try {
                  JSONArray pointcuts = data3.getJSONArray(AdConfigKeys.pointcuts);

                  for(int i = 0; i < pointcuts.length(); ++i) {
                     this.pointcutIds.addElement(new Integer(pointcuts.getString(i)));
                  }
               } catch (JSONException ex) {
                  ;
               }
            }
         }
      }

      // Popups are suppressed exactly when the killswitch's enabled value is true.
      if(jsonObj.has(AdConfigKeys.SERVICE_CONFIGURATION)) {
         JSONObject serviceConfig = jsonObj.getJSONObject(AdConfigKeys.SERVICE_CONFIGURATION);
         if(serviceConfig.has(AdConfigKeys.SERVICES_KILLSWITCH)) {
            JSONObject killswitch = serviceConfig.getJSONObject(AdConfigKeys.SERVICES_KILLSWITCH);
            if(killswitch.has(AdConfigKeys.enabled)) {
               this.suppressPopups = killswitch.getBoolean(AdConfigKeys.enabled);
            }
         }
      }

      return 0;
   }

   /**
    * Returns the shared instance, creating it on the first call.
    */
   public static CrmPopupManager getInstance() {
      if(instance == null) {
         instance = new CrmPopupManager();
      }

      return instance;
   }

   /**
    * Always returns 0.
    */
   public static int getVersion() {
      return 0;
   }

   /**
    * Writes the asset list as {"data":[{"json":asset}, ...]}, the form loadActionCache reads back.
    * With an empty list nothing is written, so the earlier file stays. It returns -32 when any
    * step throws.
    */
   private int saveActionCache() {
      if(this.enabled && this.pendingAssets.size() > 0) {
         try {
            JSONObject e = new JSONObject();
            JSONObject[] saveObject = new JSONObject[this.pendingAssets.size()];

            for(int i = 0; i < this.pendingAssets.size(); ++i) {
               saveObject[i] = new JSONObject();
               saveObject[i].put("json", (String)this.pendingAssets.elementAt(i));
            }

            e.put("data", saveObject);
            String out = e.toString();
            byte[] cache = out.getBytes();
            g.b(popupCacheFile, cache);
         } catch (Exception ex) {
            return -32;
         }
      }

      return 0;
   }

   /**
    * Appends cached assets to pendingAssets without clearing it. It returns -33 when g.h yields
    * null or the JSON is malformed, and 0 when the data key is missing or the entries were read.
    */
   private int loadActionCache() {
      if(this.enabled) {
         byte[] cache = g.h(popupCacheFile);
         if(cache == null) {
            return -33;
         }

         try {
            JSONObject e = new JSONObject(g.j(new String(cache)));
            if(!e.has("data")) {
               return 0;
            }

            JSONObject[] loadObject = null;

            try {
               loadObject = g.o(e, "data");
            } catch (Exception ex) {
               ;
            }

            if(loadObject != null) {
               for(int i = 0; i < loadObject.length; ++i) {
                  String item = (String)loadObject[i].get("json");
                  this.pendingAssets.addElement(item);
               }
            }

            return 0;
         } catch (JSONException ex) {
            return -33;
         }
      } else {
         return 0;
      }
   }

   /**
    * Restores state written by save. It returns -33 when g.h yields null or the JSON is malformed,
    * and 0 otherwise.
    */
   private int loadActionData() {
      JSONArray groupStates = null;
      byte[] data = g.h(actionDataFile);
      int returnValue;
      if(data == null) {
         returnValue = -33;
      } else {
         try {
            JSONObject saved = new JSONObject(g.j(new String(data)));
            if(saved.has(AdConfigKeys.PAYLOAD)) {
               JSONArray areas;

               try {
                  areas = saved.getJSONArray(AdConfigKeys.PAYLOAD);
               } catch (Exception ex) {
                  areas = null;
               }

               if(areas != null) {
                  // Every saved entry is offered to every tracker, and loadTimestamps decides
                  // which entries match it. The set call writes the same tracker object back to
                  // its own slot.
                  for(int i = 0; i < actions.size(); ++i) {
                     EventTracker tracker = (EventTracker)actions.elementAt(i);

                     for(int j = 0; j < areas.length(); ++j) {
                        tracker.loadTimestamps(areas.getJSONObject(j));
                     }

                     ((Vector)actions).set(i, tracker);
                  }
               }
            }

            if(saved.has(AdConfigKeys.fatigueGroups)) {
               try {
                  groupStates = saved.getJSONArray(AdConfigKeys.fatigueGroups);
               } catch (Exception ex) {
                  ;
               }

               // Groups are matched by name, so saved state for a group the current config no
               // longer defines is skipped. The HashMap order used by save therefore does not
               // matter.
               for(int i = 0; i < groupStates.length(); ++i) {
                  JSONObject groupState = groupStates.getJSONObject(i);
                  String groupName = groupState.getString(AdConfigKeys.groupName);
                  if(this.fatigueGroups.containsKey(groupName)) {
                     ImpressionGroup imp = (ImpressionGroup)this.fatigueGroups.get(groupName);
                     imp.restoreImpressions(groupState);
                     ((Map)this.fatigueGroups).put(groupName, imp);
                  }
               }
            }

            returnValue = 0;
         } catch (JSONException ex) {
            Graphics.logError();
            returnValue = -33;
         }
      }

      return returnValue;
   }

   /**
    * Returns the PopupManager.showPopup result. If anything throws, it logs and returns the value
    * reached so far: 0 when showPopup itself failed.
    */
   private static int launchPopup(JSONObject details) {
      JSONObject launchData = new JSONObject();
      int result = 0;

      try {
         launchData.put(AdConfigKeys.LAUNCH_POPUP, details.optString(AdConfigKeys.popupId));
         result = PopupManager.getInstance().showPopup(details.optString(AdConfigKeys.popupId), details);
         JSONObject resultData = new JSONObject();
         resultData.put(AdConfigKeys.LAUNCHED_POPUP, details.optString(AdConfigKeys.popupId));
         resultData.put(AdConfigKeys.LAUNCH_RESULT, result);
      } catch (Exception ex) {
         Graphics.log("launch");
      }

      return result;
   }

   /**
    * Forwards the data to observers with code 13 and returns true in every case, whether or not
    * the manager is initialized.
    */
   private boolean handleThirteenAction(JSONObject data) {
      JSONObject actionData = new JSONObject();
      boolean rv = true;

      try {
         actionData.put(AdConfigKeys.actionType, 13);
         actionData.put(AdConfigKeys.PAYLOAD, data);
      } catch (JSONException ex) {
         ;
      }

      this.sendMessage(13, true, data);
      return rv;
   }

   /**
    * Uses code 15, so sendMessage passes the data to glotCallback as a tracking message instead of
    * to observers. It returns true in every case.
    */
   private boolean handleFifteenAction(JSONObject data) {
      JSONObject actionData = new JSONObject();
      boolean rv = true;

      try {
         actionData.put(AdConfigKeys.actionType, 15);
      } catch (JSONException ex) {
         ;
      }

      try {
         actionData.put(AdConfigKeys.PAYLOAD, data);
      } catch (JSONException ex) {
         ;
      }

      this.sendMessage(15, true, data);
      return rv;
   }

   /**
    * Code 15 is handled by glotCallback and include_observers is not used. Every other code passes
    * include_observers and the data to Graphics.crmObserver.dispatch.
    */
   final void sendMessage(int action, boolean include_observers, JSONObject data) {
      if(action == 15) {
         glotCallback(data);
      } else {
         JSONObject message = new JSONObject();

         try {
            message.put("action_type", action);
            message.put("data", data);
         } catch (JSONException ex) {
            Graphics.logError();
         }

         Graphics.crmObserver.dispatch(include_observers, data);
      }

   }

   /**
    * Public entry for game events. It returns -47 while uninitialized and 0 once the event has
    * gone to every tracker.
    */
   public final int trigger(String code, JSONObject data) {
      Boolean postObserverOnly = Boolean.valueOf(false);
      return this.dispatchEvent(code, data, 0L);
   }

   /**
    * Set from the services killswitch by the last applied config.
    */
   public final boolean isSuppressPopups() {
      return this.suppressPopups;
   }

   /**
    * The reward the ads section names for a rewarded ad at that location; an empty one where it
    * names none.
    */
   public final JSONObject getAdReward(String location) {
      // optJSONObject gives null for a missing or non-object entry, so a fresh empty object is
      // returned each time, and changes to it are not stored in adRewards.
      JSONObject reward = this.adRewards.optJSONObject(location);
      return reward != null ? reward : new JSONObject();
   }

   /**
    * Writes the joined user tags, each tracker's non-null timestamp state under PAYLOAD and each
    * fatigue group's JSON under fatigueGroups. loadActionData reads those two arrays back. JSON
    * put errors are ignored, and only a failure in g.b makes it return -32.
    */
   public final int save() {
      byte retcode = 0;
      JSONObject saveObject = new JSONObject();

      try {
         saveObject.put(AdConfigKeys.USER_SEGMENTATION, this.userTags);
      } catch (JSONException ex) {
         ;
      }

      JSONArray actionStates = new JSONArray();

      for(int i = 0; i < actions.size(); ++i) {
         EventTracker saveObi = (EventTracker)actions.elementAt(i);
         JSONObject o = saveObi.saveTimestamps();
         if(o != null) {
            actionStates.put(o);
         }
      }

      try {
         saveObject.put(AdConfigKeys.PAYLOAD, actionStates);
      } catch (JSONException ex) {
         ;
      }

      JSONArray groupStates = new JSONArray();

      for(Map.Entry entry : this.fatigueGroups.entrySet()) {
         groupStates.put(((ImpressionGroup)entry.getValue()).toJson());
      }

      try {
         saveObject.put(AdConfigKeys.fatigueGroups, groupStates);
      } catch (JSONException ex) {
         ;
      }

      try {
         g.b(actionDataFile, saveObject.toString().getBytes());
      } catch (Exception ex) {
         retcode = -32;
      }

      return retcode;
   }

   /**
    * Returns false when popup_id is absent or fails the g.r check. Otherwise it returns the
    * offline availability of that id, the same first test tryShowPopup applies.
    */
   public final boolean isPopupAvailable(JSONObject popup) {
      boolean rv = false;
      if(popup.has("popup_id") && g.r(popup, "popup_id")) {
         String url = null;

         try {
            url = popup.getString("popup_id");
         } catch (JSONException ex) {
            Graphics.logError();
         }

         rv = isOfflineAvailable(url);
      } else {
         rv = false;
      }

      return rv;
   }
}
