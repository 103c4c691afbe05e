/*
 * Tracks one configured event. parseEvent reads a JSON definition into eventData, a numeric
 * eventCode, cooldown ranges, a probability and a list of rules. fireEvent then checks a named
 * occurrence against those rules, the attached rate limiter, the cooldowns, a random roll, network
 * state and the shared group flags. A successful fire either sets pendingSend, after which
 * consumeEvent hands out a copy of eventData and records the fire time, or, for codes 16 to 18,
 * sends a message through EngineBridge at once. Fire times can be saved and restored per profile
 * with saveTimestamps and loadTimestamps. parseEvent must run before fireEvent, because matchRule
 * walks the rules it fills in.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.engine.EngineBridge;

/**
 * firedFlags is static, so a group flag set by one tracker is seen by every other EventTracker
 * that uses the same group key.
 */
public final class EventTracker
{
	// Parses the event definition; returns 0 on success or -34 when the definition is malformed
	public final int parseEvent(JSONObject node_event)
	{
		// arrAux stays null when a banner definition has no items array, and validateFirstItem
		// then reads nothing.
		JSONArray arrAux = null;
		try
		{
			// The common fields come first and fill the profile, group, quotas, cooldowns,
			// probability and rules; an early -34 skips the type-specific checks entirely.
			int result = this.parseCommonFields(node_event);
			if (result == -34) {
				return result;
			}

			// A definition without a type string is rejected with -34.
			if (node_event.has(AdConfigKeys.KEY_EVENT_TYPE))
			{
				this.eventType = node_event.getString(AdConfigKeys.KEY_EVENT_TYPE);
				// Types are matched ignoring case. A string matching none of them leaves eventCode
				// at its previous value, 0 on a fresh tracker, which the switch below sends to the
				// default with no extra fields.
				if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_TUTORIAL_STEP))
				{
					this.eventCode = 6;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.location))
				{
					this.eventCode = 7;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_ACHIEVEMENT))
				{
					this.eventCode = 8;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_MISSION_COMPLETED))
				{
					this.eventCode = 9;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_OFFERS_AVAILABLE))
				{
					this.eventCode = 10;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_CURRENCY_BALANCE))
				{
					this.eventCode = 11;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_CURRENCY_ACQUIRED))
				{
					this.eventCode = 12;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_OFFERS_AVAILABLE_POPUP))
				{
					this.eventCode = 13;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.item))
				{
					this.eventCode = 14;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_NORMAL))
				{
					this.eventCode = 15;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_SOCIAL_SHARE))
				{
					this.eventCode = 16;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_SOCIAL_LINK))
				{
					this.eventCode = 17;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_INTERSTITIAL_REDIRECT))
				{
					this.eventCode = 18;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_BANNER_CLICK)) {
					this.eventCode = 20;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_BANNER_SHOW)) {
					this.eventCode = 21;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_BANNER_CLOSE)) {
					this.eventCode = 22;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_BANNER_REDIRECT)) {
					this.eventCode = 23;
				}
				else if (this.eventType.equalsIgnoreCase(AdConfigKeys.TYPE_RESOURCE_EVENT)) {
					this.eventCode = 19;
				}

				// Set up the referring event
				eventData.put(AdConfigKeys.crmActionType, this.eventCode);

				// Complete the rest of the structure
				switch (this.eventCode) {

					// Tutorial steps need a popup id; isBanner is stored as false when the
					// definition omits it.
					case 6:
						if (node_event.has(AdConfigKeys.popupId))
						{
							String sAux = node_event.getString(AdConfigKeys.popupId);

							eventData.put(AdConfigKeys.popupId,sAux);

							boolean bAux;

							if (node_event.has(AdConfigKeys.isBanner))
								bAux = node_event.getBoolean(AdConfigKeys.isBanner);
							else
								bAux = false;

							eventData.put(AdConfigKeys.isBanner,bAux);

						} else
						{
							result = -34;
						}
						break;

					// Types 7 and 8 only need the codes list, which joinCodes also writes into
					// eventData as one dash-joined string.
					case 7:
						if (joinCodes(node_event) == null) {
							result = -34;
						}
						break;

					case 8:
						if (joinCodes(node_event) == null) {
							result = -34;
						}
						break;

					// Needs both a reward name and an integer amount; the creative id is optional
					// and stored as an empty string when missing, so the key is always present
					// afterwards.
					case 9:
						if (node_event.has(AdConfigKeys.rewardName))
						{
							String sItemID = node_event.getString(AdConfigKeys.rewardName);
							eventData.put(AdConfigKeys.rewardName, sItemID);

							if (node_event.has(AdConfigKeys.rewardAmount))
							{
								int iPricePaid = node_event.getInt(AdConfigKeys.rewardAmount);
								eventData.put(AdConfigKeys.rewardAmount, iPricePaid);

								String sCreativeID = "";
								if (node_event.has(AdConfigKeys.KEY_CREATIVE_ID)) {
									sCreativeID = node_event.getString(AdConfigKeys.KEY_CREATIVE_ID);
								}
								eventData.put(AdConfigKeys.KEY_CREATIVE_ID, sCreativeID);
							}
							else
							{
								result = -34;
							}
						}
						else
						{
							result = -34;
						}
						break;

					// Same required and optional fields as type 9.
					case 10:
						if (node_event.has(AdConfigKeys.rewardName))
						{
							String sItemID = node_event.getString(AdConfigKeys.rewardName);
							eventData.put(AdConfigKeys.rewardName, sItemID);

							if (node_event.has(AdConfigKeys.rewardAmount)){
								int iPricePaid = node_event.getInt(AdConfigKeys.rewardAmount);
								eventData.put(AdConfigKeys.rewardAmount, iPricePaid);

								String sCreativeID = "";
								if (node_event.has(AdConfigKeys.KEY_CREATIVE_ID)) {
									sCreativeID = node_event.getString(AdConfigKeys.KEY_CREATIVE_ID);
								}
								eventData.put(AdConfigKeys.KEY_CREATIVE_ID, sCreativeID);
							}
							else
							{
								result = -34;
							}
						}
						else
						{
							result = -34;
						}
						break;

					// The currency string is stored under two keys with the same value; the
					// creative id defaults to an empty string.
					case 11:
						if (node_event.has(AdConfigKeys.KEY_CURRENCY))
						{
							String sCurrency = node_event.getString(AdConfigKeys.KEY_CURRENCY);
							eventData.put(AdConfigKeys.KEY_CURRENCY, sCurrency);
							eventData.put(AdConfigKeys.KEY_CURRENCY_NAME,sCurrency);

							String sCreativeID = "";
							if (node_event.has(AdConfigKeys.KEY_CREATIVE_ID)) {
								sCreativeID = node_event.getString(AdConfigKeys.KEY_CREATIVE_ID);
							}
							eventData.put(AdConfigKeys.KEY_CREATIVE_ID, sCreativeID);
						}
						else
						{
							result = -34;
						}
						break;

					case 12:
						if (node_event.has(AdConfigKeys.KEY_CURRENCY))
						{

							String sCurrency = node_event.getString(AdConfigKeys.KEY_CURRENCY);
							eventData.put(AdConfigKeys.KEY_CURRENCY, sCurrency);
							eventData.put(AdConfigKeys.KEY_CURRENCY_NAME,sCurrency);

							String sCreativeID = "";
							if (node_event.has(AdConfigKeys.KEY_CREATIVE_ID)) {
								sCreativeID = node_event.getString(AdConfigKeys.KEY_CREATIVE_ID);
							}
							eventData.put(AdConfigKeys.KEY_CREATIVE_ID, sCreativeID);
						}
						else
						{
							result = -34;
						}
						break;

					// Only an offer id is required.
					case 13:
						if (node_event.has(AdConfigKeys.KEY_OFFER_ID))
						{
							String sOffer = node_event.getString(AdConfigKeys.KEY_OFFER_ID);
							eventData.put(AdConfigKeys.KEY_OFFER_ID, sOffer);
						}
						else
						{
							result = -34;
						}
						break;

					// Only a url is required; reportAnalytics later sends this stored url.
					case 18:
						if (node_event.has(AdConfigKeys.url))
						{
							String sURL = node_event.getString(AdConfigKeys.url);
							eventData.put(AdConfigKeys.url, sURL);
						}
						else
						{
							result = -34;
						}
						break;

					// Resource and category are optional, but action, label and label id are
					// required in that nesting order. For example, a definition with an action and
					// a label but no label id still gives -34.
					case 19:
						if (node_event.has(AdConfigKeys.KEY_RESOURCE)) {
							String sResource = node_event.getString(AdConfigKeys.KEY_RESOURCE);
							eventData.put(AdConfigKeys.KEY_RESOURCE,sResource);
						}

						if (node_event.has(AdConfigKeys.category)) {
							String sCategory = node_event.getString(AdConfigKeys.category);
							eventData.put(AdConfigKeys.category,sCategory);
						}

						if (node_event.has(AdConfigKeys.action)) {
							String sAction = node_event.getString(AdConfigKeys.action);
							eventData.put(AdConfigKeys.action, sAction);

							if (node_event.has(AdConfigKeys.KEY_LABEL)) {
								String sLabel = node_event.getString(AdConfigKeys.KEY_LABEL);
								eventData.put(AdConfigKeys.KEY_LABEL, sLabel);

								if (node_event.has(AdConfigKeys.KEY_LABEL_ID)) {
									String sLabelId = node_event.getString(AdConfigKeys.KEY_LABEL_ID);
									eventData.put(AdConfigKeys.KEY_LABEL_ID, sLabelId);
								}
								else {
									result = -34;
								}
							}
							else {
								result = -34;
							}
						}
						else {
							result = -34;
						}

						break;

					// The items array is optional for banner types. validateFirstItem reads
					// element 0 and discards any error, so items never make these types fail.
					case 20:
						// Validate the first item of the array
						if (node_event.has(AdConfigKeys.KEY_ITEMS))
						{
							arrAux = node_event.getJSONArray(AdConfigKeys.KEY_ITEMS);
						}
						validateFirstItem(arrAux);
						break;

					case 21:
						// Validate the first item of the array
						if (node_event.has(AdConfigKeys.KEY_ITEMS))
						{
							arrAux = node_event.getJSONArray(AdConfigKeys.KEY_ITEMS);
						}
						validateFirstItem(arrAux);
						break;

					// Type 22 also requires the codes list, like types 7 and 8.
					case 22:
						// Validate the first item of the array
						if (node_event.has(AdConfigKeys.KEY_ITEMS))
						{
							arrAux = node_event.getJSONArray(AdConfigKeys.KEY_ITEMS);
						}
						validateFirstItem(arrAux);

						if (joinCodes(node_event) == null) {
							result = -34;
						}
						break;

					// Types 14 to 17, 23 and an unmatched type need no extra fields.
					default:
						break;
				}
			}
			else
			{
				result = -34;
			}

			// Any -34 set by the switch is returned here; otherwise control goes on to the 0
			// below.
			if (result == -34) {
				return result;
			}
		}
		catch (JSONException e)
		{

		}
		// A JSONException thrown anywhere above, including one propagated from parseCommonFields,
		// skips the remaining checks and also ends at this return of 0.
		return 0;
	}

	/**
	 * Returns null unless an earlier fireEvent set pendingSend. Otherwise it clears the flag,
	 * fills the two holders with true and the event code, and returns a separate copy of eventData
	 * made by serialising and reparsing it. Several fires before one consume still yield a single
	 * copy.
	 */
	public final JSONObject consumeEvent(CounterHolder type, FlagHolder enabled)
	{
		JSONObject res = null;

		if (pendingSend)
		{
			res = new JSONObject();

			pendingSend = false;
			try {
				// The conditions that matched in matchRule go out with this copy only; the summary
				// is cleared right after.
				eventData.put(AdConfigKeys.conditions, conditionSummary);
			}
			catch (JSONException e){

			}
			enabled.enabled = true;
			type.count = eventCode;
			try {
				// The copy is taken before pointcutId is blanked, so the returned object still
				// names the triggering event while the tracker's own data is reset.
				res = new JSONObject(this.eventData.toString());
			}
			catch (JSONException e){

			}

			conditionSummary = "";
			try {
				this.eventData.put(AdConfigKeys.pointcutId, "");
			}
			catch (JSONException e){

			}

			// Store the current time if there are time ranges for this event
			if (cooldownRules.isEmpty() == false)
			{
				// Stamps are kept only when cooldown ranges exist; fireEvent later prunes them and
				// compares against them. Codes 16 to 18 do not set pendingSend in fireEvent, so
				// their fires record no stamp here.
				eventTimestamps.add(Long.valueOf(effectiveTime()));
			}

			// Store the impression for this event if there is a rate limiter object attached
			if (this.rateLimiter != null)
			{
				// The impression is counted at consume time, not at fire time, so a fire that is
				// never consumed does not count against the group's limits.
				ImpressionGroup group = this.rateLimiter;
				long now = effectiveTime();
				group.impressions.add(new Long(now));
			}
		}
		return res;
	}

	/**
	 * Returns 0 when the event fires, -37 when no rule matches, -36 when the rate limiter refuses,
	 * -35 when a cooldown, the random roll or the group flag refuses, and -38 when the network or
	 * the popup is unavailable. Only a 0 result changes pendingSend or the group flag; the stored
	 * event name and the time adjustment happen for every matched rule.
	 */
	public final int fireEvent(String eventName, JSONObject eventData, long forcedTime)
	{
		int code = 0;
		// matchRule runs before the time is adjusted. For banner codes it has already written the
		// quota fields into eventData even when it returns -37.
		code = matchRule(eventName, eventData);

		if (code == 0)
		{
			// A forcedTime > 0 suggests an offline execution phase - adjust our local time
			if (forcedTime <= 0) {
				// A zero or negative forcedTime switches back to the device clock. A positive one
				// only moves lastEventTime forward: with a last time of 500 and a forcedTime of
				// 300, 500 is kept.
				this.lastEventTime = 0;
			} else if (forcedTime > this.lastEventTime) {
				this.lastEventTime = forcedTime;
			}

			try
			{
				// The event name is stored so that consumeEvent's copy and reportAnalytics can
				// read it later.
				this.eventData.put(AdConfigKeys.pointcutId, eventName);
			}
			catch (JSONException e)
			{

			}

			if (code == 0)
			{
				// now is read once and used for the whole rate-limiter check.
				long now = effectiveTime();
				boolean rateAllowed;

				// Check the rate limits of the attached impression group
				if (this.rateLimiter != null)
				{
					ImpressionGroup group = this.rateLimiter;
					rateAllowed = true;

					// Drop the impressions that are too old
					for (int i = 0; i < group.impressions.size(); i++)
					{
						// Impressions older than maxInterval are removed in place, and i steps
						// back so the element shifted into slot i is not skipped.
						if (now - Long.parseLong(group.impressions.elementAt(i).toString()) > group.maxInterval)
						{
							group.impressions.removeElementAt(i);
							i--;
						}
					}

					for (int i = 0; i < group.limits.size(); i++)
					{
						ImpressionLimit limit = (ImpressionLimit) group.limits.elementAt(i);
						// A limit only applies once at least maxCount impressions remain after
						// pruning.
						if (limit.maxCount <= group.impressions.size())
						{
							// Picks the impression that is limit.maxCount places back from the
							// newest. With 5 impressions and count 3, index = 5 - 1 - 2 = 2. The
							// event is refused when that impression is younger than
							// limit.interval.
							int index = group.impressions.size() - 1 - (limit.maxCount - 1);
							if (index >= 0 && index < group.impressions.size()
									&& now - Integer.parseInt(group.impressions.elementAt(index).toString()) < limit.interval)
							{
								rateAllowed = false;
								break;
							}
						}
					}
				}
				else
				{
					rateAllowed = true;
				}

				if (!rateAllowed)
				{
					code = -36;
				}
				else
				{
					effectiveTime();

					// Drop the oldest time stamps once they are outside every time range
					if (cooldownRules.size() > 0)
					{
						boolean expired = true;
						// Pruning stops at the first stamp that is still younger than the end of
						// some range, and later stamps are not checked. For example, with ranges
						// ending at 300 and 600, now 1000 and stamps 100, 500, 800: stamp 100 is
						// 900 old and is removed, while 500 is 500 old, inside 600, so it stops
						// the loop.
						while (eventTimestamps.size() > 0 && expired)
						{
							long oldest = Long.parseLong(eventTimestamps.firstElement().toString());
							for (int i = 0; i < cooldownRules.size(); i++)
							{
								TimeRange timeRange = (TimeRange) cooldownRules.elementAt(i);
								if (effectiveTime() - oldest < timeRange.endTime)
								{
									expired = false;
								}
							}
							if (expired)
							{
								eventTimestamps.removeElementAt(0);
							}
						}
					}

					// Check event probability and the time ranges between events
					int rangeCode = 0;
					// The roll (nextInt(100)+1)%100/100.0 takes the values 0.0 and 0.01 to 0.99,
					// each once per hundred draws. With probability 0.25, draws 0 to 24 and 99
					// pass, 26 in 100, and the rest give -35.
					if ((new Random().nextInt(100) + 1) % 100 / 100.0 > probability)
					{
						rangeCode = -35;
					}
					else
					{
						for (int i = 0; i < cooldownRules.size(); i++)
						{
							TimeRange timeRange = (TimeRange) cooldownRules.elementAt(i);
							// startTime acts as a count here. A range applies once at least
							// startTime stamps exist, and then the oldest of the newest startTime
							// stamps must be at least endTime old. For example, with startTime 3,
							// endTime 600, stamps 100, 400, 700, 900 and now 950, the copy keeps
							// 400, 700 and 900; 950 minus 400 is 550, under 600, so the fire is
							// refused.
							if (timeRange.startTime <= eventTimestamps.size())
							{
								// recent is a copy, so trimming it to the newest stamps leaves
								// eventTimestamps intact.
								Vector recent = new Vector();
								for (int j = 0; j < eventTimestamps.size(); j++)
								{
									recent.addElement(eventTimestamps.elementAt(j));
								}
								while (recent.size() > timeRange.startTime)
								{
									recent.removeElementAt(0);
								}
								long first = Long.parseLong(recent.elementAt(0).toString());
								if (effectiveTime() - first < timeRange.endTime)
								{
									rangeCode = -35;
									break;
								}
							}
						}
					}

					if (rangeCode != 0)
					{
						code = -35;
					}
					else if (!offlineAllowed && !ConfigFlags.isNetworkAvailable())
					{
						code = -38;
					}
					else if (eventCode == 6
							? !CrmPopupManager.getInstance().isPopupAvailable(this.eventData)
							: (eventCode == 10 && !ConfigFlags.isNetworkAvailable()))
					{
						code = -38;
					}
					else
					{
						code = 0;
					}
				}

				// processing event
				if (code == 0)
				{
					// Enforce the firing rules imposed by the event group
					if (this.groupKey.length() == 0
						|| (EventTracker.firedFlags.containsKey(this.groupKey) && Integer.parseInt(EventTracker.firedFlags.get(this.groupKey).toString()) == 0))
					{
						// Mark the event group as fired
						if (this.groupKey.length() > 0) {
							EventTracker.firedFlags.put(this.groupKey, 1);
						}

						// Perform the event action
						switch (this.eventCode) {
							case 6:
							case 10:
							case 20:
							case 21:
							case 22:
							case 23:
								this.pendingSend = true;
								break;
							case 16:
							case 17:
							case 18:
							{
								this.reportAnalytics(eventData);
								CrmPopupManager.getInstance().save();
								break;
							}
							default:
								this.pendingSend = true;
								CrmPopupManager.getInstance().save();
								break;
						}
					}
					else
					{
						code = -35;
					}
				}
			}
			else
			{
				JSONObject errorInfo = new JSONObject();
				try
				{
					// Describe the event responsible for the error
					switch (code)
					{
						case -38:
							errorInfo.put(AdConfigKeys.KEY_ERROR_OFFLINE, AdConfigKeys.ERROR_VALUE);
							CrmPopupManager.getVersion();
							break;
						case -36:
							errorInfo.put(AdConfigKeys.KEY_ERROR_RATE_LIMIT, AdConfigKeys.ERROR_VALUE);
							CrmPopupManager.getVersion();
							break;
						case -35:
							errorInfo.put(AdConfigKeys.KEY_ERROR_DISCARDED, AdConfigKeys.ERROR_VALUE);
							CrmPopupManager.getVersion();
							break;
						default:
							break;
					}
				}
				catch (JSONException e)
				{

				}
			}
		}

		// code is 0 only when every check passed and the group allowed the fire.
		return code;
	}

	// Finds the rule for the event name and applies its configuration; returns -37 when no rule applies
	private int matchRule(String eventName, JSONObject eventData)
	{
		// Banner specific behaviour
		if (this.eventCode == 20
			|| this.eventCode == 21
			|| this.eventCode == 22)
		{
			// For banner codes 20 to 22, the parsed quota values are copied in first, so a
			// matching rule's config below can overwrite them in eventData.
			try {
				this.eventData.put(AdConfigKeys.KEY_QUOTA_MAX, this.quotaMax);
				this.eventData.put(AdConfigKeys.KEY_QUOTA_PERIOD, this.quotaPeriod);
			}
			catch (JSONException e) {
			}
		}

		// Loop through the rules
		for (int x = 0; x < this.rules.length(); x++)
		{
			try
			{
				// Rules are tried in order. The first rule with the same event name whose
				// conditions all hold wins; a rule whose conditions fail lets the loop go on to
				// later rules with the same name.
				JSONObject sub_event = this.rules.getJSONObject(x);

				if (sub_event.getString(AdConfigKeys.KEY_RULE_EVENT).equals(eventName))
				{
					// Check if the event is allowed
					boolean allowed;

					// Missing, non-array or empty conditions all count as allowed with an empty
					// summary.
					if (sub_event.has(AdConfigKeys.KEY_RULE_CONDITIONS) && sub_event.get(AdConfigKeys.KEY_RULE_CONDITIONS) instanceof JSONArray)
					{
						JSONArray conditions = sub_event.getJSONArray(AdConfigKeys.KEY_RULE_CONDITIONS);

						if (conditions.length() > 0)
						{
							allowed = checkAllConditions(conditions, eventData);

							// If the rule is valid, create the condition summary
							if (allowed) {
								// The summary joins the raw condition strings with a comma and a
								// space, for example level > 3, gold == 0.
								this.conditionSummary = "";
								for (int i = 0; i < conditions.length(); i++) {
									if (i != 0) this.conditionSummary += ", ";
									this.conditionSummary += conditions.getString(i);
								}
							}
						}
						else
						{
							this.conditionSummary = "";
							allowed = true;
						}
					}
					else
					{
						this.conditionSummary = "";
						allowed = true;
					}

					if (allowed)
					{
						// The banner id and the quota values are copied only when present in the
						// config; a rule without a config still matches and returns 0.
						if (sub_event.has(AdConfigKeys.KEY_RULE_CONFIG))
						{
							JSONObject elem = sub_event.getJSONObject(AdConfigKeys.KEY_RULE_CONFIG);

							if (elem != null)
							{
								if (elem.has(AdConfigKeys.KEY_BANNER_ID)) {
									String sAux = elem.getString(AdConfigKeys.KEY_BANNER_ID);
									this.eventData.put(AdConfigKeys.KEY_BANNER_ID, sAux);
								}

								if (elem.has(AdConfigKeys.KEY_QUOTA_PERIOD))
								{
									int iAux = elem.getInt(AdConfigKeys.KEY_QUOTA_PERIOD);
									this.eventData.put(AdConfigKeys.KEY_QUOTA_PERIOD, iAux);
								}
								if (elem.has(AdConfigKeys.KEY_QUOTA_MAX))
								{
									int iAux = elem.getInt(AdConfigKeys.KEY_QUOTA_MAX);
									this.eventData.put(AdConfigKeys.KEY_QUOTA_MAX, iAux);
								}
								return 0;
							}
						}
						return 0;
					}
				}
			}
			catch (JSONException e)
			{
				// A malformed rule, such as one without an event name, is reported and skipped,
				// and the loop carries on with the next rule.
				Graphics.reportError();
			}
		}
		return -37;
	}

	/**
	 * Compares the value under key in event_data with the literal value, choosing the comparison
	 * by the stored value's runtime type. Integer, Long and Double allow >, ==, < and !=; Boolean
	 * and String allow only == and !=. A Boolean matches true only for the exact literal true. A
	 * missing key, any other stored type or an unsupported relation gives false. A non-numeric
	 * literal against a numeric field makes valueOf throw NumberFormatException out of this
	 * method. For example, a stored Integer 5 with > and 3 gives true.
	 */
	private static boolean checkCondition(String key, String relation, String value, JSONObject event_data)
	{
		boolean result = false;

		if (event_data.has(key))
		{
			Object o = null;
			try
			{
				o = event_data.get(key);
			}
			catch (JSONException e)
			{

			}

			if (o instanceof Integer)
			{
				int val1 = (Integer) o;
				int val2 = Integer.valueOf(value);

				if (relation.equals(">"))
				{
					result = (val1 > val2);
				}
				else if (relation.equals("=="))
				{
					result = (val1 == val2);
				}
				else if (relation.equals("<"))
				{
					result = (val1 < val2);
				}
				else if (relation.equals("!="))
				{
					result = (val1 != val2);
				}
			}
			else if (o instanceof Boolean)
			{
				boolean val1 = (Boolean) o;
				boolean val2 = value.equals("true");

				if (relation.equals("=="))
				{
					result = (val1 == val2);
				}
				else if (relation.equals("!="))
				{
					result = (val1 != val2);
				}
			}
			else if (o instanceof String)
			{
				String val1 = (String) o;

				if (relation.equals("=="))
				{
					result = (val1.equals(value));
				}
				else if (relation.equals("!="))
				{
					result = (!val1.equals(value));
				}
			}
			else if (o instanceof Long)
			{
				long val1 = (Long) o;
				long val2 = Long.valueOf(value);

				if (relation.equals(">"))
				{
					result = (val1 > val2);
				}
				else if (relation.equals("=="))
				{
					result = (val1 == val2);
				}
				else if (relation.equals("<"))
				{
					result = (val1 < val2);
				}
				else if (relation.equals("!="))
				{
					result = (val1 != val2);
				}
			}
			else if (o instanceof Double)
			{
				double val1 = (Double) o;
				double val2 = Double.valueOf(value);

				if (relation.equals(">"))
				{
					result = (val1 > val2);
				}
				else if (relation.equals("=="))
				{
					result = (val1 == val2);
				}
				else if (relation.equals("<"))
				{
					result = (val1 < val2);
				}
				else if (relation.equals("!="))
				{
					result = (val1 != val2);
				}
			}
		}

		return result;
	}

	/**
	 * Each condition is a space-separated string of key, relation and value, such as level > 3.
	 * The results are combined with AND, and every condition is still evaluated after one fails.
	 */
	private boolean checkAllConditions(JSONArray conditions, JSONObject eventData)
	{
		boolean result = true;
		String conditionRelation = "";
		String conditionValue = "";
		boolean pairOK;
		String condition = "";

		// Loop through all conditions and validate each one separately
		for (int i = 0; i < conditions.length(); i++)
		{
			try
			{
				condition = conditions.getString(i);
			}
			catch (JSONException e)
			{

			}
			StringTokenizer st = new StringTokenizer(condition, " ");

			String conditionKey = st.nextToken();
			if (st.hasMoreTokens())
			{
				conditionRelation = st.nextToken(" ");
			}

			if (st.hasMoreTokens())
			{
				conditionValue = st.nextToken(" ");
			}

			// Check the value specified
			pairOK = checkCondition(conditionKey, conditionRelation, conditionValue, eventData);
			result = result && pairOK;

		}
		return result;
	}

	// Reads the first item of the array, ignoring any error
	private void validateFirstItem(JSONArray array)
	{
		if (array != null && array.length() > 0)
		{
			try
			{
				array.getString(0);
			}
			catch (JSONException e)
			{

			}
		}
	}

	// Joins the codes list with "-" and stores it in the event data; returns null when missing or invalid
	private String joinCodes(JSONObject node_event)
	{

		JSONArray arrAux;
		String missionNames = null;

		if (node_event.has(AdConfigKeys.KEY_MISSION_LIST))
		{
			try
			{
				arrAux = node_event.getJSONArray(AdConfigKeys.KEY_MISSION_LIST);
				int nrMissions = arrAux.length();
				// An empty list yields an empty string, not null, so callers treat it as valid;
				// for example, a, b and c become a-b-c.
				missionNames = "";
				for (int i = 0; i < nrMissions; i++)
				{
					if (i != 0)
					{
						missionNames += "-";
					}
					missionNames += arrAux.getString(i);

				}
				eventData.put(AdConfigKeys.KEY_MISSION_LIST, missionNames);
			}
			catch (JSONException e)
			{
				// A non-array value or an unreadable element gives null. In that case eventData is
				// not written, since the put comes after the loop.
				missionNames = null;
			}
		}

		return missionNames;
	}

	// Perform tasks associated with analytics sending
	private void reportAnalytics(JSONObject event_data)
	{
		// Only codes 16 to 18 send anything, and each message goes out only when an EngineBridge
		// instance exists; otherwise it is dropped.
		switch (this.eventCode)
		{
			case 16:
			{
				String fwdEventName = this.eventData.optString(AdConfigKeys.pointcutId);
				// The handler is looked up by the event name stored in pointcutId; a name missing
				// from eventCodes gives null, which is passed on as it is.
				Integer handler = this.eventCodes.get(fwdEventName);

				Object[] params = new Object[]
				{
					event_data.optString(AdConfigKeys.KEY_REPORT_ORIGIN),
					event_data.optString(AdConfigKeys.rewardName),
					event_data.optString(AdConfigKeys.KEY_REPORT_TYPE),
					event_data.optString(AdConfigKeys.KEY_REPORT_SUBTYPE),
					handler,
					event_data.optString(AdConfigKeys.popupId),
					event_data.optString(AdConfigKeys.rewardAmount),
					event_data.optString(AdConfigKeys.KEY_REPORT_SOURCE),
					event_data.optString(AdConfigKeys.KEY_REPORT_AMOUNT),
					event_data.optString(AdConfigKeys.KEY_REPORT_BALANCE),
					event_data.optString(AdConfigKeys.KEY_REPORT_LOCATION),
					event_data.optString(AdConfigKeys.KEY_REPORT_REASON)
				};

				// Empty strings, including the empty string optString returns for absent keys,
				// become N/A. The handler at index 4 is not a String, so it is left alone even
				// when null.
				for (int i = 0; i < 12; i++)
				{
					if (params[i] instanceof String && ((String)params[i]).isEmpty()) {
						params[i] = "N/A";
					}
				}
				if (EngineBridge.getInstance() != null) {
					EngineBridge.sendObjects(193503, params);
				}
				break;
			}
			case 17:
			{
				String fwdEventName = this.eventData.optString(AdConfigKeys.pointcutId);
				Object params[] = new Object[] { this.eventCodes.get(fwdEventName) };

				if (EngineBridge.getInstance() != null) {
					EngineBridge.sendObjects(193595, params);
				}
				break;
			}
			case 18:
			{
				Object params[] = new Object[] { this.eventData.optString(AdConfigKeys.url) };

				if (EngineBridge.getInstance() != null) {
					EngineBridge.sendObjects(193597, params);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Divides the Graphics.nowMillis value by 1000 and drops the remainder; 12345678 gives 12345.
	 */
	public static long currentTimeSeconds()
	{
		return Graphics.nowMillis() / 1000L;
	}

	/**
	 * Sets every registered group back to 0 so each group can fire once more; the keys themselves
	 * stay in the map.
	 */
	public static void resetFiredFlags()
	{
		for (Map.Entry<String, Integer> entry : EventTracker.firedFlags.entrySet()) {
			entry.setValue(0);
		}
	}

	private long effectiveTime()
	{
		// Uses the forced time when the latest fire passed one. Otherwise it falls back to the device
		// clock in seconds, the same unit as the stored stamps and the ranges.
		return (this.lastEventTime > 0) ? this.lastEventTime : EventTracker.currentTimeSeconds();
	}

	/**
	 * Only the profile id, the probability and well-formed time ranges are required. Each optional
	 * field that fails to read is skipped and keeps its earlier value. JSONExceptions from the
	 * group key or the time ranges propagate to parseEvent.
	 */
	private int parseCommonFields(JSONObject node_event) throws JSONException
	{
		// Initialize the return code and the children return code
		int result = 0;
		// childResult records a bad time range so the loop can break before the method returns
		// -34.
		int childResult = 0;

		// Required profile identifier
		try {
			// A missing profile id ends parsing with -34 before any other field is read.
			this.profileId = node_event.getString(AdConfigKeys.campaignId);

			// The profile also fills the mission name until one is given
			this.eventData.put(AdConfigKeys.campaignId,profileId);
			this.eventData.put(AdConfigKeys.KEY_MISSION_NAME, this.profileId);

		}
		catch (Exception e)
		{
			return -34;
		}

		// Optional mission name
		try {
			this.missionName = node_event.getString(AdConfigKeys.KEY_MISSION_NAME);
			this.eventData.put(AdConfigKeys.KEY_MISSION_NAME, this.missionName);
		}
		catch (Exception e)
		{
		}

		// Optional section level
		try {
			this.sectionLevel = node_event.getInt(AdConfigKeys.priority);
			this.eventData.put(AdConfigKeys.priority, this.sectionLevel);
		}
		catch (Exception e)
		{
		}

		// Optional offline mode
		try {
			// When the key is absent, getBoolean throws, so offlineAllowed keeps its constructor
			// default of true.
			this.offlineAllowed = node_event.getBoolean(AdConfigKeys.offline);
			this.eventData.put(AdConfigKeys.offline, this.offlineAllowed);
		}
		catch (Exception e)
		{
		}

		// Optional section name
		try {
			this.sectionName = node_event.getString(AdConfigKeys.KEY_SECTION_NAME);
			this.eventData.put(AdConfigKeys.KEY_SECTION_NAME, this.sectionName);
		}
		catch (Exception e)
		{
		}

		// Optional group name
		this.groupKey = "";

		// Each parse registers the key in firedFlags with 0, which also clears a flag left by an
		// earlier fire of the same group. GROUP_NONE is stored as the empty key, and a definition
		// without a group but with a positive section level joins GROUP_DEFAULT.
		if (node_event.has(AdConfigKeys.KEY_GROUP)) {
			this.groupKey =  node_event.getString(AdConfigKeys.KEY_GROUP);
			if (this.groupKey.equals(AdConfigKeys.GROUP_NONE)) {
				this.groupKey = "";
			}
			this.eventData.put(AdConfigKeys.KEY_GROUP,this.groupKey);
			EventTracker.firedFlags.put(this.groupKey, 0);
		}
		else {
			if (this.sectionLevel > 0) {
				this.groupKey = AdConfigKeys.GROUP_DEFAULT;
			}
			this.eventData.put(AdConfigKeys.KEY_GROUP,this.groupKey);
			EventTracker.firedFlags.put(this.groupKey, 0);
		}

		// The optional quota and quota period
		try {
			// Both quotas stay at their constructor value of -2 unless given here.
			this.quotaMax = node_event.getInt(AdConfigKeys.KEY_QUOTA_MAX);
			this.eventData.put(AdConfigKeys.KEY_QUOTA_MAX, this.quotaMax);
		}
		catch (Exception e)
		{
		}

		try {
			this.quotaPeriod = node_event.getInt(AdConfigKeys.KEY_QUOTA_PERIOD);
			this.eventData.put(AdConfigKeys.KEY_QUOTA_PERIOD, this.quotaPeriod);
		}
		catch (Exception e)
		{
		}

		// Time ranges for the event
		if (node_event.has(AdConfigKeys.KEY_TIME_RANGES) && node_event.get(AdConfigKeys.KEY_TIME_RANGES) instanceof JSONArray) {
			JSONArray arr = node_event.getJSONArray(AdConfigKeys.KEY_TIME_RANGES);
			JSONObject objTime = null;
			TimeRange timeRange = null;
			// Every entry must have both bounds. The first entry missing either one makes the
			// definition -34, but the ranges read before it stay in cooldownRules.
			for (int i = 0; i < arr.length(); i++) {
				objTime = arr.getJSONObject(i);
				if (objTime.has(AdConfigKeys.KEY_RANGE_START) && objTime.has(AdConfigKeys.KEY_RANGE_END)) {
					timeRange = new TimeRange(this, (byte) 0);
					timeRange.endTime = objTime.getInt(AdConfigKeys.KEY_RANGE_END);
					timeRange.startTime = objTime.getInt(AdConfigKeys.KEY_RANGE_START);
					cooldownRules.addElement(timeRange);
				}
				else {
					childResult = -34;
					break;
				}
			}
		}

		if (childResult == -34) {
			return -34;
		}

		// The probability key is required. A value that cannot be read as a double leaves the
		// previous probability, 0.0 on a fresh tracker, and then only one draw in 100 passes the
		// roll in fireEvent.
		if (node_event.has(AdConfigKeys.KEY_PROBABILITY)) {
			try {
				probability = node_event.getDouble(AdConfigKeys.KEY_PROBABILITY);
			} catch (JSONException e) {
			}
		}
		else {
			return -34;
		}

		// Rules are optional here; when they are absent or not an array, the rules field keeps its
		// earlier value.
		if (node_event.has(AdConfigKeys.KEY_RULES) && node_event.get(AdConfigKeys.KEY_RULES) instanceof JSONArray) {
			try {
				rules = node_event.getJSONArray(AdConfigKeys.KEY_RULES);
			} catch (JSONException e) {
			}
		}

		return result;
	}

	// Restores the stored time stamps; returns -33 when they belong to another profile
	public final int loadTimestamps(JSONObject data) throws JSONException
	{
		int result = 0;
		// The profile check needs all three conditions: an id in the data, a parsed profile and
		// ids that differ ignoring case. Data without an id is loaded with no check.
		if (data.has(AdConfigKeys.campaignId) && this.profileId.length() > 0
			&& !this.eventData.getString(AdConfigKeys.campaignId).equalsIgnoreCase(data.getString(AdConfigKeys.campaignId)))
		{
			result = -33;
		}
		else
		{
			// Existing stamps are dropped before loading, so loading replaces rather than merges.
			// A bad element stops loading at that point and keeps the stamps read before it.
			eventTimestamps.clear();
			if (data.has(AdConfigKeys.KEY_TIMESTAMPS) && data.get(AdConfigKeys.KEY_TIMESTAMPS) instanceof JSONArray)
			{
				try
				{
					JSONArray arr = data.getJSONArray(AdConfigKeys.KEY_TIMESTAMPS);
					for (int i = 0; i < arr.length(); i++)
					{
						eventTimestamps.addElement(new Long(arr.getString(i)));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	// Builds the profile's time stamps for storage; returns null when there are none
	public final JSONObject saveTimestamps()
	{
		JSONObject res;
		if (eventTimestamps.size() == 0)
		{
			res = null;
		}
		else
		{
			res = new JSONObject();
			try
			{
				// The profile id is saved with the stamps so loadTimestamps can refuse them for
				// another profile.
				res.put(AdConfigKeys.campaignId, this.eventData.getString(AdConfigKeys.campaignId));
			}
			catch (JSONException e)
			{
			}
			// Each stamp is taken from the front and appended again in the same order. After both
			// loops eventTimestamps holds the same values in the same order, and arr matches it.
			int size = eventTimestamps.size();
			long[] times = new long[size];
			for (int i = 0; i < size; i++)
			{
				times[i] = Long.parseLong(eventTimestamps.firstElement().toString());
				eventTimestamps.removeElementAt(0);
			}
			JSONArray arr = new JSONArray();
			for (int i = 0; i < size; i++)
			{
				eventTimestamps.addElement(new Long(times[i]));
				arr.put(times[i]);
			}
			try
			{
				res.put(AdConfigKeys.KEY_TIMESTAMPS, arr);
			}
			catch (JSONException e)
			{
				Graphics.reportError();
			}
		}
		return res;
	}

	// JSON structures
	// The definition of the current event
	JSONObject eventData;
	// Event code
	int eventCode;
	// The ID of the current profile
	private String profileId;
	// The group key
	private String groupKey;
	// The name of the current section
	String sectionName;
	// The current mission
	private String missionName;
	// The current level of the current section
	int sectionLevel;
	// Whether offline is allowed or not
	private boolean offlineAllowed;
	// Whether the event is waiting to be consumed
	private boolean pendingSend;
	// The probability
	private double probability;
	// List with the conditions for time ranges between consecutive events
	private Vector cooldownRules;
	// The list in which the time stamps of the event fire will be stored
	private Vector eventTimestamps;
	// The rules of the event
	private JSONArray rules;
	// The quota copied into the event data
	private int quotaMax;
	// The quota period copied into the event data
	private int quotaPeriod;
	// The type of the event
	private String eventType;
	// The condition summary
	private String conditionSummary;
	// The rate limiter object
	ImpressionGroup rateLimiter;

	// The last reference time used for events
	private long lastEventTime;

	// Flags marking which event groups have already fired
	private static Map<String, Integer> firedFlags = new HashMap<String, Integer>();

	/**
	 * Maps event names to the integer handed to the engine for codes 16 and 17; names not listed
	 * here give null.
	 */
	private Map<String, Integer> eventCodes;

	/**
	 * Starts with no cooldown ranges, no stamps, no rate limiter and no rules. Offline is allowed,
	 * and a lastEventTime of 0 makes effectiveTime use the device clock.
	 */
	public EventTracker()
	{
		this.cooldownRules = new Vector();
		this.eventTimestamps = new Vector();

		Map<String, Integer> codes = new HashMap<String, Integer>();
		codes.put("abort_mission", Integer.valueOf(194344));
		codes.put("acquire", Integer.valueOf(194340));
		codes.put("close_popup", Integer.valueOf(194349));
		codes.put("enter_section", Integer.valueOf(194334));
		codes.put("exit_section", Integer.valueOf(194335));
		codes.put("finish_mission", Integer.valueOf(194343));
		codes.put("launch", Integer.valueOf(194336));
		codes.put("level_up", Integer.valueOf(194338));
		codes.put("not_enough_resources", Integer.valueOf(194341));
		codes.put("pause", Integer.valueOf(194333));
		codes.put("purchase", Integer.valueOf(194337));
		codes.put("resource_empty", Integer.valueOf(194342));
		codes.put("skip_mission", Integer.valueOf(194346));
		codes.put("start_mission", Integer.valueOf(194345));
		codes.put("unlock_achievement", Integer.valueOf(194348));
		codes.put("unlock_mission", Integer.valueOf(194347));
		codes.put("use", Integer.valueOf(194339));
		this.eventCodes = codes;

		this.pendingSend = false;
		this.profileId = "";
		this.eventData = new JSONObject();
		this.cooldownRules.clear();
		this.groupKey = "";
		this.sectionName = "";
		this.sectionLevel = 0;
		this.offlineAllowed = true;
		// Default values for the quota and quota period
		this.quotaMax = -2;
		// Both quota values start at -2, which matchRule copies into banner event data unless the
		// definition has set the fields; a rule's config can still overwrite them in eventData.
		this.quotaPeriod = -2;

		lastEventTime = 0;
		this.rateLimiter = null;
	}
}
