package com.solsatra.android.ANMP.GloftZZHM.S480x800;

// waits a short pause, starts request 7 unless in phase 10,
// then clears the loading flag and stores the resolved value

final class StartupDelayTask implements Runnable
{
	StartupDelayTask(GameCore g)
	{
	}
	
	@Override // Runnable
	public final void run()
	{
		try
		{
			// Pause 750 ms first; an interrupt only cuts the wait short.
			Thread.sleep(750L);
		}
		catch (Exception exception)
		{
		}

		if (GameCore.phase != 10)
		GameCore.startRequest(7, true, true, false, true, 43, 0, 0, null, null);		

		// Cleared whether or not request 7 was started.
		GameCore.loading = false;
		GameCore.pendingResult.setValue(GameCore.resolve(GameCore.pendingValue));
	}
}
