/*
 * Dialog click handler that shuts the game down: it sends the game broadcast, starts
 * FinishActivity with the message's exit key set true, waits half a second and then calls
 * notifyDestroyed on the current midlet.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.solsatra.android.wrapper.ConfigFlags;

import javax.microedition.gameui.GameMainActivity;

final class RestartClickListener
  implements DialogInterface.OnClickListener
{
  private ActivityMessage message;

  RestartClickListener(ActivityMessage message)
  {
    this.message = message;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    try
    {
      GameMainActivity.currentMidlet.sendGameBroadcast();
      // Below API level 15 the broadcast is sent a second time after a 500 ms pause.
      if (Build.VERSION.SDK_INT < 15)
        try
        {
          Thread.sleep(500L);
          GameMainActivity.currentMidlet.sendGameBroadcast();
        }
        catch (Exception ignored)
        {
        }
      Intent intent = new Intent(ConfigFlags.getActivity(), FinishActivity.class);
      intent.addFlags(276856832);
      // The extra's name is built from the message's exitKey bytes; FinishActivity finishes at
      // creation only when this name matches Bootstrap's extra key.
      intent.putExtra(new String(this.message.exitKey), true);
      ConfigFlags.getActivity().startActivity(intent);
    }
    catch (Exception ignored)
    {
    }
    // Failures above are swallowed, so the pause and notifyDestroyed still run even if the
    // activity could not be started.
    try
    {
      Thread.sleep(500L);
    }
    catch (Exception ignored)
    {
    }
    GameMainActivity.currentMidlet.notifyDestroyed();
  }
}
