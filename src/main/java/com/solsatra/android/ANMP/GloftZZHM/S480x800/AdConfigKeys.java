/*
 * Holds the string names used as keys and values in the ad and CRM configuration, as static fields
 * that other code reads instead of repeating the literals. Nothing here parses or looks anything
 * up; each field only maps a name to its text. The fields are static but not final, so an
 * assignment from any code changes the string every later reader sees. Because they are not
 * compile-time constants, they cannot serve as case labels in a switch.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Final, so no subclass can add or shadow keys; with no constructor declared, Java supplies a
 * public no-argument one, but an instance holds nothing since every member is static.
 */
public final class AdConfigKeys {

    // General Keys
    public static String id                     = "id";
    public static String campaignId             = "campaign_id";             
    public static String impressions            = "impressions";             
    public static String priority               = "priority";
    public static String offline                = "offline";
    /**
     * fatigueGroup and priorityGroup are separate keys, and fatigueGroups further down adds only a
     * trailing s; "fatigue_group".equals("fatigue_groups") is false, so the two never match.
     */
    public static String fatigueGroup           = "fatigue_group";
    public static String priorityGroup          = "priority_group";
    public static String frequency              = "frequency";
    public static String pointcuts              = "pointcuts";
    public static String limit                  = "limit";
    public static String max                    = "max";
    public static String interval               = "interval";
    public static String type                   = "type";
    public static String category               = "category";
    public static String popup                  = "popup";
    public static String showNotificationIcon   = "show_notification_icon";
    public static String adNonGamePopups        = "ad_non_game_popups";
    public static String ad3rdParty             = "ad_3rd_party";
    /**
     * Each secured key is its plain key plus "_secured", so "give_object" becomes
     * "give_object_secured"; as separate strings, code reading one key does not see entries stored
     * under the other.
     */
    public static String giveObject             = "give_object";
    public static String giveObjectSecured      = "give_object_secured";
    public static String giveBundle             = "give_bundle";
    public static String giveBundleSecured      = "give_bundle_secured";
    public static String tracking               = "tracking";
    public static String browserHistory         = "browser_history";
    public static String installedApps          = "installed_apps";
    public static String trackAdsFlow           = "track_ads_flow";
    public static String enabled                = "enabled";
    public static String game                   = "game";
    public static String geolocation            = "geolocation";
    public static String disabledEvents         = "disabled_events";
    public static String ads                    = "ads";
    public static String notificationEndDate    = "notification_end_date";
    public static String notificationText       = "notification_text";
    public static String icon                   = "icon";
    public static String redirectType           = "redirect_type";
    public static String redirectContent        = "redirect_content";
    /**
     * "show_ad" is a prefix of "show_ad_banner" and "show_ad_button"; exact comparison keeps them
     * apart, but a startsWith test on "show_ad" would match all three.
     */
    public static String isBanner               = "is_banner";
    public static String showAdBanner           = "show_ad_banner";
    public static String showAd                 = "show_ad";
    public static String showAdButton           = "show_ad_button";
    public static String showNativeAd           = "show_native_ad";
    public static String actionArgs             = "action_args";
    public static String displayTime            = "display_time";
    public static String cooldown               = "cooldown";
    public static String adsLocation            = "ads_location";
    public static String launchUrl              = "launch_url";
    public static String launchStore            = "launch_store";
    /**
     * "log" is likewise a prefix of "log_event", "log_name" and "log_stats", so the same
     * startsWith caution applies to these four.
     */
    public static String logEvent               = "log_event";
    public static String log                    = "log";
    public static String logName                = "log_name";
    public static String logStats               = "log_stats";
    public static String crmActionType          = "crm_action_type";
    public static String popupId                = "popup_id";
    public static String item                   = "item";
    public static String description            = "description";
    public static String bundle                 = "bundle";
    public static String bundleString           = "bundle_string";
    public static String quantity               = "quantity";
    public static String url                    = "url";
    public static String tags                   = "tags";
    /**
     * It equals Boolean.toString(true), so comparing a config value against it with equals accepts
     * "true" but rejects "True" or "TRUE"; equalsIgnoreCase would accept all three.
     */
    public static String trueValue              = "true"; // lowercase
    public static String pointcutId             = "pointcut_id";
    /**
     * Unlike its neighbours, this text ends in a capital F; since String.equals is case-sensitive,
     * "fatigue_group_limit_failed" does not equal it.
     */
    public static String fatigueGroupLimitFailed        = "fatigue_group_limit_Failed";
    public static String popupNotAvailable              = "popup_not_available";
    public static String popupCooldownNotReady          = "popup_cooldown_not_ready";
    public static String pointcutArguments              = "pointcut_arguments";
    public static String data                           = "data";
    public static String rewardName                     = "reward_name";
    public static String rewardAmount                   = "reward_amount";
    public static String name                           = "name";
    public static String conditions                     = "conditions";
    /**
     * "request_show_popup" is a prefix of "request_show_popup_completed", so only exact comparison
     * tells them apart.
     */
    public static String requestShowPopup               = "request_show_popup";
    public static String requestShowPopupCompleted      = "request_show_popup_completed";
    public static String requestReturnedCompleted       = "request_returned_completed";
    public static String isAvailableRequestForId        = "IsAvailable_request_for_id";
    public static String isAvailableRequest             = "is_available_request";
    public static String downloadRequestForId           = "download_request_for_id";
    public static String downloadRequest                = "download_request";
    /**
     * "GroupName" is camel case with no underscore; with isAvailableRequestForId and
     * fatigueGroupLimitFailed it is one of three values in the first group that carry capitals.
     */
    public static String groupName                      = "GroupName";
    public static String campaignList                   = "campaign_list";
    public static String fatigueGroups                  = "fatigue_groups";
    public static String pointcutActions                = "pointcut_actions";
    public static String section                        = "section";
    public static String location                       = "location";
    public static String actionType                     = "action_type";
    public static String action                         = "action";
    public static String mercuryError                   = "mercury_error";
    public static String mercuryAction                  = "mercury_action";
    /**
     * "no_prio_group" and "default_prio_group" differ from GROUP_NONE's "group_none" and
     * GROUP_DEFAULT's "group_default" below, so the two pairs are not interchangeable when
     * matching text.
     */
    public static String noPrioGroup                    = "no_prio_group";
    public static String defaultPrioGroup               = "default_prio_group";
    /**
     * "placement_ids" and "priority_map" likewise differ from PLACEMENT_IDS_MAP's
     * "placement_ids_map" and PRIORITY_ORDER_MAP's "priority_order_map".
     */
    public static String placementIds                   = "placement_ids";
    public static String priorityMap                    = "priority_map";
    public static String firstTime                      = "first_time";
    public static String resumed                        = "resumed";
    public static String store                          = "store";
    public static String level                          = "level";
    public static String mission                        = "mission";
    public static String trophy                         = "trophy";
    public static String success                        = "success";
    public static String statsName                      = "stats_name";
    public static String pendingTransactions            = "pending_transactions";
    public static String profileInventory               = "profile_inventory";

