package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import org.json.JSONException;
import org.json.JSONObject;

// parses the raw level data into a JSON object and sets the load status

final class LevelDataLoader implements Runnable
{
	@Override // Runnable
	public final void run()
	{
		String s1 = new String(GameCore.levelData);
		
		// Starts as an empty object so the has() check below still runs when parsing fails.
		GameCore.levelJson = new JSONObject();
		try
		{
			GameCore.levelJson = new JSONObject(s1);
		}
		catch (JSONException exception)
		{
			Graphics.reportError();
		}

		// debug message is built but never printed
		new StringBuffer("(cGame_LevelDataMgr.h:411) ").append(s1);
		
		// Status is 0 only when the data has a levels key; otherwise it is 64, including after a
		// parse error.
		if (GameCore.levelJson.has("levels"))
		{
			GameCore.levelStatus = 0;
			return;
		}
		else
		{
			GameCore.levelStatus = 64;
			return;
		}
		
	}
	
}
