/*
 * Runs one online request on its own thread and watches it until it ends. The constructor stores
 * the argument array, whose first element is the request id, and records the thread in the static
 * instance field. On its first pass, run sends the id to the matching GameCore call. After that it
 * polls GameCore.requestStatus every 250 ms and checks the elapsed time against
 * GameCore.requestTimeout. Every way out goes through endMe, which marks the thread ended, clears
 * the request-active flag and the instance field, and lets the loop return.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

// runs one online request given by its id and arguments,
// polls its status and ends it on failure or timeout

final class OssRequestThread extends Thread
{
	/**
	 * Element 0 is the Integer request id; the later elements are that request's arguments, read
	 * by position and cast to the callee's parameter types.
	 */
	private Object args[];
	/**
	 * 0 means not yet launched, 1 means launched and polling, and a negative value means ended,
	 * which makes run return at the top of its next pass.
	 */
	private int state;
	/**
	 * Set to the newest thread by the constructor and cleared to null by endMe.
	 */
	static OssRequestThread instance = null;
	
	OssRequestThread(Object _args[])
	{
		state = 0;
		args = _args;
		instance = this;
	}
	
	/**
	 * After this the loop in run skips its sleep and returns on its next pass. It can run twice in
	 * one pass: once for a failed or finished request, and again if the timeout check then fires.
	 */
	final void endMe()
	{
		state = -1;
		GameCore.setRequestActive(false);
		instance = null;
		Graphics.log("[oss:endMe] thread stopped", "OssFederationThread", 3);
	}
	
	/**
	 * Each pass launches when state is 0 or checks status when state is 1, sleeps unless ended,
	 * then applies the timeout check.
	 */
	public final void run()
	{
		do
		{
			if (state < 0)
			return;
			
			boolean flag = false;
			
			if(state == 0)
			{
				Graphics.log("[oss:run] launching", "OssFederationThread", 3);
				// State moves to 1 before the call, so the next pass polls instead of launching
				// again.
				state = 1;
				int id = ((Integer)args[0]).intValue();
				GameCore.currentRequestId = id;
				GameCore.requestStartTime = GameCore.now();//timestamp for the timeout check
				Graphics.log((new StringBuffer("id: ")).append(id).toString(), "LaunchRequest", 3);
				
				// The number of arguments read depends on the id: id 5 reads args[1] to args[11],
				// id 1 reads args[1] to args[7], and ids 3, 6, 9, 14, 18, 19, 22 and 24 read none.
				switch(id)
				{
				// An id outside 0 to 24 matches no case, so flag stays false and the thread ends
				// on its first pass.
				default:
					Graphics.log("oss: Not handled request", "OssFederationThread", 3);
					break;

				case 1: // LoadLeaderboard
					{
						Object args[] = this.args;
						Graphics.log("[oss:LoadLeaderboard] LoadLeaderboard called", "OssFederationThread", 3);
						flag = GameCore.loadLeaderboard((String)args[1], (String)args[2], (String)args[3], (Boolean)args[4], (String)args[5], (Boolean) args[6], (Integer) args[7]);
					}
					break;

				case 5: // UpdateLeaderboardEx
					{
						Object args[] = this.args;
						Graphics.log("[oss:UpdateLeaderboardEx] UpdateLeaderboardEx called", "OssFederationThread", 3);
						flag = GameCore.updateLeaderboardEx((String)args[1], (Boolean)args[2], (String)args[3], (Integer)args[4], 
								(String)args[5], (String)args[6], (String)args[7], (String)args[8], 
								(String)args[9], (String[])args[10], (Integer)args[11]);
					}
					break;

				case 4: // UpdateLeaderboard
					{
						Object args[] = this.args;
						Graphics.log("[oss:UpdateLeaderboard] UpdateLeaderboard called", "OssFederationThread", 3);
						flag = GameCore.updateLeaderboard((String)args[1], (Integer)args[2]);
					}
					break;

				case 2: // LoadFriendLeaderboard
					{
						Object args[] = this.args;
						Graphics.log("[oss:LoadFriendLeaderboard] LoadFriendLeaderboard called", "OssFederationThread", 3);
						flag = GameCore.loadFriendLeaderboard((String)args[1], (String)args[2], (String)args[3], (String)args[4]);
					}
					break;

				case 0: // ClearLeaderboard
					{
						Object args[] = this.args;
						Graphics.log("[oss:ClearLeaderboard] ClearLeaderboard called", "OssFederationThread", 3);
						flag = GameCore.clearLeaderboard((String)args[1]);
					}
					break;

				case 24: // ImportFriends
					Graphics.log("[oss:ImportFriends] Import Friends called", "OssFederationThread", 3);
					flag = GameCore.importFriends();
					break;

				case 6: // GetGiftList
					Graphics.log("[oss:GetGiftList] GetGiftList called", "OssFederationThread", 3);
					flag = GameCore.getGiftList();
					break;

				case 7: // DeleteProfile
					{
						Object args[] = this.args;
						Graphics.log("[oss:DeleteProfile] DeleteProfile called", "OssFederationThread", 3);
						flag = GameCore.deleteProfile((Integer)args[1]);
					}
					break;

				case 14: // GetMessage
					Graphics.log("[oss:GetMessage] GetMessage called", "OssFederationThread", 3);
					flag = GameCore.getMessage();
					break;

				case 15: // SendMessage
					{
						Object args[] = this.args;
						Graphics.log("[oss:SendMessage] SendMessage called", "OssFederationThread", 3);
						flag = GameCore.sendMessage((String)args[1], (String)args[2]);
					}
					break;

				case 8: // GetMessageList
					{
						Object args[] = this.args;
						Graphics.log("[oss:GetMessageList] GetMessageList called", "OssFederationThread", 3);
						flag = GameCore.getMessageList((Boolean)args[1], (Integer)args[2]);
					}
					break;

				case 17: // GetData
					{
						Object args[] = this.args;
						Graphics.log("[oss:GetData] GetData called", "OssFederationThread", 3);
						flag = GameCore.getData((String)args[1]);
					}
					break;

				case 18: // PushData
					Graphics.log("[oss:PushData] PushData called", "OssFederationThread", 3);
					flag = GameCore.pushData();
					break;

				case 10: // LinkCredential
					{
						Object args[] = this.args;
						Graphics.log("[oss:LinkCredential] LinkCredential called", "OssFederationThread", 3);
						flag = GameCore.linkCredential((String)args[1], (String)args[2]);
					}
					break;

				case 9: // Import
					Graphics.log("[oss:Import] Import called", "OssFederationThread", 3);
					flag = GameCore.importData();
					break;

				case 19: // GetFriends
					Graphics.log("[oss:GetFriends] GetFriends called", "OssFederationThread", 3);
					flag = GameCore.getFriends();
					break;

				case 3: // Authenticate
					Graphics.log("[oss:Authenticate] Authenticate called", "OssFederationThread", 3);
					flag = GameCore.authenticate();
					break;

				case 20: // AccountInfo
					{
						Object args[] = this.args;
						Graphics.log("[oss:AccountInfo] AccountInfo called", "OssFederationThread", 3);
						flag = GameCore.accountInfo((String)args[1]);
					}
					break;

				case 12: // GetAsset
					{
						Object args[] = this.args;
						Graphics.log("[oss:GetAsset] GetAsset called", "OssFederationThread", 3);
						flag = GameCore.getAsset((String)args[1]);
					}
					break;

				case 11: // GetAssetUrl
					{
						Object args[] = this.args;
						Graphics.log("[oss:GetAssetUrl] GetAssetUrl called", "OssFederationThread", 3);
						flag = GameCore.getAssetUrl((String)args[1]);
					}
					break;
					
				case 13: // GetAssetUrl with attribute
				{
					Object args[] = this.args;
					Graphics.log((new StringBuffer("[oss:GetAssetUrl] GetAssetUrl called: asset = ")).append((String)args[1]).append(", atribute = ").append((String)args[2]).toString(), "OssFederationThread", 3);
					flag = GameCore.getAssetAttribute((String)args[1], (String)args[2]);
				}
				break;


				case 16: // SendMessages
					{
						Object args[] = this.args;
						Graphics.log("[oss:SendMessages] SendMessage called", "OssFederationThread", 3);
						flag = GameCore.sendMessages((String[])args[1], (String)args[2]);
					}
					break;

				case 21: // GetProfileOsiris
					{
						Object args[] = this.args;
						Graphics.log("[oss:GetProfileOsiris] GetProfileOsiris called", "OssFederationThread", 3);
						flag = GameCore.getProfileOsiris((String)args[1]);
					}
					break;

				case 23: // GetProfileSeshat
					{
						Object args[] = this.args;
						Graphics.log("[oss:GetProfileSeshat] GetProfileSeshat called", "OssFederationThread", 3);
						flag = GameCore.getProfileSeshat((String)args[1], (String)args[2]);
					}
					break;

				case 22: // GetServerTime
					Graphics.log("[oss:GetServerTime] GetServerTime called", "OssFederationThread", 3);
					flag = GameCore.getServerTime();
					break;
				}
				// A false result from the GameCore call ends the thread at once; a true result
				// leaves state at 1 for polling.
				if(!flag)
				{
					endMe();
				}
			}
			else
			if(state == 1)
			{
				Graphics.log("[oss:run] running", "OssFederationThread", 3);
				// Only status 1 keeps the request alive; any other value ends the thread.
				if(GameCore.requestStatus != 1)
				endMe();
			}
			
			if(state >= 0)
			try
			{
				Thread.sleep(250L);
			}
			catch(Exception exception)
			{
				// An interrupted sleep is only logged, and the loop goes on to the timeout check.
				Graphics.log((new StringBuffer("[OssFederationThread] crashed: ")).append(exception.getMessage()).toString(), "bugs", 6);
			}
			
			// This runs after the sleep on every pass, so the deadline is checked about four times
			// a second. It compares against the start time set at launch, and it also runs on a
			// pass that has just ended the thread.
			if(GameCore.now() - GameCore.requestStartTime > GameCore.requestTimeout)
			{
				int id = ((Integer)args[0]).intValue();
				Graphics.log((new StringBuffer("[oss:run] TIMEOUT! req: ")).append(GameCore.getRequestName(id)).toString(), "OssFederationThread", 6);
				GameCore.onRequestTimeout();
				endMe();
				// endMe has already cleared the instance field and the request-active flag before
				// a retry is attempted.
				if(GameCore.canRetry())
				GameCore.retry();
			}
		} while(true);
	}
}