    // The CRM config's other keys and values that the CRM and its triggers read: each the name in
    // lower case, without its KEY_ or TYPE_ prefix.
    public static String ADS_TRACKING                = "ads_tracking";
    public static String ASSET_URL                   = "asset_url";
    public static String BUNDLE_ID                   = "bundle_id";
    public static String DOWNLOADABLE_TEMPLATE       = "downloadable_template";
    public static String ERROR_VALUE                 = "error_value";
    public static String EVENT_CODE                  = "event_code";
    public static String EXTERNAL_UID                = "external_uid";
    public static String GIFT_ERROR                  = "gift_error";
    public static String GIFT_KEY_MULTI              = "gift_key_multi";
    public static String GIFT_KEY_SINGLE             = "gift_key_single";
    public static String GIFT_STATUS                 = "gift_status";
    /**
     * GROUP_ is not a dropped prefix, so these texts keep "group_"; KEY_GROUP loses only KEY_ and
     * becomes the bare "group".
     */
    public static String GROUP_DEFAULT               = "group_default";
    public static String GROUP_NONE                  = "group_none";
    public static String KEY_BANNER_ID               = "banner_id";
    public static String KEY_CREATIVE_ID             = "creative_id";
    public static String KEY_CURRENCY                = "currency";
    public static String KEY_CURRENCY_NAME           = "currency_name";
    /**
     * Dropping KEY_ leaves ERROR_DISCARDED, so the text is "error_discarded", which starts with
     * "error_" just as ERROR_VALUE's "error_value" does; a startsWith test on "error_" would match
     * all four of these fields.
     */
    public static String KEY_ERROR_DISCARDED         = "error_discarded";
    public static String KEY_ERROR_OFFLINE           = "error_offline";
    public static String KEY_ERROR_RATE_LIMIT        = "error_rate_limit";
    public static String KEY_EVENT_TYPE              = "event_type";
    public static String KEY_GROUP                   = "group";
    public static String KEY_ITEMS                   = "items";
    public static String KEY_LABEL                   = "label";
    public static String KEY_LABEL_ID                = "label_id";
    public static String KEY_MISSION_LIST            = "mission_list";
    public static String KEY_MISSION_NAME            = "mission_name";
    public static String KEY_OFFER_ID                = "offer_id";
    public static String KEY_PROBABILITY             = "probability";
    public static String KEY_QUOTA_MAX               = "quota_max";
    public static String KEY_QUOTA_PERIOD            = "quota_period";
    public static String KEY_RANGE_END               = "range_end";
    public static String KEY_RANGE_START             = "range_start";
    public static String KEY_REPORT_AMOUNT           = "report_amount";
    public static String KEY_REPORT_BALANCE          = "report_balance";
    public static String KEY_REPORT_LOCATION         = "report_location";
    public static String KEY_REPORT_ORIGIN           = "report_origin";
    public static String KEY_REPORT_REASON           = "report_reason";
    public static String KEY_REPORT_SOURCE           = "report_source";
    public static String KEY_REPORT_SUBTYPE          = "report_subtype";
    public static String KEY_REPORT_TYPE             = "report_type";
    public static String KEY_RESOURCE                = "resource";
    public static String KEY_RULES                   = "rules";
    public static String KEY_RULE_CONDITIONS         = "rule_conditions";
    public static String KEY_RULE_CONFIG             = "rule_config";
    public static String KEY_RULE_EVENT              = "rule_event";
    public static String KEY_SECTION_NAME            = "section_name";
    public static String KEY_TIMESTAMPS              = "timestamps";
    public static String KEY_TIME_RANGES             = "time_ranges";
    public static String LAUNCHED_POPUP              = "launched_popup";
    public static String LAUNCH_POPUP                = "launch_popup";
    public static String LAUNCH_RESULT               = "launch_result";
    /**
     * Under the lower-case, prefix-dropping rule, KEY_OFFER_ID and OFFER_ID both hold "offer_id",
     * so either field matches the same entry unless one of them is reassigned at runtime.
     */
    public static String OFFER_ID                    = "offer_id";
    public static String OFFLINE_WS_ID               = "offline_ws_id";
    public static String PAYLOAD                     = "payload";
    public static String PLACEMENT_IDS_MAP           = "placement_ids_map";
    public static String PRIORITY_ORDER_MAP          = "priority_order_map";
    public static String REWARDS_MAP                 = "rewards_map";
    public static String REWARD_TYPE                 = "reward_type";
    public static String SERVICES_KILLSWITCH         = "services_killswitch";
    public static String SERVICE_CONFIGURATION       = "service_configuration";
    public static String TEMPLATE_ASSET              = "template_asset";
    public static String TEMPLATE_TYPE               = "template_type";
    public static String TRACKED_REWARD_AMOUNT       = "tracked_reward_amount";
    public static String TRACKED_REWARD_ITEM         = "tracked_reward_item";
    public static String TRIGGERS                    = "triggers";
    /**
     * The TYPE_ texts drop that prefix, so TYPE_BANNER_SHOW is "banner_show", not
     * "type_banner_show", and TYPE_NORMAL is just "normal".
     */
    public static String TYPE_ACHIEVEMENT            = "achievement";
    public static String TYPE_BANNER_CLICK           = "banner_click";
    public static String TYPE_BANNER_CLOSE           = "banner_close";
    public static String TYPE_BANNER_REDIRECT        = "banner_redirect";
    public static String TYPE_BANNER_SHOW            = "banner_show";
    public static String TYPE_CURRENCY_ACQUIRED      = "currency_acquired";
    public static String TYPE_CURRENCY_BALANCE       = "currency_balance";
    public static String TYPE_INTERSTITIAL_REDIRECT  = "interstitial_redirect";
    public static String TYPE_MISSION_COMPLETED      = "mission_completed";
    public static String TYPE_NORMAL                 = "normal";
    public static String TYPE_OFFERS_AVAILABLE       = "offers_available";
    public static String TYPE_OFFERS_AVAILABLE_POPUP = "offers_available_popup";
    public static String TYPE_RESOURCE_EVENT         = "resource_event";
    public static String TYPE_SOCIAL_LINK            = "social_link";
    public static String TYPE_SOCIAL_SHARE           = "social_share";
    public static String TYPE_TUTORIAL_STEP          = "tutorial_step";
    /**
     * USER_ is not dropped, so these texts are "user_segmentation" and "user_tags"; the tags key
     * in the first group is a separate, shorter string.
     */
    public static String USER_SEGMENTATION           = "user_segmentation";
    public static String USER_TAGS                   = "user_tags";
}
