/*
 * Routes social calls to one backend chosen by the static type. Type 1 sends them to
 * FacebookManager, and type 6 sends the calls it supports to AltPlatform. Any other value makes
 * them do nothing or return false, 0 or null. Invites, gifts, popups and activity notices are
 * wrapped in Runnable tasks and posted to the activity's UI thread instead of running on the
 * caller's thread.
 */
package com.solsatra.android2d.social;

import com.solsatra.android.wrapper.ConfigFlags;

import javax.microedition.gameui.GameMainActivity;

public final class PlatformDispatcher
{
	/**
	 * Shared by every method and read directly by the posted tasks. It starts at 1, so calls go to
	 * FacebookManager until setType changes it.
	 */
	static int type = 1;

	public static void setType(int a_type)
	{
		type = a_type;
	}

	public static int getType()
	{
		return type;
	}

	public static void reportEvent(String name, String caption)
	{
		if (type == 1)
		{
			FacebookManager.initialize(name, caption);
		}
	}

	public static void submitScore(int score, int level)
	{
		if (type == 1)
		{
			FacebookManager.setPhotoSize(score, level);
		}
		else if (type == 6)
		{
			AltPlatform.submitScore(score, level);
		}
	}

	public static void reset(int level)
	{
		if (type == 1)
			FacebookManager.setPageSize(level);
	}

	public static void startSession()
	{
		GameMainActivity.cdA = 1;
		if (type == 1)
			FacebookManager.login();
		else if (type == 6)
			AltPlatform.startSession();
	}

	public static void endSession()
	{
		if (type == 1)
			FacebookManager.logout();
		else if (type == 6)
			AltPlatform.endSession();
	}

	public static boolean isReady()
	{
		// Type 6 asks AltPlatform; any type other than 1 or 6 reports not ready.
		return type == 1 ? FacebookManager.isLoggedIn() : type == 6 ? AltPlatform.isReady() : false;
	}

	public static boolean isConnected()
	{
		return type == 1 ? FacebookManager.isAvailable() : false;
	}

	public static void notifyActivity()
	{
		// The type is copied now, so the notify task keeps the value from the moment it was posted
		// even if setType runs before the task does.
		int a_type = type;
		ConfigFlags.getActivity().runOnUiThread(new NotifyActivityTask(a_type));
	}

	public static void logout()
	{
		if (type == 1)
			FacebookManager.logout();
	}

	public static boolean isLoggedIn()
	{
		return type == 1 ? FacebookManager.isPhotoReady() : false;
	}

	public static boolean isSupported()
	{
		return type == 1 ? FacebookManager.isInviteReady() : false;
	}

	public static Friend getLocalFriend()
	{
		return type == 1 ? FacebookManager.getCurrentFriend() : null;
	}

	public static String getPassword()
	{
		return type == 1 ? FacebookManager.getPassword() : type == 6 ? AltPlatform.getPassword() : null;
	}

	public static void sendInvites(Friend[] friends, Friend[] invitees, String message, String tracker)
	{
		// The invite task checks the type only when it runs on the UI thread, not here.
		ConfigFlags.getActivity().runOnUiThread(new SendInvitesTask(friends, invitees, message, tracker));
	}

	public static void sendGift(Friend[] friends, String message, String tracker)
	{
		ConfigFlags.getActivity().runOnUiThread(new SendGiftTask(friends, message, tracker));
	}

	public static Friend getFriend(int index)
	{
		return type == 1 ? FacebookManager.getFriend(index) : null;
	}

	public static int getFriendCount()
	{
		return type == 1 ? FacebookManager.getFriendCount() : 0;
	}

	public static void showPopup(String message, String title, String body, String positiveButton, String negativeButton, String neutralButton, String link, String caption, String footer)
	{
		GameMainActivity.cdA = 1;
		ConfigFlags.getActivity().runOnUiThread(new ShowPopupTask(message, title, body, positiveButton, negativeButton, neutralButton, link, caption, footer));
	}
}
