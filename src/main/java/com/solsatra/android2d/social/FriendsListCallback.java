/*
 * Handles a Graph API friends response. When the JSON body has a "data" array, each element is
 * turned into a Friend by FacebookManager.parseFriend, and the collected list replaces
 * FacebookManager.friendList before the invite and photo flags are set. A null body, or one
 * without "data", changes nothing.
 */
package com.solsatra.android2d.social;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendsListCallback implements GraphRequest.Callback {
	
	  @Override
	  public final void onCompleted(GraphResponse graphResponse)
	  {
	    JSONObject responseObject = graphResponse.getJSONObject();
	    if ((responseObject != null) && (responseObject.has("data"))) {
	        try
	        {
	          JSONArray data = responseObject.getJSONArray("data");
	          new StringBuilder("Friend amount:").append(data.length());

	          // The list is filled in response order, and an empty "data" array still installs an
	          // empty list and sets both flags.
	          ArrayList friends = new ArrayList();
	          for (int i = 0; i < data.length(); i++)
	          {
	            JSONObject item = data.getJSONObject(i);
	            Friend friend = FacebookManager.parseFriend(item);
	            friends.add(friend);
	          }

	          // The list is replaced at once; a JSON error partway keeps the old one and leaves the
	          // ready flags unchanged.
	          FacebookManager.friendList = new FriendList<Friend>(friends);
	          FacebookManager.inviteReady = true;
	          FacebookManager.photoLoaded = true;
	        } catch (JSONException e) {
	          e.printStackTrace();
	        }
	      }
	  }
}
